/*
 * Handles licence keys and signed activation payloads, and also serves as a set of small shared
 * behaviours selected by an integer kind. The licence path runs from parseActivation to
 * verifySignature. That call decodes base64 through decodeBase64 and base64Value, and turns raw
 * ECDSA signatures into DER with rawSignatureToDer. parseActivation then compares fields with
 * constantTimeEquals and checks expiry and lease against a clock that never moves behind earlier
 * observations. Separate helpers normalise and format keys, format remaining time and build
 * brushes. Instances hold only their final kind, which picks equality, text-range and naming
 * behaviour. drawSlider animates slider visuals through a composer.
 */
package app.core;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Locale;

import kotlin.Result;
import kotlin.ResultKt;

public final class LicenseValidator implements EqualityPolicy, IndexLookup, RangeLookup, Cancellable, ActionApplier, TransitionContent {
   /**
    * Each axis uses -1, 0 and 1 as bias values, and the single-axis constants below use the same
    * scale.
    */
   public static final AlignmentBias TOP_START = new AlignmentBias(-1.0F, -1.0F);
   public static final AlignmentBias TOP_CENTER = new AlignmentBias(0.0F, -1.0F);
   public static final AlignmentBias CENTER_START = new AlignmentBias(-1.0F, 0.0F);
   public static final AlignmentBias CENTER = new AlignmentBias(0.0F, 0.0F);
   public static final VerticalBias VERTICAL_START = new VerticalBias(-1.0F);
   public static final VerticalBias VERTICAL_CENTER = new VerticalBias(0.0F);
   public static final VerticalBias VERTICAL_END = new VerticalBias(1.0F);
   public static final HorizontalBias HORIZONTAL_START = new HorizontalBias(-1.0F);
   public static final HorizontalBias HORIZONTAL_CENTER = new HorizontalBias(0.0F);
   public static final HorizontalBias HORIZONTAL_END = new HorizontalBias(1.0F);
   /**
    * Singletons whose behaviour depends only on kind. equivalent, rangeAt and toString switch on
    * it, and any kind without a case falls through to structural equality, word ranges and the
    * inherited toString.
    */
   public static final LicenseValidator KIND_1 = new LicenseValidator(1);
   public static final LicenseValidator KIND_2 = new LicenseValidator(2);
   public static final LicenseValidator KIND_3 = new LicenseValidator(3);
   public static final LicenseValidator KIND_4 = new LicenseValidator(4);
   public static final LicenseValidator KIND_5 = new LicenseValidator(5);
   public static final LicenseValidator KIND_6 = new LicenseValidator(6);
   public static final LicenseValidator KIND_7 = new LicenseValidator(7);
   public static final LicenseValidator KIND_8 = new LicenseValidator(8);
   public static final LicenseValidator KIND_9 = new LicenseValidator(9);
   public static final LicenseValidator KIND_11 = new LicenseValidator(11);
   public static final LicenseValidator KIND_12 = new LicenseValidator(12);
   public static final LicenseValidator KIND_13 = new LicenseValidator(13);
   public static final LicenseValidator NEVER_EQUAL_POLICY = new LicenseValidator(14);
   public static final LicenseValidator KIND_15 = new LicenseValidator(15);
   public static final LicenseValidator KIND_16 = new LicenseValidator(16);
   public static final LicenseValidator REFERENTIAL_EQUALITY_POLICY = new LicenseValidator(17);
   public static final LicenseValidator LINE_RANGE = new LicenseValidator(18);
   public static final LicenseValidator KIND_19 = new LicenseValidator(19);
   public static final KindedHandler HANDLER_4 = new KindedHandler(4);
   public static final KindedHandler HANDLER_5 = new KindedHandler(5);
   public static final KindedHandler HANDLER_6 = new KindedHandler(6);
   public static final KindedHandler HANDLER_7 = new KindedHandler(7);
   public static final LicenseValidator STRUCTURAL_EQUALITY_POLICY = new LicenseValidator(21);
   public static final LicenseValidator KIND_23 = new LicenseValidator(23);
   public static final LicenseValidator KIND_25 = new LicenseValidator(25);
   public static final LicenseValidator KIND_26 = new LicenseValidator(26);
   public static final KindedHandler HANDLER_10 = new KindedHandler(10);
   public static final SharedRegistry REGISTRY = new SharedRegistry();
   /**
    * The only instance state. It is set once in the constructor and read by every switch on kind.
    */
   public final int kind;

   public LicenseValidator(int kind) {
      this.kind = kind;
   }

