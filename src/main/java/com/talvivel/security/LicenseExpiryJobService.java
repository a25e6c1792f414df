/*
 * Job handler that asks ErrorLog to schedule license expiry work and ends the job at once; any
 * throwable from that call is logged and never rethrown.
 */
package com.talvivel.security;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.core.ErrorLog;

public final class LicenseExpiryJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            ErrorLog.scheduleLicenseExpiry(getApplicationContext());
        } catch (Throwable t) {
            ErrorLog.logException(t);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
