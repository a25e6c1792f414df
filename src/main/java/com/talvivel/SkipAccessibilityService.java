package com.talvivel;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.GestureDescription;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.AudioCompat;
import kotlinx.coroutines.Dispatchers;
import app.core.ByteUtils;
import app.core.NodeMatch;
import app.core.CloseButtonFinder;
import kotlin.collections.SetsKt;
import app.core.GestureBuilder;
import kotlinx.coroutines.Job;
import app.core.LaunchPending;
import app.core.LicenseManager;
import app.core.PolicyDecision;
import app.core.ProcessResult;
import app.core.PrefsListener;
import app.core.SkipLoop;
import app.core.SortKey;
import app.core.ServerNameList;
import kotlin.collections.CollectionsKt;
import app.core.NodeRecycler;
import app.core.AdUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.text.StringsKt;
import app.core.IntRef;
import kotlin.jvm.internal.Ref;
import kotlin.Result;
import app.core.UpdateScheduler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;
import kotlin.ResultKt;

@SuppressWarnings("unchecked")
public final class SkipAccessibilityService extends AccessibilityService {
    public static final int NO_VALUE = 0;

    /**
     * Gestures are sent only while this package owns the active window, so a tap or swipe never
     * lands in another app. The root is always recycled.
     */
    public final boolean isForegroundPackage(String pkg) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) return false;
        try {
            CharSequence rootPkg = root.getPackageName();
            String rootPkgStr = rootPkg != null ? rootPkg.toString() : null;
            return Intrinsics.areEqual(rootPkgStr, pkg) && !isIgnoredPackage(rootPkgStr);
        } finally {
            NodeRecycler.recycle(root);
        }
    }

    public Job skipJob;

    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(
            SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault()));

    /**
     * Guards the timing fields, the ad-hit fields and skipJob.
     */
    public final Object lock = new Object();
    public final long skipCooldownMs = 900L;
    public final long swipeCooldownMs = 2500L;
    public final long eventCooldownMs = 350L;
    public volatile long lastSkipTime = 0L;
    public volatile long lastSwipeTime = 0L;
    public volatile long lastEventTime = 0L;
    public volatile String currentPackage = null;
    public volatile String activePackage = null;
    public volatile String activeClassName = null;
    public volatile long firstAdSeenTime = 0L;
    /**
     * Not volatile: read and written only under lock.
     */
    public Rect lastAdBounds = null;
    public long lastAdTime = 0L;
    public int adHitCount = 0;
    public volatile boolean audioMuted = false;
    public volatile int savedVolume = -1;
    public volatile boolean savedMuteState = false;
    public volatile long lastMuteRequestTime = 0L;
    public final long muteHoldMs = 1200L;
    public final Object audioLock = new Object();
    public final AtomicBoolean eventBusy = new AtomicBoolean(false);
    public final long clickDelayMs = 650L;
    public final long sessionTimeoutMs = 45000L;
    public final long adRepeatWindowMs = 2500L;
    public final long adRectWindowMs = 8000L;
    public final int maxRepeatSkips = 3;

    public final List<String> skipTextsStrict = CollectionsKt.listOf(
        "skip ad", "skip ads", "skip advertisement", "skip this ad",
        "close ad", "close advertisement", "dismiss ad",
        "\u0daf\u0dd0\u0db1\u0dca\u0dc0\u0dd3\u0db8 \u0db8\u0d9f\u0dc4\u0dbb\u0dd2\u0db1\u0dca\u0db1",
        "\u0daf\u0dd0\u0db1\u0dca\u0dc0\u0dd3\u0db8\u0dca \u0db8\u0d9f\u0dc4\u0dbb\u0dd2\u0db1\u0dca\u0db1",
        "\u0bb5\u0bbf\u0bb3\u0bae\u0bcd\u0baa\u0bb0\u0ba4\u0bcd\u0ba4\u0bc8\u0ba4\u0bcd \u0ba4\u0bb5\u0bbf\u0bb0\u0bcd",
        "\u0bb5\u0bbf\u0bb3\u0bae\u0bcd\u0baa\u0bb0\u0ba4\u0bcd\u0ba4\u0bc8 \u0ba4\u0bb5\u0bbf\u0bb0\u0bcd"
    );

    public final List<String> skipTexts = CollectionsKt.listOf(
        "skip ad", "skip ads", "skip advertisement", "skip this ad",
        "tap to skip", "skip now"
    );

    public final List<String> skipTextsLocalized = CollectionsKt.listOf(
        "skip anzeigen", "annuncio salta", "omitir anuncio", "ignorar an\u00fancio",
        "\u043f\u0440\u043e\u043f\u0443\u0441\u0442\u0438\u0442\u044c \u0440\u0435\u043a\u043b\u0430\u043c\u0443",
        "\uad11\uace0 \uac74\ub108\ub6f0\uae30", "\u5e83\u544a\u3092\u30b9\u30ad\u30c3\u30d7",
        "\u0daf\u0dd0\u0db1\u0dca\u0dc0\u0dd3\u0db8 \u0db8\u0d9f\u0dc4\u0dbb\u0dd2\u0db1\u0dca\u0db1",
        "\u0daf\u0dd0\u0db1\u0dca\u0dc0\u0dd3\u0db8\u0dca \u0db8\u0d9f\u0dc4\u0dbb\u0dd2\u0db1\u0dca\u0db1",
        "\u0bb5\u0bbf\u0bb3\u0bae\u0bcd\u0baa\u0bb0\u0ba4\u0bcd\u0ba4\u0bc8\u0ba4\u0bcd \u0ba4\u0bb5\u0bbf\u0bb0\u0bcd",
        "\u0bb5\u0bbf\u0bb3\u0bae\u0bcd\u0baa\u0bb0\u0ba4\u0bcd\u0ba4\u0bc8 \u0ba4\u0bb5\u0bbf\u0bb0\u0bcd"
    );
    /**
     * Single words; processWindows adds them only while an ad indicator is visible.
     */
    public final List<String> bareSkipTexts = CollectionsKt.listOf("skip",
        "\u0db8\u0d9f\u0dc4\u0dbb\u0dd2\u0db1\u0dca\u0db1", "\u0ba4\u0bb5\u0bbf\u0bb0\u0bcd");

    public final List<String> closeTexts = CollectionsKt.listOf(
        "close ad", "close advertisement", "dismiss ad", "no thanks", "no, thanks"
    );

    public final Set<String> adSourceApps = SetsKt.setOf(
        "com.google.android.youtube",
        "com.google.android.apps.youtube.music",
        "com.google.android.apps.youtube.kids",
        "com.facebook.katana",
        "com.facebook.lite",
        "com.instagram.android",
        "com.zhiliaoapp.musically",
        "com.snapchat.android",
        "com.twitter.android",
        "com.linkedin.android",
        "com.reddit.frontpage",
        "com.spotify.music",
        "com.google.android.apps.photos",
        "com.google.android.gm",
        "com.android.chrome",
        "com.sec.android.app.sbrowser",
        "com.opera.browser",
        "com.opera.mini.native",
        "com.viber.voip",
        "com.whatsapp",
        "com.google.android.apps.messaging",
        "com.samsung.android.messaging"
    );

    public final Set<String> browserPackages = SetsKt.setOf(
        "com.android.chrome",
        "com.chrome.beta", "com.chrome.dev", "com.chrome.canary",
        "org.mozilla.firefox", "org.mozilla.firefox_beta", "org.mozilla.fenix",
        "com.microsoft.emmx",
        "com.sec.android.app.sbrowser",
        "com.opera.browser", "com.opera.mini.native", "com.opera.gx",
        "com.brave.browser",
        "com.duckduckgo.mobile.android",
        "com.vivaldi.browser",
        "com.kiwibrowser.browser",
        "com.UCMobile.intl",
        "com.mi.globalbrowser",
        "com.android.browser"
    );

    public final Set<String> systemPackages = SetsKt.setOf(
        "com.android.systemui",
        "com.android.settings",
        "com.android.vending",
        "com.google.android.packageinstaller",
        "com.android.packageinstaller",
        "com.android.permissioncontroller",
        "com.google.android.permissioncontroller",
        "com.android.phone",
        "com.android.incallui",
        "com.google.android.dialer",
        "com.samsung.android.dialer",
        "com.android.server.telecom",
        "com.sec.android.app.launcher",
        "com.google.android.apps.nexuslauncher",
        "com.android.launcher3"
    );

    public final List<String> bankingKeywords = CollectionsKt.listOf(
        "bank", "pay", "wallet", "otp", "finance", "commercial",
        "seylan", "peoples", "boc", "sampath", "nations", "dfcc",
        "ndb", "hsbc", "cargills"
    );

    public final List<String> skipButtonIds = CollectionsKt.listOf(
        "com.google.android.youtube:id/skip_ad_button",
        "com.google.android.youtube:id/skip_ad_button_text",
        "com.google.android.youtube:id/skip_ad_button_container",
        "com.google.android.youtube:id/skip_ad_button_touch_area",
        "com.google.android.youtube:id/skip_ad_button_background",
        "com.google.android.youtube:id/modern_skip_ad_text",
        "com.google.android.youtube:id/skip_ad_text",
        "com.google.android.youtube:id/player_control_skip_ad",
        "com.google.android.youtube:id/player_skip_ad_button",
        "com.google.android.apps.youtube.music:id/skip_ad_button",
        "com.google.android.apps.youtube.kids:id/skip_ad_button"
    );

    public final List<String> adIndicatorIds = CollectionsKt.listOf(
        "com.google.android.youtube:id/ad_progress_text",
        "com.google.android.youtube:id/ad_countdown",
        "com.google.android.youtube:id/ad_badge",
        "com.google.android.youtube:id/ad_slot",
        "com.google.android.youtube:id/ad_video_layout",
        "com.google.android.youtube:id/ad_cta_button",
        "com.google.android.youtube:id/ad_overlay",
        "com.google.android.youtube:id/sponsored_label",
        "com.google.android.youtube:id/player_learn_more_button",
        "com.google.android.youtube:id/reel_ad_badge",
        "com.google.android.youtube:id/shorts_ad_badge"
    );

    public final List<String> reelContainerIds = CollectionsKt.listOf(
        "com.google.android.youtube:id/reel_recycler",
        "com.google.android.youtube:id/reel_player_page_container",
        "com.google.android.youtube:id/reel_watch_player",
        "com.google.android.youtube:id/reel_player_overlay"
    );
    public final PrefsListener prefsListener = new PrefsListener(this);

    /**
     * Package names are lowercased and matched by substring, so any name containing "launcher" or
     * a banking keyword is excluded. Preferences are read on every call, so policy changes apply
     * on the next event.
     */
    public final boolean isIgnoredPackage(String pkg) {
        if (pkg == null || pkg.length() == 0) return true;
        if (pkg.equals(getPackageName())) return true;
        if (systemPackages.contains(pkg)) return true;
        String lower = pkg.toLowerCase(Locale.ROOT);
        if (StringsKt.contains(lower, "launcher", false)) {
            return true;
        }
        for (String keyword : bankingKeywords) {
            if (StringsKt.contains(lower, keyword, false)) {
                return true;
            }
        }
        PolicyDecision decision;
        if (pkg.length() == 0) {
            decision = PolicyDecision.BLOCK;
        } else {
            SharedPreferences sp = getSharedPreferences("talvivel", Context.MODE_PRIVATE);
            Set<String> policies = sp.getStringSet("app_policies", SetsKt.emptySet());
            Set<String> excluded = sp.getStringSet("excluded_apps", SetsKt.emptySet());
            decision = ServerNameList.resolvePolicy(pkg,
                    policies != null ? policies : SetsKt.emptySet(),
                    excluded != null ? excluded : SetsKt.emptySet());
        }
        // Ads are only handled in packages whose policy is BLOCK
        return decision != PolicyDecision.BLOCK;
    }

    /**
     * Clears the session under lock and cancels the pending skip job.
     */
    public final void resetState() {
        synchronized (lock) {
            activePackage = null;
            activeClassName = null;
            firstAdSeenTime = 0L;
            resetAdState();
            Job job = skipJob;
            if (job != null) {
                job.cancel(null);
            }
            skipJob = null;
        }
    }

    /**
     * This method does not synchronize itself. Every caller holds lock, and processCandidate reads
     * these fields under lock.
     */
    public final void resetAdState() {
        lastAdBounds = null;
        lastAdTime = 0L;
        adHitCount = 0;
    }

    public final void handleMuteRequest(boolean wantsMute) {
        long now = SystemClock.elapsedRealtime();
        if (wantsMute) {
            lastMuteRequestTime = now;
            if (!audioMuted) setAudioMuted(true);
        } else if (audioMuted && (now - lastMuteRequestTime) >= muteHoldMs) {
            setAudioMuted(false);
        }
    }

    public final void setAudioMuted(boolean mute) {
        Object audioService = getSystemService("audio");
        final AudioManager audio;
        if (audioService instanceof AudioManager) {
            audio = (AudioManager) audioService;
        } else {
            audio = null;
        }
        if (audio == null) return;
        synchronized (audioLock) {
            if (mute) {
                if (audioMuted) return;
                // Stream 3 is AudioManager.STREAM_MUSIC. savedMuteState captures the pre-ad state
                // so that the unmute branch leaves a stream the user had muted still muted.
                savedVolume = audio.getStreamVolume(3);
                savedMuteState = Build.VERSION.SDK_INT >= 23
                        ? AudioCompat.isStreamMuted(audio)
                        : savedVolume == 0;
                // Set under audioLock before adjusting, so that repeated calls in either direction
                // do nothing.
                audioMuted = true;
                if (Build.VERSION.SDK_INT >= 23) {
                    // -100 is ADJUST_MUTE, available from API 23; older releases use setStreamMute
                    // instead.
                    audio.adjustStreamVolume(3, -100, 0);
                } else {
                    audio.setStreamMute(3, true);
                }
            } else {
                if (!audioMuted) return;
                audioMuted = false;
                // Restore sound only if the stream was not already muted before
                if (!savedMuteState) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // 100 is ADJUST_UNMUTE. The stream returns to its own level rather than to
                        // savedVolume.
                        audio.adjustStreamVolume(3, 100, 0);
                    } else {
                        audio.setStreamMute(3, false);
                    }
                }
                // -1 marks that no volume is saved.
                savedVolume = -1;
            }
        }
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        // Checked on every event, and each failure clears state and cancels any pending skip.
        if (!ByteUtils.isEnabled(getApplicationContext())) { resetState(); return; }
        if (LicenseManager.verifyLicense(getApplicationContext()) == null) { resetState(); return; }
        if (event == null) return;

        CharSequence pkgMain = event.getPackageName();
        String pkg = pkgMain != null ? pkgMain.toString() : null;
        if (pkg == null) return;

        // Leaving for an ignored package also gives back the sound that an ad muted.
        if (isIgnoredPackage(pkg)) {
            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                resetState();
                if (audioMuted) setAudioMuted(false);
            }
            return;
        }

        // Recorded before the debounce, so it follows even events that are dropped.
        currentPackage = pkg;
        long now = SystemClock.elapsedRealtime();
        boolean isNewWindowEvent = false;

        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            CharSequence className = event.getClassName();
            String classStr = className != null ? className.toString() : null;
            synchronized (lock) {
                // A window change to another package ends the ad session and cancels any pending
                // skip job.
                if (!pkg.equals(activePackage)) {
                    activePackage = pkg;
                    activeClassName = null;
                    firstAdSeenTime = 0L;
                    resetAdState();
                    Job job = skipJob;
                    if (job != null) job.cancel(null);
                    skipJob = null;
                }
                // Only non-widget class names are taken as the window's activity. An ad class seen
                // again keeps its start time unless the class changed or no time was set.
                if (AdUtils.isNonWidgetClassName(classStr)) {
                    String prevClass = activeClassName;
                    activeClassName = classStr;
                    boolean isAd = CloseButtonFinder.getGenericAdActivityName(classStr) != null;
                    if (isAd) {
                        if (!Intrinsics.areEqual(prevClass, classStr) || firstAdSeenTime == 0L) {
                            firstAdSeenTime = now;
                            resetAdState();
                        }
                        isNewWindowEvent = true;
                    } else {
                        // Switching to a non-ad activity ends the ad session and cancels the
                        // pending skip.
                        firstAdSeenTime = 0L;
                        resetAdState();
                        Job job = skipJob;
                        if (job != null) job.cancel(null);
                        skipJob = null;
                    }
                }
            }
        }

        if (isNewWindowEvent) {
            SharedPreferences prefs = getSharedPreferences("talvivel", Context.MODE_PRIVATE);
            if (prefs.getBoolean("aggressive", false))
                launchPendingSkip(pkg, activeClassName);
        }

        synchronized (lock) {
            // New ad windows bypass the 350 ms event debounce; other events closer together than
            // that are dropped.
            if (!isNewWindowEvent && (now - lastEventTime) < eventCooldownMs) return;
            lastEventTime = now;
        }

        // Only one SkipLoop is launched while eventBusy stays true. Events arriving meanwhile are
        // dropped after the timestamps above are updated.
        if (eventBusy.compareAndSet(false, true)) {
            ByteUtils.launch(scope, null, new SkipLoop(this, pkg, null), 3);
        }
    }

    @Override
    public final void onInterrupt() {
        resetState();
        // Restores the audio stream so that an interrupted or stopped service never leaves it
        // muted.
        if (audioMuted) setAudioMuted(false);
    }

    @Override
    public final void onServiceConnected() {
        super.onServiceConnected();
        try {
            AccessibilityServiceInfo info = getServiceInfo();
            if (info != null) {
                // View ids are needed by the findAccessibilityNodeInfosByViewId lookups, and
                // interactive windows by getWindows(). A failure is logged and the service keeps
                // running with its declared flags.
                info.flags = info.flags | AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS
                        | AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS
                        | AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
                setServiceInfo(info);
            }
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
        SharedPreferences sp = getSharedPreferences("talvivel", Context.MODE_PRIVATE);
        // Unregistered in onDestroy. Mode 0 is Context.MODE_PRIVATE.
        sp.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        resetState();
        if (audioMuted) setAudioMuted(false);
        return super.onUnbind(intent);
    }

    @Override
    public final void onDestroy() {
        SharedPreferences sp = getSharedPreferences("talvivel", Context.MODE_PRIVATE);
        sp.unregisterOnSharedPreferenceChangeListener(prefsListener);
        resetState();
        if (audioMuted) setAudioMuted(false);
        // Cancelled after resetState so that no coroutine outlives the service.
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }

    /**
     * Looks through the application windows of the given package and tries the skip strategies in turn.
     * All collected root nodes are recycled before returning.
     */
    public static final boolean processWindows(SkipAccessibilityService service, String pkg) {
        // Holds the roots this method owns; all of them are released in the finally block.
        ArrayList<AccessibilityNodeInfo> roots = new ArrayList<>(3);
        HashSet<Integer> windowIds = new HashSet<>();
        Object windows;
        try {
            windows = service.getWindows();
        } catch (Throwable th) {
            windows = ResultKt.createFailure(th);
        }
        // A failed call is marked by a Result.Failure and treated as no windows, so only the active
        // root is used.
        List<AccessibilityWindowInfo> windowList =
                (List<AccessibilityWindowInfo>) (windows instanceof Result.Failure ? null : windows);
        if (windowList != null && !windowList.isEmpty()) {
            ArrayList<AccessibilityWindowInfo> appWindows = new ArrayList<>();
            for (AccessibilityWindowInfo window : windowList) {
                if (window.getType() == AccessibilityWindowInfo.TYPE_APPLICATION) {
                    appWindows.add(window);
                }
            }
            // Roots are tried in this sorted order in the keyword and aggressive passes.
            for (AccessibilityWindowInfo window
                    : CollectionsKt.sortedWith(appWindows, new SortKey(8))) {
                Object root;
                try {
                    root = window.getRoot();
                } catch (Throwable th) {
                    root = ResultKt.createFailure(th);
                }
                if (root instanceof Result.Failure) root = null;
                AccessibilityNodeInfo rootNode = (AccessibilityNodeInfo) root;
                if (rootNode == null) continue;
                CharSequence rootPkg = rootNode.getPackageName();
                String rootPkgStr = rootPkg != null ? rootPkg.toString() : null;
                // Only roots of the target package that are not ignored are kept; the rest are
                // recycled at once. Every kept root is recycled in the finally block.
                if (Intrinsics.areEqual(rootPkgStr, pkg) && !service.isIgnoredPackage(rootPkgStr)) {
                    windowIds.add(window.getId());
                    roots.add(rootNode);
                    continue;
                }
                NodeRecycler.recycle(rootNode);
            }
        }
        Object active;
        try {
            active = service.getRootInActiveWindow();
        } catch (Throwable th) {
            active = ResultKt.createFailure(th);
        }
        AccessibilityNodeInfo activeRoot = (AccessibilityNodeInfo) (active instanceof Result.Failure ? null : active);
        if (activeRoot != null) {
            CharSequence activePkg = activeRoot.getPackageName();
            String activePkgStr = activePkg != null ? activePkg.toString() : null;
            // The active root is put at index 0 so that it becomes mainRoot. It is skipped when
            // its window was already collected, so the same window is never scanned twice.
            if (Intrinsics.areEqual(activePkgStr, pkg) && !service.isIgnoredPackage(activePkgStr)
                    && !windowIds.contains(activeRoot.getWindowId())) {
                roots.add(0, activeRoot);
            } else {
                NodeRecycler.recycle(activeRoot);
            }
        }
        if (roots.isEmpty()) return false;

        AccessibilityNodeInfo mainRoot = CollectionsKt.first(roots);
        try {
            Rect screen = service.getNodeBounds(mainRoot);
            boolean muteAds = service.getSharedPreferences("talvivel", Context.MODE_PRIVATE).getBoolean("mute_ads", false);
            boolean isYouTube = pkg.equals("com.google.android.youtube")
                    || pkg.equals("com.google.android.apps.youtube.music")
                    || pkg.equals("com.google.android.apps.youtube.kids");

            AccessibilityNodeInfo skipButton = null;
            if (isYouTube) {
                skipButton = service.findSkipButton(mainRoot);
                if (skipButton != null && (!skipButton.isVisibleToUser() || !isNotDominantNode(skipButton, screen))) {
                    // mainRoot is recycled in the finally block; recycling it here as well would
                    // release it twice.
                    if (skipButton != mainRoot) NodeRecycler.recycle(skipButton);
                    skipButton = null;
                }
            }
            if (skipButton != null) {
                synchronized (service.lock) {
                    // Inside the 900 ms skip cooldown the whole pass ends, with no mute, swipe or
                    // keyword fallback.
                    if (SystemClock.elapsedRealtime() - service.lastSkipTime < service.skipCooldownMs) {
                        if (skipButton != mainRoot) NodeRecycler.recycle(skipButton);
                        return false;
                    }
                }
                boolean clicked = service.clickNodeSafely(skipButton, screen, pkg);
                if (skipButton != mainRoot) NodeRecycler.recycle(skipButton);
                // A successful click returns false, just like no click. Only the aggressive path
                // below ever returns true.
                if (clicked) {
                    service.markSkip();
                    if (service.audioMuted) service.setAudioMuted(false);
                    service.recordSkip(pkg);
                    return false;
                }
                // A skip button was found but could not be clicked, so only the mute state is
                // updated and the other strategies are not tried.
                if (muteAds && isYouTube) {
                    service.handleMuteRequest(service.hasAdIndicator(mainRoot));
                }
                return false;
            }

            // adShowing stays false for non-YouTube packages. With mute_ads on, such a package
            // therefore only ever asks to unmute, and that still respects the hold time.
            boolean adShowing = isYouTube && service.hasAdIndicator(mainRoot);
            if (muteAds) {
                service.handleMuteRequest(adShowing);
            }
            if (isYouTube && service.getSharedPreferences("talvivel", Context.MODE_PRIVATE).getBoolean("swipe_shorts", false)
                    && service.isShortsAd(mainRoot, adShowing)) {
                boolean swipeReady;
                synchronized (service.lock) {
                    swipeReady = SystemClock.elapsedRealtime() - service.lastSwipeTime >= service.swipeCooldownMs;
                }
                if (swipeReady && service.swipeUp(screen, pkg)) {
                    service.markSwipe();
                    if (service.audioMuted) service.setAudioMuted(false);
                    service.recordSkip(pkg);
                    return false;
                }
            }

            boolean aggressive = service.getSharedPreferences("talvivel", Context.MODE_PRIVATE).getBoolean("aggressive", false);
            boolean isAdSource = service.adSourceApps.contains(pkg);
            List<String> keywords;
            // Packages that are neither YouTube nor ad sources get keywords only in aggressive
            // mode. Otherwise the list is empty and the keyword pass is skipped.
            if (!isYouTube && !isAdSource) {
                keywords = aggressive ? service.skipTextsStrict : CollectionsKt.emptyList();
            } else {
                ArrayList<String> combined = new ArrayList<>(service.skipTexts);
                if (isYouTube) {
                    combined.addAll(service.skipTextsLocalized);
                    // Bare single-word texts match far more nodes, so they are added only while an
                    // ad indicator is visible.
                    if (adShowing) {
                        combined.addAll(service.bareSkipTexts);
                    }
                }
                if (isAdSource && aggressive) {
                    combined.addAll(service.closeTexts);
                }
                keywords = combined;
            }

            // skipReady also gates clicks in processCandidate, so one cooldown covers both the
            // keyword and the aggressive strategies.
            boolean skipReady;
            synchronized (service.lock) {
                skipReady = SystemClock.elapsedRealtime() - service.lastSkipTime >= service.skipCooldownMs;
            }
            if (skipReady && !keywords.isEmpty()) {
                for (AccessibilityNodeInfo root : roots) {
                    Rect rootBounds = service.getNodeBounds(root);
                    AccessibilityNodeInfo match = keywords.isEmpty() ? null : findMatchingNode(root, keywords, rootBounds, 0);
                    if (match != null) {
                        boolean clicked = service.clickNodeSafely(match, rootBounds, pkg);
                        // findMatchingNode may return the root itself, which belongs to roots and
                        // is recycled in finally.
                        if (match != root) NodeRecycler.recycle(match);
                        if (clicked) {
                            service.markSkip();
                            if (service.audioMuted) service.setAudioMuted(false);
                            service.recordSkip(pkg);
                            return false;
                        }
                    }
                }
            }

            if (aggressive) {
                // The class is used only when it was recorded for this same package; a class left
                // over from another app must not steer detection.
                String windowClass = Intrinsics.areEqual(service.activePackage, pkg) ? service.activeClassName : null;
                boolean friendlyForeign = !service.browserPackages.contains(pkg);
                boolean handled = false;
                for (AccessibilityNodeInfo root : roots) {
                    Rect rootBounds = service.getNodeBounds(root);
                    ProcessResult result = service.processCandidate(root, rootBounds, rootBounds.width(),
                            rootBounds.height(), pkg, windowClass, friendlyForeign, skipReady);
                    if (result.handled) {
                        // The first detection starts the ad clock that processCandidate compares
                        // against adRepeatWindowMs.
                        if (service.firstAdSeenTime == 0L) {
                            service.firstAdSeenTime = SystemClock.elapsedRealtime();
                        }
                        service.launchPendingSkip(pkg, windowClass);
                        handled = true;
                    }
                    if (result.clicked) {
                        service.markSkip();
                        if (service.audioMuted) service.setAudioMuted(false);
                        service.recordSkip(pkg);
                        return true;
                    }
                }
                // true here means an ad was detected and a pending skip was scheduled, even though
                // no click happened.
                return handled;
            }
            return false;
        } finally {
            // Releases every collected root, including mainRoot and the active root.
            for (AccessibilityNodeInfo root : roots) {
                NodeRecycler.recycle(root);
            }
        }
    }

    /**
     * The budget is shared across the whole recursion. It stops after about 160 visited nodes or
     * below depth 14, and invisible nodes are still descended into.
     */
    public static final boolean containsAdText(IntRef budget, AccessibilityNodeInfo node, int depth) {
        if (depth > 14 || budget.element > 160) return false;
        budget.element++;
        if (node.isVisibleToUser()) {
            CharSequence text = node.getText();
            String textStr = text != null ? text.toString() : null;
            CharSequence desc = node.getContentDescription();
            String descStr = desc != null ? desc.toString() : null;
            if (AdUtils.isSponsoredLabel(textStr) || AdUtils.isSponsoredLabel(descStr)) {
                return true;
            }
        }
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Object child;
            try {
                child = node.getChild(i);
            } catch (Throwable th) {
                child = ResultKt.createFailure(th);
            }
            if (child instanceof Result.Failure) child = null;
            if (child != null) {
                AccessibilityNodeInfo c = (AccessibilityNodeInfo) child;
                boolean found = containsAdText(budget, c, depth + 1);
                // Each child is recycled as soon as its subtree is done; the node passed in stays
                // with the caller.
                NodeRecycler.recycle(c);
                if (found) return true;
            }
        }
        return false;
    }

    /** True when the node has bounds covering at most 60% of the screen area. */
    public static boolean isNotDominantNode(AccessibilityNodeInfo node, Rect screen) {
        Rect nodeBounds = new Rect();
        node.getBoundsInScreen(nodeBounds);
        if (nodeBounds.isEmpty()) return false;
        // Long arithmetic keeps area × 100 from overflowing on large displays.
        long screenArea = (long) screen.width() * screen.height();
        if (screenArea <= 0L) return true;
        long nodeArea = (long) nodeBounds.width() * nodeBounds.height();
        return (nodeArea * 100L / screenArea) <= 60L;
    }

    /**
     * Collects only strings of 32 characters or fewer, within depth 12 and about 120 nodes.
     */
    public static final void collectTexts(IntRef budget, ArrayList<String> result, AccessibilityNodeInfo node, int depth) {
        if (depth > 12 || budget.element > 120) return;
        budget.element++;
        if (node.isVisibleToUser()) {
            CharSequence text = node.getText();
            if (text != null) {
                String s = text.toString();
                if (s != null && s.length() <= 32) {
                    result.add(s);
                }
            }
            CharSequence desc = node.getContentDescription();
            if (desc != null) {
                String s = desc.toString();
                if (s != null && s.length() <= 32) {
                    result.add(s);
                }
            }
        }
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Object child;
            try {
                child = node.getChild(i);
            } catch (Throwable th) {
                child = ResultKt.createFailure(th);
            }
            if (child instanceof Result.Failure) child = null;
            if (child != null) {
                AccessibilityNodeInfo c = (AccessibilityNodeInfo) child;
                collectTexts(budget, result, c, depth + 1);
                NodeRecycler.recycle(c);
            }
        }
    }

    /**
     * Checks the node and up to 6 ancestors. Ancestors are recycled, but the node itself is not.
     */
    public static boolean isInWebView(AccessibilityNodeInfo node) {
        CharSequence className = node.getClassName();
        String lowerClass = className != null ? className.toString().toLowerCase(Locale.ROOT) : "";
        if (StringsKt.contains(lowerClass, "webview", false)) {
            return true;
        }
        Object parentResult;
        try {
            parentResult = node.getParent();
        } catch (Throwable th) {
            parentResult = ResultKt.createFailure(th);
        }
        AccessibilityNodeInfo parent = parentResult instanceof Result.Failure ? null : (AccessibilityNodeInfo) parentResult;
        boolean found = false;
        for (int depth = 0; parent != null && depth < 6 && !found; depth++) {
            CharSequence pClass = parent.getClassName();
            String lowerPClass = pClass != null ? pClass.toString().toLowerCase(Locale.ROOT) : "";
            if (StringsKt.contains(lowerPClass, "webview", false)) {
                found = true;
            }
            AccessibilityNodeInfo nextParent;
            if (!found) {
                Object nextParentResult;
                try {
                    nextParentResult = parent.getParent();
                } catch (Throwable th) {
                    nextParentResult = ResultKt.createFailure(th);
                }
                nextParent = nextParentResult instanceof Result.Failure ? null : (AccessibilityNodeInfo) nextParentResult;
            } else {
                nextParent = null;
            }
            NodeRecycler.recycle(parent);
            parent = nextParent;
        }
        // Reached when the depth limit stops the walk with an ancestor still held.
        if (parent != null) {
            NodeRecycler.recycle(parent);
        }
        return found;
    }

    /**
     * A node with more than 60 children, or deeper than 24 levels, is skipped along with its
     * subtree. A match must contain a keyword, be visible and cover at most 60% of the screen.
     */
    public static AccessibilityNodeInfo findMatchingNode(AccessibilityNodeInfo node, List<String> keywords, Rect screen, int depth) {
        if (depth > 24 || node.getChildCount() > 60) return null;
        CharSequence text = node.getText();
        String textStr = text != null ? text.toString() : null;
        CharSequence desc = node.getContentDescription();
        String descStr = desc != null ? desc.toString() : null;
        if (keywords.isEmpty() || !(AdUtils.containsAdKeyword(keywords, textStr) || AdUtils.containsAdKeyword(keywords, descStr))
                || !node.isVisibleToUser() || !isNotDominantNode(node, screen)) {
            AccessibilityNodeInfo result = null;
            int childCount = node.getChildCount();
            for (int i = 0; i < childCount; i++) {
                Object child;
                try {
                    child = node.getChild(i);
                } catch (Throwable th) {
                    child = ResultKt.createFailure(th);
                }
                if (child instanceof Result.Failure) child = null;
                if (child != null) {
                    AccessibilityNodeInfo c = (AccessibilityNodeInfo) child;
                    // After a match, the remaining children are still obtained, but only so they
                    // can be recycled.
                    if (result == null) result = findMatchingNode(c, keywords, screen, depth + 1);
                    if (result != c) NodeRecycler.recycle(c);
                }
            }
            return result;
        } else {
            return node;
        }
    }

    /**
     * The node's own click is tried first, even if it is not marked clickable. Then up to 3
     * clickable, non-dominant ancestors are tried. container and rootRef belong to the caller and
     * are never recycled here.
     */
    public static boolean clickAncestor(AccessibilityNodeInfo node, AccessibilityNodeInfo container, AccessibilityNodeInfo rootRef, Rect screen) {
        Object clickResult;
        try {
            clickResult = node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        } catch (Throwable th) {
            clickResult = ResultKt.createFailure(th);
        }
        if ((Boolean) (clickResult instanceof Result.Failure ? Boolean.FALSE : clickResult)) {
            return true;
        }
        Object ancestorClickResult;
        try {
            AccessibilityNodeInfo parent = node.getParent();
            boolean success = false;
            for (int depth = 0; parent != null && depth < 3 && !success; depth++) {
                if (parent.isClickable() && isNotDominantNode(parent, screen)) {
                    success = parent.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                }
                AccessibilityNodeInfo nextParent = success ? null : parent.getParent();
                if (parent != container && parent != rootRef) NodeRecycler.recycle(parent);
                parent = nextParent;
            }
            if (parent != null && parent != container && parent != rootRef) {
                NodeRecycler.recycle(parent);
            }
            ancestorClickResult = success;
        } catch (Throwable th) {
            ancestorClickResult = ResultKt.createFailure(th);
        }
        // Any exception during the ancestor walk counts as no click.
        return (Boolean) (ancestorClickResult instanceof Result.Failure ? Boolean.FALSE : ancestorClickResult);
    }

    public final Rect getNodeBounds(AccessibilityNodeInfo node) {
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        // Empty bounds fall back to the full display size.
        if (!bounds.isEmpty()) return bounds;
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
    }

    /**
     * Climbs at most 4 parents to the first clickable ancestor. Every ancestor obtained is
     * recycled. If no accessibility click succeeds, a gesture tap at the node's own center is
     * tried.
     */
    public final boolean clickNode(AccessibilityNodeInfo node, Rect screen, String pkg) {
        if (node.isClickable() && isNotDominantNode(node, screen)) {
            Object clickResult;
            try {
                clickResult = node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            } catch (Throwable th) {
                clickResult = ResultKt.createFailure(th);
            }
            if ((Boolean) (clickResult instanceof Result.Failure ? Boolean.FALSE : clickResult)) {
                return true;
            }
        }
        AccessibilityNodeInfo cur = node;
        ArrayList<AccessibilityNodeInfo> ownedAncestors = new ArrayList<>();
        int depth = 0;
        while (!cur.isClickable() && depth < 4) {
            Object parentResult;
            try {
                parentResult = cur.getParent();
            } catch (Throwable th) {
                parentResult = ResultKt.createFailure(th);
            }
            if (parentResult instanceof Result.Failure) parentResult = null;
            AccessibilityNodeInfo parent = (AccessibilityNodeInfo) parentResult;
            if (parent == null) break;
            cur = parent;
            ownedAncestors.add(cur);
            depth++;
        }
        boolean clicked;
        if (cur.isClickable() && isNotDominantNode(cur, screen)) {
            Object clickResult;
            try {
                clickResult = cur.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            } catch (Throwable th) {
                clickResult = ResultKt.createFailure(th);
            }
            clicked = (Boolean) (clickResult instanceof Result.Failure ? Boolean.FALSE : clickResult);
        } else clicked = false;
        for (AccessibilityNodeInfo n : ownedAncestors) {
            if (n != node) NodeRecycler.recycle(n);
        }
        return clicked || this.tapNode(node, screen, pkg);
    }

    /**
     * Any exception from clickNode is reported as no click.
     */
    public final boolean clickNodeSafely(AccessibilityNodeInfo node, Rect screen, String pkg) {
        Object clickResult;
        try {
            clickResult = clickNode(node, screen, pkg);
        } catch (Throwable th) {
            clickResult = ResultKt.createFailure(th);
        }
        return (Boolean) (clickResult instanceof Result.Failure ? Boolean.FALSE : clickResult);
    }

    public final ProcessResult processCandidate(AccessibilityNodeInfo candidate, Rect bounds, int w, int h, String pkg, String windowClass, boolean friendlyForeign, boolean allowKeywordClick) {
        NodeMatch resolved = null;
        // A window class that CloseButtonFinder recognises makes the whole candidate the container
        // and skips the tree search entirely.
        String resolvedClass = CloseButtonFinder.getGenericAdActivityName(windowClass);
        if (resolvedClass != null) {
            resolved = new NodeMatch(true, candidate, resolvedClass, true);
        } else {
            IntRef b = new IntRef();
            Ref.ObjectRef popHolder = new Ref.ObjectRef();
            Ref.ObjectRef toastHolder = new Ref.ObjectRef();
            CloseButtonFinder.findAdViewRecursive(popHolder, b, friendlyForeign, toastHolder, (long) w * h, candidate, 0);
            Pair popResult = (Pair) popHolder.element;
            if (popResult != null) {
                Object popMatch = popResult.getFirst();
                Object toastMatch = toastHolder.element;
                // The toast match is dropped only when it is a separate node. The pop match passes
                // on to findAdContainer, and the candidate belongs to the caller.
                if (toastMatch != null && toastMatch != popMatch && toastMatch != candidate) {
                    NodeRecycler.recycle((AccessibilityNodeInfo) toastMatch);
                }
                resolved = CloseButtonFinder.findAdContainer((AccessibilityNodeInfo) popMatch, (String) popResult.getSecond(), candidate, w, h);
            } else {
                AccessibilityNodeInfo toastMatch = (AccessibilityNodeInfo) toastHolder.element;
                if (toastMatch != null) {
                    // A toast match without ad chrome is recycled and yields no result. With ad
                    // chrome it is treated as a WebView interstitial container.
                    if (CloseButtonFinder.hasAdChromeNode(new IntRef(), toastMatch, 0)) {
                        NodeMatch toastContainer = CloseButtonFinder.findAdContainer(
                                toastMatch, "webview:interstitial", candidate, w, h);
                        resolved = new NodeMatch(true, toastContainer.node, toastContainer.kind, true);
                    } else if (toastMatch != candidate) {
                        NodeRecycler.recycle(toastMatch);
                    }
                }
            }
        }
        if (resolved == null) return new ProcessResult(false, false);
        AccessibilityNodeInfo adContainer = resolved.node;
        if (adContainer == null) return new ProcessResult(false, false);
        AccessibilityNodeInfo finalCandidate = null;
        try {
            // During the skip cooldown the ad is still reported as handled, so the caller
            // schedules a pending skip, but nothing is clicked.
            if (!allowKeywordClick) return new ProcessResult(true, false);
            long now = SystemClock.elapsedRealtime();
            long timeSinceAdFirst = firstAdSeenTime > 0L ? (now - firstAdSeenTime) : 0L;
            // fallbackKey turns on only for interstitial matches at least adRepeatWindowMs (2500
            // ms) after the ad was first seen, and only when no countdown node shows in the top
            // third of the candidate. For h = 2400 that band is 800 px; with h = 0 the limit
            // becomes Integer.MAX_VALUE.
            boolean fallbackKey = resolved.interstitial && timeSinceAdFirst >= adRepeatWindowMs
                    && !CloseButtonFinder.hasCountdownNode(new IntRef(), h > 0 ? h / 3 : Integer.MAX_VALUE, adContainer, 0);
            finalCandidate = CloseButtonFinder.findBestCloseButton(adContainer, w, h, resolved.interstitial, fallbackKey);
            if (finalCandidate == null) return new ProcessResult(true, false);
            Rect r = new Rect();
            finalCandidate.getBoundsInScreen(r);
            if (r.isEmpty()) return new ProcessResult(true, false);

            // Give up on a button that was already hit too often at the same place
            int repeatCount;
            synchronized (lock) {
                // A hit counts as a repeat when it lands near the previous hit (per
                // AdUtils.isNearbyCenter) within adRectWindowMs (8000 ms). After maxRepeatSkips
                // (3) repeats the button is reported as handled but is no longer clicked.
                boolean repeatHit = now - lastAdTime < adRectWindowMs && AdUtils.isNearbyCenter(lastAdBounds, r);
                if (repeatHit && adHitCount >= maxRepeatSkips) return new ProcessResult(true, false);
                repeatCount = repeatHit ? adHitCount : 0;
            }

            boolean clicked;
            // Repeats and non-clickable buttons try a gesture tap first, since an accessibility
            // click evidently had no visible effect.
            if (repeatCount > 0 || !finalCandidate.isClickable()) {
                clicked = tapNode(finalCandidate, bounds, pkg) || clickAncestor(finalCandidate, adContainer, candidate, bounds);
            } else if (resolved.interstitial) {
                String vid = finalCandidate.getViewIdResourceName();
                boolean hasViewId = !(vid == null || vid.length() == 0);
                clicked = (hasViewId && !isInWebView(finalCandidate))
                        ? (clickAncestor(finalCandidate, adContainer, candidate, bounds) || tapNode(finalCandidate, bounds, pkg))
                        : (tapNode(finalCandidate, bounds, pkg) || clickAncestor(finalCandidate, adContainer, candidate, bounds));
            } else {
                clicked = clickAncestor(finalCandidate, adContainer, candidate, bounds) || tapNode(finalCandidate, bounds, pkg);
            }

            // `now` was taken before the click, so lastAdTime records when the attempt started. A
            // hit that is not near lastAdBounds starts a new count at 1.
            if (clicked) {
                synchronized (lock) {
                    if (now - lastAdTime < adRectWindowMs && AdUtils.isNearbyCenter(lastAdBounds, r)) {
                        adHitCount++;
                    } else {
                        lastAdBounds = new Rect(r);
                        adHitCount = 1;
                    }
                    lastAdTime = now;
                }
            }
            return new ProcessResult(true, clicked);
        } finally {
            // adContainer and finalCandidate may be the caller's candidate root, which the caller
            // recycles. Only distinct nodes are recycled here.
            if (finalCandidate != null && finalCandidate != adContainer && finalCandidate != candidate) {
                NodeRecycler.recycle(finalCandidate);
            }
            if (adContainer != candidate) NodeRecycler.recycle(adContainer);
        }
    }

    public final boolean swipeUp(Rect bounds, String pkg) {
        // Gesture dispatch needs API 24.
        if (Build.VERSION.SDK_INT < 24) return false;
        if (bounds.width() <= 0 || bounds.height() <= 0) return false;
        if (!isForegroundPackage(pkg)) return false;
        // A vertical stroke at center x, from 72% to 25% of the height. For bounds 0,0,1080,2400
        // that is x = 540, from y = 1728 to 600.
        float x = bounds.left + bounds.width() * 0.5f;
        float startY = bounds.top + bounds.height() * 0.72f;
        float endY = bounds.top + bounds.height() * 0.25f;
        Path path = new Path();
        path.moveTo(x, startY);
        path.lineTo(x, endY);
        GestureDescription gesture = GestureBuilder.newBuilder().addStroke(GestureBuilder.swipeStroke(path)).build();
        Object dispatchResult;
        try {
            dispatchResult = GestureBuilder.dispatch(this, gesture);
        } catch (Throwable th) {
            dispatchResult = ResultKt.createFailure(th);
        }
        return (Boolean) (dispatchResult instanceof Result.Failure ? Boolean.FALSE : dispatchResult);
    }

    public final boolean tapNode(AccessibilityNodeInfo node, Rect bounds, String pkg) {
        if (Build.VERSION.SDK_INT < 24 || !node.isVisibleToUser() || !isNotDominantNode(node, bounds)) return false;
        Rect rect = new Rect();
        node.getBoundsInScreen(rect);
        if (rect.isEmpty()) return false;
        float x = rect.exactCenterX();
        float y = rect.exactCenterY();
        // The node center must lie inside bounds. A node at 1000..1200 × 100..200 taps at (1100,
        // 150), which is rejected for bounds ending at x = 1080.
        if (x < bounds.left || x > bounds.right || y < bounds.top || y > bounds.bottom) return false;
        if (!isForegroundPackage(pkg)) return false;
        Path path = new Path();
        path.moveTo(x, y);
        GestureDescription gesture = GestureBuilder.newBuilder().addStroke(GestureBuilder.tapStroke(path)).build();
        Object dispatchResult;
        try {
            dispatchResult = GestureBuilder.dispatch(this, gesture);
        } catch (Throwable th) {
            dispatchResult = ResultKt.createFailure(th);
        }
        return (Boolean) (dispatchResult instanceof Result.Failure ? Boolean.FALSE : dispatchResult);
    }

    public final void launchPendingSkip(String pkg, String windowClass) {
        synchronized (lock) {
            Job job = skipJob;
            // Holding lock ensures that at most one pending skip job is active at any time.
            if (job != null && job.isActive()) return;
            long now = SystemClock.elapsedRealtime();
            skipJob = ByteUtils.launch(
                    scope,
                    null,
                    new LaunchPending(now, this, pkg, windowClass, null),
                    3);
        }
    }

    /**
     * Ids are tried in list order, and the first visible node wins. All other nodes returned for
     * that id are recycled, and the caller owns the one returned.
     */
    public final AccessibilityNodeInfo findSkipButton(AccessibilityNodeInfo rootNode) {
        for (String id : skipButtonIds) {
            Object nodesResult;
            try {
                nodesResult = rootNode.findAccessibilityNodeInfosByViewId(id);
            } catch (Throwable th) {
                nodesResult = ResultKt.createFailure(th);
            }
            if (nodesResult instanceof Result.Failure) nodesResult = null;
            List<AccessibilityNodeInfo> nodes = (List<AccessibilityNodeInfo>) nodesResult;
            if (nodes == null) continue;

            int idx = 0;
            for (AccessibilityNodeInfo n : nodes) {
                idx++;
                if (n.isVisibleToUser()) {
                    // take(idx - 1) covers the nodes before the match, and drop(idx) covers those
                    // after it.
                    for (AccessibilityNodeInfo dup : CollectionsKt.take(nodes, idx - 1)) {
                        NodeRecycler.recycle(dup);
                    }
                    for (AccessibilityNodeInfo dup : CollectionsKt.drop(nodes, idx)) {
                        NodeRecycler.recycle(dup);
                    }
                    return n;
                }
            }
            for (AccessibilityNodeInfo dup : nodes) {
                NodeRecycler.recycle(dup);
            }
        }
        return null;
    }

    public final void recordSkip(String pkg) {
        SharedPreferences sp = getSharedPreferences("talvivel", Context.MODE_PRIVATE);
        // getSharedPreferences returns one shared instance per name, so locking on it serializes
        // the read-modify-write of the counters.
        synchronized (sp) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("skip_count", sp.getInt("skip_count", 0) + 1);
            editor.apply();
        }
        incrementSkipCount(pkg);
        Context applicationContext = getApplicationContext();
        UpdateScheduler.trigger(applicationContext.getApplicationContext(), true);
        AdUtils.updateStatsWidgets(getApplicationContext());
    }

    /**
     * Every node returned by an id lookup is recycled. When no indicator id is visible, the method
     * falls back to a bounded text scan.
     */
    public final boolean hasAdIndicator(AccessibilityNodeInfo rootNode) {
        for (String id : adIndicatorIds) {
            Object nodesResult;
            try {
                nodesResult = rootNode.findAccessibilityNodeInfosByViewId(id);
            } catch (Throwable th) {
                nodesResult = ResultKt.createFailure(th);
            }
            if (nodesResult instanceof Result.Failure) nodesResult = null;
            List<AccessibilityNodeInfo> nodes = (List<AccessibilityNodeInfo>) nodesResult;
            if (nodes == null) continue;

            boolean result = false;
            for (AccessibilityNodeInfo node : nodes) {
                if (node.isVisibleToUser()) result = true;
                NodeRecycler.recycle(node);
            }
            if (result) return true;
        }
        return containsAdText(new IntRef(), rootNode, 0);
    }

    /**
     * Requires a visible ad indicator and a visible reel container. Badge ids come next, and a
     * short-text scan is the last resort.
     */
    public final boolean isShortsAd(AccessibilityNodeInfo rootNode, boolean hasAdIndicator) {
        if (!hasAdIndicator) return false;
        boolean found = false;
        for (String id : reelContainerIds) {
            Object nodesResult;
            try {
                nodesResult = rootNode.findAccessibilityNodeInfosByViewId(id);
            } catch (Throwable th) {
                nodesResult = ResultKt.createFailure(th);
            }
            if (nodesResult instanceof Result.Failure) nodesResult = null;
            List<AccessibilityNodeInfo> nodes = (List<AccessibilityNodeInfo>) nodesResult;
            if (nodes == null) continue;
            for (AccessibilityNodeInfo n : nodes) {
                if (n.isVisibleToUser()) found = true;
                NodeRecycler.recycle(n);
            }
            if (found) break;
        }
        if (!found) return false;

        String[] shortsIds = {
                "com.google.android.youtube:id/reel_ad_badge",
                "com.google.android.youtube:id/shorts_ad_badge",
                "com.google.android.youtube:id/sponsored_label",
                "com.google.android.youtube:id/ad_cta_button"
        };
        boolean hit = false;
        for (String id : shortsIds) {
            Object nodesResult;
            try {
                nodesResult = rootNode.findAccessibilityNodeInfosByViewId(id);
            } catch (Throwable th) {
                nodesResult = ResultKt.createFailure(th);
            }
            if (nodesResult instanceof Result.Failure) nodesResult = null;
            List<AccessibilityNodeInfo> nodes = (List<AccessibilityNodeInfo>) nodesResult;
            if (nodes == null) continue;
            for (AccessibilityNodeInfo n : nodes) {
                if (n.isVisibleToUser()) hit = true;
                NodeRecycler.recycle(n);
            }
            if (hit) break;
        }
        if (hit) return true;

        ArrayList<String> texts = new ArrayList<>();
        collectTexts(new IntRef(), texts, rootNode, 0);
        if (texts.isEmpty()) return false;
        for (String text : texts) {
            if (AdUtils.isSponsoredLabel(text) || AdUtils.isSponsoredLabel(null)) {
                return true;
            }
        }
        return false;
    }

    public final void markSkip() {
        synchronized (lock) {
            lastSkipTime = SystemClock.elapsedRealtime();
        }
    }

    public final void markSwipe() {
        synchronized (lock) {
            // A swipe also starts the skip cooldown, so keyword clicks wait 900 ms after a swipe.
            lastSkipTime = lastSwipeTime = SystemClock.elapsedRealtime();
        }
    }

    /** Stores per-package skip counts as "package|count" entries. */
    public final void incrementSkipCount(String pkg) {
        if (pkg.length() == 0) {
            return;
        }
        SharedPreferences sp = getSharedPreferences("talvivel", Context.MODE_PRIVATE);
        synchronized (sp) {
            Set<String> stored = sp.getStringSet("skip_apps", SetsKt.emptySet());
            Set<String> entries = stored != null ? stored : SetsKt.emptySet();
            HashMap<String, Integer> counts = new HashMap<>();
            for (String entry : entries) {
                int separator = StringsKt.indexOf(entry, '|', 0, false);
                if (separator > 0) {
                    String key = entry.substring(0, separator);
                    String value = entry.substring(separator + 1);
                    Integer parsed = StringsKt.toIntOrNull(value, 10);
                    counts.put(key, parsed != null ? parsed : 0);
                }
            }
            Integer current = counts.get(pkg);
            counts.put(pkg, (current == null ? Integer.valueOf(0) : current) + 1);
            SharedPreferences.Editor editor = sp.edit();
            ArrayList<String> list = new ArrayList<>(counts.size());
            for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                list.add(entry.getKey() + "|" + entry.getValue().intValue());
            }
            // A new set is written, leaving the set returned by getStringSet unmodified.
            editor.putStringSet("skip_apps", new HashSet<>(list));
            editor.apply();
        }
    }
}
