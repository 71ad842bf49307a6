package cz.galvazo.fireposlite.core.database.entity;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the entities that are soft-deleted: the row stays in its table with the flag set, and
 * the handlers in AppStorage leave it out of their lists by querying "deleted" = false.
 */
public class DBTable {

    @Expose
    @DatabaseField(columnName = "deleted")
    private boolean deleted;

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
