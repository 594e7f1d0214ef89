package app.db.statement;

import androidx.room.h_2;

import sqlite.SqliteStatement;

public abstract class EntityInserter extends SharedStatement {
    protected abstract void bind(SqliteStatement sqliteStatement, Object entity);

    public EntityInserter(h_2 database) {
        super(database);
    }

    /**
     * The statement is released in finally, so it goes back even when bind or executeInsert
     * throws.
     */
    public final void insert(Object entity) {
        SqliteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }
}
