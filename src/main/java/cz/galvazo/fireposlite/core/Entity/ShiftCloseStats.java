/*
 * Mutable container for the figures gathered when a work shift is closed: the shift itself,
 * cancelled, discount and change amounts, the help-currency amount, per-rate VAT sums and totals
 * per payment method. Apart from the payment-method map, which starts empty, every field is null
 * until its setter runs.
 */
package cz.galvazo.fireposlite.core.Entity;

import cz.galvazo.fireposlite.core.client.entity.Pexeso.PaymentMethod;
import cz.galvazo.fireposlite.core.database.entity.user.WorkShift;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ShiftCloseStats {
    private WorkShift mWorkShift;
    private BigDecimal mCancelled;
    private BigDecimal mDiscount;
    private BigDecimal mVratka;
    private BigDecimal mHelpCurrecy;
    /**
     * Keyed by BigDecimal, whose equals also compares scale, so a rate of 21 and one of 21.0 would
     * be two separate entries.
     */
    private Map<BigDecimal, WorkShiftVatRates> mVatRates;
    private HashMap<PaymentMethod, BigDecimal> mPaymentMethods = new HashMap<>();
    private BigDecimal mWorkShiftTotal;

    public BigDecimal getmHelpCurrecy() {
        return mHelpCurrecy;
    }

    public void setmHelpCurrecy(BigDecimal mHelpCurrecy) {
        this.mHelpCurrecy = mHelpCurrecy;
    }

    public void setWorkShiftTotal(BigDecimal mWorkShiftTotal) {
        this.mWorkShiftTotal = mWorkShiftTotal;
    }

    /**
     * Returns the live map, so callers who change it change this object's totals.
     */
    public HashMap<PaymentMethod, BigDecimal> getPaymentMethods() {
        return mPaymentMethods;
    }

    public BigDecimal getWorkShiftTotal() {
        return mWorkShiftTotal;
    }

    /**
     * Uses put, so a second call for the same method replaces its earlier total instead of adding
     * to it.
     */
    public void addMethod(PaymentMethod paymentMethod, BigDecimal total){
        mPaymentMethods.put(paymentMethod,total);
    }

    public void setCancelled(BigDecimal mCancelled) {
        this.mCancelled = mCancelled;
    }

    public BigDecimal getCancelled() {
        return mCancelled;
    }

    public void setDiscount(BigDecimal mDiscount) {
        this.mDiscount = mDiscount;
    }

    public BigDecimal getDiscount() {
        return mDiscount;
    }

    public void setVatRates(Map<BigDecimal, WorkShiftVatRates> mVatRates) {
        this.mVatRates = mVatRates;
    }

    public Map<BigDecimal, WorkShiftVatRates> getVatRates() {
        return mVatRates;
    }

    public void setWorkShift(WorkShift mWorkShift) {
        this.mWorkShift = mWorkShift;
    }

    public WorkShift getWorkShift() {
        return mWorkShift;
    }

    public BigDecimal getmVratka() {
        return mVratka;
    }

    public void setmVratka(BigDecimal mVratka) {
        this.mVratka = mVratka;
    }
}
