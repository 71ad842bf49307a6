/*
 * Maps one customer address to an ORMLite table row, tied to its customer through the zakaznik_id
 * column. ORMLite fills the fields through the no-argument constructor, callers set them one by
 * one, and getHashFB copies them all into a fresh map whose keys match the column names.
 */
package cz.galvazo.fireposlite.core.database.entity.Customers;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

/**
 * One address of a customer (street, house numbers, town, postcode); hlavni marks the main one.
 */
@DatabaseTable
public class Zakaznik_adresa {

    /**
     * Column name that the zakaznik_id field is bound to; queries selecting a customer's addresses
     * can use it instead of repeating the string.
     */
    public static final String ZAKAZNIKID = "zakaznik_id";

    /**
     * With allowGeneratedIdInsert, an id already set before insert is kept, while the default 0
     * lets the database assign the next one.
     */
    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    @Expose
    @DatabaseField(columnName = ZAKAZNIKID)
    private int zakaznik_id;
    @Expose
    @DatabaseField
    private String ulice;
    @Expose
    @DatabaseField
    private String cp;
    @Expose
    @DatabaseField
    private String co;
    @Expose
    @DatabaseField
    private String obec;
    @Expose
    @DatabaseField
    private String psc;
    @Expose
    @DatabaseField
    private boolean hlavni;

    public Zakaznik_adresa() {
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

    public String getUlice() {
        return ulice;
    }

    public void setUlice(String ulice) {
        this.ulice = ulice;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getCo() {
        return co;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public String getObec() {
        return obec;
    }

    public void setObec(String obec) {
        this.obec = obec;
    }

    public String getPsc() {
        return psc;
    }

    public void setPsc(String psc) {
        this.psc = psc;
    }

    public boolean getHlavni() {
        return hlavni;
    }

    public void setHlavni(boolean hlavni) {
        this.hlavni = hlavni;
    }

    /**
     * Returns a new map on each call, so changes to the map leave the entity alone; int and
     * boolean values are boxed, and a null string stays as a null value under its key.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("zakaznik_id", zakaznik_id);
        result.put("ulice", ulice);
        result.put("cp", cp);
        result.put("co", co);
        result.put("obec", obec);
        result.put("psc", psc);
        result.put("hlavni", hlavni);

        return result;
    }
}
