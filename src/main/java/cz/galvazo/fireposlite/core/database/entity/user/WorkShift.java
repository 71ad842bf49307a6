package cz.galvazo.fireposlite.core.database.entity.user;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A work shift. The bills paid in it carry its id as their shiftId. Start and end are stored as
 * epoch milliseconds, so an open shift's end is stored as 0.
 */
@DatabaseTable
public class WorkShift {

    /**
     * End of a shift that is still open: time 0. WorkShiftHandler finds the open shift by this
     * value in the "end" column, and closing the shift replaces it with the closing time.
     */
    public static final Date DEFAULT_END_TIME = new Date(0);

    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(columnName = "start", dataType = DataType.DATE_LONG)
    private Date start;

    @Expose
    @DatabaseField(columnName = "end", dataType = DataType.DATE_LONG)
    private Date end;

    /**
     * No-argument constructor used by ORMLite when it builds rows from the database.
     */
    public WorkShift() {
    }

    public int getId() {
        return id;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    /**
     * Map for Firestore.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("start", start);
        result.put("end", end);

        return result;
    }
}
