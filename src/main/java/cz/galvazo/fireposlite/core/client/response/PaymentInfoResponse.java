/*
 * Gson target for a payment-info reply; the data JSON object becomes a map from each of its keys
 * to a PaymentInfo built from that key's value.
 */
package cz.galvazo.fireposlite.core.client.response;

import com.google.gson.annotations.Expose;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

import java.io.Serializable;
import java.util.Map;

public class PaymentInfoResponse extends BaseAPICallEntity implements Serializable {

    @Expose
    public Map<String, PaymentInfo> data;

    @Expose
    public String status;

    @Expose
    public String description;

    @Expose
    public String modul;

    @Expose
    public String app;

    public PaymentInfoResponse() {
    }

}
