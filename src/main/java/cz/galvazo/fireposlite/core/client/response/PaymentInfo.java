/*
 * One entry of a payment-info reply; with no @SerializedName, Gson matches JSON keys to the field
 * names as written, so date_to reads the date_to key.
 */
package cz.galvazo.fireposlite.core.client.response;

import com.google.gson.annotations.Expose;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

import java.io.Serializable;

public class PaymentInfo extends BaseAPICallEntity implements Serializable {

    @Expose
    public String amount;

    @Expose
    public String description;

    @Expose
    public String date_to;

    @Expose
    public String date_from;

    @Expose
    public String days;

    public PaymentInfo() {
    }

}
