/*
 * Describes a plain-HTTP GET to a time service whose reply getTimeParser turns into a
 * GetTimeEntity. The request has no body and is marked as non-EET, and it asks for redirects to be
 * followed. It also supplies the JVM default hostname verifier and a freshly initialised
 * SSLContext with default key and trust managers, for use if TLS is involved.
 */
package cz.galvazo.fireposlite.core.client.request.FirePOS;

import com.google.gson.JsonParseException;

import cz.galvazo.fireposlite.core.client.entity.Pexeso.GetTimeEntity;
import cz.galvazo.fireposlite.core.client.parser.FirePos.getTimeParser;
import cz.galvazo.fireposlite.core.client.request.Request;
import cz.galvazo.fireposlite.core.client.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class GetTimeRequest extends Request {

    /**
     * Holds the same URL that getAddress returns.
     */
    private final static String REQUEST_PATH = "http://time-server.example/api/script/get-time.php";
    private final static String REQUEST_METHOD = "GET";
    private final static int EXPECTED_OK_RESPONSE_CODE = 200;

    @Override
    public String getAddress() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://time-server.example/api/script/get-time.php");
        return stringBuilder.toString();
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public boolean getHTTPS() {
        // false matches the http scheme of the address.
        return false;
    }

    @Override
    public Response<GetTimeEntity> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
        return new getTimeParser().parse(inputStream);
    }

    @Override
    public byte[] getContent() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        // null means the GET carries no body.
        return null;
    }

    @Override
    public boolean isEET() {
        return false;
    }

    @Override
    public boolean getRedirect() {
        // true allows redirects to be followed to reach the time service.
        return true;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        try {
            // Returns the JVM-wide default verifier; null is returned only if obtaining it throws.
            HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            return defaultVerifier;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public SSLContext getSSLContext() {
        SSLContext sc = null;
        try {
            // Passing null key managers means no client certificate is presented, and a new
            // SecureRandom seeds the session.
            sc = SSLContext.getInstance("SSL");
            // default trust managers validate the server certificate chain
            sc.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // null is returned if the protocol is unavailable; if init fails, the context is returned
        // uninitialised.
        return sc;
    }
}
