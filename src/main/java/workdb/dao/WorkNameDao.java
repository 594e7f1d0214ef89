/*
 * Declares inserting a name row and listing every name for one work spec id.
 */
package workdb.dao;

import java.util.List;

/**
 * Names linked to work spec ids, in WorkManager's WorkName table.
 */
public interface WorkNameDao {
    void insert(WorkName workName);

    List<String> getNamesBySpecId(String workSpecId);
}
