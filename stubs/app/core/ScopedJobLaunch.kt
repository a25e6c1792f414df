// Stand-in for the library code behind UpdateLicenseJob's kind 2 (two jobs launched in one scope
// over a shared store): called members only, plain bodies. Not the real library.
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The store both launched jobs share. */
class ConfigStore {
    @JvmField val finished = java.util.concurrent.atomic.AtomicInteger()
}

/** One of the two launched jobs: it marks its job number done in the store. */
class ScopedJobLaunch(private val store: ConfigStore, private val cancellable: Cancellable, continuation: Any?, private val job: Int) :
    (CoroutineScope, Continuation<Any?>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? {
        store.finished.addAndGet(job)
        return Unit
    }
}
