/*
 * Finds advertisement screens and their close or skip controls by walking Android accessibility
 * node trees. Static keyword tables feed small text classifiers for close, skip, countdown,
 * ad-chrome and non-ad wording, and the recursive walkers use these to score or flag nodes.
 * findBestCloseButton runs collectCloseCandidates over a tree and returns the top-scoring node.
 * findAdViewRecursive, hasAdChromeNode and hasCountdownNode each report whether a tree looks like
 * an ad, and findAdContainer climbs from a node to a larger enclosing node. Each walker caps
 * recursion depth and increments a visit counter that its whole walk shares, and child or parent
 * nodes it fetches go to NodeRecycler.recycle unless they are returned or kept for the caller.
 */
package app.core;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;
import java.util.Locale;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;
import kotlin.Pair;
import kotlin.text.Regex;

/**
 * Every member is static, and the class is abstract, so it acts as a holder of tables and helpers
 * rather than something to instantiate.
 */
public abstract class CloseButtonFinder {

    /**
     * Lowercase fragments that getGenericAdActivityName looks for anywhere in a lowercased
     * activity class name; the first entry that matches is returned, so list order decides which
     * fragment is reported when several overlap.
     */
    public static final List<String> AD_ACTIVITY_PREFIX = CollectionsKt.listOf(new String[]{
            "com.google.android.gms.ads.adactivity", "com.google.android.gms.ads.outofcontexttestingactivity",
            "com.applovin.adview.", "com.applovin.impl.adview.",
            "com.unity3d.services.ads.adunit.", "com.unity3d.services.ads.webplayer.",
            "com.unity3d.ads.adplayer.",
            "com.ironsource.sdk.controller.", "com.unity3d.ironsourceads.",
            "com.mbridge.msdk.reward.player.", "com.mbridge.msdk.newinterstitial.activity.",
            "com.mbridge.msdk.activity.",
            "com.bytedance.sdk.openadsdk.activity.", "com.bytedance.sdk.openadsdk.stub.activity.",
            "com.vungle.ads.internal.ui.", "com.vungle.warren.ui.",
            "com.facebook.ads.audiencenetworkactivity",
            "com.inmobi.ads.rendering.inmobiadactivity",
            "com.chartboost.sdk.view.cbimpressionactivity",
            "com.fyber.inneractive.sdk.activities.",
            "io.bidmachine.rendering.ad.fullscreen.", "io.bidmachine.ads.networks.",
            "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.",
            "com.yandex.mobile.ads.common.adactivity",
            "sg.bigo.ads.api.adactivity", "sg.bigo.ads.ad.",
            "com.startapp.sdk.ads.interstitials.", "com.startapp.sdk.ads.list3d.",
            "com.tapjoy.tjadunitactivity", "com.tapjoy.tjcontentactivity",
            "com.adcolony.sdk.adcolonyinterstitialactivity",
            "com.adcolony.sdk.adcolonyadviewactivity",
            "com.smaato.sdk.interstitial.view.", "com.smaato.sdk.rewarded.view.",
            "com.amazon.device.ads.dtbinterstitialactivity",
            "com.amazon.device.ads.dtbadactivity",
            "com.ogury.ad.interstitial.ui.",
            "net.pubnative.lite.sdk.interstitial.activity.",
            "net.pubnative.lite.sdk.rewarded.activity.",
            "com.pubmatic.sdk.webrendering.ui.pobfullscreenactivity",
            "com.my.target.common.mytargetactivity",
            "com.kidoz.sdk.api.ui_views.interstitial."
    });

    /**
     * findAdViewRecursive matches these markers by substring against a node's full lowercased
     * resource id, and then against its class name. The ":id/" entries can only match resource
     * names, because those keep their "package:id/" part there, while plain words such as
     * "nativead" can also hit class names.
     */
    public static final List<String> AD_PKG_MARKERS = CollectionsKt.listOf(new String[]{
            "com.google.android.gms.ads", "com.google.ads", "ads.admob",
            "com.unity3d.services.ads", "com.unity3d.ads", "com.applovin",
            "com.ironsource", "com.vungle", "com.mintegral", "com.facebook.ads",
            "com.mopub", "com.bytedance", "com.pangle", "com.fyber",
            "com.chartboost", "com.inmobi", "com.smaato", "com.startapp",
            "com.tapjoy", "com.adcolony", "com.amazon.device.ads", "io.bidmachine",
            "com.moloco", "com.digitalturbine", "com.yandex.mobile.ads",
            "com.bytedance.sdk.openadsdk", "com.mbridge", "sg.bigo.ads",
            "com.ogury.ad", "net.pubnative.lite.sdk", "com.pubmatic.sdk",
            "com.my.target",
            ":id/applovin_", ":id/al_close", ":id/al_skip", ":id/al_ad_",
            ":id/mbridge_", ":id/mintegral_",
            ":id/tt_video_ad_", ":id/tt_reward_", ":id/tt_ad_", ":id/pangle_",
            ":id/ia_iv_close", ":id/ia_tv_close", ":id/ia_tv_skip", ":id/ia_ad_", ":id/fyber_",
            ":id/vungle_", ":id/bigo_ad_", ":id/bigo_id_", ":id/adcolony_",
            ":id/inmobi_", ":id/chartboost_", ":id/startapp_", ":id/moloco_",
            ":id/smaato_", ":id/yandex_ads_",
            ":id/mraid_close", ":id/interstitial_close", ":id/ad_close", ":id/ad_skip",
            ":id/close_ad", ":id/skip_ad",
            "adinterstitial", "interstitialad", "nativead",
            "mrecadview", "bannerad", "rewardedad"
    });

