package app.core

import android.content.SharedPreferences
import android.os.SystemClock
import android.view.accessibility.AccessibilityWindowInfo
import com.talvivel.SkipAccessibilityService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.Continuation

/** One pass over the foreground windows for an event; the next event may start another once it ends. */
class SkipLoop(private val service: SkipAccessibilityService, private val pkg: String, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            SkipAccessibilityService.processWindows(service, pkg)
        } finally {
            service.eventBusy.set(false)
        }
    }
}

/**
 * Retries the skip of an ad window every clickDelayMs until a button is clicked, the user leaves
 * the package, or sessionTimeoutMs have passed since the ad was seen.
 */
class LaunchPending(private val startedAt: Long, private val service: SkipAccessibilityService, private val pkg: String,
                    private val windowClass: String?, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(service.clickDelayMs)
            if (service.currentPackage != pkg || SystemClock.elapsedRealtime() - startedAt > service.sessionTimeoutMs) return
            if (windowClass != null && service.activeClassName != windowClass) return
            // A pass that an event started meanwhile does the work of this round.
            if (!service.eventBusy.compareAndSet(false, true)) continue
            try {
                if (SkipAccessibilityService.processWindows(service, pkg)) return
            } finally {
                service.eventBusy.set(false)
            }
        }
    }
}

/** Policy and mode changes start a new session; turning mute_ads off gives the sound back. */
class PrefsListener(private val service: SkipAccessibilityService) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        when (key) {
            "app_policies", "excluded_apps", "aggressive", "swipe_shorts" -> service.resetState()
            "mute_ads" -> if (!prefs.getBoolean(key, false) && service.audioMuted) service.setAudioMuted(false)
        }
    }
}

/** Window order for the passes: kind 8 puts the topmost window (highest layer) first. */
class SortKey(private val kind: Int) : Comparator<AccessibilityWindowInfo> {
    override fun compare(a: AccessibilityWindowInfo, b: AccessibilityWindowInfo): Int = b.layer.compareTo(a.layer)
}

/** What processCandidate did with a candidate: whether it was an ad, and whether something was clicked. */
class ProcessResult(@JvmField val handled: Boolean, @JvmField val clicked: Boolean)
