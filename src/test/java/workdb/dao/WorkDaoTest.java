/*
 * Checks three work-state stores against WorkManager's own database, built in memory under
 * Robolectric. Each test gets a fresh database from open() and releases it in close(), so no rows
 * carry over between tests. Work specs are inserted first, so that name and progress rows refer to
 * existing spec ids. Progress is read back both through WorkManager's own progress DAO and through
 * a raw row count. This shows the stores write into the same tables WorkManager reads.
 */
package workdb.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.work.Data;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/** The work-state stores over WorkManager's own database, in memory. */
@RunWith(RobolectricTestRunner.class)
public class WorkDaoTest {
    private WorkDatabase db;

    @Before
    public void open() {
        // The true argument asks for the in-memory test database. Runnable::run runs any
        // background work on the calling thread, so each test sees its writes at once.
        db = WorkDatabase.create(RuntimeEnvironment.getApplication(), Runnable::run, true);
    }

    @After
    public void close() {
        db.close();
    }

    private void spec(String id) {
        db.workSpecDao().insertWorkSpec(new WorkSpec(id, "Worker"));
    }

    /**
     * Counts WorkProgress rows directly in SQL, independent of any DAO read. The
     * try-with-resources closes the cursor even if the count throws.
     */
    private int progressRows() {
        try (Cursor c = db.query("SELECT work_spec_id FROM WorkProgress", null)) {
            return c.getCount();
        }
    }

    @Test
    public void preferenceStoresReplacesAndMisses() {
        PreferenceDao dao = new PreferenceDaoImpl(db);
        dao.insert(new Preference("last_cancel", 42L));
        assertEquals(Long.valueOf(42), dao.getLongValue("last_cancel"));
        // A second insert under the same key replaces the first value (42 becomes 7) rather than
        // adding a row, and a key never inserted reads back as null.
        dao.insert(new Preference("last_cancel", 7L));
        assertEquals(Long.valueOf(7), dao.getLongValue("last_cancel"));
        assertNull(dao.getLongValue("unknown"));
    }

    @Test
    public void workNamesListedBySpecId() {
        spec("s1");
        WorkNameDao dao = new WorkNameDaoImpl(db);
        dao.insert(new WorkName("daily", "s1"));
        dao.insert(new WorkName("reminder", "s1"));
        // Inserting the pair (daily, s1) a second time adds no row. That is why the list has 2
        // names, not 3.
        dao.insert(new WorkName("daily", "s1"));
        assertEquals(new HashSet<>(Arrays.asList("daily", "reminder")), new HashSet<>(dao.getNamesBySpecId("s1")));
        assertEquals(2, dao.getNamesBySpecId("s1").size());
        assertTrue(dao.getNamesBySpecId("none").isEmpty());
    }

    @Test
    public void progressStoredThenDeletedByIdAndAll() {
        spec("a");
        spec("b");
        WorkProgressDao dao = new WorkProgressDaoImpl(db);
        dao.insert(new WorkProgress("a", new Data.Builder().putInt("p", 30).build()));
        dao.insert(new WorkProgress("b", new Data.Builder().putInt("p", 60).build()));
        // The value is read back through WorkManager's own DAO. The -1 fallback makes a missing
        // key fail the test rather than pass.
        assertEquals(30, db.workProgressDao().getProgressForWorkSpecId("a").getInt("p", -1));
        // Deleting by id removes only spec a's row; spec b's 60 must survive.
        dao.deleteByWorkSpecId("a");
        assertNull(db.workProgressDao().getProgressForWorkSpecId("a"));
        assertEquals(60, db.workProgressDao().getProgressForWorkSpecId("b").getInt("p", -1));
        dao.deleteAll();
        assertEquals(0, progressRows());
    }
}
