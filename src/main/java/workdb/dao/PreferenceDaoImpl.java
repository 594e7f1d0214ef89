/*
 * Stores and reads long values kept under string keys in the Preference table. insert writes one
 * row inside a transaction through an EntityInserter that binds key and long_value in that order.
 * getLongValue reads one value through a pooled statement. Both methods refuse calls on the main
 * thread via assertNotMainThread.
 */
package workdb.dao;

import app.db.statement.EntityInserter;
import app.db.statement.PooledStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.room.RoomDatabase;

public final class PreferenceDaoImpl implements PreferenceDao {
  private final RoomDatabase __db;

  private final EntityInserter<Preference> __insertionAdapterOfPreference;

  public PreferenceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPreference = new EntityInserter<Preference>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert that collides with a uniqueness constraint overwrites the
        // existing row instead of failing.
        return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Preference value) {
        // Null fields are bound as SQL NULL instead of throwing.
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.longValue == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.longValue);
        }
      }
    };
  }

  @Override
  public void insert(Preference preference) {
    __db.assertNotMainThread();
    // The transaction is committed only if insert returns normally. If it throws, endTransaction
    // rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPreference.insert(preference);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long getLongValue(String key) {
    final String _sql = "SELECT long_value FROM Preference where `key`=?";
    final PooledStatement _statement = PooledStatement.acquire(_sql, 1);
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // Null is returned both when no row matches and when the matching row's long_value is NULL,
      // so callers cannot tell these cases apart.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The finally block closes the cursor and releases the pooled statement even when reading
      // fails.
      _cursor.close();
      _statement.release();
    }
  }
}
