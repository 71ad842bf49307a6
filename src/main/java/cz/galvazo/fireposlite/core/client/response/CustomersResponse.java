package cz.galvazo.fireposlite.core.client.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

/**
 * One customer of the customer cloud's list (service=getCustomers): its cloud id, names and
 * email. AppStorage.createZakaznikFromAPIcall merges these into the local customers by the id.
 */
public class CustomersResponse extends BaseAPICallEntity {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("jmeno")
    @Expose
    private String jmeno;

    @SerializedName("prijmeni")
    @Expose
    private String prijmeni;

    @SerializedName("email")
    @Expose
    private String email;

    public int getId() {
        return id;
    }

    public String getJmeno() {
        return jmeno;
    }

    public String getPrijmeni() {
        return prijmeni;
    }

    public String getEmail() {
        return email;
    }
}
