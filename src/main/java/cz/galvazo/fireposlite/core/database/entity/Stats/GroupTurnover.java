package cz.galvazo.fireposlite.core.database.entity.Stats;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

/**
 * A turnover group: products name it by their turnOverGroupId, and the shift statistics add up
 * their sales per group.
 */
@DatabaseTable
public class GroupTurnover {

    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField
    private String name;

    /**
     * No-argument constructor used by ORMLite when it builds rows from the database.
     */
    public GroupTurnover() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Map for Firestore.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("name", name);

        return result;
    }
}
