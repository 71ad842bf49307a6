package cz.galvazo.fireposlite.core.client.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

/**
 * Answer to a registration: when result is true, msg is the new licence key and idClient the
 * client's id; when false, msg is the text shown to the user.
 */
public class RegistrationLicenceResponse extends BaseAPICallEntity {

    @Expose
    @SerializedName("result")
    private boolean result;

    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("id_client")
    private long idClient;

    public boolean getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public long getIdClient() {
        return idClient;
    }
}
