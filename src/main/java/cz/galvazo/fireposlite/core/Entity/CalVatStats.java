/*
 * Serializable per-group breakdown of amounts across three VAT slots, each with an optional
 * display name, exposed to Gson through @Expose.
 */
package cz.galvazo.fireposlite.core.Entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

public class CalVatStats implements Serializable {

    /**
     * The amounts start at BigDecimal.ZERO, so callers can add to them right away without a null
     * check; the names stay null until set.
     */
    @Expose
    private BigDecimal vat1     = BigDecimal.ZERO;

    @Expose
    private BigDecimal vat2     = BigDecimal.ZERO;

    @Expose
    private BigDecimal vat3     = BigDecimal.ZERO;

    @Expose
    private String vat1Name;
    @Expose
    private String vat2Name;
    @Expose
    private String vat3Name;

    public BigDecimal getVat1() {
        return vat1;
    }

    public void setVat1(BigDecimal vat1) {
        this.vat1 = vat1;
    }

    public BigDecimal getVat2() {
        return vat2;
    }

    public void setVat2(BigDecimal vat2) {
        this.vat2 = vat2;
    }

    public BigDecimal getVat3() {
        return vat3;
    }

    public void setVat3(BigDecimal vat3) {
        this.vat3 = vat3;
    }

    public String getVat1Name() {
        return vat1Name;
    }

    public void setVat1Name(String vat1Name) {
        this.vat1Name = vat1Name;
    }

    public String getVat2Name() {
        return vat2Name;
    }

    public void setVat2Name(String vat2Name) {
        this.vat2Name = vat2Name;
    }

    public String getVat3Name() {
        return vat3Name;
    }

    public void setVat3Name(String vat3Name) {
        this.vat3Name = vat3Name;
    }
}
