/*
 * Maps one customer to an ORMLite table and to a Firestore map. The stored columns are the
 * @DatabaseField fields, and three column names are public constants so queries can refer to them.
 * The address, phone and card lists are plain fields with no annotation, so they live only in
 * memory on the object they were set on. Several values, such as kredit, bonus and paid, have
 * setters but no getters and are read back only through getHashFB.
 */
package cz.galvazo.fireposlite.core.database.entity.Customers;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A customer. Its addresses, phones and cards live in their own tables, linked by zakaznik_id;
 * AppStorage.getZakaznik attaches them to the three lists, which are not stored with the customer.
 */
@DatabaseTable
public class Zakaznik {

    /**
     * The fields below name their columns through these constants, so a query built from them
     * stays in step with the table.
     */
    public static final String JMENO = "jmeno";
    public static final String PRIJMENI = "prijmeni";
    /**
     * Column of the customer's id in the customer cloud.
     */
    public static final String ID_CP = "idcp";

    /**
     * Generated on insert; allowGeneratedIdInsert lets a customer whose id was already set through
     * setId be inserted under that id.
     */
    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    @Expose
    @DatabaseField(columnName = JMENO)
    private String jmeno;
    @Expose
    @DatabaseField(columnName = PRIJMENI)
    private String prijmeni;
    @Expose
    @DatabaseField
    private String email;
    /**
     * Dates are kept as text; nothing here checks or parses their format.
     */
    @Expose
    @DatabaseField
    private String datum_narozeni;
    @Expose
    @DatabaseField
    private String ic;
    @Expose
    @DatabaseField
    private String dic;
    @Expose
    @DatabaseField
    private double kredit;
    @Expose
    @DatabaseField
    private int bonus;
    /**
     * The debet flag and the max_debet limit are independent columns; this class does not tie one
     * to the other.
     */
    @Expose
    @DatabaseField
    private boolean debet;
    @Expose
    @DatabaseField
    private int max_debet;
    @Expose
    @DatabaseField
    private int id_skupina;
    /**
     * The photo as Base64 text (URL-safe alphabet, no line breaks).
     */
    @Expose
    @DatabaseField
    private String foto;
    @Expose
    @DatabaseField
    private String datum_add;
    @Expose
    @DatabaseField
    private String datum_upd;
    @Expose
    @DatabaseField
    private String guid;
    @Expose
    @DatabaseField
    private String poznamka;
    /**
     * The id in the customer cloud; -1 while the customer has not been sent there.
     */
    @Expose
    @DatabaseField(columnName = ID_CP)
    private int idcp = -1;
    @Expose
    @DatabaseField
    private double paid;

    private List<Zakaznik_adresa> address_list = new ArrayList<>();
    private List<Zakaznik_telefon> phone_list = new ArrayList<>();
    private List<Zakaznik_karta> card_list = new ArrayList<>();

    /**
     * ORMLite builds rows through this constructor, so field initializers still run: idcp starts
     * at -1 and the lists empty, and stored columns then overwrite the fields.
     */
    public Zakaznik() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJmeno() {
        return jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    public String getPrijmeni() {
        return prijmeni;
    }

    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDatum_narozeni() {
        return datum_narozeni;
    }

    public void setDatum_narozeni(String datum_narozeni) {
        this.datum_narozeni = datum_narozeni;
    }

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public String getDic() {
        return dic;
    }

    public void setDic(String dic) {
        this.dic = dic;
    }

    public void setKredit(double kredit) {
        this.kredit = kredit;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public boolean getDebet() {
        return debet;
    }

    public void setDebet(boolean debet) {
        this.debet = debet;
    }

    public int getMax_debet() {
        return max_debet;
    }

    public void setMax_debet(int max_debet) {
        this.max_debet = max_debet;
    }

    public void setId_skupina(int id_skupina) {
        this.id_skupina = id_skupina;
    }

    public String getFoto() {
        return foto;
    }

    /**
     * Takes the text as given; encoding the photo to Base64 is up to the caller.
     */
    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getDatum_add() {
        return datum_add;
    }

    public void setDatum_add(String datum_add) {
        this.datum_add = datum_add;
    }

    public void setDatum_upd(String datum_upd) {
        this.datum_upd = datum_upd;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getPoznamka() {
        return poznamka;
    }

    public void setPoznamka(String poznamka) {
        this.poznamka = poznamka;
    }

    public int getIdcp() {
        return idcp;
    }

    public void setIdcp(int idcp) {
        this.idcp = idcp;
    }

    public void setPaid(double paid) {
        this.paid = paid;
    }

    /**
     * Returns the live list, so adding to it changes this customer's list directly.
     */
    public List<Zakaznik_adresa> getAddress_list() {
        return address_list;
    }

    /**
     * Keeps the given list itself, not a copy; null is accepted and would make the getter return
     * null.
     */
    public void setAddress_list(List<Zakaznik_adresa> address_list) {
        this.address_list = address_list;
    }

    public List<Zakaznik_telefon> getPhone_list() {
        return phone_list;
    }

    public void setPhone_list(List<Zakaznik_telefon> phone_list) {
        this.phone_list = phone_list;
    }

    public List<Zakaznik_karta> getCard_list() {
        return card_list;
    }

    public void setCard_list(List<Zakaznik_karta> card_list) {
        this.card_list = card_list;
    }

    /**
     * Map for Firestore; the attached lists are not part of it (they are mirrored as
     * subcollections).
     */
    public Map<String, Object> getHashFB() {
        // Every stored column goes in under its field name, including idcp, which stays -1 for a
        // customer not yet sent to the cloud.
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("jmeno", jmeno);
        result.put("prijmeni", prijmeni);
        result.put("email", email);
        result.put("datum_narozeni", datum_narozeni);
        result.put("ic", ic);
        result.put("dic", dic);
        // Primitive values are boxed, so kredit and paid appear as Double and bonus as Integer.
        result.put("kredit", kredit);
        result.put("bonus", bonus);
        result.put("debet", debet);
        result.put("max_debet", max_debet);
        result.put("id_skupina", id_skupina);
        result.put("foto", foto);
        result.put("datum_add", datum_add);
        result.put("datum_upd", datum_upd);
        result.put("guid", guid);
        result.put("poznamka", poznamka);
        result.put("idcp", idcp);
        result.put("paid", paid);

        return result;
    }
}
