/*
 * Holds a SQL string plus typed bind arguments in memory and replays them onto a real program
 * through bindTo, recycling instances through a static pool keyed by capacity. Callers take one
 * with acquire, fill it with the bind methods, pass it on as a query, then hand it back with
 * release. All pool access is guarded by synchronizing on the pool map.
 */
package app.db.statement;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PooledStatement implements SupportSQLiteQuery, SupportSQLiteProgram {

    /**
     * Keyed by capacity, so releasing a statement whose capacity is already pooled replaces that
     * entry.
     */
    static final TreeMap<Integer, PooledStatement> pool = new TreeMap<>();
    int argCount;

    private final int[] bindTypes;
    final int capacity;
    final long[] longArgs;

    final double[] doubleArgs;
    private volatile String sql;
    final String[] stringArgs;
    final byte[][] blobArgs;
    
    private PooledStatement(final int capacity) {
        this.capacity = capacity;
        // Bind indices start at 1, so each array gets one extra slot and slot 0 stays unused.
        int c = capacity + 1;
        this.bindTypes = new int[c];
        this.longArgs = new long[c];
        this.doubleArgs = new double[c];
        this.stringArgs = new String[c];
        this.blobArgs = new byte[c][];
    }

    public static PooledStatement acquire(final String sql, final int capacity) {
        synchronized(pool) {
            // Takes the smallest pooled statement whose capacity is at least the request; with
            // capacities 2 and 5 pooled, a request for 3 gets the one of capacity 5 and its
            // argCount becomes 3.
            Map.Entry<Integer, PooledStatement> first = pool.ceilingEntry(capacity);
            if (null != first) {
                pool.remove(first.getKey());
                PooledStatement q = first.getValue();
                q.init(sql, capacity);
                return q;
            }
        }
        PooledStatement q = new PooledStatement(capacity);
        q.init(sql, capacity);
        return q;
    }

    private static void trimPool() {
        // Above 15 entries the pool shrinks to 10, dropping the largest capacities first; 16
        // entries lose 6.
        if (pool.size() > 15) {
            int remove = pool.size() - 10;
            Iterator<Integer> mapIt = pool.descendingKeySet().iterator();
            while (0 < remove--) {
                mapIt.next();
                mapIt.remove();
            }
        }
    }

    @Override
    public void bindNull(final int index) {
        this.bindTypes[index] = 1;
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    @Override
    public int getArgCount() {
        return this.argCount;
    }

    @Override
    public void clearBindings() {
        // Long and double slots are left as they are, since a type code of 0 makes bindTo skip
        // them.
        Arrays.fill(this.bindTypes, 0);
        Arrays.fill(this.stringArgs, null);
        Arrays.fill(this.blobArgs, null);
    }

    @Override
    public void bindTo(final SupportSQLiteProgram program) {
        for (int i = 1; i <= this.argCount; i++) {
            int type = this.bindTypes[i];
            // Type codes are 1 null, 2 long, 3 double, 4 string and 5 blob; an index left at 0
            // binds nothing.
            switch (type) {
                case 1:
                    program.bindNull(i);
                    break;
                case 2:
                    program.bindLong(i, this.longArgs[i]);
                    break;
                case 3:
                    program.bindDouble(i , this.doubleArgs[i]);
                    break;
                case 4:
                    program.bindString(i, this.stringArgs[i]);
                    break;
                case 5:
                    program.bindBlob(i, this.blobArgs[i]);
                    break;
            }
        }
    }

    @Override
    public void close() {
    }

    void init(final String sql, final int size) {
        this.sql = sql;
        this.argCount = size;
    }

    @Override
    public void bindString(int index, String value) {
        this.bindTypes[index] = 4;
        this.stringArgs[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        this.bindTypes[index] = 3;
        this.doubleArgs[index] = value;
    }

    public void release() {
        synchronized (pool) {
            pool.put(capacity, this);
            trimPool();
        }
    }

    @Override
    public void bindLong(int index, long value) {
        this.bindTypes[index] = 2;
        this.longArgs[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.bindTypes[index] = 5;
        this.blobArgs[index] = value;
    }
}
