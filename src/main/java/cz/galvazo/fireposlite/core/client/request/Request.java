package cz.galvazo.fireposlite.core.client.request;

import android.os.Bundle;

import com.google.gson.JsonParseException;

import cz.galvazo.fireposlite.core.client.response.Response;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

/**
 * One server call, carried out by APICallTask: where it goes, how, with which body, which status
 * code counts as a success and how the reply is read.
 */
public abstract class Request {

    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    /**
     * Values the caller attaches to the request and reads back when the answer arrives.
     */
    private final Bundle mMetaData = new Bundle();

    public abstract String getAddress();

    /**
     * "GET" or "POST".
     */
    public abstract String getRequestMethod();

    /**
     * The body of the request, or null when there is none. It is not sent for GET.
     */
    public abstract byte[] getContent();

    public abstract int getExpectedOkResponseCode();

    public abstract Response<?> parseResponse(InputStream inputStream) throws IOException, JsonParseException;

    /**
     * True when the SSL context and hostname verifier of this request are set on an https
     * connection. Otherwise the platform defaults are used.
     */
    public boolean getHTTPS() {
        return false;
    }

    /**
     * Connect and read timeout in milliseconds.
     */
    public int getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    /**
     * True when redirects are followed.
     */
    public boolean getRedirect() {
        return false;
    }

    /**
     * True when the body is an EET SOAP envelope (sent as text/xml), false for a form body.
     */
    public boolean isEET() {
        return false;
    }

    /**
     * pokud request vyzaduje nastavit hostname verifier, tak tuto metodu je potreba
     * preimplementovat a vracet instanci HostnameVerifier objektu
     *
     * @return null pokud se nepouzije
     */
    public HostnameVerifier getHostnameVerifier() {
        return null;
    }

    /**
     * pokud request vyzaduje vlastni SSL context, tak tuto metodu je potreba preimplementovat
     *
     * @return null pokud se nepouzije
     */
    public SSLContext getSSLContext() {
        return null;
    }

    public Bundle getMetaData() {
        return mMetaData;
    }

    public Request addMetaData(String key, int value) {
        mMetaData.putInt(key, value);
        return this;
    }
}
