package cz.galvazo.fireposlite.core.database.entity.Stats;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

/**
 * The text of a printed bill (or order), kept so that it can be printed again or sent by e-mail.
 */
@DatabaseTable
public class BillPrinted {

    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * Who printed it: the logged user's name, or "Calculator".
     */
    @Expose
    @DatabaseField
    private String bill;

    /**
     * The printed lines, each followed by the separator "rtfdkerka3".
     */
    @Expose
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String printedBill;

    /**
     * The total as printed, with its currency.
     */
    @Expose
    @DatabaseField
    private String totalPrice;

    /**
     * True for an order, false for a bill. BillPrintedHandler queries this column by name.
     */
    @Expose
    @DatabaseField(columnName = "order")
    private boolean order;

    /**
     * When it was printed, in epoch milliseconds.
     */
    @Expose
    @DatabaseField
    private long time;

    /**
     * True when the total is in the second currency.
     */
    @Expose
    @DatabaseField
    private boolean other;

    /**
     * No-argument constructor used by ORMLite when it builds rows from the database.
     */
    public BillPrinted() {
    }

    /**
     * Stamps the record with the current time.
     */
    public BillPrinted(String bill, String printedBill, String totalPrice, boolean order) {
        this.bill = bill;
        this.printedBill = printedBill;
        this.totalPrice = totalPrice;
        this.order = order;
        this.time = System.currentTimeMillis();
    }

    public int getId() {
        return id;
    }

    public String getBill() {
        return bill;
    }

    public String getPrintedBill() {
        return printedBill;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public long getTime() {
        return time;
    }

    public boolean isOther() {
        return other;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    /**
     * Map for Firestore.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("bill", bill);
        result.put("printedBill", printedBill);
        result.put("totalPrice", totalPrice);
        result.put("order", order);
        result.put("time", time);
        result.put("other", other);

        return result;
    }
}
