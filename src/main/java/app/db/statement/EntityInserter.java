/*
 * Runs single-row inserts on a shared Room statement: subclasses fill the parameters in bind, and
 * insert acquires, binds, executes and releases the statement, releasing in finally even when
 * binding or executing throws.
 */
package app.db.statement;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInserter<T> extends SharedSQLiteStatement {
    protected abstract void bind(SupportSQLiteStatement sqliteStatement, T entity);

    public EntityInserter(RoomDatabase database) {
        super(database);
    }

    public final void insert(T entity) {
        SupportSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }
}