    /**
     * Used by isAdChromeText to reject ad controls that are not close buttons. Entries of four
     * characters or fewer are matched only as whole words at the start or end, and longer ones are
     * matched anywhere.
     */
    public static final List<String> AD_CHROME_WORDS = CollectionsKt.listOf(new String[]{
            "mute", "unmute", "sound", "audio", "volume", "adchoice", "ad choice",
            "why this ad", "about this ad", "privacy", "feedback", "report", "information",
            "install", "download", "get it", "play now", "try now", "shop now",
            "learn more", "visit", "replay", "watch again", "google play", "app store"
    });

    /**
     * Any of these fragments inside a node's short resource id marks it as an audio or other ad
     * control, so it is never scored. For example "btn_mute" and "ad_progress_bar" are both
     * excluded.
     */
    public static final List<String> AUDIO_CTRL = CollectionsKt.listOf(new String[]{
            "mute", "sound", "volume", "audio", "adchoice", "privacy", "info",
            "feedback", "report", "dislike", "install", "download", "cta", "store",
            "replay", "countdown", "timer", "progress", "logo", "badge"
    });

    /**
     * It must match the whole trimmed, lowercased text. The three alternatives are a bare number
     * of seconds ("5", "12 sec"), a clock form ("0:30"), or a phrase such as "skip in 5" or
     * "reward granted in 10 seconds".
     */
    public static final Regex COUNTDOWN = new Regex(
            "^(\\d{1,2}\\s?(s|sec|secs|seconds?)?|\\d:\\d{2}|"
            + "(skip|close|reward|ad)\\s+(in|available\\s+in|granted\\s+in)\\s+\\d+.*)$"
    );

    /**
     * containsNonAdWord matches these by plain substring, so any label containing one of them
     * keeps its node from becoming a close candidate.
     */
    public static final List<String> NON_AD_SCREEN_WORDS = CollectionsKt.listOf(new String[]{
            "search", "menu", "conversation", "sidebar", "drawer", "keyboard",
            "panel", "sheet", "notifications", "settings", "call", "video call",
            "emoji", "attachment", "draft", "edit", "tab", "window"
    });

    /**
     * Labels that hasAdChromeNode takes as evidence of ad chrome. Every entry is at least seven
     * characters long, so isAdCloseLabel also matches each of them as a substring.
     */
    public static final List<String> AD_CLOSE_LABELS = CollectionsKt.listOf(new String[]{
            "interstitial close button", "ad close button", "close ad",
            "close advertisement", "dismiss ad", "skip ad", "skip video",
            "adchoices", "ad choices", "why this ad", "about this ad",
            "google ads", "ads by google", "reward granted", "test ad"
    });

    /**
     * isCloseLabel compares against these as they are, so callers pass trimmed, lowercased text.
     * Entries shorter than nine characters, such as "close" or "close ad", must equal the whole
     * text, and longer ones may appear inside it. The escaped entries follow the same rules.
     */
    public static final List<String> CLOSE_LABELS = CollectionsKt.listOf(new String[]{
            "close ad", "close advertisement", "dismiss ad", "dismiss advertisement",
            "ad close button", "interstitial close button", "close interstitial",
            "close button", "close_button", "closebutton", "dismiss button",
            "skip ad", "skip ads", "skip video", "skip this ad", "skip now",
            "no thanks", "no, thanks", "not interested",
            "cancel ad", "exit ad",
            "x close", "close", "dismiss",
            "\u0daf\u0dd0\u0db1\u0dca\u0dc0\u0dd3\u0db8 \u0db8\u0d9f\u0dc4\u0dbb\u0dd2\u0db1\u0dca\u0db1",
            "\u0dc0\u0dc3\u0db1\u0dca\u0db1",
            "\u0bb5\u0bbf\u0bb3\u0bae\u0bcd\u0baa\u0bb0\u0ba4\u0bcd\u0ba4\u0bc8\u0ba4\u0bcd \u0ba4\u0bb5\u0bbf\u0bb0\u0bcd",
            "\u0bae\u0bc2\u0b9f\u0bc1"
    });

