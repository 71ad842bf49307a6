package cz.galvazo.fireposlite.core.client.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

/**
 * The customer cloud's reply to service=addCustomer: the id under which the customer is stored
 * there, which the app keeps as the customer's idcp.
 */
public class CreateUpdateCustomersResponse extends BaseAPICallEntity {

    @SerializedName("id")
    @Expose
    private int id;

    public int getId() {
        return id;
    }
}
