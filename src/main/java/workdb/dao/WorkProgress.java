/*
 * An immutable row holding WorkManager progress Data for one work spec, identified by that spec's
 * id.
 */
package workdb.dao;

import androidx.work.Data;

/**
 * One row of the WorkProgress table: the progress of one work spec.
 */
public final class WorkProgress {
    public final String workSpecId;
    public final Data progress;

    public WorkProgress(String workSpecId, Data progress) {
        this.workSpecId = workSpecId;
        this.progress = progress;
    }
}
