/*
 * Models one VAT rate as an ORMLite table row whose annotated fields Gson can serialize and which
 * Android can pass as a Parcelable. The rate mVat is a percentage such as 21. mCoefficient, the
 * share of a gross price that is VAT, is derived from the rate whenever setVat runs, including
 * when the Builder builds an object. Static helpers compute the VAT part of a gross price, and
 * getHashFB flattens the entity into a map with string values.
 */
package cz.galvazo.fireposlite.core.database.entity.vat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.database.entity.DBTable;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable
public class VAT extends DBTable implements Parcelable {

    /**
     * Column name of the primary key; Gson names the same field mID instead.
     */
    public static final String ID = "mVatID";

    /**
     * Generated on insert, but allowGeneratedIdInsert lets ORMLite keep an id that is already set,
     * e.g. one given to the Builder.
     */
    @Expose
    @SerializedName("mID")
    @DatabaseField(columnName = ID, generatedId = true, allowGeneratedIdInsert = true)
    private int mId;
    @Expose
    @DatabaseField
    private String mName;
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal mVat;
    /**
     * Derived in setVat and stored with the row; it is not recomputed when read back from the
     * database or a parcel.
     */
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal mCoefficient;

    /**
     * The Builder never sets this, so built objects keep 0 until setIdTax is called.
     */
    @Expose
    @DatabaseField
    private int idTax;

    private VAT(Builder builder) {
        setId(builder.mId);
        setName(builder.mName);
        setVat(builder.mVat);

    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public BigDecimal getVat() {
        return mVat;

    }

    /**
     * Turns the percentage into a multiplier: 21 gives 0.21, then 1.21. Dividing by 100 always
     * terminates, so no scale is needed.
     */
    public BigDecimal getVatEET() {
        BigDecimal tax = mVat.divide(new BigDecimal(100));
        BigDecimal taxEET = tax.add(BigDecimal.ONE);


        return taxEET;

    }

    public int getIdTax() {
        return idTax;
    }

    public void setIdTax(int idTax) {
        this.idTax = idTax;
    }

    /**
     * Share of a gross price that is VAT: vat / (vat + 100), 4 decimals, rounded
     * (HALF_UP). For example 21 / 121 = 0.173553... gives 0.1736. A rate of -100 divides by zero.
     */
    public static BigDecimal calculateCoefficient(BigDecimal mVat) {

        return mVat.divide(mVat.add(new BigDecimal("100")), BillingUtils.VAT_COEFFICIENT_SCALE, RoundingMode.HALF_UP);
    }

    /**
     * Multiplies the price by the same rounded coefficient as calculateCoefficient and leaves the
     * product unrounded, so its scale is the coefficient's plus the price's.
     */
    public static BigDecimal calculateVat(BigDecimal vat, BigDecimal price) {

        return price.multiply(vat.divide(vat.add(new BigDecimal("100")), BillingUtils.VAT_COEFFICIENT_SCALE, RoundingMode.HALF_UP));
    }

    /**
     * Divides at scale 8 with mode 4 (HALF_UP) before multiplying: rate 21 and price 121 give
     * 0.17355372 × 121 = 21.00000012, floored to 21.00.
     */
    public static BigDecimal calculateVatNew(BigDecimal vat, BigDecimal price) {
        // VAT share of a gross price, rounded down to two decimals
        BigDecimal total = (vat.divide(new BigDecimal(100).add(vat), 8, 4)).multiply(price).setScale(2, RoundingMode.FLOOR);
        return total;
    }

    /**
     * If calculateCoefficient throws, the error is only logged and mCoefficient keeps its previous
     * value, which is null on a new object.
     */
    public void setVat(BigDecimal vat) {
        this.mVat = vat;

        try {
            this.mCoefficient = calculateCoefficient(vat);
        } catch (Exception e) {
            App.log(vat.toString());
            App.log(toString());
            App.log(e);
        }
    }

    public BigDecimal getCoefficient() {
        return mCoefficient;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in VAT(Parcel).
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
        dest.writeSerializable(this.mVat);
        dest.writeSerializable(this.mCoefficient);
        dest.writeInt(this.idTax);

    }

    public static final Parcelable.Creator<VAT> CREATOR = new Parcelable.Creator<VAT>() {
        @Override
        public VAT createFromParcel(Parcel source) {
            return new VAT(source);
        }

        @Override
        public VAT[] newArray(int size) {
            return new VAT[size];
        }
    };

    /**
     * ORMLite needs this no-arg constructor to create an object before filling its fields from
     * columns.
     */
    public VAT() {

    }

    private VAT(Parcel in) {
        this.mId = in.readInt();
        this.mName = in.readString();
        this.mVat = (BigDecimal) in.readSerializable();
        this.mCoefficient = (BigDecimal) in.readSerializable();
        this.idTax = in.readInt();

    }

    /**
     * Needs both mVat and mCoefficient non-null, since toString is called on each. idTax is left
     * out, and delete comes from isDeleted in DBTable.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("mId", mId);
        result.put("mName", mName);
        result.put("mVat", mVat.toString());
        result.put("mCoefficient", mCoefficient.toString());
        result.put("delete", isDeleted());

        return result;
    }

    @Override
    public String toString() {
        return getVat().toString();
    }

    public final static class Builder {


        private int mId;
        private String mName;
        private BigDecimal mVat;

        public Builder id(int id) {
            this.mId = id;

            return this;

        }

        public Builder name(String name) {
            this.mName = name;

            return this;
        }

        /**
         * Goes through String.valueOf, so 0.1 stays 0.1 instead of the long binary expansion that
         * new BigDecimal(double) would give.
         */
        public Builder vat(double vat) {
            this.mVat = new BigDecimal(String.valueOf(vat));

            return this;
        }

        public Builder vat(BigDecimal vat) {
            this.mVat = vat;

            return this;
        }

        public VAT build() {
            return new VAT(this);

        }

    }
}
