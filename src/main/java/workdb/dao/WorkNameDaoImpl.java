package workdb.dao;

import app.db.statement.EntityInserter;
import app.db.statement.PooledStatement;

import sqlite.SqliteStatement;

import dbutil.CursorHelper;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Links names to work spec ids in the WorkName table.
 */
public final class WorkNameDaoImpl implements WorkNameDao {
  private final RoomDatabase __db;

  private final EntityInserter<WorkName> __insertionAdapterOfWorkName;

  public WorkNameDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkName = new EntityInserter<WorkName>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts with an existing one is skipped without error, and the existing row
        // is kept.
        return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SqliteStatement stmt, WorkName value) {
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
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfWorkName.insert(workName);
      __db.r();
    } finally {
      __db.g();
    }
  }

  @Override
  public List getNamesBySpecId(String workSpecId) {
    final String _sql = "SELECT name FROM workname WHERE work_spec_id=?";
    final PooledStatement _statement = PooledStatement.acquire(_sql, 1);
    // A null id binds NULL, which `=` never matches, so the list comes back empty.
    if (workSpecId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, workSpecId);
    }
    __db.b();
    final Cursor _cursor = CursorHelper.query(__db, _statement, false, null);
    try {
      // Sized to the row count. With no rows it returns an empty list, never null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      // Released in finally so the pooled statement goes back even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