   // Maps a standard or URL-safe base64 character to its 6-bit value, or -1 if invalid.
   public static int base64Value(char c) {
      // Uppercase letters map to 0–25, lowercase to 26–51 and digits to 52–61; for example 'a'
      // gives 97 - 71 = 26 and '0' gives 48 + 4 = 52. The exclusive bounds '[', '{' and ':' are
      // the characters just after 'Z', 'z' and '9'. Both the standard and the URL-safe symbols are
      // accepted, so mixed input decodes.
      if ('A' <= c && c < '[') {
         return c - 65;
      }
      if ('a' <= c && c < '{') {
         return c - 71;
      }
      if ('0' <= c && c < ':') {
         return c + 4;
      }
      if (c == '+' || c == '-') {
         return 62;
      }
      if (c == '/' || c == '_') {
         return 63;
      }
      return -1;
   }

   /**
    * Encodes both strings as UTF-8 and ORs together the XOR of every byte pair. For equal lengths
    * the loop therefore visits every byte instead of stopping at the first difference. Strings
    * whose byte lengths differ return false without entering the loop.
    */
   public static boolean constantTimeEquals(String first, String second) {
      Charset charset = TextCharsets.UTF_8;
      byte[] firstBytes = first.getBytes(charset);
      byte[] secondBytes = second.getBytes(charset);
      if (firstBytes.length == secondBytes.length) {
         int length = firstBytes.length;
         int difference = 0;
         for (int index = 0; index < length; index++) {
            difference |= firstBytes[index] ^ secondBytes[index];
         }
         if (difference == 0) {
            return true;
         }
      }
      return false;
   }

   /**
    * Whitespace is stripped first. The input then needs a non-empty length divisible by 4, or null
    * is returned; null also comes back when any character is outside the alphabet. '=' is only
    * recognised in the last two positions of a group, and in the first two it maps to -1 and
    * rejects the input. Example: "QUJD" gives 16, 20, 9, 3, packed as 0x414243 and written as 0x41
    * 0x42 0x43.
    */
   public static byte[] decodeBase64(String input) throws IOException {
      StringBuilder builder = new StringBuilder();
      int length = input.length();
      for (int index = 0; index < length; index++) {
         char ch = input.charAt(index);
         if (!ServerNameList.isWhitespace(ch)) {
            builder.append(ch);
         }
      }
      String cleaned = builder.toString();
      if (cleaned.length() != 0 && cleaned.length() % 4 == 0) {
         // Padding is read only from the end of the whole string, so the output size is groups * 3
         // - padding; "QUI=" gives 1 * 3 - 1 = 2 bytes.
         int padding = StringAffixUtil.endsWith(cleaned, "==") ? 2 : StringAffixUtil.endsWith(cleaned, "=") ? 1 : 0;
         int outLength = cleaned.length() / 4 * 3 - padding;
         if (outLength > 0) {
            byte[] out = new byte[outLength];
            int outIndex = 0;
            for (int position = 0; position < cleaned.length(); position += 4) {
               int first = base64Value(cleaned.charAt(position));
               int second = base64Value(cleaned.charAt(position + 1));
               int third;
               if (cleaned.charAt(position + 2) == '=') {
                  third = 0;
               } else {
                  third = base64Value(cleaned.charAt(position + 2));
               }
               int fourth;
               if (cleaned.charAt(position + 3) == '=') {
                  fourth = 0;
               } else {
                  fourth = base64Value(cleaned.charAt(position + 3));
               }
               if (first < 0 || second < 0 || third < 0 || fourth < 0) {
                  return null;
               }
               // Four 6-bit values form one 24-bit group. The high byte is always written, and the
               // two guards below skip the trailing bytes that padding removes from the final
               // group.
               int bits = first << 18 | second << 12 | third << 6 | fourth;
               out[outIndex++] = (byte) (bits >>> 16 & 0xff);
               if (outIndex < outLength) {
                  out[outIndex++] = (byte) (bits >>> 8 & 0xff);
               }
               if (outIndex < outLength) {
                  out[outIndex++] = (byte) (bits & 0xff);
               }
            }
            return out;
         }
      }
      return null;
   }

   /**
    * remaining is split with the 86400, 3600 and 60 divisors, so both arguments are in seconds. A
    * non-positive expiresAt means no expiry, which matches parseActivation checking expiry only
    * when expiresAt > 0. Leading units are dropped when zero: 90061 becomes 1 day, 1 hour, 1
    * minute and 1 second and takes the days form, while 61 has 0 hours and takes the minutes-only
    * form.
    */
   public static String formatRemaining(long expiresAt, long now) {
      if (expiresAt <= 0L) {
         return "Lifetime · Never expires";
      }
      long remaining = expiresAt - now;
      if (remaining <= 0L) {
         return "Expired";
      }
      long days = remaining / 86400L;
      long hours = remaining % 86400L / 3600L;
      long minutes = remaining % 3600L / 60L;
      long seconds = remaining % 60L;
      String paddedHours = StringUtil.padToTwo(String.valueOf(hours));
      String paddedMinutes = StringUtil.padToTwo(String.valueOf(minutes));
      String paddedSeconds = StringUtil.padToTwo(String.valueOf(seconds));
      if (days > 0L) {
         return days + "d " + paddedHours + "h " + paddedMinutes + "m " + paddedSeconds + "s left";
      }
      if (hours > 0L) {
         return hours + "h " + paddedMinutes + "m " + paddedSeconds + "s left";
      }
      return minutes + "m " + paddedSeconds + "s left";
   }

