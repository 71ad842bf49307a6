package cz.galvazo.fireposlite.core.client.response;

import android.text.TextUtils;

import java.util.List;

/**
 * A parsed reply: either the response object, or an error with the server's error list or an
 * error message.
 */
public class Response<T> {

    public enum ErrorType {
        ERROR_LIST,
        ERROR_MESSAGE
    }

    private boolean mError;
    private List<String> mErrorList;
    private String mErrorMessage;
    private T mResponseObject;

    public boolean isError() {
        return mError;
    }

    public void setError(boolean error) {
        this.mError = error;
    }

    public void setErrorList(List<String> errorList) {
        this.mErrorList = errorList;
    }

    /**
     * The error message, or, when the reply carried an error list instead, its items one per line.
     */
    public String getErrorMessage() {
        if (mErrorMessage == null && mErrorList != null) {
            return TextUtils.join("\n", mErrorList);
        }
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    /**
     * Which kind of error this is, or null when it is not an error.
     */
    public ErrorType getErrorType() {
        if (!mError) {
            return null;
        }
        return mErrorList != null ? ErrorType.ERROR_LIST : ErrorType.ERROR_MESSAGE;
    }

    public T getResponseObject() {
        return mResponseObject;
    }

    public void setResponseObject(T responseObject) {
        this.mResponseObject = responseObject;
    }
}
