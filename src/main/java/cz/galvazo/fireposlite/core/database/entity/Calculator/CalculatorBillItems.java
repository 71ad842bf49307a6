package cz.galvazo.fireposlite.core.database.entity.Calculator;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * One line of a CalculatorBill, linked to it by idBill.
 */
@DatabaseTable
public class CalculatorBillItems {

    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(columnName = "idBill")
    private int idBill;

    /**
     * Id of the CalculatorMacro the line was made from, or -1 for an amount typed on the keypad.
     */
    @Expose
    @DatabaseField
    private int idItem;

    /**
     * Id of the VAT row the line is taxed at.
     */
    @Expose
    @DatabaseField
    private int idVat;

    /**
     * The line as shown, for example the typed amount or "1.5 x 2.00".
     */
    @Expose
    @DatabaseField
    private String item;

    /**
     * The product name, or the note typed for a keypad line.
     */
    @Expose
    @DatabaseField
    private String note;

    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal total;

    @Expose
    @DatabaseField(columnName = "storno")
    private boolean storno;

    /**
     * No-argument constructor used by ORMLite when it builds rows from the database.
     */
    public CalculatorBillItems() {
    }

    public int getId() {
        return id;
    }

    public int getIdBill() {
        return idBill;
    }

    public void setIdBill(int idBill) {
        this.idBill = idBill;
    }

    public int getIdItem() {
        return idItem;
    }

    public void setIdItem(int idItem) {
        this.idItem = idItem;
    }

    public int getIdVat() {
        return idVat;
    }

    public void setIdVat(int idVat) {
        this.idVat = idVat;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public boolean isStorno() {
        return storno;
    }

    public void setStorno(boolean storno) {
        this.storno = storno;
    }

    /**
     * Map for Firestore. The total is stored as a string so its exact digits are kept.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("idBill", idBill);
        result.put("idItem", idItem);
        result.put("idVat", idVat);
        result.put("item", item);
        result.put("note", note);
        result.put("total", total == null ? null : total.toString());
        result.put("storno", storno);

        return result;
    }
}