    static {
        // The resulting list is not used.
        CollectionsKt.listOf(new String[]{"fast forward", "skip", "forward", "next", "continue"});
    }

    /**
     * Compared for exact equality with a node's whole trimmed, lowercased text, so "× close" does
     * not match here, though it may still match a label.
     */
    public static final Set<String> CLOSE_SYMBOLS = SetsKt.setOf(new String[]{
            "\u2715", "\u2716", "\u2717", "\u00d7", "\u2573", "\u2a2f", "\u24e7", "\u2297", "\u2298"
    });
    /**
     * Also matched as the whole text. Some entries are two-character sequences or carry a
     * variation selector, so each spelling needs its own entry.
     */
    public static final Set<String> SKIP_SYMBOLS = SetsKt.setOf(new String[]{
            "\u00bb", "\u23ed", "\u23e9", "\u25b8\u25b8", "\u276f\u276f", ">>", "\u203a\u203a",
            "\u23ed\ufe0f", "\u23e9\ufe0f"
    });

    /**
     * collectCloseCandidates checks whether the short id (the part after ":id/") contains any of
     * these. A single hit adds 105 once, no matter how many entries match.
     */
    public static final List<String> CANDIDATE_IDS = CollectionsKt.listOf(new String[]{
            "iv_close", "img_close", "btn_close",
            "close_btn", "close_button", "closebutton",
            "close-button", "close_icon", "close_iv", "close_img",
            "ad_close", "close_ad", "interstitial_close",
            "mraid_close", "windwv_close",
            "al_close", "ia_iv_close", "ia_tv_close",
            "tt_video_ad_close", "vungle_close", "bigo_ad_btn_close",
            "dismiss_btn", "dismiss_button", "dismiss-button", "btn_dismiss",
            "skip_btn", "skip_button", "skipbutton", "skip-button", "btn_skip",
            "al_skip", "ia_tv_skip", "tt_reward_full_skip", "bigo_ad_btn_skip",
            "ad_skip"
    });

    /**
     * Returns the matching prefix from AD_ACTIVITY_PREFIX, or a "generic:" tag when the simple
     * class name follows a common ad-activity naming pattern, or null for null, blank or unmatched
     * input.
     */
    public static String getGenericAdActivityName(String cls) {
        if (cls == null) return null;

        // Lowercasing with Locale.ROOT keeps the comparisons the same on every device locale,
        // because all table entries are lowercase.
        String normalized = StringsKt.trim(cls).toString().toLowerCase(Locale.ROOT);
        if (normalized.isEmpty()) return null;

        // The table check uses contains rather than startsWith, so a fragment embedded anywhere in
        // the name still matches.
        for (String prefix : AD_ACTIVITY_PREFIX) {
            if (normalized.contains(prefix)) return prefix;
        }

        // Takes the text after the last dot, or the whole name when there is no dot. For example
        // "com.example.game.RewardedAdActivity" gives "rewardedadactivity", which returns
        // "generic:RewardedAdActivity".
        String simpleClass = StringsKt.substringAfterLast(normalized, '.', normalized);

        // A simple name of exactly "adactivity" counts unless it lies under "com.talvivel.". The
        // other checks match on suffixes.
        if (simpleClass.equals("adactivity") && !normalized.startsWith("com.talvivel.")) {
            return "generic:AdActivity";
        } else if (simpleClass.endsWith("interstitialadactivity")) {
            return "generic:InterstitialAdActivity";
        } else if (simpleClass.endsWith("adinterstitialactivity")) {
            return "generic:AdInterstitialActivity";
        } else if (simpleClass.endsWith("rewardedadactivity")) {
            return "generic:RewardedAdActivity";
        } else if (simpleClass.endsWith("rewardvideoactivity")) {
            return "generic:RewardVideoActivity";
        } else if (simpleClass.endsWith("fullscreenadactivity")) {
            return "generic:FullScreenAdActivity";
        } else if (simpleClass.endsWith("appopenadactivity")) {
            return "generic:AppOpenAdActivity";
        }
        return null;
    }

