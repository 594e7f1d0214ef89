/*
 * Keeps one serialised progress value per work spec id in the WorkProgress table, and deletes
 * entries by id or all at once. insert turns androidx.work Data into bytes through an
 * EntityInserter. The two delete queries are SharedSQLiteStatements, compiled once and reused;
 * each call acquires one, runs it in a transaction and releases it in finally. Every method
 * refuses calls on the main thread.
 */
package workdb.dao;

import app.db.statement.EntityInserter;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WorkProgressDaoImpl implements WorkProgressDao {
  private final RoomDatabase __db;

  private final EntityInserter<WorkProgress> __insertionAdapterOfWorkProgress;

  /**
   * Each SharedSQLiteStatement hands out one reused compiled statement, so every acquire must be
   * matched by a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByWorkSpecId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WorkProgressDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkProgress = new EntityInserter<WorkProgress>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means writing progress for an id that collides with a uniqueness constraint
        // overwrites the earlier value.
        return "INSERT OR REPLACE INTO `WorkProgress` (`work_spec_id`,`progress`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkProgress value) {
        if (value.workSpecId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.workSpecId);
        }
        // Progress is stored as a blob of Data's byte form, and a null byte array is bound as
        // NULL.
        final byte[] _tmp = androidx.work.Data.toByteArrayInternal(value.progress);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteByWorkSpecId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from WorkProgress where work_spec_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WorkProgress";
        return _query;
      }
    };
  }

  @Override
  public void insert(WorkProgress progress) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkProgress.insert(progress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByWorkSpecId(String workSpecId) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWorkSpecId.acquire();
    // The query has a single placeholder, so only index 1 is bound.
    int _argIndex = 1;
    if (workSpecId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workSpecId);
    }
    // The statement is bound before the transaction starts. The finally block ends the transaction
    // and then releases the statement, even when the delete throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByWorkSpecId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // The statement has no parameters, so nothing is bound before it removes every row.
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
