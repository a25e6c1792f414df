package app.core

import com.talvivel.vpn.AdVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.Continuation

/**
 * The VPN service's coroutines. Kind 0 ends a pause after five minutes as RESUME_VPN does; kind 1
 * refreshes the blocklists while the service runs and empties the DNS cache when they changed.
 */
class ServiceBlock(private val service: AdVpnService, continuation: Continuation<*>?, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) {
            delay(PAUSE_MS)
            BlocklistManager.unpause(service.applicationContext)
            service.cache.clear()
            if (service.started) service.rebuild()
            service.updateNotification()
            return
        }
        while (scope.isActive) {
            if (runCatching { BlocklistManager.refresh(service.applicationContext, false) }.getOrDefault(false)) {
                service.cache.clear()
            }
            delay(REFRESH_CHECK_MS)
        }
    }

    companion object {
        const val PAUSE_MS = 5 * 60 * 1000L
        // refresh itself downloads at most once a day; this only decides how soon after that it runs.
        const val REFRESH_CHECK_MS = 60 * 60 * 1000L
    }
}
