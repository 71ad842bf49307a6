/*
 * Gson target for a payment-update reply, holding only the status and description, matched to JSON
 * keys by field name.
 */
package cz.galvazo.fireposlite.core.client.response;

import com.google.gson.annotations.Expose;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

import java.io.Serializable;

public class PaymentUpdateResponse extends BaseAPICallEntity implements Serializable  {

    @Expose
    public  String status;

    @Expose
    public String description;

    public PaymentUpdateResponse() {

    }


}
