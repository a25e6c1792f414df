/*
 * Keeps the license state for the process and publishes it through licenseState. verifyLicense
 * first requires an official APK signature. It then computes the device hash and a trusted time,
 * and either reuses the in-memory lease or re-parses the stored activation through
 * LicenseValidator. Each path ends by publishing LicenseGrantedEvent or LicenseDenied.
 * clearLicense removes the stored lease, publishes a denial, turns the blocking flags off and
 * stops the VPN service if it is running. The cached lease and device hash are volatile fields.
 * lock serializes clearLicense's preference edit together with its reset of the cache.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;

import com.talvivel.vpn.AdVpnService;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import kotlin.Result;
import kotlin.ResultKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * License state manager.
 *
 * Stores the current lease in SharedPreferences, re-verifies it against
 * the device fingerprint, checks trusted time against expiry and offline
 * grace, and publishes the result as a state update.
 *
 * Device fingerprint: derived from Android ID + package name.
 */
public abstract class LicenseManager {
    /**
     * Last lease accepted by verifyLicense, or null after clearing or a failed check.
     * verifyLicense reads and writes it without the lock. clearLicense writes it under the lock.
     */
    public static volatile LicensePayload cachedLicense;
    public static final Object lock;
    public static final SecureRandom secureRandom;
    /**
     * Lowercase hex SHA-256 device hash, computed on first use and then returned as is.
     */
    public static volatile String cachedDeviceId;
    /**
     * licenseStateView is the read-only view of this flow. Both start at LicenseDenied with a null
     * message until a check succeeds.
     */
    public static final MutableStateFlow licenseState;
    public static final StateFlow licenseStateView;

    /**
     * Removes the keys p, s, k, a, e and o from "advanish_lic". The value under m is written back
     * in the same edit, so getTrustedTime keeps it as a floor after clearing.
     */
    public static void clearLicense(Context context, String message) {
        SharedPreferences prefs = context.getSharedPreferences("advanish_lic", 0);
        synchronized (lock) {
            long mono = prefs.getLong("m", 0L);
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove("p");
            edit.remove("s");
            edit.remove("k");
            edit.remove("a");
            edit.remove("e");
            edit.remove("o");
            edit.putLong("m", mono);
            edit.apply();
            cachedLicense = (LicensePayload) null;
        }
        // The denial is published after the lock is released. Its message is the caller's message,
        // which may be null.
        licenseState.setValue(new LicenseDenied(message));
        // Sync stop-ads flag off + stop VPN if running
        SharedPreferences prefs2 = context.getSharedPreferences("talvivel", 0);
        Intrinsics.checkNotNull(prefs2);
        SharedPreferences.Editor edit2 = prefs2.edit();
        // Both flags are written false whether or not the VPN is running.
        edit2.putBoolean("adblock_on", false);
        edit2.putBoolean("stable_on", false);
        edit2.apply();
        if (AdVpnService.vpnRunning) {
            // If startService fails, the error becomes a runCatching failure instead of propagating,
            // so clearing still finishes.
            try {
                Intent it = new Intent(context, (Class<?>) AdVpnService.class)
                        .setAction("com.talvivel.STOP_VPN");
                context.startService(it);
            } catch (Throwable error) {
                ResultKt.createFailure(error);
            }
        }
    }

    static {
        SecureRandom secureRandom2 = new SecureRandom();
        secureRandom = secureRandom2;
        lock = new Object();
        MutableStateFlow initialState = StateFlowKt.MutableStateFlow(new LicenseDenied(null));
        licenseState = initialState;
        licenseStateView = FlowKt.asStateFlow(initialState);
    }

    /**
     * Reads the same "advanish_lic" preferences through the application context. The result comes
     * from getTrustedTime.
     */
    public static long readTrustedTime(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("advanish_lic", 0);
        Intrinsics.checkNotNull(prefs);
        return getTrustedTime(prefs);
    }

