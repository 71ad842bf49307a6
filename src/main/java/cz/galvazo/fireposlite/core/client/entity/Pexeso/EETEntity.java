package cz.galvazo.fireposlite.core.client.entity.Pexeso;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

/**
 * The EET server's answer as EETParser reads it from the SOAP reply: the message uuid from the
 * header, the FIK from the confirmation, or the error text.
 */
public class EETEntity extends BaseAPICallEntity {

    private String uuid;
    private String fik;
    private String error;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFik() {
        return fik;
    }

    public void setFik(String fik) {
        this.fik = fik;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
