package cz.galvazo.fireposlite.core.database.entity.Calculator;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.galvazo.fireposlite.core.database.entity.DBTable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * A product of the price list: a button in its CalcutalorGroup that adds one bill item. Deleting
 * it only sets the deleted flag.
 */
@DatabaseTable
public class CalculatorMacro extends DBTable {

    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * Id of the CalcutalorGroup the product is listed in.
     */
    @Expose
    @DatabaseField(columnName = "idGroup")
    private int idGroup;

    /**
     * Id of the VAT row the product is taxed at.
     */
    @Expose
    @DatabaseField(columnName = "idVat")
    private int idVat;

    /**
     * The price as it was typed; total holds the same price as a number.
     */
    @Expose
    @DatabaseField
    private String item;

    /**
     * The product name shown on its button.
     */
    @Expose
    @DatabaseField
    private String note;

    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal total;

    @Expose
    @DatabaseField
    private boolean storno;

    /**
     * Only active products are offered for sale.
     */
    @Expose
    @DatabaseField(columnName = "active")
    private boolean active;

    @Expose
    @DatabaseField
    private int color;

    @Expose
    @DatabaseField
    private String description;

    @Expose
    @DatabaseField(columnName = "ean")
    private String ean;

    /**
     * When true, selling the product asks for a quantity that multiplies the price.
     */
    @Expose
    @DatabaseField
    private boolean dependAmount;

    /**
     * Id of the GroupTurnover the product counts in, or -1 for none.
     */
    @Expose
    @DatabaseField(columnName = "turnOverGroupId")
    private int turnOverGroupId = -1;

    /**
     * No-argument constructor used by ORMLite when it builds rows from the database.
     */
    public CalculatorMacro() {
    }

    public int getId() {
        return id;
    }

    public int getIdGroup() {
        return idGroup;
    }

    public void setIdGroup(int idGroup) {
        this.idGroup = idGroup;
    }

    public int getIdVat() {
        return idVat;
    }

    public void setIdVat(int idVat) {
        this.idVat = idVat;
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

    public void setStorno(boolean storno) {
        this.storno = storno;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public boolean isDependAmount() {
        return dependAmount;
    }

    public void setDependAmount(boolean dependAmount) {
        this.dependAmount = dependAmount;
    }

    public int getTurnOverGroupId() {
        return turnOverGroupId;
    }

    public void setTurnOverGroupId(int turnOverGroupId) {
        this.turnOverGroupId = turnOverGroupId;
    }

    /**
     * Map for Firestore. The price is stored as a string so its exact digits are kept.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("idGroup", idGroup);
        result.put("idVat", idVat);
        result.put("item", item);
        result.put("note", note);
        result.put("total", total == null ? null : total.toString());
        result.put("storno", storno);
        result.put("active", active);
        result.put("color", color);
        result.put("description", description);
        result.put("ean", ean);
        result.put("dependAmount", dependAmount);
        result.put("turnOverGroupId", turnOverGroupId);
        result.put("delete", isDeleted());

        return result;
    }
}
