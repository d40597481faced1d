/*
 * Handles scheduled jobs in two ways. Job id 380 sets a visitor flag in the InstallTimeStore
 * preferences. Any other job reads a confName extra and asks CardDatabase to update that card's
 * state. The work runs synchronously inside onStartJob.
 */
package com.evrivo.developmentkit;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;

import com.orange.CardDatabase;
import com.orange.InstallTimeStore;

public class VisitorHandlerJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {

        if (params.getJobId() == 380) {
            SharedPreferences.Editor prefs = this.getSharedPreferences(InstallTimeStore.PREFS_NAME, Context.MODE_PRIVATE).edit();
            prefs.putBoolean(InstallTimeStore.VISITOR_JOB_FLAG, true);
            prefs.apply();
        } else {
            // Bundle.getString returns null when no confName extra was put, and that null is
            // passed on to setCardState.
            String confName = params.getExtras().getString("confName");
            CardDatabase cardDB = CardDatabase.getInstance(this);
            if(cardDB != null){
                cardDB.setCardState(confName);
            }
        }

        // False tells JobScheduler the work has already finished, so the job is not kept running.
        // The false from onStopJob likewise asks for no reschedule.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
