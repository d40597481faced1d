/*
 * Replaces a stored work spec with an updated copy inside the WorkManager database. The copy keeps
 * the old spec's state, last enqueue time and run attempt count and raises the generation by one,
 * so generation 3 becomes 4. The spec's tags are then rewritten. When the work was not already
 * scheduled, its scheduled mark is reset and its saved progress is deleted.
 */
package com.orange

import androidx.work.impl.Scheduler
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.wrapInConstraintTrackingWorkerIfNeeded

class UpdateWorkSpecRunnable(

  private val workDatabase: WorkDatabase,

  private val newWorkSpec: WorkSpec,

  private val oldWorkSpec: WorkSpec,

  private val schedulers: List<Scheduler>,

  private val workSpecId: String,

  private val tags: Set<String>,

  private val alreadyScheduled: Boolean

) : Runnable {

  override fun run() {

    val workSpecDao = workDatabase.workSpecDao()

    val workTagDao = workDatabase.workTagDao()

    workSpecDao.updateWorkSpec(
        wrapInConstraintTrackingWorkerIfNeeded(
            schedulers,
            newWorkSpec.copy(
                state = oldWorkSpec.state,
                lastEnqueueTime = oldWorkSpec.lastEnqueueTime,
                runAttemptCount = oldWorkSpec.runAttemptCount,
                generation = oldWorkSpec.generation + 1
            )
        )
    )

    // Deleting before inserting makes the new set replace the old tags rather than merge with
    // them.
    workTagDao.deleteByWorkSpecId(workSpecId)

    workTagDao.insertTags(workSpecId, tags)

    if (!alreadyScheduled) {

      workSpecDao.markWorkSpecScheduled(workSpecId, -1L)

      workDatabase.workProgressDao().delete(workSpecId)

    }

  }

}