   // Keeps up to 18 alphanumeric characters and groups them as XX-XXXX-XXXX-...
   public static String formatLicenseKey(String raw) {
      // Separators and non-ASCII letters are dropped, and alphanumerics after the eighteenth are
      // ignored. Example: "av12-abcd" becomes "AV12ABCD", then "AV" plus the groups "12AB" and
      // "CD", giving "AV-12AB-CD"; the last group may be shorter than four. A full key has 2 + 16
      // characters and 4 dashes, hence the capacity of 22.
      StringBuilder compact = new StringBuilder(18);
      String upper = raw.toUpperCase(Locale.ROOT);
      int length = upper.length();
      for (int index = 0; index < length; index++) {
         char ch = upper.charAt(index);
         if (('A' <= ch && ch < '[' || '0' <= ch && ch < ':') && compact.length() < 18) {
            compact.append(ch);
         }
      }
      String key = compact.toString();
      // Two or fewer characters leave nothing to group, so no dash is added.
      if (key.length() <= 2) {
         return key;
      }
      StringBuilder grouped = new StringBuilder(22);
      grouped.append(key.substring(0, 2));
      int end;
      for (int start = 2; start < key.length(); start = end) {
         grouped.append('-');
         end = Math.min(start + 4, key.length());
         grouped.append(key.substring(start, end));
      }
      return grouped.toString();
   }

   /**
    * null gives the unspecified brush. A solid colour gets its alpha multiplied by alpha, and a
    * shader source is wrapped together with alpha. Any other source type throws
    * UnexpectedStateException.
    */
   public static BrushStyle toBrush(BrushSource source, float alpha) {
      BrushStyle unspecified = UnspecifiedBrush.INSTANCE;
      if (source == null) {
         return unspecified;
      }
      if (source instanceof SolidColorSource) {
         long color = ((SolidColorSource) source).color;
         // Only an alpha below 1 that is not NaN scales the colour; 1, larger values and NaN leave
         // it unchanged. For example, alpha 0.5 applied to a colour with alpha 0.8 gives 0.4.
         if (!Float.isNaN(alpha) && !(alpha >= 1.0F)) {
            color = ColorValue.copyWithAlpha(ColorValue.alphaOf(color) * alpha, color);
         }
         // A colour equal to ColorValue.UNSPECIFIED, whether given or produced by the scaling,
         // becomes the unspecified brush rather than a solid one.
         if (color != ColorValue.UNSPECIFIED) {
            return new SolidBrush(color);
         }
         return unspecified;
      }
      if (!(source instanceof ShaderSource)) {
         throw new UnexpectedStateException();
      }
      return new ShaderBrushStyle((ShaderSource) source, alpha);
   }

   // Accepts keys of the form AV + 16 characters from an unambiguous alphabet and returns them grouped.
   public static String normalizeLicenseKey(String raw) {
      // The input is trimmed and upper-cased, and every non-alphanumeric character is removed
      // before the length check. So " av-abcd-efgh-jklm-npqr " yields "AV-ABCD-EFGH-JKLM-NPQR". A
      // null or blank input, a wrong length or a missing prefix all give null.
      if (raw != null && !StringAffixUtil.isBlank(raw)) {
         StringBuilder compact = new StringBuilder(20);
         String upper = StringUtil.trim(raw).toString().toUpperCase(Locale.ROOT);
         int length = upper.length();
         for (int index = 0; index < length; index++) {
            char ch = upper.charAt(index);
            if ('A' <= ch && ch < '[' || '0' <= ch && ch < ':') {
               compact.append(ch);
            }
         }
         String key = compact.toString();
         if (key.length() == 18 && StringAffixUtil.startsWith(key, "AV")) {
            String body = key.substring(2);
            // Only the 16 characters after the prefix are checked. The alphabet omits I, O, 0 and
            // 1, so any key containing one of them is rejected.
            for (int index = 0; index < body.length(); index++) {
               if (!StringUtil.containsChar("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", body.charAt(index))) {
                  return null;
               }
            }
            return "AV-" + body.substring(0, 4) + "-" + body.substring(4, 8) + "-" + body.substring(8, 12) + "-" + body.substring(12, 16);
         }
      }
      return null;
   }

