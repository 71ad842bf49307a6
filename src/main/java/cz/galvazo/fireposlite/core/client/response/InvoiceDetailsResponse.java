/*
 * Gson target for an invoice-details reply, carrying the call's status, its description and the
 * client id read from the id_client key.
 */
package cz.galvazo.fireposlite.core.client.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

public class InvoiceDetailsResponse extends BaseAPICallEntity {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * When the reply has no id_client key, this keeps Java's default of 0.
     */
    @SerializedName("id_client")
    @Expose
    private long idClient;

    public InvoiceDetailsResponse() {
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public long getIdClient() {
        return idClient;
    }

}
