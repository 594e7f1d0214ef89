/*
 * Links work names to work spec ids in the WorkName table. insert adds one pair inside a
 * transaction through an EntityInserter. getNamesBySpecId returns every name stored for one id,
 * using a pooled statement that is released after the cursor closes. Both methods refuse calls on
 * the main thread.
 */
package workdb.dao;

import app.db.statement.EntityInserter;
import app.db.statement.PooledStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public final class WorkNameDaoImpl implements WorkNameDao {
  private final RoomDatabase __db;

  private final EntityInserter<WorkName> __insertionAdapterOfWorkName;

  public WorkNameDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkName = new EntityInserter<WorkName>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means a row that breaks a constraint is skipped without an error, and the
        // existing row stays unchanged.
        return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkName value) {
        if (value.name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.name);
        }
        if (value.workSpecId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.workSpecId);
        }
      }
    };
  }

  @Override
  public void insert(WorkName workName) {
    // Checked before the transaction begins, so a main-thread call fails without touching the
    // database.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkName.insert(workName);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List getNamesBySpecId(String workSpecId) {
    final String _sql = "SELECT name FROM workname WHERE work_spec_id=?";
    final PooledStatement _statement = PooledStatement.acquire(_sql, 1);
    // A null id binds NULL, and in SQL "work_spec_id = NULL" is never true, so a null id always
    // yields an empty list.
    if (workSpecId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, workSpecId);
    }
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is presized to the row count. moveToNext starts before the first row, so every
      // row is read.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
