package cz.galvazo.fireposlite.core.client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Base of every reply entity. A reply that carries "errors" (an object mapping a field or code to
 * its message) or "message" is read by Parser as an error.
 */
public class BaseAPICallEntity {

    @SerializedName("errors")
    @Expose
    private Map<String, String> errors;

    @SerializedName("message")
    @Expose
    private String message;

    public Map<String, String> getErrors() {
        return errors;
    }

    public String getMessage() {
        return message;
    }
}
