/*
 * Cancels every unfinished WorkManager job in one database transaction and records when that
 * happened. b() reads all unfinished work ids, cancels each through the inherited static
 * CancelWorkRunnable.a, stores the current time as the last cancel-all time, and marks the
 * transaction successful only after all of that has run.
 */
package com.orange;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.CancelWorkRunnable;
import androidx.work.impl.utils.PreferenceUtils;

import java.util.Iterator;
import java.util.List;

public final class CancelAllWorkRunnable extends CancelWorkRunnable
{

    public final WorkManagerImpl workManager;

    public CancelAllWorkRunnable(WorkManagerImpl workManager) {
        super();
        this.workManager=workManager;
    }

    @Override
    public void b() {
        WorkDatabase workDatabase = workManager.getWorkDatabase();
        workDatabase.beginTransaction();
        try {
            List<String> allUnfinishedWork = workDatabase.workSpecDao().getAllUnfinishedWork();
            Iterator<String> earliest = allUnfinishedWork.iterator();
            while (earliest.hasNext()) {
                String id = earliest.next();
                CancelWorkRunnable.a(workManager, id);
            }
            new PreferenceUtils(workManager.getWorkDatabase()).setLastCancelAllTimeMillis(System.currentTimeMillis());
            workDatabase.setTransactionSuccessful();

        } finally {
            // Runs on every path; if an exception skipped setTransactionSuccessful, ending the
            // transaction here discards its writes.
            workDatabase.endTransaction();
        }
    }
}
