package cz.galvazo.fireposlite.core.database.entity.Customers;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

/**
 * A purchase item booked to a customer, with the date it was booked (stored as text;
 * AppStorage.getZakaznikItemList(id, date) matches it exactly).
 */
@DatabaseTable
public class Item {

    public static final String ZAKAZNIK_ID = "zakaznik_id";

    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    @Expose
    @DatabaseField(columnName = ZAKAZNIK_ID)
    private int zakaznik_id;
    @Expose
    @DatabaseField
    private String date;

    public Item() {
    }

    public int getId() {
        return id;
    }

    public int getZakaznik_id() {
        return zakaznik_id;
    }

    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("zakaznik_id", zakaznik_id);
        result.put("date", date);

        return result;
    }
}
