package cz.galvazo.fireposlite.core.client.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

import java.util.ArrayList;
import java.util.List;

public class GetCustomerResponse extends BaseAPICallEntity {

    @SerializedName("jmeno")
    @Expose
    private String jmeno;
    @SerializedName("prijmeni")
    @Expose
    private String prijmeni;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * The date arrives as text and is stored unparsed, so callers must handle its format and a
     * null value.
     */
    @SerializedName("datum_narozeni")
    @Expose
    private String datumNarozeni;
    @SerializedName("ic")
    @Expose
    private String ic;
    @SerializedName("dic")
    @Expose
    private String dic;
    /**
     * Kept as the raw string from the reply. Callers parse it themselves and must expect null or
     * non-numeric text.
     */
    @SerializedName("kredit")
    @Expose
    private String kredit;
    @SerializedName("id_skupina")
    @Expose
    private String idSkupina;
    @SerializedName("foto")
    @Expose
    private String foto;
    @SerializedName("poznamka")
    @Expose
    private String poznamka;
    @SerializedName("cislo_op_pasu")
    @Expose
    private String cisloOpPasu;
    @SerializedName("trvale_bydliste")
    @Expose
    private String trvaleBydliste;
    @SerializedName("narodnost")
    @Expose
    private String narodnost;
    @SerializedName("prislusnost")
    @Expose
    private String prislusnost;
    @SerializedName("spz_auta")
    @Expose
    private String spzAuta;
    @SerializedName("misto_narozeni")
    @Expose
    private String mistoNarozeni;
    /**
     * Starts as an empty list, so a reply without this key gives an empty list rather than null. A
     * key sent explicitly as null replaces it with null.
     */
    @SerializedName("adresy")
    @Expose
    private List<Adresy> adresy = new ArrayList<Adresy>();
    /**
     * Same empty default and null behavior as adresy.
     */
    @SerializedName("telefony")
    @Expose
    private List<Telefony> telefony = new ArrayList<Telefony>();

    /**
     * @return The jmeno
     */
    public String getJmeno() {
        return jmeno;
    }

    /**
     * @param jmeno The jmeno
     */
    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    /**
     * @return The prijmeni
     */
    public String getPrijmeni() {
        return prijmeni;
    }

    /**
     * @param prijmeni The prijmeni
     */
    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return The datumNarozeni
     */
    public String getDatumNarozeni() {
        return datumNarozeni;
    }

    /**
     * @param datumNarozeni The datum_narozeni
     */
    public void setDatumNarozeni(String datumNarozeni) {
        this.datumNarozeni = datumNarozeni;
    }

    /**
     * @return The ic
     */
    public String getIc() {
        return ic;
    }

    /**
     * @param ic The ic
     */
    public void setIc(String ic) {
        this.ic = ic;
    }

    /**
     * @return The dic
     */
    public String getDic() {
        return dic;
    }

    /**
     * @param dic The dic
     */
    public void setDic(String dic) {
        this.dic = dic;
    }

    /**
     * @return The kredit
     */
    public String getKredit() {
        return kredit;
    }

    /**
     * @param kredit The kredit
     */
    public void setKredit(String kredit) {
        this.kredit = kredit;
    }

    /**
     * @return The idSkupina
     */
    public String getIdSkupina() {
        return idSkupina;
    }

    /**
     * @param idSkupina The id_skupina
     */
    public void setIdSkupina(String idSkupina) {
        this.idSkupina = idSkupina;
    }

    /**
     * @return The foto
     */
    public String getFoto() {
        return foto;
    }

    /**
     * @param foto The foto
     */
    public void setFoto(String foto) {
        this.foto = foto;
    }

    /**
     * @return The poznamka
     */
    public String getPoznamka() {
        return poznamka;
    }

    /**
     * @param poznamka The poznamka
     */
    public void setPoznamka(String poznamka) {
        this.poznamka = poznamka;
    }

    /**
     * @return The cisloOpPasu
     */
    public String getCisloOpPasu() {
        return cisloOpPasu;
    }

    /**
     * @param cisloOpPasu The cislo_op_pasu
     */
    public void setCisloOpPasu(String cisloOpPasu) {
        this.cisloOpPasu = cisloOpPasu;
    }

    /**
     * @return The trvaleBydliste
     */
    public String getTrvaleBydliste() {
        return trvaleBydliste;
    }

    /**
     * @param trvaleBydliste The trvale_bydliste
     */
    public void setTrvaleBydliste(String trvaleBydliste) {
        this.trvaleBydliste = trvaleBydliste;
    }

    /**
     * @return The narodnost
     */
    public String getNarodnost() {
        return narodnost;
    }

    /**
     * @param narodnost The narodnost
     */
    public void setNarodnost(String narodnost) {
        this.narodnost = narodnost;
    }

    /**
     * @return The prislusnost
     */
    public String getPrislusnost() {
        return prislusnost;
    }

    /**
     * @param prislusnost The prislusnost
     */
    public void setPrislusnost(String prislusnost) {
        this.prislusnost = prislusnost;
    }

    /**
     * @return The spzAuta
     */
    public String getSpzAuta() {
        return spzAuta;
    }

    /**
     * @param spzAuta The spz_auta
     */
    public void setSpzAuta(String spzAuta) {
        this.spzAuta = spzAuta;
    }

    /**
     * @return The mistoNarozeni
     */
    public String getMistoNarozeni() {
        return mistoNarozeni;
    }

    /**
     * @param mistoNarozeni The misto_narozeni
     */
    public void setMistoNarozeni(String mistoNarozeni) {
        this.mistoNarozeni = mistoNarozeni;
    }

    /**
     * @return The adresy
     */
    public List<Adresy> getAdresy() {
        // Returns the live list rather than a copy, so changes made by the caller show up in this
        // object.
        return adresy;
    }

    /**
     * @param adresy The adresy
     */
    public void setAdresy(List<Adresy> adresy) {
        // Keeps the passed list itself. Passing null makes getAdresy return null.
        this.adresy = adresy;
    }

    /**
     * @return The telefony
     */
    public List<Telefony> getTelefony() {
        return telefony;
    }

    /**
     * @param telefony The telefony
     */
    public void setTelefony(List<Telefony> telefony) {
        this.telefony = telefony;
    }

}
