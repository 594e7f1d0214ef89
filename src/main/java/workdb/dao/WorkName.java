/*
 * An immutable row pairing a name with the id of the work spec it labels.
 */
package workdb.dao;

/**
 * One row of the WorkName table: a name linked to a work spec id.
 */
public final class WorkName {
    public final String name;
    public final String workSpecId;

    public WorkName(String name, String workSpecId) {
        this.name = name;
        this.workSpecId = workSpecId;
    }
}
