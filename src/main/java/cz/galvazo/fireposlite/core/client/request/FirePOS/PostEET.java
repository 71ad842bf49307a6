/*
 * Posts a prepared EET SOAP envelope to the EET service and parses the reply with EETParser. The
 * envelope comes from the constructor and is sent unchanged as UTF-8. A backup of it is written
 * through AppStorage.EETHandler before the bytes are returned. A preference selects the
 * presentation or production endpoint, and HTTPS relies on the platform's default trust and
 * hostname checks.
 */
package cz.galvazo.fireposlite.core.client.request.FirePOS;

import com.google.gson.JsonParseException;

import cz.galvazo.fireposlite.core.client.entity.Pexeso.EETEntity;
import cz.galvazo.fireposlite.core.client.parser.FirePos.EETParser;
import cz.galvazo.fireposlite.core.client.request.Request;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class PostEET extends Request {

    private final static int EXPECTED_OK_RESPONSE_CODE = 200;
    private static final String REQUEST_METHOD = "POST";
    private static final String REQUEST_PATH = "/cm/webservice.php";
    private String mEnvelope;
    /**
     * This default applies unless the two-argument constructor sets another value.
     */
    private int mTimeOut = 2000;

    @Override
    public String getAddress() {
        StringBuilder stringBuilder = new StringBuilder();
        // The preference is read on every call, so changing it affects the next send. When it is
        // on, the presentation endpoint is used, otherwise production.
        if (PrefUtils.isEetPresentation()) {
            stringBuilder.append("https://pg.eet.cz:443/eet/services/EETServiceSOAP/v3");
        }
        else {
            stringBuilder.append("https://prod.eet.cz:443/eet/services/EETServiceSOAP/v3");
        }
        return stringBuilder.toString();
    }

    @Override
    public Response<EETEntity> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
        return new EETParser().parse(inputStream);
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    public PostEET(String mEnvelope) {
        this.mEnvelope = mEnvelope;
    }

    public PostEET(String mEnvelope, int timeOut) {
        this.mTimeOut = timeOut;
        this.mEnvelope = mEnvelope;
    }

    /**
     * Leaves the envelope null and the timeout at its default.
     */
    public PostEET() {
    }

    @Override
    public boolean getHTTPS() {
        return true;
    }

    @Override
    public String getRequestMethod() {
        return  REQUEST_METHOD;
    }

    @Override
    public byte[] getContent() {
        try {
            // Each call to getContent runs the backup step again before the envelope bytes are
            // produced.
            AppStorage.EETHandler.createEETBackUp(mEnvelope, true);
            return mEnvelope.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Returns null only if UTF-8 is unsupported, by which point the backup has already
            // been requested.
            return null;
        }
    }

    @Override
    public int getTimeout() {
        return mTimeOut;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        try {
            return new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {

                    HostnameVerifier hv =
                            HttpsURLConnection.getDefaultHostnameVerifier();
                    // Delegates to the platform default verifier, so the host name must match the
                    // server certificate.
                    return hv.verify(hostname, session);
                }
            };
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public SSLContext getSSLContext() {

        SSLContext sc = null;
        try {
            // Passing null managers to init makes the context use the platform defaults. If either
            // step throws, the trace is printed and the context is returned null or uninitialised.
            sc = SSLContext.getInstance("SSL");
            // default trust managers of the platform
            sc.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sc;
    }
}
