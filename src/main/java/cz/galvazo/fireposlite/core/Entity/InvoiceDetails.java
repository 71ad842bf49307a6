/*
 * Serializable invoice recipient details, with company, tax-number fields, address and email, tied
 * to a client id. The email-only constructor fills every other text field with an empty string,
 * which keeps isFilled free of null checks for objects built that way.
 */
package cz.galvazo.fireposlite.core.Entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class InvoiceDetails implements Serializable {

    @Expose
    private String companyName;

    @Expose
    private String ico;

    @Expose
    private String dic;

    @Expose
    private String street;

    @Expose
    private String city;

    @Expose
    private String zip;

    @Expose
    private String email;

    @Expose
    private long idClient;

    public InvoiceDetails(String companyName, String ico, String dic, String street, String city, String zip, String email, long idClient) {
        set(companyName, ico, dic, street, city, zip, email);
        this.idClient=idClient;
    }

    public InvoiceDetails(String email, long idClient) {
        // For example, an object built with only an email and id 5 has all address fields empty,
        // so isFilled returns false.
        this("","","","","","",email,idClient);
    }

    public void set(String companyName, String ico, String dic, String street, String city, String zip, String email) {
        this.companyName = companyName;
        this.ico = ico;
        this.dic = dic;
        this.street = street;
        this.city = city;
        this.zip = zip;
        this.email = email;
    }

    /**
     * True when company name, street, city or zip is non-empty; ico, dic and email are not
     * checked, and a null in any checked field throws NullPointerException.
     */
    public boolean isFilled() {
        return !companyName.isEmpty() || !street.isEmpty() || !city.isEmpty() || !zip.isEmpty();
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getIco() {
        return ico;
    }

    public String getDic() {
        return dic;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    public String getEmail() {
        return email;
    }

    public long getIdClient() {
        return idClient;
    }

    /**
     * The only way to change the client id after construction, since set leaves it as it was.
     */
    public void setIdClient(long idClient) {
        this.idClient = idClient;
    }
}
