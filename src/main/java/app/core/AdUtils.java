/*
 * Static helpers for several unrelated jobs, sharing no state except the cached refresh icon. Text
 * heuristics normalise a label or class name and test it against fixed patterns or a
 * caller-supplied keyword list. The packet helpers build UDP replies over IPv4 or IPv6:
 * buildIpPacket writes the headers, uses writeIpv6Header and computePseudoChecksum, and both
 * checksum paths end in computeChecksum. The Compose helpers cover selection handles, vector
 * icons, transition state and snapshot read tracking; buildSelectionHandles calls
 * getOffsetForHandle once per handle. The remaining helpers read bounded numeric system properties
 * and push fresh RemoteViews to every placed stats widget.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.compose.ui.input.pointer.SuspendPointerInputElement;

import com.talvivel.StatsWidgetProvider;

import java.util.List;
import java.util.Locale;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.LayoutNodeKt;
import androidx.compose.ui.graphics.ColorKt;

public abstract class AdUtils {
    /**
     * Cache for buildRefreshIcon: null until the first call, then reused by every later call.
     */
    public static VectorIcon refreshIcon;

    /**
     * Runs block with receiver and coroutine as its continuation, then settles the result through
     * coroutine.R. It returns COROUTINE_SUSPENDED when the block suspended or the coroutine is
     * still waiting on children. Otherwise it returns the unboxed final state, or throws the
     * failure's cause.
     */
    public static final Object runSuspendSafely(zs0 coroutine, zs0 receiver, Block block) {
        Object result;
        Object state;
        try {
            try {
                // Confirms the block accepts two arguments before it is invoked with two.
                CoroutineBase.checkArity(2, block);
                result = block.invoke(receiver, coroutine);
            } catch (Throwable th) {
                // A throw from the block becomes a Failure value, so it goes through coroutine.R
                // like a normal result instead of escaping directly.
                result = new Failure(th, false);
            }
            Object suspended = CoroutineSuspended.COROUTINE_SUSPENDED;
            // The right-hand check runs only when the block did not suspend, so R is never handed
            // the suspension marker.
            if (result == suspended || (state = coroutine.R(result)) == CoroutineBase.completingWaiting) {
                return suspended;
            }
            if (!(state instanceof Failure)) {
                return CoroutineBase.unboxState(state);
            }
            throw ((Failure) state).cause;
        } catch (Throwable th2) {
            // Anything thrown here, including the failure cause from the line above, is rethrown
            // as it is without checked-exception wrapping.
            throw rethrowUnchecked(th2);
        }
    }

    /**
     * Returns true when the normalised text exactly equals a keyword, or contains a keyword of at
     * least 8 characters. A 5-letter keyword matches only a label that is those 5 letters. A
     * 10-letter keyword also matches inside a longer label such as "x " plus the keyword.
     */
    public static final boolean containsAdKeyword(List list, String str) {
        String trimmed;
        // Removes every U+00AD character before trimming, so a label split by that invisible
        // character still compares equal to its keyword.
        if (str == null || (trimmed = StringsKt.trim(StringsKt.replace(str, "\u00ad", "", false)).toString()) == null) {
            return false;
        }
        // Locale.ROOT keeps lowercasing the same on every device locale, so keyword comparison
        // does not depend on the user's language settings.
        String lowerCase = trimmed.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // Texts longer than 40 characters are rejected outright, so long sentences that merely
        // mention a keyword never match; an empty keyword list also means no match.
        if (lowerCase.length() == 0 || lowerCase.length() > 40 || list.isEmpty()) {
            return false;
        }
        for (String keyword : (List<String>) list) {
            // Short keywords need an exact match because a short substring would hit too many
            // ordinary words; the 8-character threshold is where substring matching starts.
            if (lowerCase.equals(keyword) || (keyword.length() >= 8 && StringsKt.contains(lowerCase, keyword, false))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compose-style restartable function that wraps content in a composable lambda built from i,
     * obj and contentHolder. When all four inputs are unchanged and the composer allows skipping,
     * it skips the body. It always registers a restart block that can re-run it with the same
     * arguments.
     */
    public static final void provideScopedContent(ContentHolder contentHolder, Object content, int i, Object obj, UiComposer composer, int i2) {
        int i3;
        composer.startRestartGroup(1439843069);
        // Each parameter owns a 3-bit slot in i2. A zero slot means the caller supplied no
        // stability information, so the slot is filled here with 4 when the value changed or 2
        // when it did not.
        if ((i2 & 14) == 0) {
            i3 = i2 | (composer.changed(contentHolder) ? 4 : 2);
        } else {
            i3 = i2;
        }
        if ((i2 & 112) == 0) {
            i3 |= composer.changed(content) ? 32 : 16;
        }
        if ((i2 & 896) == 0) {
            i3 |= composer.changedInt(i) ? 256 : 128;
        }
        if ((i2 & 7168) == 0) {
            i3 |= composer.changed(obj) ? 2048 : 1024;
        }
        // Masking with 5851 keeps the low two bits of each of the four slots. Equality with 1170
        // (2+16+128+1024) means every slot reported unchanged, so the body may be skipped.
        if ((i3 & 5851) == 1170 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            ((ComposableContent) content).invoke(obj, ComposableLambdas.composableLambda(composer, 980966366, new ScopedContentLambda(i, obj, contentHolder)), composer, 568);
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            // The restart block captures the original i2, not the computed i3, so a recomposition
            // recomputes change flags from scratch.
            scope.updateBlock = new ScopedContentRestart(contentHolder, content, i, obj, i2);
        }
    }

    /**
     * Returns false for null, blank or dot-free names, and for framework widget, view and
     * input-method packages, the listed dialog classes and Material bottom sheets. Any name that
     * CloseButtonFinder recognises returns true before those exclusions apply. Example: "Button"
     * gives false (no dot), "android.widget.Button" gives false, and "foo.bar.Screen" gives true.
     */
    public static final boolean isNonWidgetClassName(String str) {
        boolean startsWith;
        String className;
        if (str != null && (className = StringsKt.trim(str).toString()) != null && className.length() != 0 && StringsKt.contains(className, '.', false)) {
            // This check runs before the exclusion list, so a recognised name returns true even
            // when it sits in an excluded package.
            if (CloseButtonFinder.getGenericAdActivityName(className) != null) {
                return true;
            }
            // The prefix and equality tests are against lowercase literals, so the name is
            // lowercased first to match regardless of case.
            String lowerCase = className.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            if (!StringsKt.startsWith(lowerCase, "android.widget.", false) && !StringsKt.startsWith(lowerCase, "android.view.", false) && !StringsKt.startsWith(lowerCase, "android.inputmethodservice.", false) && !lowerCase.equals("android.app.dialog") && !lowerCase.equals("android.app.alertdialog") && !lowerCase.equals("androidx.appcompat.app.alertdialog")) {
                startsWith = StringsKt.startsWith(lowerCase, "com.google.android.material.bottomsheet.", false);
                return !startsWith;
            }
        }
        return false;
    }

    /**
     * Returns true only when the handle position chosen by z lies inside the field's window
     * bounds, edges included. A missing field state or missing layout coordinates gives false.
     */
    public static final boolean isPointerInBounds(SelectionManager manager, boolean z) {
        FieldState fieldState = manager.fieldState;
        if (fieldState != null) {
            LayoutCoords coordinates = fieldState.layoutCoordinates();
            if (coordinates != null) {
                BoundsRect boundsInWindow = AppUi.boundsInWindow(coordinates);
                // The position and the bounds are both compared in window space, so no further
                // coordinate conversion is done here.
                long position = manager.handlePosition(z);
                float f = boundsInWindow.left;
                float f2 = boundsInWindow.right;
                float X = OffsetUtils.getX(position);
                if (f <= X && X <= f2) {
                    float f3 = boundsInWindow.top;
                    float f4 = boundsInWindow.bottom;
                    float Y = OffsetUtils.getY(position);
                    if (f3 <= Y && Y <= f4) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Recognises short labels marking sponsored content. It accepts an exact "sponsored" or "visit
     * advertiser", prefixes using a middle dot or bullet separator, the "ad 1 of"/"ad 2 of"
     * counters, "skip in ", and three further exact matches written as escapes. Labels longer than
     * 36 characters are rejected before any pattern is tried.
     */
    public static final boolean isSponsoredLabel(String str) {
        String trimmed;
        if (str == null || (trimmed = StringsKt.trim(StringsKt.replace(str, "\u00ad", "", false)).toString()) == null) {
            return false;
        }
        String lowerCase = trimmed.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        if (lowerCase.length() == 0 || lowerCase.length() > 36) {
            return false;
        }
        return lowerCase.equals("sponsored") || StringsKt.startsWith(lowerCase, "sponsored \u00b7", false)
                || StringsKt.startsWith(lowerCase, "sponsored \u2022", false) || StringsKt.startsWith(lowerCase, "ad \u00b7", false)
                || StringsKt.startsWith(lowerCase, "ad \u2022", false) || StringsKt.startsWith(lowerCase, "ad 1 of", false)
                || StringsKt.startsWith(lowerCase, "ad 2 of", false) || StringsKt.startsWith(lowerCase, "skip in ", false)
                || lowerCase.equals("visit advertiser") || lowerCase.equals("\u0daf\u0dd0\u0db1\u0dca\u0dc0\u0dd3\u0db8")
                || lowerCase.equals("\u0d85\u0db1\u0dd4\u0d9c\u0dca\u200d\u0dbb\u0dc4\u0dba\u0dd9\u0db1\u0dd2")
                || lowerCase.equals("\u0bb5\u0bbf\u0bb3\u0bae\u0bcd\u0baa\u0bb0\u0bae\u0bcd");
    }

    /**
     * Attaches the saved-state binding stored in the view model's closeables to the given registry
     * and lifecycle, at most once. A view model without closeables, or without a binding under
     * that key, is left untouched.
     */
    public static final void registerSavedStateRegistry(ViewModelBase viewModel, SavedRegistry registry, LifecycleHolder lifecycle) {
        Intrinsics.checkNotNullParameter(registry, "registry");
        Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
        CloseableRegistry closeables = viewModel.closeables;
        AutoCloseable closeable;
        if (closeables != null) {
            // The keyed closeables map is read under its own lock, the same lock that guards
            // writers of that map.
            synchronized (closeables.lock) {
                closeable = closeables.keyedCloseables.get("androidx.lifecycle.savedstate.vm.tag");
            }
        } else {
            closeable = null;
        }
        SavedStateBinding binding = (SavedStateBinding) closeable;
        // The attached flag makes repeated calls harmless: once bound, later calls do nothing.
        if (binding != null && !binding.attached) {
            binding.attachTo(lifecycle, registry);
            LifecycleState state = lifecycle.state;
            // Recreation is scheduled immediately when the lifecycle is still INITIALIZED or has
            // reached at least STARTED. In any other state, an observer is added to do it later
            // and the method returns.
            if (state != LifecycleState.INITIALIZED && state.compareTo(LifecycleState.STARTED) < 0) {
                lifecycle.addObserver(new RecreationObserver(lifecycle, registry));
                return;
            }
            registry.scheduleRecreation();
        }
    }

    // Returns -1 when no bit is set.
    public static final int trailingZeroBits(long j) {
        int i;
        // Halves the search window each step: if the low 32, 16, 8 or 4 bits are all zero, their
        // width is added to the count and they are shifted out. Example: 128 passes the 32, 16 and
        // 8 tests, fails the 4-bit test (count 4, value 8), and then bit 3 gives 4+3 = 7.
        if ((4294967295L & j) == 0) {
            i = 32;
            j >>= 32;
        } else {
            i = 0;
        }
        if ((65535 & j) == 0) {
            i += 16;
            j >>= 16;
        }
        if ((255 & j) == 0) {
            i += 8;
            j >>= 8;
        }
        if ((15 & j) == 0) {
            i += 4;
            j >>= 4;
        }
        // After the narrowing, a nonzero input always has a set bit among the low four, so one of
        // these four tests returns. Only zero falls through to -1.
        if ((j & 1) != 0) {
            return i;
        }
        if ((j & 2) != 0) {
            return i + 1;
        }
        if ((j & 4) != 0) {
            return i + 2;
        }
        if ((j & 8) != 0) {
            return i + 3;
        }
        return -1;
    }

    /**
     * Never returns normally: the unchecked cast to the type variable is erased, so any Throwable,
     * checked or not, is thrown without being declared. The RuntimeException return type lets
     * callers write "throw rethrowUnchecked(t)".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    // Wraps the payload in a UDP datagram behind an IPv6 or IPv4 header, addressed back from the
    // query's destination to its source.
    public static byte[] buildIpPacket(ParsedPacket record, int localPort, int remotePort, byte[] payload) {
        // The addresses are swapped on purpose: the reply's source is the record's destination and
        // its destination is the record's source.
        byte[] srcAddrBytes = record.dstAddr;
        byte[] dstAddrBytes = record.srcAddr;
        if (record.version == 6) {
            // Example for a 100-byte payload over IPv6: UDP length 108, total buffer 148 (a
            // 40-byte IPv6 header plus 108).
            int udpLen = payload.length + 8;
            byte[] packet = new byte[udpLen + 40];
            // 17 is the UDP protocol number, written as the IPv6 next-header value.
            writeIpv6Header(17, udpLen, packet, srcAddrBytes, dstAddrBytes);
            packet[40] = (byte) (localPort >> 8);
            packet[41] = (byte) (localPort & 255);
            packet[42] = (byte) (remotePort >> 8);
            packet[43] = (byte) (remotePort & 255);
            packet[44] = (byte) (udpLen >> 8);
            packet[45] = (byte) (udpLen & 255);
            // The checksum field must be zero while the checksum is computed over the datagram; it
            // is overwritten after.
            packet[46] = 0;
            packet[47] = 0;
            System.arraycopy(payload, 0, packet, 48, payload.length);
            int udpCsum = computePseudoChecksum(17, udpLen, srcAddrBytes, dstAddrBytes, packet);
            // A computed zero is sent as 0xFFFF, because zero in the UDP checksum field means no
            // checksum, and IPv6 requires one.
            if (udpCsum == 0) {
                udpCsum = 65535;
            }
            packet[46] = (byte) (udpCsum >> 8);
            packet[47] = (byte) (udpCsum & 255);
            return packet;
        }
        // Over IPv4, a 100-byte payload gives a total length of 128: a 20-byte IP header, an
        // 8-byte UDP header and 100 bytes of data.
        int totalLen = payload.length + 28;
        byte[] packet2 = new byte[totalLen];
        // 69 is 0x45: version 4 with a 5-word (20-byte) header and no options.
        packet2[0] = 69;
        packet2[1] = 0;
        packet2[2] = (byte) (totalLen >> 8);
        packet2[3] = (byte) (totalLen & 255);
        packet2[4] = 0;
        packet2[5] = 0;
        // 0x40 in the flags byte sets Don't Fragment; byte 8 is TTL 64 and byte 9 is protocol 17
        // (UDP).
        packet2[6] = 64;
        packet2[7] = 0;
        packet2[8] = 64;
        packet2[9] = 17;
        packet2[10] = 0;
        packet2[11] = 0;
        System.arraycopy(srcAddrBytes, 0, packet2, 12, 4);
        System.arraycopy(dstAddrBytes, 0, packet2, 16, 4);
        // The header checksum covers only the first 20 bytes and is computed while bytes 10 and 11
        // are still zero.
        int checksum = computeChecksum(packet2, 20);
        packet2[10] = (byte) (checksum >> 8);
        packet2[11] = (byte) (checksum & 255);
        packet2[20] = (byte) (localPort >> 8);
        packet2[21] = (byte) (localPort & 255);
        packet2[22] = (byte) (remotePort >> 8);
        packet2[23] = (byte) (remotePort & 255);
        int udpLen2 = payload.length + 8;
        packet2[24] = (byte) (udpLen2 >> 8);
        packet2[25] = (byte) (udpLen2 & 255);
        // The IPv4 UDP checksum stays zero, which over IPv4 means no checksum, so no pseudo-header
        // pass is made on this path.
        packet2[26] = 0;
        packet2[27] = 0;
        System.arraycopy(payload, 0, packet2, 28, payload.length);
        return packet2;
    }

    public static void throwIfNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    // One's-complement sum of 16-bit words, folded to 16 bits and inverted.
    public static int computeChecksum(byte[] bytes, int length) {
        long sum = 0;
        int offset = 0;
        int left = length;
        while (left > 1) {
            sum += ((bytes[offset] & 255) << 8) | (bytes[offset + 1] & 255);
            offset += 2;
            left -= 2;
        }
        if (left > 0) {
            sum += (bytes[offset] & 255) << 8;
        }
        // Folding adds the carries above bit 15 back into the low 16 bits until none remain; this
        // is what makes the sum one's-complement.
        while ((sum >> 16) != 0) {
            sum = (sum & 65535) + (sum >> 16);
        }
        // The mask after the bitwise NOT keeps only the low 16 bits, so the result is always in
        // 0..65535.
        return ((int) (~sum)) & 65535;
    }

    // Checksum over the IPv6 pseudo-header followed by the upper-layer data at offset 40.
    public static int computePseudoChecksum(int protocol, int length, byte[] srcV6, byte[] dstV6, byte[] packet) {
        // Builds a separate buffer: a 40-byte pseudo-header followed by a copy of the upper-layer
        // bytes. The packet itself is never modified. The packet's checksum field must already be
        // zero for the result to be correct.
        int totalLen = length + 40;
        byte[] pseudo = new byte[totalLen];
        System.arraycopy(srcV6, 0, pseudo, 0, 16);
        System.arraycopy(dstV6, 0, pseudo, 16, 16);
        // The upper-layer length is written as 32 bits big-endian; bytes 36 to 38 stay zero, and
        // byte 39 holds the protocol.
        pseudo[32] = (byte) (length >> 24);
        pseudo[33] = (byte) (length >> 16);
        pseudo[34] = (byte) (length >> 8);
        pseudo[35] = (byte) (length & 255);
        pseudo[39] = (byte) protocol;
        System.arraycopy(packet, 40, pseudo, 40, length);
        return computeChecksum(pseudo, totalLen);
    }

    public static void writeIpv6Header(int protocol, int payloadLen, byte[] out, byte[] srcV6, byte[] dstV6) {
        // 96 is 0x60: version 6 with traffic class and flow label zero. Byte 7 sets a hop limit of
        // 64. The caller must provide at least 40 bytes in out.
        out[0] = 96;
        out[1] = 0;
        out[2] = 0;
        out[3] = 0;
        out[4] = (byte) (payloadLen >> 8);
        out[5] = (byte) (payloadLen & 255);
        out[6] = (byte) protocol;
        out[7] = 64;
        System.arraycopy(srcV6, 0, out, 8, 16);
        System.arraycopy(dstV6, 0, out, 24, 16);
    }

    // Ports, sequence and ack numbers, then a fixed header length byte and flag byte 0x14.
    public static void writeTcpHeader(byte[] bytes, int off, int localPort, int remotePort, long seq, long ack) {
        // The offsets are relative to off, so the header can be written after an IPv4 or IPv6
        // header in the same buffer.
        bytes[off] = (byte) (localPort >> 8);
        bytes[off + 1] = (byte) (localPort & 255);
        bytes[off + 2] = (byte) (remotePort >> 8);
        bytes[off + 3] = (byte) (remotePort & 255);
        bytes[off + 4] = (byte) (seq >> 24);
        bytes[off + 5] = (byte) (seq >> 16);
        bytes[off + 6] = (byte) (seq >> 8);
        bytes[off + 7] = (byte) seq;
        bytes[off + 8] = (byte) (ack >> 24);
        bytes[off + 9] = (byte) (ack >> 16);
        bytes[off + 10] = (byte) (ack >> 8);
        bytes[off + 11] = (byte) ack;
        // 80 is 0x50: a data offset of 5 words, so a 20-byte header with no options. The flag byte
        // 0x14 has the ACK and RST bits set.
        bytes[off + 12] = 80;
        bytes[off + 13] = 20;
        // The window, checksum and urgent pointer are left zero; the checksum is not computed
        // here.
        bytes[off + 14] = 0;
        bytes[off + 15] = 0;
        bytes[off + 16] = 0;
        bytes[off + 17] = 0;
        bytes[off + 18] = 0;
        bytes[off + 19] = 0;
    }

    /**
     * The default is i and the minimum is 1. The maximum is Integer.MAX_VALUE when bit 8 of i2 is
     * set, otherwise 2097150. Example: property "5" returns 5, while "0" throws because it is
     * below the minimum.
     */
    public static int getIntSystemProperty(int i, int i2, String propertyName) {
        return (int) getLongSystemProperty(propertyName, i, 1L, (i2 & 8) != 0 ? Integer.MAX_VALUE : 2097150);
    }

    public static final long getLongSystemProperty(String propertyName, long j, long j2, long j3) {
        int marker = SystemProps.initMarker;
        String str;
        try {
            // A SecurityException while reading the property is treated the same as an absent
            // property, so the default is used.
            str = System.getProperty(propertyName);
        } catch (SecurityException unused) {
            str = null;
        }
        if (str == null) {
            // The default is returned without any range check, so callers must pass a default
            // within their own range.
            return j;
        }
        Long parsed = StringsKt.toLongOrNull(str);
        if (parsed != null) {
            long longValue = parsed.longValue();
            // The bounds are inclusive at both ends. A value outside them, or text that is not a
            // whole number, throws IllegalStateException instead of silently falling back to the
            // default.
            if (j2 <= longValue && longValue <= j3) {
                return longValue;
            }
            throw new IllegalStateException(("System property '" + propertyName + "' should be in range " + j2 + ".." + j3 + ", but is '" + longValue + '\'').toString());
        }
        throw new IllegalStateException(("System property '" + propertyName + "' has unrecognized value '" + str + '\'').toString());
    }

    public static void updateStatsWidgets(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Every Throwable is caught and logged, so a widget refresh failure never reaches the
        // caller.
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager != null) {
                int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, StatsWidgetProvider.class));
                Intrinsics.checkNotNull(ids);
                // When no widgets are placed, the views are never built.
                if (ids.length != 0) {
                    new StatsWidgetProvider();
                    // One RemoteViews is built and sent to every widget id, so all placed stats
                    // widgets show the same content.
                    RemoteViews views = StatsWidgetProvider.buildRemoteViews(context);
                    for (int id : ids) {
                        appWidgetManager.updateAppWidget(id, views);
                    }
                }
            }
        } catch (Throwable th) {
            ErrorLog.logException(th);
        }
    }

    public static final SelectionAnchor getOffsetForHandle(SelectionLayout layout, boolean z, boolean z2, BoundaryFinder finder) {
        int offset;
        // The finder returns two offsets packed in a long. z2 chooses whether the boundary is
        // looked up around the layout's start or end offset.
        long boundary = finder.findBoundary(layout, z2 ? layout.startOffset : layout.endOffset);
        // The high 32 bits are used when exactly one of z and z2 is true, otherwise the low 32
        // bits. Example: for a boundary packed as (5 << 32) | 9 with z false and z2 true, the
        // offset is 5.
        if (z ^ z2) {
            offset = (int) (boundary >> 32);
            int marker = TextRangeUtils.initMarker;
        } else {
            offset = (int) (boundary & 4294967295L);
            int marker2 = TextRangeUtils.initMarker;
        }
        return layout.anchorAt(offset);
    }

    /**
     * Chooses the anchor for the handle being dragged. i is that handle's current offset and
     * previous is its offset from the last update. lineLazy and anchorLazy are SyncLazy values, so
     * the line lookup and the computed anchor run at most once, and only on the branches that read
     * them.
     */
    public static final SelectionAnchor updateSelectionOffset(HandleState handleState, SelectionLayout layout, SelectionAnchor anchor) {
        int i;
        int i2;
        if (handleState.isStartHandle) {
            i = layout.startOffset;
        } else {
            i = layout.endOffset;
        }
        TextLayout textLayout = (TextLayout) layout.textLayout;
        int previous = layout.previousOffset;
        LazyValue lineLazy = GeometryUtils.lazyOf(new LineForOffsetLambda(layout, i));
        if (handleState.isStartHandle) {
            i2 = layout.endOffset;
        } else {
            i2 = layout.startOffset;
        }
        LazyValue anchorLazy = GeometryUtils.lazyOf(new AnchorLambda(layout, i, i2, handleState, lineLazy));
        // Anchors with any selectable id other than 1 always take the computed anchor.
        if (1 != anchor.selectableId) {
            return (SelectionAnchor) ((SyncLazy) anchorLazy).getValue();
        }
        // No movement since the last update keeps the existing anchor unchanged.
        if (i == previous) {
            return anchor;
        }
        int line = textLayout.getLineForOffset(previous);
        // When the handle has moved to a different line than previous, the computed anchor is
        // used.
        if (((Number) ((SyncLazy) lineLazy).getValue()).intValue() != line) {
            return (SelectionAnchor) ((SyncLazy) anchorLazy).getValue();
        }
        int offset = anchor.offset;
        long wordBoundary = textLayout.getWordBoundary(offset);
        // On the same line, the side test flips with the handle kind and the cross status. The
        // start handle of an uncrossed selection, for example, takes this branch when i <
        // previous.
        if (previous == -1 || i == previous || (!(handleState.isStartHandle ^ (layout.crossStatus() == 1)) ? i > previous : i < previous)) {
            int marker = TextRangeUtils.initMarker;
            // Inside this branch, an anchor sitting strictly inside its word snaps directly to
            // offset i, and an anchor on either word edge uses the computed anchor. Movement on
            // the other side always snaps to i.
            if (offset != ((int) (wordBoundary >> 32)) && offset != ((int) (wordBoundary & 4294967295L))) {
                return layout.anchorAt(i);
            }
            return (SelectionAnchor) ((SyncLazy) anchorLazy).getValue();
        }
        return layout.anchorAt(i);
    }

    /**
     * Requires iArr sorted in ascending order. It returns the index of a match, or -(insertion
     * point + 1). Example: searching [1, 3, 5] for 4 narrows to insertion point 2 and returns -3.
     * The unsigned shift keeps the midpoint from overflowing on large bounds.
     */
    public static final int binarySearchIndex(int[] iArr, int i) {
        int length = iArr.length - 1;
        int i2 = 0;
        while (i2 <= length) {
            int i3 = (i2 + length) >>> 1;
            int i4 = iArr[i3];
            if (i > i4) {
                i2 = i3 + 1;
            } else if (i >= i4) {
                return i3;
            } else {
                length = i3 - 1;
            }
        }
        return -(i2 + 1);
    }

    public static final SelectionRange buildSelectionHandles(HandleState handleState, BoundaryFinder finder) {
        boolean z;
        SelectionLayout value = (SelectionLayout) handleState.layout;
        // A cross status of 1 sets z, which flips which packed half each handle reads in
        // getOffsetForHandle. The start anchor is computed with z2 true and the end anchor with z2
        // false.
        if (value.crossStatus() == 1) {
            z = true;
        } else {
            z = false;
        }
        return new SelectionRange(getOffsetForHandle(value, z, true, finder), getOffsetForHandle(value, z, false, finder), z);
    }

    public static final ViewTreeOwner findViewTreeOwner(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Walks from the view through its parents lazily and maps each to its owner. The search
        // stops at the first non-null owner and returns null when no ancestor has one.
        return (ViewTreeOwner) SequenceUtils.firstOrNull(SequenceUtils.mapNotNull(SequenceUtils.generate(view, ViewTreeLambdas.parentView), ViewTreeLambdas.ownerOfView));
    }

    public static final VectorIcon buildRefreshIcon() {
        VectorIcon icon = refreshIcon;
        // The first call builds the icon and stores it in refreshIcon; later calls return the same
        // instance.
        if (icon == null) {
            VectorIconBuilder builder = new VectorIconBuilder("Outlined.Refresh", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
            SolidBrush brush = new SolidBrush(ColorValues.iconFill);
            PathCommands path = new PathCommands(0);
            // The path commands use a 24-by-24 viewport, matching the sizes given to the builder.
            path.moveTo(17.65f, 6.35f);
            path.curveTo(16.2f, 4.9f, 14.21f, 4.0f, 12.0f, 4.0f);
            path.curveToRelative(-4.42f, 0.0f, -7.99f, 3.58f, -7.99f, 8.0f);
            path.reflectiveCurveToRelative(3.57f, 8.0f, 7.99f, 8.0f);
            path.curveToRelative(3.73f, 0.0f, 6.84f, -2.55f, 7.73f, -6.0f);
            path.horizontalLineToRelative(-2.08f);
            path.curveToRelative(-0.82f, 2.33f, -3.04f, 4.0f, -5.65f, 4.0f);
            path.curveToRelative(-3.31f, 0.0f, -6.0f, -2.69f, -6.0f, -6.0f);
            path.reflectiveCurveToRelative(2.69f, -6.0f, 6.0f, -6.0f);
            path.curveToRelative(1.66f, 0.0f, 3.14f, 0.69f, 4.22f, 1.78f);
            path.lineTo(13.0f, 11.0f);
            path.horizontalLineToRelative(7.0f);
            path.verticalLineTo(4.0f);
            path.lineToRelative(-2.35f, 2.35f);
            path.close();
            VectorIconBuilder.addPath(builder, path.nodes, brush);
            icon = builder.build();
            refreshIcon = icon;
        }
        return icon;
    }

    public static final LookaheadLayer findRootNodeCoordinator(LookaheadLayer layer) {
        // Starting from this layer's node, repeatedly jumps to the parent's lookahead root. It
        // stops at a node whose parent is missing or has no lookahead root.
        LayoutNode node = layer.coordinator.layoutNode;
        while (true) {
            LayoutNode parent = node.getParent();
            LayoutNode root = null;
            if ((parent != null ? parent.lookaheadRoot : null) == null) {
                break;
            }
            LayoutNode parent2 = node.getParent();
            if (parent2 != null) {
                root = parent2.lookaheadRoot;
            }
            Intrinsics.checkNotNull(root);
            LayoutNode parent3 = node.getParent();
            Intrinsics.checkNotNull(parent3);
            node = parent3.lookaheadRoot;
            Intrinsics.checkNotNull(node);
        }
        // The final node's outer coordinator must have a lookahead delegate; otherwise
        // checkNotNull throws.
        LookaheadLayer result = node.nodes.outerCoordinator.getLookaheadDelegate();
        Intrinsics.checkNotNull(result);
        return result;
    }

    public static boolean isNearbyCenter(Rect rect, Rect otherRect) {
        // Null or empty rect gives false, while otherRect is dereferenced without a null check and
        // must not be null.
        if (rect == null || rect.isEmpty() || otherRect.isEmpty()) {
            return false;
        }
        int centerX = rect.centerX();
        int centerY = rect.centerY();
        int centerX2 = otherRect.centerX();
        int centerY2 = otherRect.centerY();
        // Both axes must be within 24 pixels, inclusive. Example: centres (100,100) and (124,90)
        // pass, while an x difference of 25 fails.
        return Math.abs(centerX - centerX2) <= 24 && Math.abs(centerY - centerY2) <= 24;
    }

    public static final long packFloatPair(float f, float f2) {
        // f goes in the high 32 bits and f2 in the low 32. The mask stops a negative f2 from
        // sign-extending over the high half. Raw bits keep NaN payloads unchanged. Example: (1.0f,
        // 2.0f) packs to 0x3F80000040000000.
        long packed = (((long) Float.floatToRawIntBits(f)) << 32) | (Float.floatToRawIntBits(f2) & 4294967295L);
        int marker = ScaleFactorConstants.initMarker;
        return packed;
    }

    public static final SelectionAnchor withOffsetAt(SelectionAnchor anchor, SelectionLayout layout, int i) {
        // The new anchor keeps the original selectable id but takes the bidi direction found at
        // offset i.
        TextDirection direction = ((TextLayout) layout.textLayout).getBidiRunDirection(i);
        long selectableId = anchor.selectableId;
        return new SelectionAnchor(direction, i, selectableId);
    }

    /**
     * Recursively mirrors the icon tree into render nodes. Each child is inserted at the index it
     * has in the source list. Child groups are filled in before being inserted. Children that are
     * neither paths nor groups are skipped.
     */
    public static final void appendVectorNodes(GroupNode group, IconGroup iconGroup) {
        List children = iconGroup.children;
        int size = children.size();
        for (int i = 0; i < size; i++) {
            IconNode node = (IconNode) children.get(i);
            if (node instanceof IconPath) {
                PathNode pathNode = new PathNode();
                IconPath iconPath = (IconPath) node;
                pathNode.pathData = iconPath.pathData;
                // Each dirty flag marks which cached data (path, stroke, trim, matrix or clip)
                // must be rebuilt on the next draw. Invalidate is called after each change.
                pathNode.pathDirty = true;
                pathNode.invalidate();
                int fillType = iconPath.fillType;
                // A fill type of 1 maps to EVEN_ODD; every other value maps to WINDING.
                pathNode.pathHolder.path.setFillType(fillType == 1 ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
                pathNode.invalidate();
                pathNode.invalidate();
                pathNode.fill = iconPath.fill;
                pathNode.invalidate();
                pathNode.fillAlpha = iconPath.fillAlpha;
                pathNode.invalidate();
                pathNode.stroke = iconPath.stroke;
                pathNode.invalidate();
                pathNode.strokeAlpha = iconPath.strokeAlpha;
                pathNode.invalidate();
                pathNode.strokeWidth = iconPath.strokeWidth;
                pathNode.strokeDirty = true;
                pathNode.invalidate();
                pathNode.strokeCap = iconPath.strokeCap;
                pathNode.strokeDirty = true;
                pathNode.invalidate();
                pathNode.strokeJoin = iconPath.strokeJoin;
                pathNode.strokeDirty = true;
                pathNode.invalidate();
                pathNode.strokeMiter = iconPath.strokeMiter;
                pathNode.strokeDirty = true;
                pathNode.invalidate();
                pathNode.trimStart = iconPath.trimStart;
                pathNode.trimDirty = true;
                pathNode.invalidate();
                pathNode.trimEnd = iconPath.trimEnd;
                pathNode.trimDirty = true;
                pathNode.invalidate();
                pathNode.trimOffset = iconPath.trimOffset;
                pathNode.trimDirty = true;
                pathNode.invalidate();
                group.insertAt(i, pathNode);
            } else if (node instanceof IconGroup) {
                GroupNode childGroup = new GroupNode();
                IconGroup childIconGroup = (IconGroup) node;
                childGroup.name = childIconGroup.name;
                childGroup.invalidate();
                childGroup.rotation = childIconGroup.rotation;
                childGroup.matrixDirty = true;
                childGroup.invalidate();
                childGroup.scaleX = childIconGroup.scaleX;
                childGroup.matrixDirty = true;
                childGroup.invalidate();
                childGroup.scaleY = childIconGroup.scaleY;
                childGroup.matrixDirty = true;
                childGroup.invalidate();
                childGroup.translationX = childIconGroup.translationX;
                childGroup.matrixDirty = true;
                childGroup.invalidate();
                childGroup.translationY = childIconGroup.translationY;
                childGroup.matrixDirty = true;
                childGroup.invalidate();
                childGroup.pivotX = childIconGroup.pivotX;
                childGroup.matrixDirty = true;
                childGroup.invalidate();
                childGroup.pivotY = childIconGroup.pivotY;
                childGroup.matrixDirty = true;
                childGroup.invalidate();
                childGroup.clipPathData = childIconGroup.clipPathData;
                childGroup.clipPathDirty = true;
                childGroup.invalidate();
                appendVectorNodes(childGroup, childIconGroup);
                group.insertAt(i, childGroup);
            }
        }
    }

    /**
     * Multiplies Size.d(j) by the high half of the scale factor and Size.b(j) by the low half,
     * then packs the two products with sizeOf. A scale factor equal to the unspecified sentinel
     * throws IllegalStateException.
     */
    public static final long timesScaleFactor(long j, long j2) {
        float d = Size.d(j);
        long j3 = ScaleFactorConstants.unspecified;
        if (j2 == j3) {
            throw new IllegalStateException("ScaleFactor is unspecified");
        }
        float intBitsToFloat = Float.intBitsToFloat((int) (j2 >> 32)) * d;
        float b = Size.b(j);
        if (j2 == j3) {
            throw new IllegalStateException("ScaleFactor is unspecified");
        }
        return GeometryUtils.sizeOf(intBitsToFloat, Float.intBitsToFloat((int) (j2 & 4294967295L)) * b);
    }

    /**
     * Keeps one AnimatedState per transition across recompositions and updates its target and spec
     * every call. A disposable effect keyed on the transition and the state is also registered.
     * Each startReplaceableGroup here is paired with one end(false); changing the group order
     * would corrupt the composer's slot table.
     */
    public static final AnimatedState rememberTransitionState(AnimTransition transition, Object obj, Object targetState, AnimSpec spec, ValueConverter converter, UiComposer composer) {
        composer.startReplaceableGroup(-304821198);
        composer.startReplaceableGroup(1157296644);
        boolean changed = composer.changed(transition);
        Object remembered = composer.rememberedValue();
        EmptyMarker empty = ComposerConstants.empty;
        // A new state is created on first composition or when the transition changes; its vector
        // comes from converting targetState and is reset.
        if (changed || remembered == empty) {
            AnimVector vector = (AnimVector) converter.toVector.apply(targetState);
            vector.reset();
            remembered = new AnimatedState(transition, obj, vector, converter);
            composer.updateRememberedValue(remembered);
        }
        composer.end(false);
        AnimatedState state = (AnimatedState) remembered;
        // While seeking, the animation is rebuilt only when its stored initial or target value
        // differs from the arguments.
        if (transition.isSeeking()) {
            state.targetValue.setValue(targetState);
            state.animSpec.setValue(spec);
            if (!Intrinsics.areEqual(state.currentAnimation().initialValue, obj) || !Intrinsics.areEqual(state.currentAnimation().targetValue, targetState)) {
                AnimatedState.updateAnimation(state, obj, false, 2);
            }
        } else {
            ObservableState target = state.targetValue;
            ObservableState initialPending = state.initialPending;
            ObservableState needsReset = state.needsReset;
            // Outside seeking, the update runs only on a new target or a pending reset. It clears
            // both pending flags and copies the play time from the animation state.
            if (!Intrinsics.areEqual(target.getValue(), targetState) || (Boolean) needsReset.getValue()) {
                state.targetValue.setValue(targetState);
                state.animSpec.setValue(spec);
                AnimatedState.updateAnimation(state, null, !(Boolean) initialPending.getValue(), 1);
                Boolean bool = Boolean.FALSE;
                initialPending.setValue(bool);
                AnimStateHolder holder = state.animationState.holder;
                long value = ((LongRecord) SnapshotReads.readable(holder.firstRecord, holder)).value;
                state.playTime.setLongValue(value);
                needsReset.setValue(bool);
            }
        }
        composer.startReplaceableGroup(1951134899);
        boolean changed2 = composer.changed(transition) | composer.changed(state);
        Object remembered2 = composer.rememberedValue();
        if (changed2 || remembered2 == empty) {
            remembered2 = new TransitionEffectLambda(transition, 26, state);
            composer.updateRememberedValue(remembered2);
        }
        DisposableBlock block = (DisposableBlock) remembered2;
        composer.end(false);
        EffectUtils.disposableEffect(state, block, composer);
        composer.end(false);
        return state;
    }

    public static final VectorIconPainter rememberVectorPainter(VectorIcon icon, UiComposer composer) {
        composer.startReplaceableGroup(1413834416);
        // Density is read as a composition local, so a density change recomposes this call.
        // Together with the icon's generation id, it decides whether the cached painter is
        // rebuilt.
        PixelDensity density = (PixelDensity) composer.consume(CompositionLocals.localDensity);
        Integer generationId = icon.generationId;
        composer.startReplaceableGroup(511388516);
        boolean changed = composer.changed(generationId) | composer.changed(density);
        Object remembered = composer.rememberedValue();
        if (changed || remembered == ComposerConstants.empty) {
            GroupNode root = new GroupNode();
            appendVectorNodes(root, icon.root);
            float f = icon.defaultWidth;
            float f2 = icon.defaultHeight;
            // The default width and height are converted to pixels. Example: 24 dp at density 2
            // gives 48 px.
            long e = GeometryUtils.sizeOf(density.toPx(f), density.toPx(f2));
            float f3 = icon.viewportWidth;
            float f4 = icon.viewportHeight;
            // A NaN viewport dimension falls back to the pixel size, so an unset viewport on a 48
            // px icon becomes 48.
            long e2 = GeometryUtils.sizeOf(Float.isNaN(f3) ? Size.d(e) : f3, Float.isNaN(f4) ? Size.b(e) : f4);
            VectorIconPainter painter = new VectorIconPainter(root);
            String str = icon.name;
            long j = icon.tintColor;
            int i2 = icon.tintBlendMode;
            // A tint filter is made only when a tint colour is set. API 29 and later use
            // Api29Impl, and older versions use a PorterDuffColorFilter built from the ARGB colour
            // and the matching Porter-Duff mode.
            TintFilter tintFilter = j != ColorValues.unspecified ? new TintFilter(j, i2, Build.VERSION.SDK_INT >= 29 ? Api29Impl.INSTANCE.createFilter(j, i2) : new PorterDuffColorFilter(ColorKt.toArgb(j), BlendModes.toPorterDuffMode(i2))) : null;
            boolean z = icon.autoMirror;
            Size size = new Size(e);
            painter.sizeState.setValue(size);
            painter.autoMirrorState.setValue(z);
            VectorRenderer renderer = painter.renderer;
            renderer.tintFilterState.setValue(tintFilter);
            renderer.viewportSizeState.setValue(new Size(e2));
            renderer.name = str;
            composer.updateRememberedValue(painter);
            remembered = painter;
        }
        composer.end(false);
        VectorIconPainter result = (VectorIconPainter) remembered;
        composer.end(false);
        return result;
    }

    public static final void toggleable(boolean z, TextDirection modifier, SelectionManager interactionSource, UiComposer composer, int i) {
        composer.startRestartGroup(-1344558920);
        // The flag is boxed so it can be passed to changed(), which takes an object.
        Boolean isStart = z;
        composer.startReplaceableGroup(511388516);
        boolean changed = composer.changed(isStart) | composer.changed(interactionSource);
        Object remembered = composer.rememberedValue();
        // The drag observer is rebuilt only when the handle kind or the interaction source
        // changes, so an in-progress drag survives ordinary recompositions.
        if (changed || remembered == ComposerConstants.empty) {
            remembered = new HandleDragObserver(interactionSource, z);
            composer.updateRememberedValue(remembered);
        }
        composer.end(false);
        DragObserver observer = (DragObserver) remembered;
        HandlePositionProvider positionProvider = new HandlePositionProvider(interactionSource, z);
        // The reversed flag is read from the current selection on every composition.
        boolean reversed = TextRangeUtils.isReversed(interactionSource.currentValue().selection);
        PointerInputLambda gesture = new PointerInputLambda(observer, null, 15);
        SelectionHandles.selectionHandle(positionProvider, z, modifier, reversed, new SuspendPointerInputElement(observer, null, gesture, 6), composer, 48);
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            // The restart block replays the same arguments, so a recomposition redraws this handle
            // with unchanged inputs.
            scope.updateBlock = new SelectionHandleRestart(z, modifier, interactionSource, i);
        }
    }

    public static final void observeReads(ObservedNode node, Callback callback) {
        // Each node gets at most one read observer: it is created on the first call and reused
        // afterwards.
        NodeReadObserver observer = node.readObserver;
        if (observer == null) {
            observer = new NodeReadObserver((ObserverTarget) node);
            node.readObserver = observer;
        }
        // Reads made inside callback are recorded against the node's observer; when they change,
        // onReadsChanged is triggered. requireOwner means the node must be attached to an owner.
        LayoutNodeKt.requireOwner(node).getSnapshotObserver().observeReads(observer, NodeCallbacks.onReadsChanged, callback);
    }
}
