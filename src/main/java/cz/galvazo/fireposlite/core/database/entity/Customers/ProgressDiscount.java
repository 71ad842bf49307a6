/*
 * Stores one discount range as an ORMLite row and exposes it to Firestore as a plain map whose
 * keys match the field names.
 */
package cz.galvazo.fireposlite.core.database.entity.Customers;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One range of the progressive discount: from, to and the discount (sale) in percent. It travels
 * to ProgressDiscountDialog in a Bundle, hence Serializable.
 */
@DatabaseTable
public class ProgressDiscount implements Serializable {

    /**
     * Generated by the database on insert; allowGeneratedIdInsert also lets a row be inserted with
     * an id already set.
     */
    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    @Expose
    @DatabaseField
    private double from;
    @Expose
    @DatabaseField
    private double to;
    @Expose
    @DatabaseField
    private double sale;

    /**
     * ORMLite needs this no-argument constructor to build rows from the database.
     */
    public ProgressDiscount() {
    }

    public int getId() {
        return id;
    }

    public double getFrom() {
        return from;
    }

    public void setFrom(double from) {
        this.from = from;
    }

    public double getTo() {
        return to;
    }

    public void setTo(double to) {
        this.to = to;
    }

    public double getSale() {
        return sale;
    }

    public void setSale(double sale) {
        this.sale = sale;
    }

    /**
     * The three bounds go in as boxed doubles without rounding; id is still 0 until the row has
     * been saved.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("from", from);
        result.put("to", to);
        result.put("sale", sale);

        return result;
    }
}