   // Converts a raw 64-byte r||s ECDSA signature into its DER encoding.
   public static byte[] rawSignatureToDer(byte[] raw) {
      // Any length other than 64 returns null. Each half is read as an unsigned big-endian
      // integer. toByteArray returns the shortest two's-complement form, so a half with its top
      // bit set gains a leading zero byte (33 bytes), and leading zero bytes are dropped.
      if (raw.length == 64) {
         byte[] r = new BigInteger(1, ArrayUtil.copyOfRange(raw, 0, 32)).toByteArray();
         byte[] s = new BigInteger(1, ArrayUtil.copyOfRange(raw, 32, 64)).toByteArray();
         if (r.length <= 33 && s.length <= 33) {
            // Each INTEGER adds a tag byte and a length byte, hence the + 4. With both halves at
            // 33 bytes the sequence is 70 bytes and the array 72. Every reachable length stays
            // below 128, so one length byte is enough.
            int sequenceLength = r.length + 4 + s.length;
            byte[] der = new byte[sequenceLength + 2];
            // 48 is the SEQUENCE tag and 2 is the INTEGER tag. s begins after r's tag, length and
            // content, at rLength + 6.
            der[0] = 48;
            der[1] = (byte) sequenceLength;
            der[2] = 2;
            der[3] = (byte) r.length;
            System.arraycopy(r, 0, der, 4, r.length);
            int rLength = r.length;
            der[4 + rLength] = 2;
            der[rLength + 5] = (byte) s.length;
            System.arraycopy(s, 0, der, rLength + 6, s.length);
            return der;
         }
      }
      return null;
   }

   // Payload format: v1|?|?|device|issuedAt|expiresAt|leaseUntil|nonce|?
   public static UiComponents parseActivation(String payload, String signature, String deviceId, String expectedNonce, long now, long lastSeen) {
      // Checks run in a fixed order and the first failure decides the result: missing input,
      // signature, shape and numbers, device, nonce, expiry, lease. The signature covers the raw
      // payload and is checked before any field is read, so fields of an unverified payload are
      // never interpreted. now and lastSeen are compared directly with the payload times, so all
      // must use the same unit.
      if (payload == null || StringAffixUtil.isBlank(payload) || signature == null || StringAffixUtil.isBlank(signature)) {
         return new SignatureInvalid(ValidationFailure.MISSING);
      }

      // The third argument is the embedded base64 public key, which verifySignature decodes as an
      // X.509 EC key. Replacing it would make every payload signed for the current key fail
      // verification.
      if (!verifySignature(payload, signature, "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEiWhT4pO5QDC4/OGaUwBWAJDz7ZYLQShlToqu99fX0tRNylVhtvc2qasmPqux2idrUyv/RsyYp1jjGkFwvmDziA==")) {
         return new SignatureInvalid(ValidationFailure.INVALID_SIGNATURE);
      }

      List fields = StringUtil.split(payload, new char[]{'|'}, 6);
      ValidationFailure malformed = ValidationFailure.MALFORMED_PAYLOAD;
      // The version field must be exactly "v1". A wrong field count or version is reported as a
      // malformed payload, not as a bad signature.
      if (fields.size() != 9 || !Checks.areEqual(fields.get(0), "v1")) {
         return new SignatureInvalid(malformed);
      }

      Long issued = NumberParser.toLongOrNull((String) fields.get(4));
      if (issued == null) {
         return new SignatureInvalid(malformed);
      }
      long issuedAt = issued;

      Long expires = NumberParser.toLongOrNull((String) fields.get(5));
      if (expires == null) {
         return new SignatureInvalid(malformed);
      }
      long expiresAt = expires;

      Long lease = NumberParser.toLongOrNull((String) fields.get(6));
      if (lease == null) {
         return new SignatureInvalid(malformed);
      }
      long leaseUntil = lease;

      // issuedAt must be positive, expiresAt may be 0 for no expiry, and the lease must end after
      // issue; for example, issuedAt 100 with leaseUntil 100 is rejected.
      if (!(issuedAt > 0L && expiresAt >= 0L && leaseUntil > issuedAt)) {
         return new SignatureInvalid(malformed);
      }

      String device = (String) fields.get(3);
      String nonce = (String) fields.get(7);
      LicensePayload license = new LicensePayload((String) fields.get(0), (String) fields.get(1), (String) fields.get(2), device, issuedAt, expiresAt, leaseUntil, nonce, (String) fields.get(8));
      // Only the caller's device id is lower-cased, so the signed device field must already be
      // lower-case to match.
      String normalizedDevice = deviceId.toLowerCase(Locale.ROOT);
      if (!constantTimeEquals(device, normalizedDevice)) {
         return new SignatureInvalid(ValidationFailure.DEVICE_MISMATCH);
      }

      // A null expectedNonce skips this check, so only callers that pass a nonce tie the payload
      // to their request.
      if (expectedNonce != null && !constantTimeEquals(nonce, expectedNonce)) {
         return new SignatureInvalid(ValidationFailure.NONCE_MISMATCH);
      }

      // Never trust a clock that is behind the last seen time or the issue time.
      long effectiveNow = Math.max(now, Math.max(lastSeen, issuedAt));
      // Example: now 100, lastSeen 500 and issuedAt 300 give effectiveNow 500. With leaseUntil 400
      // the result is LEASE_EXPIRED even though now is earlier. Expiry is tested first, so a
      // payload past both limits reports EXPIRED.
      if (expiresAt > 0L && effectiveNow >= expiresAt) {
         return new SignatureInvalid(ValidationFailure.EXPIRED);
      }

      if (effectiveNow >= leaseUntil) {
         return new SignatureInvalid(ValidationFailure.LEASE_EXPIRED);
      }

      // Reached only after every check passes. The payload carries all nine fields as parsed,
      // including those at positions 1, 2 and 8.
      return new ValidLease(license);
   }