    /**
     * The whole-word rule for short words keeps them from matching inside unrelated text. "mute
     * video" matches "mute", but "commute" does not, while longer words such as "learn more" match
     * anywhere in the text.
     */
    public static boolean isAdChromeText(String text) {
        String t = StringsKt.trim(text).toString().toLowerCase(Locale.ROOT);
        if (t.isEmpty()) return false;

        for (String w : AD_CHROME_WORDS) {
            if (w.length() <= 4) {
                if (t.equals(w) || t.startsWith(w + " ") || t.endsWith(" " + w)) {
                    return true;
                }
            } else if (t.contains(w)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The 36-character cap rejects long sentences before the regex runs; COUNTDOWN also anchors
     * both ends, so "skip" alone or "tap to skip in 5" are not countdowns.
     */
    public static boolean isCountdownText(String line) {
        if (line == null) return false;
        String t = StringsKt.trim(line).toString().toLowerCase(Locale.ROOT);
        if (t.isEmpty() || t.length() > 36) return false;
        return COUNTDOWN.matches(t);
    }

    /**
     * Plain substring matching on the trimmed, lowercased text; an empty string matches nothing.
     */
    public static boolean containsNonAdWord(String text) {
        String t = StringsKt.trim(text).toString().toLowerCase(Locale.ROOT);
        for (String word : NON_AD_SCREEN_WORDS) {
            if (t.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects text that is already trimmed and lowercased, as collectCloseCandidates provides. The
     * nine-character threshold decides between exact and substring matching, so "tap to close
     * advertisement" matches through "close advertisement".
     */
    public static boolean isCloseLabel(String text) {
        for (String k : CLOSE_LABELS) {
            if (text.equals(k) || (k.length() >= 9 && text.contains(k))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null, blank, or text longer than 60 characters is rejected first, so long paragraphs that
     * merely mention an ad do not count.
     */
    public static boolean isAdCloseLabel(String text) {
        if (text == null) return false;
        String t = StringsKt.trim(text).toString().toLowerCase(Locale.ROOT);
        if (t.isEmpty() || t.length() > 60) return false;

        for (String label : AD_CLOSE_LABELS) {
            if (t.equals(label)
                    || (label.length() >= 7 && t.contains(label))) {
                return true;
            }
        }
        return false;
    }

    // Walks up from the start node: one step for small nodes, up to four for large or unsized ones;
    // for non-fullscreen nodes the walk stops at ancestors taller than 60% of the screen.
    public static NodeMatch findAdContainer(
            AccessibilityNodeInfo start, String sourcePackage,
            AccessibilityNodeInfo fallback,
            int screenWidth, int screenHeight
    ) {
        // Sizes the start node against the screen to decide whether the ancestor walk may go far
        // or must stay near the start node.
        Rect startRect = new Rect();
        start.getBoundsInScreen(startRect);
        long screenArea = (long) screenWidth * screenHeight;
        long nodeArea = (long) startRect.width() * startRect.height();

        // A node counts as fullscreen when it covers at least 20% of the screen. On a 1080x2400
        // screen (2,592,000 px) that needs 518,400 px, so a 200x200 close button (40,000 px, about
        // 1.5%) is not fullscreen.
        boolean isFullscreen = screenArea > 0 && nodeArea > 0
                && (double) nodeArea / screenArea >= 0.20;

        // A small sized node climbs one level. A fullscreen node, or one whose area or screen is
        // unknown (zero), climbs up to four levels.
        int maxSteps = isFullscreen ? 4 : (screenArea > 0 && nodeArea > 0 ? 1 : 4);
        // On a 2400-pixel-tall screen this limits kept ancestors to 1440 px tall, so the walk
        // stops before reaching a parent that spans most of the screen.
        int maxH = (int) (screenHeight * 0.60);

        List<AccessibilityNodeInfo> ancestors = new ArrayList<>();
        AccessibilityNodeInfo cur = start;

        for (int i = 0; i < maxSteps; i++) {
            AccessibilityNodeInfo next;
            try {
                // getParent can throw if the node is stale; that is treated as the top of the
                // tree.
                next = cur.getParent();
            } catch (Throwable e) {
                next = null;
            }
            cur = next;
            if (cur == null) break;

            if (!isFullscreen && screenHeight > 0) {
                Rect r = new Rect();
                cur.getBoundsInScreen(r);
                if (r.height() > maxH) {
                    // The oversized parent is recycled here because it will not be stored in
                    // ancestors, and the walk ends.
                    NodeRecycler.recycle(cur);
                    break;
                }
            }
            ancestors.add(cur);
        }

        AccessibilityNodeInfo chosen = null;

        // The highest ancestor kept is used. With no ancestors the start node itself is used, so
        // the result is never null.
        chosen = CollectionsKt.lastOrNull(ancestors);

        if (chosen == null) chosen = start;

        // Every ancestor except the chosen one is recycled. The fallback node is spared because
        // the caller still holds it.
        for (AccessibilityNodeInfo anc : ancestors) {
            if (anc != chosen && anc != fallback) {
                NodeRecycler.recycle(anc);
            }
        }

        // The start node is recycled too when it is not the result, so the caller must not use
        // start afterwards unless it was returned or passed as fallback.
        if (start != chosen && start != fallback) {
            NodeRecycler.recycle(start);
        }

        return new NodeMatch(true, chosen, sourcePackage, isFullscreen);
    }

    public static final boolean hasAdChromeNode(
            IntRef visitBudget, AccessibilityNodeInfo node, int depth
    ) {
        // Depth and budget limits bound the walk. The budget is shared by the whole recursion, so
        // at most 221 nodes are examined per counter.
        if (depth > 16 || visitBudget.element > 220) {
            return false;
        }
        visitBudget.element++;
        if (node.isVisibleToUser()) {
            CharSequence csText = node.getText();
            String text = (csText != null)
                    ? StringsKt.trim(csText.toString()).toString().toLowerCase(Locale.ROOT)
                    : null;
            CharSequence csDesc = node.getContentDescription();
            String desc = (csDesc != null)
                    ? StringsKt.trim(csDesc.toString()).toString().toLowerCase(Locale.ROOT)
                    : null;
            // Despite the method's name, it checks AD_CLOSE_LABELS on either the text or the
            // content description, not AD_CHROME_WORDS.
            if (isAdCloseLabel(text) || isAdCloseLabel(desc)) return true;
        }

        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            AccessibilityNodeInfo child;
            try {
                // A child that cannot be fetched is skipped instead of ending the walk.
                child = node.getChild(i);
            } catch (Throwable e) {
                child = null;
            }
            if (child == null) continue;
            boolean found = hasAdChromeNode(visitBudget, child, depth + 1);
            // Each child is recycled after its subtree is searched, whether or not it matched; the
            // node passed in is left to the caller.
            NodeRecycler.recycle(child);
            if (found) {
                return true;
            }
        }
        return false;
    }

    public static AccessibilityNodeInfo findBestCloseButton(
            AccessibilityNodeInfo root,
            int screenWidth, int screenHeight,
            boolean aggressiveMode, boolean fullscreenMode
    ) {
        // A fresh counter for each call caps collectCloseCandidates at 421 visited nodes.
        IntRef budget = new IntRef();
        ArrayList<Pair> found = new ArrayList<>();
        // Candidates are gathered in pre-order, with a node before its children, which decides
        // which candidate wins a tie.
        collectCloseCandidates(budget, screenWidth, screenHeight, aggressiveMode, fullscreenMode, found, root, 0);

        // Highest score wins; on ties the first candidate found is kept.
        Pair bestSn = null;
        for (Pair sn : found) {
            if (bestSn == null || ((Number) bestSn.getFirst()).intValue() < ((Number) sn.getFirst()).intValue()) {
                bestSn = sn;
            }
        }

        AccessibilityNodeInfo target = (bestSn != null) ? (AccessibilityNodeInfo) bestSn.getSecond() : null;

        // Every losing candidate is recycled, except root, which belongs to the caller. The
        // returned node stays unrecycled and is the caller's to release.
        for (Pair sn : found) {
            AccessibilityNodeInfo candidate = (AccessibilityNodeInfo) sn.getSecond();
            if (candidate != target && candidate != root) {
                NodeRecycler.recycle(candidate);
            }
        }
        return target;
    }

    // Scores visible, corner-positioned nodes that look like close or skip controls and
    // collects those reaching the acceptance threshold, then descends into the children.
    public static final void collectCloseCandidates(
            IntRef visitBudget,
            int screenWidth, int screenHeight,
            boolean aggressiveMode, boolean fullscreenMode,
            ArrayList<Pair> out, AccessibilityNodeInfo node, int depth
    ) {
        // The limit is deeper and wider than the detection walks (22 levels, 421 nodes), since
        // close buttons can sit deep in ad layouts.
        if (depth > 22 || visitBudget.element > 420) return;
        visitBudget.element++;

        // Integer.MIN_VALUE means not a candidate; only nodes whose score ends above it are added
        // to out.
        int score = Integer.MIN_VALUE;

        if (node.isVisibleToUser()) {
            Rect r = new Rect();
            node.getBoundsInScreen(r);

            if (!r.isEmpty()) {
                int left = r.left;
                int top = r.top;
                int right = r.right;
                int bottom = r.bottom;

                CharSequence csDescS = node.getContentDescription();
                String descS = (csDescS != null) ? csDescS.toString() : null;

                CharSequence csTxtS = node.getText();
                String txtS = (csTxtS != null) ? csTxtS.toString() : null;

                boolean clickable = node.isClickable();
                String idS = node.getViewIdResourceName();

                CharSequence csClsS = node.getClassName();
                String clsS = (csClsS != null) ? csClsS.toString() : null;

                int width = right - left;
                int height = bottom - top;

                if (width > 0 && height > 0 && screenWidth > 0 && screenHeight > 0) {
                    // On a 1080x2400 screen the shorter side is 1080, so maxW and maxH are
                    // max(220, 237) = 237 and maxCloseWidth is max(340, 388) = 388. Widths between
                    // 237 and 388 pass this step but later need a strong label.
                    int maxW = Math.max(220, (int) (Math.min(screenWidth, screenHeight) * 0.22));
                    int maxH = Math.max(220, (int) (Math.min(screenWidth, screenHeight) * 0.22));
                    int maxCloseWidth = Math.max(340, (int) (Math.min(screenWidth, screenHeight) * 0.36));

                    if (width <= maxCloseWidth && height <= maxH) {
                        // The node must reach into the top or bottom third and into the left or
                        // right third, which confines candidates to the corner areas. On 1080x2400
                        // that means top < 800 or bottom > 1600, and left < 360 or right > 720.
                        boolean top33 = top < screenHeight / 3;
                        boolean bottom66 = bottom > screenHeight * 2 / 3;
                        boolean left33 = left < screenWidth / 3;
                        boolean right66 = right > screenWidth * 2 / 3;

                        if ((top33 || bottom66) && (left33 || right66)) {
                            String desc = (descS != null) ? StringsKt.trim(descS).toString().toLowerCase(Locale.ROOT) : null;
                            String txt = (txtS != null) ? StringsKt.trim(txtS).toString().toLowerCase(Locale.ROOT) : null;
                            String idRaw = null;
                            if (idS != null) {
                                // Keep only the part after the last ":id/".
                                int idIndex = idS.lastIndexOf(":id/");
                                String shortId = (idIndex != -1) ? idS.substring(idIndex + 4) : idS;
                                idRaw = StringsKt.trim(shortId).toString().toLowerCase(Locale.ROOT);
                            }

                            // Labels with non-ad screen words or ad-chrome words disqualify the
                            // node before any scoring.
                            if (!containsNonAdWord(desc != null ? desc : "")
                                    && !containsNonAdWord(txt != null ? txt : "")
                                    && !isAdChromeText(desc != null ? desc : "")
                                    && !isAdChromeText(txt != null ? txt : "")) {

                                boolean looksAudio = false;
                                if (idRaw != null) {
                                    for (String hint : AUDIO_CTRL) {
                                        if (idRaw.contains(hint)) {
                                            looksAudio = true;
                                            break;
                                        }
                                    }
                                }

                                // Countdown text such as "5" or "skip in 5" marks a button that is
                                // not yet active, so the node gets no score at all.
                                if (!looksAudio && !isCountdownText(desc) && !isCountdownText(txt)) {

                                    // Scoring starts at zero only for nodes that pass every gate
                                    // above; the rest keep Integer.MIN_VALUE.
                                    score = 0;

                                    if (idRaw != null) {
                                        // An id of exactly close, skip or dismiss, or one
                                        // containing a CANDIDATE_IDS entry, adds 105. For example
                                        // "com.app:id/iv_close" becomes "iv_close" and scores 105.
                                        switch (idRaw) {
                                            case "close":
                                            case "skip":
                                            case "dismiss":
                                                score += 105;
                                                break;
                                            default:
                                                for (String h : CANDIDATE_IDS) {
                                                    if (idRaw.contains(h)) {
                                                        score += 105;
                                                        break;
                                                    }
                                                }
                                                break;
                                        }
                                    }

                                    boolean strongSignal = false;

                                    if (desc != null && !desc.isEmpty()) {
                                        if (isCloseLabel(desc)) {
                                            score += 100;
                                            strongSignal = true;
                                        } else if (isSkipLabel(desc, aggressiveMode)) {
                                            score += 90;
                                            strongSignal = true;
                                        }
                                    }
                                    if (txt != null && !txt.isEmpty()) {
                                        // A symbol in the text counts only when the description is
                                        // empty or is itself a close or skip label, so an "×" on a
                                        // control described otherwise is ignored.
                                        boolean descAllows = desc == null || desc.isEmpty() || isCloseLabel(desc) || isSkipLabel(desc, aggressiveMode);
                                        if (CLOSE_SYMBOLS.contains(txt) && descAllows) {
                                            score += 90;
                                            strongSignal = true;
                                        } else if (aggressiveMode && top33 && txt.equals("x") && descAllows) {
                                            score += 90;
                                            strongSignal = true;
                                        } else if (SKIP_SYMBOLS.contains(txt) && descAllows) {
                                            score += 85;
                                            strongSignal = true;
                                        }
                                        // Label checks on the text add to any symbol bonus, so a
                                        // node can gain both.
                                        if (isCloseLabel(txt)) {
                                            score += 100;
                                            strongSignal = true;
                                        } else if (isSkipLabel(txt, aggressiveMode)) {
                                            score += 90;
                                            strongSignal = true;
                                        }
                                    }

                                    // Wide nodes need a real label or symbol. A 300-pixel "skip
                                    // ad" pill on a 1080-wide screen survives, but a 300-pixel
                                    // node scored only by its id does not.
                                    if (width > maxW && !strongSignal) score = Integer.MIN_VALUE;

                                    // Unlabeled small button in the top-right corner.
                                    if (score == 0
                                            && aggressiveMode
                                            && fullscreenMode
                                            && (desc == null || desc.isEmpty())
                                            && (txt == null || txt.isEmpty())) {

                                        // With no label and no id hit, a small button in the
                                        // top-right corner can still qualify in aggressive
                                        // fullscreen mode. On 1080x2400 it must have left ≥ 777,
                                        // top ≤ 480 and bottom ≤ 672.
                                        boolean cornerTopRight = left >= (int) (screenWidth * 0.72f)
                                                && top <= (int) (screenHeight * 0.20f)
                                                && bottom <= (int) (screenHeight * 0.28f);

                                        boolean compactSize = width >= 24 && width <= 180
                                                && height >= 24 && height <= 180;

                                        // height is positive here because of the size check above,
                                        // so the division is defined.
                                        float ratio = (float) width / height;

                                        String clsLower = (clsS != null) ? clsS.toLowerCase(Locale.ROOT) : "";
                                        boolean isClickableView = clickable
                                                || clsLower.endsWith("imagebutton")
                                                || clsLower.endsWith("button");

                                        if (cornerTopRight
                                                && compactSize
                                                && ratio >= 0.55f && ratio <= 1.85f
                                                && isClickableView) {
                                            // 72 plus the later bonuses (at least 6 for the
                                            // corner, 10 or 15 more in most cases) stays above the
                                            // aggressive fullscreen threshold of 70.
                                            score = 72;
                                        }
                                    }

                                    // Outside aggressive mode, a positive score below 100 on a
                                    // non-clickable node is dropped. A description of "skip" alone
                                    // (90) fails, while an id hit (105) passes.
                                    if (!aggressiveMode && score > 0 && !clickable && score < 100) {
                                        score = Integer.MIN_VALUE;
                                    } else {
                                        // A node already set to Integer.MIN_VALUE also reaches
                                        // these bonuses, but the threshold check below resets it
                                        // to Integer.MIN_VALUE.
                                        if (clickable) score += 15;
                                        float ratio = (float) width / height;
                                        if (ratio >= 0.60f && ratio <= 1.60f) score += 10;
                                        if (top33 && right66) score += 6;

                                        // Worked case: id "iv_close" (105), description "close"
                                        // (100), clickable (15), 80x80 (10) in the top-right (6)
                                        // gives 236, well above 90.
                                        int minAccept = (aggressiveMode && fullscreenMode) ? 70 : 90;
                                        if (score < minAccept) score = Integer.MIN_VALUE;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The node goes into out with its score, and from then on its recycling is left to
        // findBestCloseButton.
        if (score > Integer.MIN_VALUE) {
            out.add(new Pair(score, node));
        }

        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child;
            try {
                child = node.getChild(i);
            } catch (Throwable e) {
                child = null;
            }
            if (child != null) {
                // Recursion continues into children even when this node scored, so nested buttons
                // are also considered.
                collectCloseCandidates(visitBudget, screenWidth, screenHeight, aggressiveMode, fullscreenMode, out, child, depth + 1);
                boolean found = false;
                // A child added to out must stay alive for findBestCloseButton; any other child is
                // recycled here after its subtree is done. The scan compares by identity.
                if (!out.isEmpty()) {
                    int listSize = out.size();
                    for (int k = 0; k < listSize; k++) {
                        if (out.get(k).getSecond() == child) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    NodeRecycler.recycle(child);
                }
            }
        }
    }

    public static final boolean findAdViewRecursive(
            Ref.ObjectRef holder,
            IntRef visitBudget,
            boolean fullscreenMode,
            Ref.ObjectRef webViewHolder,
            long screenArea,
            AccessibilityNodeInfo node,
            int depth
    ) {
        // Once any branch has stored a match, every later call returns true at once, which unwinds
        // the whole search.
        if (holder.element != null) return true;
        // This is the widest of the walks (40 levels, 901 nodes), because ad views can be deeply
        // nested.
        if (depth > 40 || visitBudget.element > 900) return false;
        visitBudget.element++;

        if (node.isVisibleToUser()) {
            String idS = node.getViewIdResourceName();
            // Unlike collectCloseCandidates, the full resource name is kept, so the ":id/" markers
            // can match.
            String idRaw = (idS != null)
                    ? idS.toLowerCase(Locale.ROOT)
                    : null;

            CharSequence csCls = node.getClassName();
            String cls = (csCls != null)
                    ? csCls.toString().toLowerCase(Locale.ROOT)
                    : null;

            String hit1 = null;
            // Markers are checked against the id first and against the class name only when the id
            // has no hit; the first marker found is the one reported.
            if (idRaw != null && !idRaw.isEmpty()) {
                for (String m : AD_PKG_MARKERS) {
                    if (idRaw.contains(m)) {
                        hit1 = m;
                        break;
                    }
                }
            }

            String hit2 = null;
            if (hit1 == null && cls != null && !cls.isEmpty()) {
                for (String m : AD_PKG_MARKERS) {
                    if (cls.contains(m)) {
                        hit2 = m;
                        break;
                    }
                }
            }

            String hit = (hit1 != null) ? hit1 : hit2;
            if (hit != null) {
                // The holder receives (node, marker), and the node is not recycled by this method,
                // so the caller must release it.
                holder.element = new Pair(node, hit);
                return true;
            }

            // In fullscreen mode the first visible WebView covering at least 70% of the screen is
            // kept as a second result. On 2,592,000 px that needs 1,814,400 px, so 1080x1700
            // qualifies.
            if (fullscreenMode
                    && webViewHolder.element == null
                    && cls != null
                    && cls.contains("webview")) {

                if (screenArea > 0) {
                    Rect r = new Rect();
                    node.getBoundsInScreen(r);
                    long a = (long) r.width() * r.height();

                    if ((double) a / screenArea >= 0.70) {
                        webViewHolder.element = node;
                    }
                }
            }
        }

        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child;
            try {
                child = node.getChild(i);
            } catch (Throwable e) {
                child = null;
            }
            if (child == null) continue;

            if (findAdViewRecursive(holder, visitBudget, fullscreenMode, webViewHolder, screenArea, child, depth + 1)) {
                Pair foundSn = (Pair) holder.element;
                AccessibilityNodeInfo foundNode = (foundSn != null) ? (AccessibilityNodeInfo) foundSn.getFirst() : null;

                // When the match came from this child's subtree, the child is recycled unless it
                // is the matched node or the kept WebView, and the search stops.
                if (foundNode != child && webViewHolder.element != child) {
                    NodeRecycler.recycle(child);
                }
                return true;
            }

            // Children are kept only when held as the WebView; all others are recycled after their
            // subtree is searched.
            if (webViewHolder.element != child) {
                NodeRecycler.recycle(child);
            }
        }
        return false;
    }

    /**
     * Uses the same 16-level and 221-node limits as hasAdChromeNode; isCountdownText does the
     * trimming, lowercasing and null handling.
     */
    public static final boolean hasCountdownNode(IntRef budget, int screenHeight, AccessibilityNodeInfo node, int depth) {
        if (depth > 16 || budget.element > 220) return false;
        budget.element++;
        if (node.isVisibleToUser()) {
            CharSequence csText = node.getText();
            String t0 = (csText != null) ? csText.toString() : null;
            CharSequence csDesc = node.getContentDescription();
            String d0 = (csDesc != null) ? csDesc.toString() : null;
            if (isCountdownText(t0) || isCountdownText(d0)) {
                Rect r = new Rect();
                node.getBoundsInScreen(r);
                // Only countdowns whose top edge lies above the bottom of the screen count, so a
                // node laid out entirely below the visible height is ignored.
                if (r.top < screenHeight) return true;
            }
        }
        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            AccessibilityNodeInfo child;
            try {
                child = node.getChild(i);
            } catch (Throwable e) {
                child = null;
            }
            if (child == null) continue;
            boolean found = hasCountdownNode(budget, screenHeight, child, depth + 1);
            NodeRecycler.recycle(child);
            if (found) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact matches only, on already trimmed, lowercased text. "next" and "continue" count as skip
     * labels only in aggressive mode, since they are common on ordinary screens.
     */
    public static boolean isSkipLabel(String text, boolean aggressive) {
        switch (text) {
            case "skip":
            case "forward":
            case "fast forward":
                return true;
            case "next":
            case "continue":
                return aggressive;
            default:
                return false;
        }
    }
}
