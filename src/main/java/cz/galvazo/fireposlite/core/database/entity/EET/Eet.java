package cz.galvazo.fireposlite.core.database.entity.EET;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One sale registered with EET: the signed envelope with the values it was built from, kept so
 * that an unsent record can be rebuilt and sent again. odeslano is set once the server answered
 * with a FIK. The amounts are nullable, so a rate that was not sent stays unset.
 */
@DatabaseTable
public class Eet {

    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * uuid_zpravy of the last envelope built for this record.
     */
    @Expose
    @DatabaseField(columnName = "UUID")
    private String UUID;

    /**
     * The signed SOAP envelope as sent.
     */
    @Expose
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String envelope;

    /**
     * dat_odesl as "yyyy-MM-dd'T'HH:mm:ssZZZZZ".
     */
    @Expose
    @DatabaseField
    private String dateSended;

    /**
     * Same format as dateSended.
     */
    @Expose
    @DatabaseField
    private String dateOfCreted;

    /**
     * celk_trzba.
     */
    @Expose
    @DatabaseField
    private Double total;

    /**
     * dan1, dan2 and dan3: the VAT at the basic, first and second reduced rate.
     */
    @Expose
    @DatabaseField
    private Double vat1;

    @Expose
    @DatabaseField
    private Double vat2;

    @Expose
    @DatabaseField
    private Double vat3;

    /**
     * zakl_dan1, zakl_dan2 and zakl_dan3: the bases of those rates.
     */
    @Expose
    @DatabaseField
    private Double vat1base;

    @Expose
    @DatabaseField
    private Double vat2base;

    @Expose
    @DatabaseField
    private Double vat3base;

    /**
     * zakl_nepodl_dph: the amount not subject to VAT.
     */
    @Expose
    @DatabaseField
    private Double vat0base;

    /**
     * dic_popl and dic_poverujiciho the record was sent with.
     */
    @Expose
    @DatabaseField
    private String dic;

    @Expose
    @DatabaseField
    private String dicpov;

    /**
     * Path of the certificate the record was signed with, and its password.
     */
    @Expose
    @DatabaseField
    private String way;

    @Expose
    @DatabaseField
    private String heslo;

    /**
     * porad_cis, the receipt number.
     */
    @Expose
    @DatabaseField
    private String cUctenky;

    @Expose
    @DatabaseField(columnName = "odeslano")
    private boolean odeslano;

    @Expose
    @DatabaseField
    private boolean canonizovano;

    /**
     * No-argument constructor used by ORMLite when it builds rows from the database.
     */
    public Eet() {
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getEnvelope() {
        return envelope;
    }

    public void setEnvelope(String envelope) {
        this.envelope = envelope;
    }

    public String getDateSended() {
        return dateSended;
    }

    public void setDateSended(String dateSended) {
        this.dateSended = dateSended;
    }

    public String getDateOfCreted() {
        return dateOfCreted;
    }

    public void setDateOfCreted(String dateOfCreted) {
        this.dateOfCreted = dateOfCreted;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Double getVat1() {
        return vat1;
    }

    public void setVat1(Double vat1) {
        this.vat1 = vat1;
    }

    public Double getVat2() {
        return vat2;
    }

    public void setVat2(Double vat2) {
        this.vat2 = vat2;
    }

    public Double getVat3() {
        return vat3;
    }

    public void setVat3(Double vat3) {
        this.vat3 = vat3;
    }

    public Double getVat1base() {
        return vat1base;
    }

    public void setVat1base(Double vat1base) {
        this.vat1base = vat1base;
    }

    public Double getVat2base() {
        return vat2base;
    }

    public void setVat2base(Double vat2base) {
        this.vat2base = vat2base;
    }

    public Double getVat3base() {
        return vat3base;
    }

    public void setVat3base(Double vat3base) {
        this.vat3base = vat3base;
    }

    public Double getVat0base() {
        return vat0base;
    }

    public void setVat0base(Double vat0base) {
        this.vat0base = vat0base;
    }

    public String getDic() {
        return dic;
    }

    public void setDic(String dic) {
        this.dic = dic;
    }

    public String getDicpov() {
        return dicpov;
    }

    public void setDicpov(String dicpov) {
        this.dicpov = dicpov;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

    public String getHeslo() {
        return heslo;
    }

    public void setHeslo(String heslo) {
        this.heslo = heslo;
    }

    public String getcUctenky() {
        return cUctenky;
    }

    public void setcUctenky(String cUctenky) {
        this.cUctenky = cUctenky;
    }

    public void setOdeslano(boolean odeslano) {
        this.odeslano = odeslano;
    }

    public void setCanonizovano(boolean canonizovano) {
        this.canonizovano = canonizovano;
    }
}
