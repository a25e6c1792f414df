/*
 * Composes LicensedScreen.content straight into MainActivity's host view with a lease built in the
 * test. It then drives the screen through taps and checks the preferences, started-service intents
 * and texts that result. Everything is one test, so each step starts from the state the previous
 * one left: the block mode, counts, app policy, update dialog, log screen and domain lists, and
 * finally sign-out. Only settle, idleFor and the short sleeps move the looper and the countdown
 * forward.
 */
package com.talvivel;

import static com.talvivel.MainActivityTest.await;
import static com.talvivel.MainActivityTest.find;
import static com.talvivel.MainActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import app.core.AppUpdater;
import app.core.AwaitingInstallState;
import app.core.BlocklistManager;
import app.core.LogStatus;
import app.core.QueryLogStore;
import app.core.LicensePayload;
import app.core.LicensedScreen;
import app.core.LocalServer;
import app.core.UpdateInfo;
import com.talvivel.vpn.AdVpnService;
import kotlin.Unit;

/** The licensed screens, composed for a stored lease value behind the license check (no lease can pass it here). */
@RunWith(RobolectricTestRunner.class)
public class LicensedScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("talvivel", 0);
    /**
     * These are the exact empty-list texts. Later steps check that both vanish once a domain is
     * added and come back when the lists are cleared.
     */
    private static final String NOTHING_ALLOWED = "Nothing allowed yet — blocking applies everywhere.";
    private static final String NO_EXTRA_DOMAINS = "No extra domains. The built-in lists already cover the common ad networks.";

    private static void settle() {
        // idle runs only work that is due now and does not advance the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextService() {
        // This pops the next recorded startService intent, or returns null when none are left.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void planModesCountsPoliciesUpdatesLogAndSignOut() throws Exception {
        LocalServer.install();
        // This installs a package labelled Game so the app list has a row whose Allow button is
        // tapped further down.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = "com.example.game";
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(game);
        // The sign-out step checks that this key is removed.
        app.getSharedPreferences("advanish_lic", 0).edit().putString("p", "stored").commit();

        long now = System.currentTimeMillis() / 1000;
        // The lease expires 2 days and 30 seconds from now, so the countdown starts at "2d 00h
        // 00m" followed by 30 or fewer seconds.
        LicensePayload lease = new LicensePayload("v1", "monthly", "Monthly plan", "device", now - 60, now + 2 * 86_400 + 30, now + 3 * 86_400, "n", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the update check that resuming started ends before the test sets the updater's state
        for (kotlinx.coroutines.Job check : kotlin.sequences.SequencesKt.toList(
                kotlinx.coroutines.JobKt.getJob(activity.resumeObserver.scope.getCoroutineContext()).getChildren())) {
            while (check.isActive()) Thread.sleep(10);
        }
        // The lambda takes the composer and returns Unit.INSTANCE, which is the shape Kotlin
        // function types take when written from Java.
        activity.host.setContent(composer -> {
            LicensedScreen.content(activity, lease, activity.onActivated, composer);
            return Unit.INSTANCE;
        });
        settle();
        View root = activity.host;
        String shown = String.join("\n", texts(root));
        assertTrue(shown, shown.contains("1 Month Plan"));
        assertTrue(shown, shown.contains("Monthly plan · Expires: "));
        assertTrue(shown, shown.contains(NOTHING_ALLOWED) && shown.contains(NO_EXTRA_DOMAINS));
        String remaining = texts(root).stream().filter(t -> t.endsWith("s left")).findFirst().get();
        assertTrue(remaining, remaining.startsWith("2d 00h 00m "));
        // The test sleeps a second of real time and advances the looper by a second so the
        // countdown redraws; the old text must then be gone.
        Thread.sleep(1_100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("the remaining time ticks", texts(root).contains(remaining));

        // ad blocking on: the mode is written and the service started; off again: the VPN is stopped
        ShadowVpnService.setPrepareResult(null);
        // This drains the intents left over from setup so the next calls see only this step's
        // intents.
        while (nextService() != null) { }
        // The button shows the current mode, so tapping "Off" turns blocking on and tapping "On"
        // turns it off.
        find(root, null, "Off").performClick();
        settle();
        assertTrue(prefs.getBoolean("adblock_on", false));
        Intent started = nextService();
        assertEquals(AdVpnService.class.getName(), started.getComponent().getClassName());
        assertEquals(null, started.getAction());
        find(root, null, "On").performClick();
        settle();
        assertFalse(prefs.getBoolean("adblock_on", true));
        assertEquals("com.talvivel.STOP_VPN", nextService().getAction());
        // a refused consent: the mode goes back off, no VPN starts, and the card shows Off again
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        find(root, null, "Off").performClick();
        settle();
        assertTrue(texts(root).contains("On"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs.getBoolean("adblock_on", true));
        assertEquals(null, nextService());
        Thread.sleep(1_100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(texts(root).contains("On"));

        // counts follow the services
        prefs.edit().putInt("block_count", 7).putInt("skip_count", 2).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(root).contains("7"));
        assertTrue(texts(root).contains("2"));

        // an app's policy: both preferences written, a running VPN rebuilt
        AdVpnService.vpnRunning = true;
        try {
            find(root, null, "Allow").performClick();
        } finally {
            AdVpnService.vpnRunning = false;
        }
        assertEquals(Collections.singleton("com.example.game=1"), prefs.getStringSet("app_policies", null));
        assertEquals(Collections.singleton("com.example.game"), prefs.getStringSet("excluded_apps", null));
        assertEquals("com.talvivel.REBUILD_VPN", nextService().getAction());

        // the update dialog for a waiting install, dismissed with Later
        UpdateInfo info = new UpdateInfo(7, "2.5", false, "00", "https://updates.example/app.apk", 1L, "");
        File apk = new File(app.getCacheDir(), "x.apk");
        apk.createNewFile();
        // Without permission to install packages, Install Now shows the request to allow installs
        // instead of installing.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        AppUpdater.updateState.setValue(new AwaitingInstallState(info, apk));
        settle();
        find(root, null, "Install Now").performClick();
        settle();
        assertTrue(String.join("\n", texts(root)).contains("Allow installs from AD VANISH to update to v2.5."));
        AppUpdater.updateState.setValue(new app.core.ReadyToInstall(info, apk));
        settle();
        find(root, null, "Later").performClick();
        settle();
        assertFalse(String.join("\n", texts(root)).contains("ready to install"));

        // the activity log and back: a domain allowed there shows under the allowed domains and leaves with Block;
        // Clear all empties the extra domains
        QueryLogStore.entries.clear();
        QueryLogStore.INSTANCE.log("ads.example.net", 1, LogStatus.BLOCKED);
        BlocklistManager.INSTANCE.setCustomBlocked(app, "tracker.example.com", true);
        find(root, null, "Activity log").performClick();
        settle();
        assertTrue(texts(root).contains("Local only · never saved to disk"));
        // Allow on the blocked log entry adds it to the allowlist.
        find(root, null, "Allow").performClick();
        find(root, null, "Back").performClick();
        settle();
        assertTrue(texts(root).contains("1 Month Plan"));
        assertTrue(texts(root).contains("ads.example.net") && texts(root).contains("tracker.example.com"));
        assertFalse(texts(root).contains(NOTHING_ALLOWED) || texts(root).contains(NO_EXTRA_DOMAINS));
        AdVpnService.vpnRunning = true;
        try {
            // Block on the allowed domain removes it from the allowlist and, because the VPN is
            // marked as running, sends REFRESH_VPN.
            find(root, null, "Block").performClick();
        } finally {
            AdVpnService.vpnRunning = false;
        }
        settle();
        assertTrue(BlocklistManager.getAllowlist(app).isEmpty());
        assertEquals("com.talvivel.REFRESH_VPN", nextService().getAction());
        assertTrue(texts(root).contains(NOTHING_ALLOWED) && !texts(root).contains("ads.example.net"));
        find(root, null, "Clear all").performClick();
        settle();
        assertTrue(BlocklistManager.getCustomBlocklist(app).isEmpty());
        assertTrue(texts(root).contains(NO_EXTRA_DOMAINS));

        // sign out, confirmed: the lease is cleared and the activation screen shows
        find(root, null, "Sign out").performClick();
        settle();
        assertTrue(texts(root).contains("Cancel"));
        // With the dialog open, "Sign out" appears twice: once as the screen's button and once as
        // the dialog's confirm.
        assertEquals(2, texts(root).stream().filter("Sign out"::equals).count());
        ((android.view.ViewGroup) find(root, null, "Cancel").getParent()).getChildAt(0).performClick();
        settle();
        assertFalse(app.getSharedPreferences("advanish_lic", 0).contains("p"));
        await(root, "LICENSE ACTIVATION");
    }
}
