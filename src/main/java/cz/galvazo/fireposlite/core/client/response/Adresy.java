package cz.galvazo.fireposlite.core.client.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One address of a customer in GetCustomerResponse. The cloud keeps the values as sent by
 * CreateOrUpdateCustomersRequest, so hlavni is the text "1" or "0".
 */
public class Adresy {

    @SerializedName("ulice")
    @Expose
    private String ulice;

    @SerializedName("co")
    @Expose
    private String co;

    @SerializedName("cp")
    @Expose
    private String cp;

    @SerializedName("obec")
    @Expose
    private String obec;

    @SerializedName("psc")
    @Expose
    private String psc;

    @SerializedName("hlavni")
    @Expose
    private String hlavni;

    public String getUlice() {
        return ulice;
    }

    public String getCo() {
        return co;
    }

    public String getCp() {
        return cp;
    }

    public String getObec() {
        return obec;
    }

    public String getPsc() {
        return psc;
    }

    public String getHlavni() {
        return hlavni;
    }
}
