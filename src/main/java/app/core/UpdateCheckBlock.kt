package app.core

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The background update job's work: a silent check (a new version is notified), then the job is finished. */
class UpdateCheckBlock(private val service: JobService, private val params: JobParameters, continuation: Continuation<*>?, kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            AppUpdater.checkForUpdate(service.applicationContext, false, true)
        } finally {
            service.jobFinished(params, false)
        }
    }
}

/** The check when the app comes back to the front: it moves the update state the screens show. */
class UpdateCheckTask(private val context: Context, continuation: Continuation<*>?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppUpdater.checkForUpdate(context, false, false)
    }
}
