/*
 * Serializable holder for a statistics summary over a date range, with the overall total and its
 * VAT-less part, amounts split by card, ticket and cash, a storno amount, and three VAT slots that
 * each pair an amount, a VAT object and a display name. All fields carry @Expose, so a Gson
 * instance built to require that annotation serializes every one of them. Two maps hold per-key
 * CalVatStats breakdowns.
 */
package cz.galvazo.fireposlite.core.Entity;

import com.google.gson.annotations.Expose;

import cz.galvazo.fireposlite.core.database.entity.user.WorkShift;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CalStatsEntity implements Serializable {

    @Expose
    private WorkShift workShift;

    @Expose
    private BigDecimal total;

    @Expose
    private BigDecimal totalVatless;

    @Expose
    private BigDecimal card;

    @Expose
    private BigDecimal ticket;

    @Expose
    private BigDecimal cash;

    /**
     * Each numbered slot is split across three fields (amount, VAT object, name), and callers must
     * set all three to keep a slot consistent; the BigDecimal amounts start as null, not zero.
     */
    @Expose
    private BigDecimal vat1;

    @Expose
    private VAT vat1O;

    @Expose
    private BigDecimal vat2;

    @Expose
    private VAT vat2O;

    @Expose
    private BigDecimal vat3;

    @Expose
    private VAT vat3O;

    @Expose
    private String vat1Name;
    @Expose
    private String vat2Name;
    @Expose
    private String vat3Name;

    /**
     * Stays null until setStorno is called, like the other amount fields.
     */
    @Expose
    private BigDecimal Storno;

    /**
     * Both range bounds default to Date(0), the epoch, rather than null, so a summary with no
     * range set still has non-null dates.
     */
    @Expose
    private Date from          = new Date(0);

    @Expose
    private Date to            = new Date(0);

    /**
     * Starts as an empty ConcurrentHashMap, which rejects null keys and null values.
     */
    @Expose
    private Map<String, CalVatStats> groups 	= new ConcurrentHashMap<>();

    @Expose
    private Map<String, CalVatStats> turnoverGroups = new ConcurrentHashMap<>();

    public BigDecimal getStorno() {
        return Storno;
    }

    public void setStorno(BigDecimal storno) {
        Storno = storno;
    }



    public WorkShift getWorkShift() {
        return workShift;
    }

    public void setWorkShift(WorkShift workShift) {
        this.workShift = workShift;
    }

    public BigDecimal getTotalVatless() {
        return totalVatless;
    }

    public void setTotalVatless(BigDecimal totalVatless) {
        this.totalVatless = totalVatless;
    }


    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getCard() {
        return card;
    }

    public void setCard(BigDecimal card) {
        this.card = card;
    }

    public BigDecimal getTicket() {
        return ticket;
    }

    public void setTicket(BigDecimal ticket) {
        this.ticket = ticket;
    }

    public BigDecimal getCash() {
        return cash;
    }

    public void setCash(BigDecimal cash) {
        this.cash = cash;
    }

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

    public Map<String, CalVatStats> getGroups() {
        return groups;
    }

    /**
     * Stores the given map itself, so the concurrent default is replaced by whatever map type the
     * caller passes, and later changes to that map show up here.
     */
    public void setGroups(Map<String, CalVatStats> groups) {
        this.groups = groups;
    }

    public VAT getVat1O() {
        return vat1O;
    }

    public void setVat1O(VAT vat1O) {
        this.vat1O = vat1O;
    }

    public VAT getVat2O() {
        return vat2O;
    }

    public void setVat2O(VAT vat2O) {
        this.vat2O = vat2O;
    }

    public VAT getVat3O() {
        return vat3O;
    }

    public void setVat3O(VAT vat3O) {
        this.vat3O = vat3O;
    }

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public Date getTo() {
        return to;
    }

    public void setTo(Date to) {
        this.to = to;
    }

    public Map<String, CalVatStats> getTurnoverGroups() {
        return turnoverGroups;
    }

    /**
     * Like setGroups, keeps a reference to the passed map rather than copying it.
     */
    public void setTurnoverGroups(Map<String, CalVatStats> turnoverGroups) {
        this.turnoverGroups = turnoverGroups;
    }
}
