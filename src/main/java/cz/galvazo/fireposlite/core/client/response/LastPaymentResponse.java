/*
 * Gson target for a last-payment reply: status, description and hwid sit at the top level, while
 * the payment value is nested one level down in a data object that getLastPayment reads.
 */
package cz.galvazo.fireposlite.core.client.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

public class LastPaymentResponse extends BaseAPICallEntity {

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("hwid")
    @Expose
    private String hwid;

    @SerializedName("data")
    @Expose
    private Data data;

    public LastPaymentResponse() {
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Throws NullPointerException when the reply had no data object, because data is then null.
     */
    public String getLastPayment() {
        return data.lastPayment;
    }


    class Data {

        @SerializedName("last_payments")
        @Expose
        private String lastPayment;

    }

}
