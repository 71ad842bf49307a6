package cz.galvazo.fireposlite.core.database.entity.EET;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Log entry of one EET sending: the message UUID, when it happened and whether it was a resend.
 */
@DatabaseTable
public class EETBackup {

    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(columnName = "UUID")
    private String UUID;

    /**
     * EETHandler.deleteTwoMounthOlder selects the old entries by this column.
     */
    @Expose
    @DatabaseField(columnName = "date", dataType = DataType.DATE_LONG)
    private Date date;

    @Expose
    @DatabaseField
    private boolean resend;

    /**
     * No-argument constructor used by ORMLite when it builds rows from the database.
     */
    public EETBackup() {
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setResend(boolean resend) {
        this.resend = resend;
    }
}
