/*
 * Launches an UpdateStep coroutine in the given scope, then evaluates flow.awaitResult() and
 * launches a NotifyStep with that result. Neither launch is awaited.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ServerRefreshJob(
    private val scope: CoroutineScope,
    private val repository: Repository,
    private val callback: Callback,
) {
    suspend operator fun invoke(flow: Flow, duration: Duration) {
        scope.launch(block = UpdateStep(repository, duration, callback))
        scope.launch(block = NotifyStep(repository, flow.awaitResult(), callback))
    }
}
