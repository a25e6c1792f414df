package com.talvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityService;

import app.core.AdUtils;

/** The ad-skipping service and the stats widget it refreshes. The service's gate can't pass here, so its pass runs behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SkipServiceTest.ShadowActiveWindow.class, SkipServiceTest.ShadowViewIdLookup.class})
public class SkipServiceTest {
    private static final String YOUTUBE = "com.google.android.youtube";

    /** The foreground window's root, which the platform gives the service. */
    @Implements(AccessibilityService.class)
    public static class ShadowActiveWindow extends ShadowAccessibilityService {
        static AccessibilityNodeInfo root;

        @Implementation
        protected AccessibilityNodeInfo getRootInActiveWindow() {
            return root == null ? null : AccessibilityNodeInfo.obtain(root);
        }
    }

    /** The platform's lookup of the nodes under a node by view id. */
    @Implements(AccessibilityNodeInfo.class)
    public static class ShadowViewIdLookup extends ShadowAccessibilityNodeInfo {
        @RealObject private AccessibilityNodeInfo real;

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String id) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            for (int i = 0; i < real.getChildCount(); i++) {
                AccessibilityNodeInfo child = real.getChild(i);
                if (id.equals(child.getViewIdResourceName())) found.add(child);
                found.addAll(child.findAccessibilityNodeInfosByViewId(id));
            }
            return found;
        }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = ctx.getSharedPreferences("talvivel", 0);
    private AccessibilityNodeInfo skip;

    @Before
    public void setUp() {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setPackageName(YOUTUBE);
        root.setBoundsInScreen(new Rect(0, 0, 1080, 2400));
        root.setVisibleToUser(true);
        skip = AccessibilityNodeInfo.obtain();
        skip.setPackageName(YOUTUBE);
        skip.setViewIdResourceName("com.google.android.youtube:id/skip_ad_button");
        skip.setBoundsInScreen(new Rect(800, 1800, 1050, 1900));
        skip.setVisibleToUser(true);
        skip.setClickable(true);
        skip.setEnabled(true);
        shadowOf(root).addChild(skip);
        root.setSealed(true);
        skip.setSealed(true);
        ShadowActiveWindow.root = root;
        // the clock starts near zero: leave the skip cooldown behind
        SystemClock.sleep(1_000);
    }

    /** A visible node under parent, sealed as the platform hands nodes out. */
    private static AccessibilityNodeInfo node(AccessibilityNodeInfo parent, String pkg, String id, Rect bounds, boolean clickable) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain();
        n.setPackageName(pkg);
        n.setViewIdResourceName(id);
        n.setBoundsInScreen(bounds);
        n.setVisibleToUser(true);
        n.setClickable(clickable);
        n.setEnabled(true);
        if (parent != null) shadowOf(parent).addChild(n);
        return n;
    }

    private static AccessibilityNodeInfo window(String pkg, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo root = node(null, pkg, null, new Rect(0, 0, 1080, 2400), false);
        for (AccessibilityNodeInfo child : children) shadowOf(root).addChild(child);
        root.setSealed(true);
        for (AccessibilityNodeInfo child : children) child.setSealed(true);
        return root;
    }

    private static String shown(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void skipsYouTubesAdCountsItAndTheWidgetShowsIt() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(ctx);
        int widgetId = shadowOf(widgets).createWidget(StatsWidgetProvider.class, R.layout.stats_widget);
        assertEquals("0", shown(shadowOf(widgets).getViewFor(widgetId), R.id.widget_skip_count));

        SkipAccessibilityService service = Robolectric.setupService(SkipAccessibilityService.class);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName(YOUTUBE);
        service.onAccessibilityEvent(event);
        assertFalse("the gate refuses an unofficial build", shadowOf(skip).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));

        SkipAccessibilityService.processWindows(service, YOUTUBE);
        assertTrue(shadowOf(skip).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        assertEquals(1, prefs.getInt("skip_count", 0));
        assertTrue(String.valueOf(prefs.getStringSet("skip_apps", null)), prefs.getStringSet("skip_apps", Collections.emptySet()).contains(YOUTUBE + "|1"));

        prefs.edit().putInt("block_count", 5).commit();
        AdUtils.updateStatsWidgets(ctx);
        View widget = shadowOf(widgets).getViewFor(widgetId);
        assertEquals("1", shown(widget, R.id.widget_skip_count));
        assertEquals("5", shown(widget, R.id.widget_block_count));
    }

    @Test
    public void shortsAdsAreSwipedAndVideoAdsMuted() {
        SkipAccessibilityService service = Robolectric.setupService(SkipAccessibilityService.class);
        ShadowActiveWindow.root = window(YOUTUBE,
            node(null, YOUTUBE, "com.google.android.youtube:id/reel_watch_player", new Rect(0, 0, 1080, 2400), false),
            node(null, YOUTUBE, "com.google.android.youtube:id/reel_ad_badge", new Rect(40, 2000, 200, 2060), false));
        prefs.edit().putBoolean("swipe_shorts", true).putBoolean("mute_ads", true).commit();
        SystemClock.sleep(3_000);
        SkipAccessibilityService.processWindows(service, YOUTUBE);
        assertEquals(1, ((ShadowActiveWindow) shadowOf(service)).getGesturesDispatched().size());
        assertEquals(1, prefs.getInt("skip_count", 0));
        assertFalse("the swipe gives the sound back", service.audioMuted);

        // a video ad with no skip button yet: muted while it shows, unmuted after it
        prefs.edit().putBoolean("swipe_shorts", false).commit();
        ShadowActiveWindow.root = window(YOUTUBE, node(null, YOUTUBE, "com.google.android.youtube:id/ad_progress_text", new Rect(40, 600, 300, 660), false));
        SkipAccessibilityService.processWindows(service, YOUTUBE);
        assertTrue(service.audioMuted);
        ShadowActiveWindow.root = window(YOUTUBE, node(null, YOUTUBE, "com.google.android.youtube:id/watch_player", new Rect(0, 0, 1080, 600), false));
        SystemClock.sleep(10_000);
        SkipAccessibilityService.processWindows(service, YOUTUBE);
        assertFalse(service.audioMuted);

        // turning mute_ads off gives the sound back at once
        service.onServiceConnected();
        service.setAudioMuted(true);
        prefs.edit().putBoolean("mute_ads", false).commit();
        assertFalse(service.audioMuted);
    }

    @Test
    public void aggressiveModeClosesAnAdActivityButNotAnAppsOwnDialog() {
        String game = "com.example.game";
        prefs.edit().putBoolean("aggressive", true).commit();
        SkipAccessibilityService service = Robolectric.setupService(SkipAccessibilityService.class);
        AccessibilityNodeInfo close = node(null, game, null, new Rect(980, 40, 1060, 120), true);
        close.setContentDescription("Close");
        ShadowActiveWindow.root = window(game, close);
        service.activePackage = game;
        service.activeClassName = "com.example.game.MainActivity";
        SkipAccessibilityService.processWindows(service, game);
        assertFalse(shadowOf(close).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        assertEquals(0, prefs.getInt("skip_count", 0));

        service.activeClassName = "com.google.android.gms.ads.AdActivity";
        SystemClock.sleep(3_000);
        SkipAccessibilityService.processWindows(service, game);
        assertTrue(shadowOf(close).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK)
            || !((ShadowActiveWindow) shadowOf(service)).getGesturesDispatched().isEmpty());
        assertEquals(1, prefs.getInt("skip_count", 0));
    }

    @Test
    public void anAppWhosePolicyIsNotBlockIsLeftAlone() {
        prefs.edit().putStringSet("app_policies", Collections.singleton(YOUTUBE + "=1")).commit();
        SkipAccessibilityService service = Robolectric.setupService(SkipAccessibilityService.class);
        assertTrue(service.isIgnoredPackage(YOUTUBE));
        SkipAccessibilityService.processWindows(service, YOUTUBE);
        assertFalse(shadowOf(skip).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));

        prefs.edit().remove("app_policies").putStringSet("excluded_apps", Collections.singleton(YOUTUBE)).commit();
        assertTrue("a legacy exclusion is not BLOCK", service.isIgnoredPackage(YOUTUBE));
        prefs.edit().remove("excluded_apps").commit();
        assertFalse(service.isIgnoredPackage(YOUTUBE));
        assertTrue(service.isIgnoredPackage("com.android.launcher3"));
    }
}
