package cz.galvazo.fireposlite.core.client.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One phone number of a customer in GetCustomerResponse; hlavni is the text "1" or "0".
 */
public class Telefony {

    @SerializedName("telefon")
    @Expose
    private String telefon;

    @SerializedName("hlavni")
    @Expose
    private String hlavni;

    public String getTelefon() {
        return telefon;
    }

    public String getHlavni() {
        return hlavni;
    }
}
