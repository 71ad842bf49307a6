package cz.galvazo.fireposlite.core.database.entity.Stats;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.galvazo.fireposlite.core.database.entity.DBTable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * An entry of the other-currency history. Every save stamps it with the current time; deleting
 * it only sets the deleted flag.
 */
@DatabaseTable
public class OtherCurrencyHistory extends DBTable {

    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date time;

    /**
     * No-argument constructor used by ORMLite when it builds rows from the database.
     */
    public OtherCurrencyHistory() {
    }

    public int getId() {
        return id;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * Map for Firestore.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("time", time);
        result.put("delete", isDeleted());

        return result;
    }
}
