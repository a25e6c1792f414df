/*
 * Runs an update check as a coroutine on an IO-backed supervisor scope, but only when
 * ByteUtils.isEnabled allows it. A new start cancels any earlier check job, stopping the job
 * cancels it, and destroying the service cancels the whole scope.
 */
package com.talvivel.update;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import app.core.ByteUtils;
import kotlinx.coroutines.Job;
import app.core.UpdateCheckBlock;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class UpdateCheckJobService extends JobService {
    public static final int jobId;

    static {
        jobId = 0;
    }

    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    public Job job;

    @Override
    public boolean onStartJob(final JobParameters params) {
        Context ctx = getApplicationContext();
        // When disabled, false tells the system the job is finished with nothing running.
        if (!ByteUtils.isEnabled(ctx)) {
            return false;
        }
        
        Job prev = job;
        if (prev != null) {
            prev.cancel(null);
        }
        
        job = ByteUtils.launch(scope, null, new UpdateCheckBlock(this, params, null, 18), 3);
        // True keeps the job open while the launched coroutine runs.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Job prev = job;
        if (prev != null) {
            prev.cancel(null);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }
}
