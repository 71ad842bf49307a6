package cz.galvazo.fireposlite.core.database.entity.Calculator;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.galvazo.fireposlite.core.client.entity.Pexeso.PaymentMethod;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One bill of the calculator. Its items are CalculatorBillItems rows whose idBill is this id. A
 * storno bill carries the negated totals of the bill it cancels. The bill is handed to PayActivity
 * as a Serializable extra.
 */
@DatabaseTable
public class CalculatorBill implements Serializable {

    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * Set to the current time on every save through CalculatorHandler.createOrUpdateBill.
     */
    @Expose
    @DatabaseField(columnName = "mDateCreated", dataType = DataType.DATE_LONG)
    private Date mDateCreated;

    /**
     * Id of the WorkShift the bill was paid in; 0 while the bill is still open.
     */
    @Expose
    @DatabaseField(columnName = "shiftId")
    private int shiftId;

    @Expose
    @DatabaseField(columnName = "userCreatedID")
    private int userCreatedID;

    @Expose
    @DatabaseField(columnName = "storno")
    private boolean storno;

    /**
     * Zero until items are added, so an open empty bill is left out of the statistics.
     */
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal totalSum = BigDecimal.ZERO;

    /**
     * True when the bill was shown in a second currency; otherCurrencyType then says which one:
     * 1 the second, 2 the third (0 for the main currency).
     */
    @Expose
    @DatabaseField
    private boolean otherCurrency;

    @Expose
    @DatabaseField
    private int otherCurrencyType;

    @Expose
    @DatabaseField
    private PaymentMethod paymentMethod;

    /**
     * The bill number printed on the receipt, as text.
     */
    @Expose
    @DatabaseField
    private String mBillLine;

    /**
     * No-argument constructor used by ORMLite when it builds rows from the database.
     */
    public CalculatorBill() {
    }

    public int getId() {
        return id;
    }

    public Date getmDateCreated() {
        return mDateCreated;
    }

    public void setmDateCreated(Date mDateCreated) {
        this.mDateCreated = mDateCreated;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public void setUserCreatedID(int userCreatedID) {
        this.userCreatedID = userCreatedID;
    }

    public boolean isStorno() {
        return storno;
    }

    public void setStorno(boolean storno) {
        this.storno = storno;
    }

    public BigDecimal getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(BigDecimal totalSum) {
        this.totalSum = totalSum;
    }

    public boolean isOtherCurrency() {
        return otherCurrency;
    }

    public void setOtherCurrency(boolean otherCurrency) {
        this.otherCurrency = otherCurrency;
    }

    public int getOtherCurrencyType() {
        return otherCurrencyType;
    }

    public void setOtherCurrencyType(int otherCurrencyType) {
        this.otherCurrencyType = otherCurrencyType;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getmBillLine() {
        return mBillLine;
    }

    public void setmBillLine(String mBillLine) {
        this.mBillLine = mBillLine;
    }

    /**
     * Map for Firestore. The total is stored as a string so its exact digits are kept, and the
     * payment method by its name; an open bill has none yet.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("mDateCreated", mDateCreated);
        result.put("shiftId", shiftId);
        result.put("userCreatedID", userCreatedID);
        result.put("storno", storno);
        result.put("totalSum", totalSum == null ? null : totalSum.toString());
        result.put("otherCurrency", otherCurrency);
        result.put("otherCurrencyType", otherCurrencyType);
        result.put("paymentMethod", paymentMethod == null ? null : paymentMethod.name());
        result.put("mBillLine", mBillLine);

        return result;
    }
}