    public static LicensePayload verifyLicense(Context context) {
        Context appCtx;
        Intrinsics.checkNotNullParameter(context, "context");
        Context ctx2 = context.getApplicationContext();

        appCtx = ctx2;
        Intrinsics.checkNotNull(ctx2);
        // The signature check runs before anything else. When it fails, the method publishes a
        // denial and returns null, and cachedLicense is left as it was.
        if (!ByteUtils.isOfficialSignature(appCtx)) {
            licenseState.setValue(
                    new LicenseDenied("Unofficial APK signature detected."));
            return null;
        }
        String deviceId = getDeviceHash(appCtx);
        SharedPreferences prefs = appCtx.getSharedPreferences("advanish_lic", 0);
        Intrinsics.checkNotNull(prefs);
        long trustedNow = getTrustedTime(prefs);
        LicensePayload cached = cachedLicense;
        // The cached lease is reused only for the same device hash. An expiresAt of 0 or less
        // means no hard expiry. For example, expiresAt 1000, graceEndsAt 900 and trustedNow 950
        // are past grace, so the cache is dropped and the stored data is parsed again.
        if (cached != null && Intrinsics.areEqual(cached.deviceId, deviceId)) {
            long hardExpiry = cached.expiresAt;
            boolean isHardExpired = hardExpiry > 0 && trustedNow >= hardExpiry;
            boolean isPastGrace = trustedNow >= cached.graceEndsAt;
            if (!isHardExpired && !isPastGrace) {
                // A grant is published only if the current state is not already a grant, so a
                // repeat check does not emit again.
                if (!(licenseState.getValue() instanceof LicenseGrantedEvent)) {
                    MutableStateFlow events = licenseState;
                    events.setValue(new LicenseGrantedEvent(cached));
                }
                return cached;
            }
            cachedLicense = null;
        }
        // Parses the stored strings under p and s against the device hash, the trusted time and
        // the stored m value. The fourth argument is null.
        UiComponents result =
                LicenseValidator.parseActivation(
                        prefs.getString("p", null),
                        prefs.getString("s", null),
                        deviceId,
                        null,
                        trustedNow,
                        prefs.getLong("m", 0L));
        if (result instanceof ValidLease) {
            cachedLicense = ((ValidLease) result).lease;
            MutableStateFlow events2 = licenseState;
            events2.setValue(
                    new LicenseGrantedEvent(((ValidLease) result).lease));
            return ((ValidLease) result).lease;
        }
        // Any result other than ValidLease or SignatureInvalid throws
        // NoWhenBranchMatchedException.
        if (!(result instanceof SignatureInvalid)) {
            throw new NoWhenBranchMatchedException();
        }
        cachedLicense = null;

        // Reason ordinal 5 gives the expiry message and 6 gives the grace message. Any other
        // reason publishes a denial with a null message.
        int ordinal = ((SignatureInvalid) result).reason.ordinal();
        String msg;
        if (ordinal == 5) {
            msg = "Your license has expired. Please renew or enter a new key.";
        } else if (ordinal != 6) {
            msg = null;
        } else {
            msg = "Offline grace period ended. Connect to the internet to verify your license.";
        }
        licenseState.setValue(new LicenseDenied(msg));
        return null;
    }

    /**
     * Hashes "advanish:hw:v1:" + package name + ":" + Android ID as UTF-8 with SHA-256. The 32
     * digest bytes become 64 lowercase hex characters. Concurrent first calls may each compute the
     * hash, but the same inputs give the same string.
     */
    public static String getDeviceHash(Context context) {
        try {
            String cacheId = cachedDeviceId;
            if (cacheId != null) {
                return cacheId;
            }
            Object androidIdResult;
            try {
                androidIdResult = Settings.Secure.getString(context.getContentResolver(), "android_id");
            } catch (Throwable error) {
                androidIdResult = ResultKt.createFailure(error);
            }
            // A failed lookup, returned as a Result.Failure, counts as no ID. The hash is then built over an
            // empty ID rather than failing.
            String androidId = (String) (androidIdResult instanceof Result.Failure ? null : androidIdResult);
            String safeAndroidId = androidId == null ? "" : androidId;
            StringBuilder sb = new StringBuilder();
            StringBuilder strBuilder =
                    sb.append("advanish:hw:v1:")
                            .append(context.getPackageName())
                            .append(":")
                            .append(safeAndroidId);
            String rawId = strBuilder.toString();
            Intrinsics.checkNotNullParameter(rawId, "input");
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = rawId.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            byte[] hash256 = digest.digest(bytes);
            StringBuilder hexSb = new StringBuilder(hash256.length * 2);
            for (byte bt2 : hash256) {
                // Each byte gives its high nibble first and then its low nibble, so 0xA5 becomes
                // "a5". The mask with 0xFF keeps negative bytes from sign-extending.
                hexSb.append("0123456789abcdef".charAt((bt2 & 0xFF) >>> 4));
                hexSb.append("0123456789abcdef".charAt(bt2 & 15));
            }
            String safeId = hexSb.toString();
            Intrinsics.checkNotNullExpressionValue(safeId, "toString(...)");
            cachedDeviceId = safeId;
            return safeId;
        } catch (Throwable th) {
            // Checked exceptions, such as the one from MessageDigest.getInstance, propagate
            // unwrapped through rethrow.
            throw rethrow(th);
        }
    }

    /**
     * Works in seconds despite the name wallMs. The result is the largest of wall time, the stored
     * m value, and the anchor a plus seconds elapsed since its elapsed-realtime mark e. For
     * example, wall 1000, m 1200, a 1100, e 5000 and elapsed 65000 give 1160, so the result is
     * 1200. The anchor is skipped when elapsed realtime is below e.
     */
    public static long getTrustedTime(SharedPreferences prefs) {
        long wallMs = System.currentTimeMillis() / 1000;
        long monoStored = prefs.getLong("m", 0L);
        long trustedTime = prefs.getLong("a", 0L);
        long trustedEpoch = prefs.getLong("e", 0L);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long monotonic = 0;
        if (trustedTime > 0 && trustedEpoch > 0 && elapsedRealtime >= trustedEpoch) {
            monotonic = trustedTime + ((elapsedRealtime - trustedEpoch) / 1000);
        }
        return Math.max(wallMs, Math.max(monoStored, monotonic));
    }
    /**
     * expiry is in epoch seconds, so it is multiplied by 1000 for Date. A value of 0 or less reads
     * "Lifetime". Other values use abbreviated US month names in the device's default time zone.
     */
    public static String formatExpiry(long expiry) {
        if (expiry <= 0) {
            return "Lifetime";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.US);
        sdf.setTimeZone(TimeZone.getDefault());
        String strFormat = sdf.format(new Date(1000 * expiry));
        Intrinsics.checkNotNullExpressionValue(strFormat, "format(...)");
        return strFormat;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets any
        // throwable escape undeclared. The return type lets callers write throw rethrow(th).
        throw (T) thrown;
    }
}
