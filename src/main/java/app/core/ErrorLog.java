package app.core;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.talvivel.security.LicenseExpiryJobService;
import com.talvivel.update.UpdateCheckJobService;
import com.talvivel.vpn.AdVpnService;

import kotlinx.coroutines.flow.StateFlow;

/**
 * The app's error log and its job scheduling, and the Compose helpers the screens name here (state,
 * painters, scrolling, slot-table arithmetic), which hand on to the UI stand-in.
 */
public abstract class ErrorLog {
    public static final int LICENSE_EXPIRY_JOB_ID = 1;
    /** The background update check runs every six hours while a network is up. */
    public static final long UPDATE_CHECK_PERIOD_MS = 6L * 60 * 60 * 1000;

    /** Logs the error; never throws. */
    public static void logException(Throwable t) {
        try {
            Log.w("talvivel", "error", t);
        } catch (Throwable ignored) {
            // logging must not fail the caller
        }
    }

    /** Schedules the periodic background update check, unless it is already scheduled. */
    public static void scheduleUpdateCheck(Context context) {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        if (scheduler == null || scheduler.getPendingJob(UpdateCheckJobService.jobId) != null) {
            return;
        }
        scheduler.schedule(new JobInfo.Builder(UpdateCheckJobService.jobId, new ComponentName(context, UpdateCheckJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(UPDATE_CHECK_PERIOD_MS)
                .build());
    }

    /**
     * Re-verifies the stored lease. A lease that has expired (or whose offline lease ended) is denied
     * with its message and cleared; a valid one gets the expiry job at the time it stops being valid.
     */
    public static void scheduleLicenseExpiry(Context context) {
        Context app = context.getApplicationContext();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        LicensePayload lease = LicenseManager.verifyLicense(app);
        SharedPreferences prefs = app.getSharedPreferences("advanish_lic", 0);
        if (lease == null) {
            Object state = LicenseManager.licenseState.getValue();
            // After the official-signature check, verifyLicense gives a message only for an expired
            // lease or an ended offline lease.
            String message = state instanceof LicenseDenied ? ((LicenseDenied) state).message : null;
            if (message != null && prefs.contains("p") && ByteUtils.isOfficialSignature(app)) {
                LicenseManager.clearLicense(app, message);
            }
            if (scheduler != null) {
                scheduler.cancel(LICENSE_EXPIRY_JOB_ID);
            }
            return;
        }
        long end = lease.expiresAt > 0 ? Math.min(lease.expiresAt, lease.graceEndsAt) : lease.graceEndsAt;
        long delayMs = Math.max(0L, end - LicenseManager.getTrustedTime(prefs)) * 1000L + 1000L;
        if (scheduler != null) {
            scheduler.schedule(new JobInfo.Builder(LICENSE_EXPIRY_JOB_ID, new ComponentName(app, LicenseExpiryJobService.class))
                    .setMinimumLatency(delayMs)
                    .build());
        }
    }

    /** After a key is activated: the expiry job follows the new lease, and a running VPN picks it up. */
    public static void onLicenseActivated(Context context) {
        scheduleLicenseExpiry(context);
        if (AdVpnService.vpnRunning) {
            try {
                context.startService(new Intent(context, AdVpnService.class).setAction("com.talvivel.REFRESH_VPN"));
            } catch (Throwable t) {
                logException(t);
            }
        }
    }

    public static SnapshotState mutableStateOf(Object value, Object policy) {
        return new SnapshotState(value, (EqualityPolicy) policy);
    }

    /** A state that follows the flow's value, read when the composition runs. */
    public static ValueState collectAsState(FlowWrapper flow, UiComposer composer) {
        composer.startReplaceableGroup(-1439883919);
        Object state = composer.rememberedValue();
        if (state == ComposerCompanion.EMPTY) {
            state = FlowStates.collect(flow.flow);
            composer.updateRememberedValue(state);
        }
        composer.end(false);
        return (ValueState) state;
    }

    public static ImagePainter painterResource(int id, UiComposer composer) {
        return new ImagePainter(id);
    }

    public static ScrollState rememberScrollState(UiComposer composer) {
        composer.startReplaceableGroup(-1464256199);
        Object state = composer.rememberedValue();
        if (state == ComposerCompanion.EMPTY) {
            state = new ScrollState();
            composer.updateRememberedValue(state);
        }
        composer.end(false);
        return (ScrollState) state;
    }

    public static UiModifier verticalScroll(Modifier modifier, ScrollState state) {
        return ((UiModifier) modifier).with(new ModElement.Scroll(state));
    }

    public static long rangeOf(int start, int end) {
        return ErrorUtil.packRange(start, end);
    }

    public static int indexOfBit(int bit) {
        return Integer.numberOfTrailingZeros(bit);
    }

    /** Slot-table arithmetic of the copied group mover: a group's node flag and node count. */
    public static boolean isNode(int[] groups, int group) {
        return (groups[group * 5 + 1] & 0x40000000) != 0;
    }

    public static int nodeCountOf(int[] groups, int group) {
        return groups[group * 5 + 1] & 0x3ffffff;
    }

    /** Where an anchor at this location is, or would be inserted, in the sorted anchor list. */
    public static int locationOf(java.util.ArrayList anchors, int location, int size) {
        int low = 0;
        int high = anchors.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int value = ((Anchor) anchors.get(mid)).location;
            if (value < 0) {
                value += size;
            }
            int cmp = Integer.compare(value, location);
            if (cmp < 0) {
                low = mid + 1;
            } else if (cmp > 0) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -(low + 1);
    }
}
