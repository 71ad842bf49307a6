/*
 * Mutable holder for an API call's status code and message; unless set, they read -1 and
 * "Unknown".
 */
package cz.galvazo.fireposlite.core.client;

public class ResponseStatus {
    private int mStatusCode = -1;
    private String mStatusMessage = "Unknown";

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int mStatusCode) {
        this.mStatusCode = mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public void setStatusMessage(String mStatusMessage) {
        this.mStatusMessage = mStatusMessage;
    }
}
