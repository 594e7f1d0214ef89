/*
 * Declares inserting progress and deleting it for one work spec or for all.
 */
package workdb.dao;

/**
 * Progress per work spec id, in WorkManager's WorkProgress table.
 */
public interface WorkProgressDao {
    void insert(WorkProgress progress);

    void deleteByWorkSpecId(String workSpecId);

    void deleteAll();
}
