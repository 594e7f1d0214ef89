/*
 * Declares an insert and a key lookup that returns a boxed Long.
 */
package workdb.dao;

/**
 * Long values keyed by a string, in WorkManager's Preference table.
 */
public interface PreferenceDao {
    void insert(Preference preference);

    Long getLongValue(String key);
}
