package cz.galvazo.fireposlite.core.client.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer cloud's reply to service=getCustomers: {"customers": [ ... ]}. A reply without
 * the key gives an empty list.
 */
public class addBillItemsListResponsCustomersEntity extends BaseAPICallEntity {

    @SerializedName("customers")
    @Expose
    private List<CustomersResponse> customers = new ArrayList<CustomersResponse>();

    public List<CustomersResponse> getCustomers() {
        return customers;
    }
}
