/*
 * Gson target for the reply to a delete-recurring call: the status, description and hwid JSON keys
 * fill the fields of the same names, and the getters expose status and description.
 */
package cz.galvazo.fireposlite.core.client.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

public class DeleteRecurringResponse extends BaseAPICallEntity {

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("hwid")
    @Expose
    private String hwid;

    public DeleteRecurringResponse() {
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }


}
