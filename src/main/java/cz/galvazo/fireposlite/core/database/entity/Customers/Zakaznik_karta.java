/*
 * Maps one customer card to an ORMLite table row, tied to its customer through the zakaznik_id
 * column. The fields are filled through the no-argument constructor and the setters, and getHashFB
 * copies every one into a fresh map.
 */
package cz.galvazo.fireposlite.core.database.entity.Customers;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

/**
 * A customer's card: its number, the discount in percent, whether the discount is the
 * progressive one, and whether the card is valid (AppStorage.getZakaznikCard finds valid cards
 * only).
 */
@DatabaseTable
public class Zakaznik_karta {

    /**
     * Column name bound to zakaznik_id, so queries can select a customer's cards without repeating
     * the string.
     */
    public static final String ZAKAZNIKID = "zakaznik_id";

    /**
     * An id set before insert is kept because of allowGeneratedIdInsert; left at 0, the database
     * generates it.
     */
    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    @Expose
    @DatabaseField(columnName = ZAKAZNIKID)
    private int zakaznik_id;
    /**
     * The column is named cardNumber rather than after the field, so queries by card number must
     * use that name.
     */
    @Expose
    @DatabaseField(columnName = "cardNumber")
    private String cislo_karty;
    @Expose
    @DatabaseField
    private String aktivace;
    @Expose
    @DatabaseField
    private boolean platna;
    @Expose
    @DatabaseField
    private int id_type;
    /**
     * Stored as a double, so a fractional percentage such as 7.5 survives the round trip through
     * the table.
     */
    @Expose
    @DatabaseField
    private double discount;
    @Expose
    @DatabaseField
    private boolean progressive_discount;

    public Zakaznik_karta() {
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

    public String getCislo_karty() {
        return cislo_karty;
    }

    public void setCislo_karty(String cislo_karty) {
        this.cislo_karty = cislo_karty;
    }

    public String getAktivace() {
        return aktivace;
    }

    public void setAktivace(String aktivace) {
        this.aktivace = aktivace;
    }

    public boolean getPlatna() {
        return platna;
    }

    public void setPlatna(boolean platna) {
        this.platna = platna;
    }

    public void setId_type(int id_type) {
        this.id_type = id_type;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public boolean getProgressive_discount() {
        return progressive_discount;
    }

    public void setProgressive_discount(boolean progressive_discount) {
        this.progressive_discount = progressive_discount;
    }

    /**
     * Keys follow the column names, so the card number appears under cardNumber and not under the
     * field name; the map is new on every call, and null strings stay as values.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("zakaznik_id", zakaznik_id);
        result.put("cardNumber", cislo_karty);
        result.put("aktivace", aktivace);
        result.put("platna", platna);
        result.put("id_type", id_type);
        result.put("discount", discount);
        result.put("progressive_discount", progressive_discount);

        return result;
    }
}
