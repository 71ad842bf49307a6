/*
 * Sends an e-mail through a remote mail script and reads the reply with EmailParser. The
 * constructor fixes sender, recipient, subject and a body wrapped by EmailUtil.makeEmail, and
 * getContent form-encodes them for a POST. The caller's sender is used only in the MINIPOKLAD
 * flavor and only when non-empty; otherwise a fixed no-reply sender applies. The request is marked
 * as not EET, allows redirects and uses the platform's default TLS trust and hostname checks.
 */
package cz.galvazo.fireposlite.core.client.request.FirePOS;

import com.google.gson.JsonParseException;

import cz.galvazo.fireposlite.core.client.entity.Pexeso.EmailEntity;
import cz.galvazo.fireposlite.core.client.parser.FirePos.EmailParser;
import cz.galvazo.fireposlite.core.client.request.Request;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;
import cz.galvazo.fireposlite.core.utils.EmailUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class PostEmailRequest extends Request {
    private final static int EXPECTED_OK_RESPONSE_CODE = 200;
    private static final String REQUEST_METHOD = "POST";
    private static final String REQUEST_PATH = "https://api.vendor-a.example/api/sendmail.php";
    /**
     * These fields are package-private and not final, and getContent rewrites mFrom and mTo in
     * place.
     */
    String mSubject;
    String mBody;
    String mFrom;
    String mName;
    String mTo;

    public PostEmailRequest(String from, String fromName, String to, String subject, String body) {
        // In MINIPOKLAD a non-empty sender is kept. A null or empty sender, or any other flavor,
        // gets the fixed address.
        if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD) && (from != null) && (from.length() > 0)) {
            this.mFrom = from;
        }
        else {
            this.mFrom = "noreply@vendor-a.example";
        }
        this.mName = fromName;
        this.mTo = to;
        this.mSubject = subject;
        // The body is wrapped once here, not on each send.
        this.mBody = EmailUtil.makeEmail(body);
    }

    @Override
    public boolean isEET() {
        return false;
    }

    @Override
    public String getAddress() {
        if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
            return "https://portal.shop-b.example/api/email/sendmail.php";
        }
        return REQUEST_PATH;
    }

    @Override
    public Response<EmailEntity> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
        return new EmailParser().parse(inputStream);
    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    public boolean getHTTPS() {
        return true;
    }

    @Override
    public boolean getRedirect() {
        return true;
    }

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public byte[] getContent() {

        StringBuilder sb = new StringBuilder();
        mFrom = mFrom.replace(" ", "");
        mTo = mTo.replace(" ", "");
        // The body has no leading '&'. Each field is encoded on its own, and an encoding failure
        // keeps the key but leaves its value empty.
        sb.append("from=");
        try {
            sb.append(URLEncoder.encode(mFrom, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append("");
            e.printStackTrace();
        }
        sb.append("&from_name=");
        try {
            sb.append(URLEncoder.encode(mName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append("");
            e.printStackTrace();
        }
        sb.append("&to=");
        try {
            sb.append(URLEncoder.encode(mTo, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append("");
            e.printStackTrace();
        }
        sb.append("&subject=");
        try {
            sb.append(URLEncoder.encode(mSubject, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append("");
            e.printStackTrace();
        }
        sb.append("&body=");
        try {
            sb.append(URLEncoder.encode(mBody, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append("");
            e.printStackTrace();
        }
        try {
            // The whole string is converted as UTF-8, and null is returned only if that charset is
            // unavailable.
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {

        }
        return null;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        try {
            return new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Delegates to the platform default hostname check for the server certificate.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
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
            // Null managers mean the platform default key and trust managers. On failure the
            // context is returned null or uninitialised.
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
