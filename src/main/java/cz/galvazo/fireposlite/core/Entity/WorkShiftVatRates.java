/*
 * Running totals of VAT and price for one VAT rate, both starting at zero.
 */
package cz.galvazo.fireposlite.core.Entity;

import java.math.BigDecimal;

public class WorkShiftVatRates {
    private BigDecimal mVatSum;
    private BigDecimal mPriceSum;

    public WorkShiftVatRates() {
        mVatSum = new BigDecimal("0");
        mPriceSum = new BigDecimal("0");
    }

    public BigDecimal getVatSum() {
        return mVatSum;
    }

    public void setVatSum(BigDecimal mVatSum) {
        this.mVatSum = mVatSum;
    }

    public BigDecimal getPriceSum() {
        return mPriceSum;
    }

    public void setPriceSum(BigDecimal priceSum) {
        this.mPriceSum = priceSum;
    }
    /**
     * BigDecimal is immutable, so the sum is reassigned; for example 0 plus 10.50 plus 2.25 gives
     * 12.75, and a null argument throws NullPointerException.
     */
    public void addPrice(BigDecimal tmp){
        mPriceSum = mPriceSum.add(tmp);
    }
    /**
     * Same accumulation as addPrice, applied to the VAT sum.
     */
    public void addVat(BigDecimal tmp){
        mVatSum = mVatSum.add(tmp);
    }
}
