/*
 * Stores a price-list group as an ORMLite row and exports it as a Firestore map. Color and active
 * have setters but no getters here, so they are read back only through the database or getHashFB,
 * which also adds the soft-delete flag inherited from DBTable.
 */
package cz.galvazo.fireposlite.core.database.entity.Calculator;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.galvazo.fireposlite.core.database.entity.DBTable;

import java.util.HashMap;
import java.util.Map;

/**
 * A group of the price list. Its products are the CalculatorMacro rows whose idGroup is this id.
 * Deleting it only sets the deleted flag.
 */
@DatabaseTable
public class CalcutalorGroup extends DBTable {

    /**
     * CalculatorMacro.idGroup points at this id; allowGeneratedIdInsert lets a row that already
     * has an id be inserted with it.
     */
    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField
    private String name;

    @Expose
    @DatabaseField
    private int color;

    @Expose
    @DatabaseField
    private boolean active;

    public CalcutalorGroup() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Map for Firestore.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("name", name);
        result.put("color", color);
        result.put("active", active);
        // The key is "delete", not the column name "deleted", as in the other soft-deleted
        // entities' maps.
        result.put("delete", isDeleted());

        return result;
    }
}
