/*
 * Maps one customer phone number to an ORMLite table row linked by the zakaznik_id column, and
 * getHashFB copies its four fields into a fresh map keyed by column name.
 */
package cz.galvazo.fireposlite.core.database.entity.Customers;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

/**
 * One phone number of a customer; hlavni marks the main one.
 */
@DatabaseTable
public class Zakaznik_telefon {

    /**
     * Column name bound to zakaznik_id, which queries that pick a customer's phone numbers can
     * use.
     */
    public static final String ZAKAZNIKID = "zakaznik_id";

    /**
     * allowGeneratedIdInsert keeps an id set before insert; an id of 0 is generated by the
     * database.
     */
    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    @Expose
    @DatabaseField(columnName = ZAKAZNIKID)
    private int zakaznik_id;
    @Expose
    @DatabaseField
    private String telefon;
    @Expose
    @DatabaseField
    private boolean hlavni;

    public Zakaznik_telefon() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getZakaznik_id() {
        return zakaznik_id;
    }

    public void setZakaznik_id(int zakaznik_id) {
        this.zakaznik_id = zakaznik_id;
    }

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public boolean getHlavni() {
        return hlavni;
    }

    public void setHlavni(boolean hlavni) {
        this.hlavni = hlavni;
    }

    /**
     * Builds a new map per call; the int id and the boolean hlavni are boxed.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("zakaznik_id", zakaznik_id);
        result.put("telefon", telefon);
        result.put("hlavni", hlavni);

        return result;
    }
}
