package cz.galvazo.fireposlite.core.client.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

import java.io.Serializable;

/**
 * Read from JSON by a plain Gson, so the Expose marks do not restrict which fields are filled.
 */
public class EmailEntity extends BaseAPICallEntity implements Serializable
{
    /**
     * Boxed, so it stays null when the response has no ok key.
     */
    @Expose
    private Boolean ok;
    /**
     * Read from the JSON key ok_message.
     */
    @Expose
    @SerializedName("ok_message")
    private String okMessage;

    /**
     * No args constructor for use in serialization
     *
     */
    public EmailEntity() {
    }

    /**
     *
     * @return
     * The ok
     */
    public Boolean getOk() {
        return ok;
    }

    /**
     *
     * @param ok
     * The ok
     */
    public void setOk(Boolean ok) {
        this.ok = ok;
    }

    /**
     *
     * @return
     * The okMessage
     */
    public String getOkMessage() {
        return okMessage;
    }

    /**
     *
     * @param okMessage
     * The ok_message
     */
    public void setOkMessage(String okMessage) {
        this.okMessage = okMessage;
    }

}