   /**
    * Every failure yields false instead of throwing, including bad base64, a failed DER
    * conversion, a malformed key and any exception from the verifier. A 64-byte signature is taken
    * as raw r||s and converted to DER; any other length is passed on as is. The payload is
    * verified as UTF-8 bytes with SHA256withECDSA.
    */
   public static boolean verifySignature(String payload, String signatureBase64, String publicKeyBase64) {
      Object outcome;
      try {
         byte[] keyBytes = decodeBase64(publicKeyBase64);
         if (keyBytes == null) {
            return false;
         }
         byte[] signatureBytes = decodeBase64(signatureBase64);
         if (signatureBytes == null) {
            return false;
         }
         if (signatureBytes.length == 64) {
            signatureBytes = rawSignatureToDer(signatureBytes);
            if (signatureBytes == null) {
               return false;
            }
         }
         PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(keyBytes));
         Signature verifier = Signature.getInstance("SHA256withECDSA");
         verifier.initVerify(key);
         byte[] payloadBytes = payload.getBytes(TextCharsets.UTF_8);
         verifier.update(payloadBytes);
         outcome = verifier.verify(signatureBytes);
      } catch (Throwable e) {
         // The exception becomes a Kotlin Result failure, which the return below maps to false. On
         // success outcome holds the Boolean from verify.
         outcome = ResultKt.createFailure(e);
      }
      Boolean fallback = Boolean.FALSE;
      return (Boolean) (outcome instanceof Result.Failure ? fallback : outcome);
   }

   /**
    * Kind 14 treats no two values as equal, even the same reference. Kind 17 compares references,
    * and every other kind uses Checks.areEqual. toString names kinds 14, 17 and 21 after these
    * rules.
    */
   @Override
   public boolean equivalent(Object first, Object second) {
      switch (this.kind) {
         case 14:
            return false;
         case 17:
            return first == second;
         default:
            return Checks.areEqual(first, second);
      }
   }

   /**
    * Every kind returns -1 for any item.
    */
   @Override
   public int indexOf(Object item) {
      return -1;
   }

   /**
    * Returns start and end offsets packed into one long. Kind 18 gives the line containing offset;
    * every other kind asks the layout for the word at offset. The holder's layout must be a
    * TextLayoutInfo or the cast throws.
    */
   @Override
   public long rangeAt(TextHolder holder, int offset) {
      switch (this.kind) {
         case 18: {
            String text = ((TextLayoutInfo) holder.layout).input.text.value;
            return ErrorUtil.packRange(UiComponents.findLineStart(text, offset), UiComponents.findLineEnd(text, offset));
         }
         default:
            return ((TextLayoutInfo) holder.layout).wordRangeAt(offset);
      }
   }

   /**
    * Does nothing for any kind.
    */
   @Override
   public void cancel() {
   }

   /**
    * Delegates to the target without consulting kind.
    */
   @Override
   public void applyTo(ActionTarget target) {
      target.perform();
   }

   /**
    * Keeps one remembered transition and moves it toward targetPhase. Scale, alpha and track
    * floats plus two colours each animate from their value for the current phase to their value
    * for the target phase, and the results go to content. Every start group is closed by a
    * matching endGroup, so edits must keep the pairs balanced and in the same order.
    */
   public void drawSlider(TransitionPhase targetPhase, long activeColor, long inactiveColor, ComposableMapper colorMapper, boolean highlighted, ThumbContent content, UiComposer composer, int changedFlags) {
      ConverterFunction toVector = ConverterFunction.COLOR_TO_VECTOR;
      Integer zero = 0;
      composer.startRestartGroup(-995111872);
      // Each checked parameter sets one of two adjacent bits, the higher when the composer reports
      // a change and the lower when it does not, starting at bit 1 and stepping by three. content
      // is not tested.
      int dirty = changedFlags | (composer.changed(targetPhase) ? 4 : 2) | (composer.changedLong(activeColor) ? 32 : 16) | (composer.changedLong(inactiveColor) ? 256 : 128) | (composer.changedInstance(colorMapper) ? 2048 : 1024)
            | (composer.changedBoolean(highlighted) ? 16384 : 8192);
      // The mask selects bit 0, each parameter's lower bit and bit 16 of changedFlags. The body is
      // skipped only when those bits read exactly 0x12492 and the composer is skipping.
      if ((0x12493 & dirty) == 74898 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         int transitionFlags = dirty & 0xe | 0x30;
         composer.startReplaceableGroup(2029166765);
         composer.startReplaceableGroup(-492369756);
         Object transitionSlot = composer.rememberedValue();
         Sentinel empty = ComposerSlots.EMPTY;
         // The transition is created only when the slot still holds the EMPTY sentinel. Later
         // calls reuse it and only call animateTo.
         if (transitionSlot == empty) {
            transitionSlot = new TransitionState(targetPhase);
            composer.updateRememberedValue(transitionSlot);
         }
         composer.endGroup(false);
         TransitionState transition = (TransitionState) transitionSlot;
         transition.animateTo(targetPhase, composer, transitionFlags & 0xe | 0x30);
         StateHolder segmentHolder = transition.segment;
         StateHolder targetHolder = transition.targetState;
         composer.startReplaceableGroup(1951093734);
         boolean transitionChanged = composer.changed(transition);
         Object disposerSlot = composer.rememberedValue();
         // The disposer is rebuilt when the transition changes and is registered through
         // disposableEffect keyed on the transition.
         if (transitionChanged || disposerSlot == empty) {
            disposerSlot = new KindedCallback(13, transition);
            composer.updateRememberedValue(disposerSlot);
         }
         Callback disposer = (Callback) disposerSlot;
         composer.endGroup(false);
         ComposeEffects.disposableEffect(transition, disposer, composer);
         composer.endGroup(false);

         composer.startReplaceableGroup(-1338768149);
         ValueConverter floatConverter = Converters.FLOAT;
         composer.startReplaceableGroup(-142660079);
         TransitionPhase currentPhase = (TransitionPhase) transition.getCurrentState();
         composer.startReplaceableGroup(240378898);
         int currentOrdinal = currentPhase.ordinal();
         float trackTarget = 0.0F;
         float scaleInitial;
         // Scale by phase ordinal: 0 gives 1, 1 gives 0, 2 gives 1, and any other ordinal throws.
         // The same mapping is applied to the target phase below.
         if (currentOrdinal != 0) {
            if (currentOrdinal == 1) {
               scaleInitial = 0.0F;
            } else {
               if (currentOrdinal != 2) {
                  throw new UnexpectedStateException();
               }
               scaleInitial = 1.0F;
            }
         } else {
            scaleInitial = 1.0F;
         }
         composer.endGroup(false);
         Float scaleFrom = scaleInitial;
         TransitionPhase targetValue = (TransitionPhase) targetHolder.getValue();
         composer.startReplaceableGroup(240378898);
         int targetOrdinal = targetValue.ordinal();
         float scaleTarget;
         if (targetOrdinal != 0) {
            if (targetOrdinal == 1) {
               scaleTarget = 0.0F;
            } else {
               if (targetOrdinal != 2) {
                  throw new UnexpectedStateException();
               }
               scaleTarget = 1.0F;
            }
         } else {
            scaleTarget = 1.0F;
         }
         composer.endGroup(false);
         Float scaleTo = scaleTarget;
         TransitionSegment scaleSegment = (TransitionSegment) segmentHolder.getValue();
         composer.startReplaceableGroup(-4765522);
         // Scale, track and both colour animations use tweenSpec(150, 6, null); alpha instead uses
         // the spec that DEFAULT_SPEC builds from the segment.
         TweenConfig scaleSpec = Checks.tweenSpec(150, 6, null);
         composer.endGroup(false);
         TransitionAnimation scaleAnimation = AdUtils.rememberTransitionState(transition, scaleFrom, scaleTo, scaleSpec, floatConverter, composer);
         composer.endGroup(false);
         composer.endGroup(false);

         composer.startReplaceableGroup(-1338768149);
         composer.startReplaceableGroup(-142660079);
         TransitionPhase alphaCurrentPhase = (TransitionPhase) transition.getCurrentState();
         composer.startReplaceableGroup(2067512179);
         int alphaCurrentOrdinal = alphaCurrentPhase.ordinal();
         float alphaInitial;
         // Alpha by ordinal: 0 gives 1 and 2 gives 0, while 1 gives 0 when highlighted and 1
         // otherwise.
         if (alphaCurrentOrdinal != 0) {
            if (alphaCurrentOrdinal != 1) {
               if (alphaCurrentOrdinal != 2) {
                  throw new UnexpectedStateException();
               }
               alphaInitial = 0.0F;
            } else if (!highlighted) {
               alphaInitial = 1.0F;
            } else {
               alphaInitial = 0.0F;
            }
         } else {
            alphaInitial = 1.0F;
         }
         composer.endGroup(false);
         Float alphaFrom = alphaInitial;
         TransitionPhase alphaTargetPhase = (TransitionPhase) targetHolder.getValue();
         composer.startReplaceableGroup(2067512179);
         int alphaTargetOrdinal = alphaTargetPhase.ordinal();
         float alphaTarget;
         if (alphaTargetOrdinal != 0) {
            if (alphaTargetOrdinal != 1) {
               if (alphaTargetOrdinal != 2) {
                  throw new UnexpectedStateException();
               }
               alphaTarget = 0.0F;
            } else if (!highlighted) {
               alphaTarget = 1.0F;
            } else {
               alphaTarget = 0.0F;
            }
         } else {
            alphaTarget = 1.0F;
         }
         composer.endGroup(false);
         Float alphaTo = alphaTarget;
         TransitionSegment alphaSegment = (TransitionSegment) segmentHolder.getValue();
         TransitionAnimation alphaAnimation = AdUtils.rememberTransitionState(transition, alphaFrom, alphaTo, (FiniteSpec) SpecDefaults.DEFAULT_SPEC.invoke(alphaSegment, composer, zero), floatConverter, composer);
         composer.endGroup(false);
         composer.endGroup(false);

         composer.startReplaceableGroup(-1338768149);
         composer.startReplaceableGroup(-142660079);
         TransitionPhase trackCurrentPhase = (TransitionPhase) transition.getCurrentState();
         composer.startReplaceableGroup(5829913);
         int trackCurrentOrdinal = trackCurrentPhase.ordinal();
         float trackInitial;
         // Track by ordinal: 0 and 2 give 1, while 1 gives 0 when highlighted and 1 otherwise.
         if (trackCurrentOrdinal != 0) {
            if (trackCurrentOrdinal != 1) {
               if (trackCurrentOrdinal != 2) {
                  throw new UnexpectedStateException();
               }
               trackInitial = 1.0F;
            } else if (highlighted) {
               trackInitial = 0.0F;
            } else {
               trackInitial = 1.0F;
            }
         } else {
            trackInitial = 1.0F;
         }
         composer.endGroup(false);
         Float trackFrom = trackInitial;
         TransitionPhase trackTargetPhase = (TransitionPhase) targetHolder.getValue();
         composer.startReplaceableGroup(5829913);
         int trackTargetOrdinal = trackTargetPhase.ordinal();
         // trackTarget starts at 0, so ordinal 1 with highlighted keeps 0 without an explicit
         // branch.
         if (trackTargetOrdinal != 0) {
            if (trackTargetOrdinal != 1) {
               if (trackTargetOrdinal != 2) {
                  throw new UnexpectedStateException();
               }
               trackTarget = 1.0F;
            } else if (!highlighted) {
               trackTarget = 1.0F;
            }
         } else {
            trackTarget = 1.0F;
         }
         composer.endGroup(false);
         Float trackTo = trackTarget;
         TransitionSegment trackSegment = (TransitionSegment) segmentHolder.getValue();
         composer.startReplaceableGroup(1189967029);
         TweenConfig trackSpec = Checks.tweenSpec(150, 6, null);
         composer.endGroup(false);
         TransitionAnimation trackAnimation = AdUtils.rememberTransitionState(transition, trackFrom, trackTo, trackSpec, floatConverter, composer);
         composer.endGroup(false);
         composer.endGroup(false);

         composer.startReplaceableGroup(-1939694975);
         TransitionPhase colorTargetPhase = (TransitionPhase) targetHolder.getValue();
         composer.startReplaceableGroup(-1468066062);
         int[] phaseCases = PhaseSwitchMap.CASES;
         long targetColor;
         // PhaseSwitchMap.CASES maps the ordinal to a case number; case 1 picks activeColor and
         // every other case picks inactiveColor.
         switch (phaseCases[colorTargetPhase.ordinal()]) {
            case 1:
               targetColor = activeColor;
               break;
            default:
               targetColor = inactiveColor;
               break;
         }
         composer.endGroup(false);
         // The converter is remembered per colour space of the target colour and rebuilt only when
         // that space changes. It pairs COLOR_TO_VECTOR with a ParamFunction of kind 7 for that
         // space.
         ColorSpaceRef colorSpace = ColorValue.spaceOf(targetColor);
         composer.startReplaceableGroup(1157296644);
         boolean colorSpaceChanged = composer.changed(colorSpace);
         Object colorConverterSlot = composer.rememberedValue();
         if (colorSpaceChanged || colorConverterSlot == empty) {
            ParamFunction fromVector = new ParamFunction(7, colorSpace);
            ValueConverter created = new ValueConverter(toVector, fromVector);
            composer.updateRememberedValue(created);
            colorConverterSlot = created;
         }
         composer.endGroup(false);
         ValueConverter colorConverter = (ValueConverter) colorConverterSlot;
         composer.startReplaceableGroup(-142660079);
         TransitionPhase colorCurrentPhase = (TransitionPhase) transition.getCurrentState();
         composer.startReplaceableGroup(-1468066062);
         long initialColor;
         switch (phaseCases[colorCurrentPhase.ordinal()]) {
            case 1:
               initialColor = activeColor;
               break;
            default:
               initialColor = inactiveColor;
               break;
         }
         composer.endGroup(false);
         ColorValue colorFrom = new ColorValue(initialColor);
         TransitionPhase colorToPhase = (TransitionPhase) targetHolder.getValue();
         composer.startReplaceableGroup(-1468066062);
         long finalColor;
         switch (phaseCases[colorToPhase.ordinal()]) {
            case 1:
               finalColor = activeColor;
               break;
            default:
               finalColor = inactiveColor;
               break;
         }
         composer.endGroup(false);
         ColorValue colorTo = new ColorValue(finalColor);
         TransitionSegment colorSegment = (TransitionSegment) segmentHolder.getValue();
         composer.startReplaceableGroup(2041936647);
         TweenConfig colorSpec = Checks.tweenSpec(150, 6, null);
         composer.endGroup(false);
         TransitionAnimation colorAnimation = AdUtils.rememberTransitionState(transition, colorFrom, colorTo, colorSpec, colorConverter, composer);
         composer.endGroup(false);
         composer.endGroup(false);

         int mapperFlags = dirty & 0x1c00 | 0x180;
         composer.startReplaceableGroup(-1939694975);
         // colorMapper is called three times per composition: once for the target state to choose
         // the converter's colour space, then for the current and target states as animation
         // endpoints.
         ColorSpaceRef mappedSpace = ColorValue.spaceOf(((ColorValue) colorMapper.invoke(targetHolder.getValue(), composer, mapperFlags >> 6 & 0x70)).value);
         composer.startReplaceableGroup(1157296644);
         boolean mappedSpaceChanged = composer.changed(mappedSpace);
         Object mappedConverterSlot = composer.rememberedValue();
         if (mappedSpaceChanged || mappedConverterSlot == empty) {
            ParamFunction mappedFromVector = new ParamFunction(7, mappedSpace);
            mappedConverterSlot = new ValueConverter(toVector, mappedFromVector);
            composer.updateRememberedValue(mappedConverterSlot);
         }
         composer.endGroup(false);
         ValueConverter mappedConverter = (ValueConverter) mappedConverterSlot;
         composer.startReplaceableGroup(-142660079);
         Object mappedCurrentState = transition.getCurrentState();
         int stateFlags = (mapperFlags << 3 & 0xe000 | 0xc40) >> 9 & 0x70;
         Object mappedFrom = colorMapper.invoke(mappedCurrentState, composer, stateFlags);
         Object mappedTo = colorMapper.invoke(targetHolder.getValue(), composer, stateFlags);
         TransitionSegment mappedSegment = (TransitionSegment) segmentHolder.getValue();
         composer.startReplaceableGroup(766065458);
         TweenConfig mappedSpec = Checks.tweenSpec(150, 6, null);
         composer.endGroup(false);
         TransitionAnimation mappedColorAnimation = AdUtils.rememberTransitionState(transition, mappedFrom, mappedTo, mappedSpec, mappedConverter, composer);
         composer.endGroup(false);
         composer.endGroup(false);

         // The values are read only after every animation is set up. They are passed in the order
         // scale, colour, mapped colour, alpha, track.
         Float scale = ((Number) scaleAnimation.valueState.getValue()).floatValue();
         long colorValue = ((ColorValue) colorAnimation.valueState.getValue()).value;
         ColorValue color = new ColorValue(colorValue);
         long mappedColorValue = ((ColorValue) mappedColorAnimation.valueState.getValue()).value;
         content.render(scale, color, new ColorValue(mappedColorValue), ((Number) alphaAnimation.valueState.getValue()).floatValue(),
               ((Number) trackAnimation.valueState.getValue()).floatValue(), composer, 196608);
      }
      // When a restart scope exists, it gets a block that calls drawSlider again with the same
      // arguments, including the original changedFlags.
      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.updateBlock = new TransitionContentRestart(this, targetPhase, activeColor, inactiveColor, colorMapper, highlighted, content, changedFlags);
      }
   }

   @Override
   public String toString() {
      // Only kinds 14, 17 and 21 have names; other kinds use Object.toString.
      switch (this.kind) {
         case 14:
            return "NeverEqualPolicy";
         case 17:
            return "ReferentialEqualityPolicy";
         case 21:
            return "StructuralEqualityPolicy";
         default:
            return super.toString();
      }
   }
}
