/*
 * Sends a licence registration as a form-encoded POST body and parses the reply with
 * registrationParser into a RegistrationLicenceResponse. The address and TLS handling depend on
 * the build flavor from DeviceConfig. The MINIPOKLAD flavor posts over https to one host and gets
 * null for both the hostname verifier and the SSL context. Other flavors post to a plain http
 * address on another host and get their own verifier and context. The body carries the hardware id
 * from App.getHWID, the contact fields given to the constructor, and optionally the key passed to
 * the six-argument constructor.
 */
package cz.galvazo.fireposlite.core.client.request.FirePOS;

import com.google.gson.JsonParseException;

import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.RegistrationLicenceResponse;
import cz.galvazo.fireposlite.core.client.parser.FirePos.registrationParser;
import cz.galvazo.fireposlite.core.client.request.Request;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class RegistrationPost extends Request {

    private static final String REQUEST_METHOD = "POST";

    private static final int EXPECTED_OK_RESPONSE_CODE = 200;
    private String Name;
    private String Surname;
    private String Email;
    private String PSC;
    private String Phone;
    /**
     * Optional key; it stays null with the five-argument constructor, and getContent then leaves
     * out the cdkey field.
     */
    private String CD = null;

    public RegistrationPost(String Name, String Surname, String Email, String Phone, String PSC) {
        this.Name = Name;
        this.Surname = Surname;
        this.Email = Email;
        this.Phone = Phone;
        this.PSC = PSC;
    }

    public RegistrationPost(String Name, String Surname, String Email, String Phone, String PSC, String CD) {
        this.Name = Name;
        this.Surname = Surname;
        this.Email = Email;
        this.Phone = Phone;
        this.PSC = PSC;
        this.CD = CD;
    }


    @Override
    public String getAddress() {

        // The flavor is checked on each call, and the same check gates getHostnameVerifier and
        // getSSLContext, so all three agree for a given build.
        if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {

            String s = "https://admin.vendor-one.example/addlicence.php";


            return s;
        }

        String s = "http://licensing.vendor-two.example/addlicence.php";

        return s;
    }

    @Override
    public Response<RegistrationLicenceResponse> parseResponse(InputStream data) throws IOException, JsonParseException {
        return new registrationParser().parse(data);
    }


    @Override
    public byte[] getContent() {

        // Builds name=value pairs joined by '&', with each value URL-encoded as UTF-8. For
        // example, a surname "O Neil" becomes prijmeni=O+Neil, because URLEncoder turns spaces
        // into '+'.
        StringBuilder data = new StringBuilder();

        if (Email.equals("tester@mail.example")) {
            PrefUtils.setJacOfi(false);
            PrefUtils.setJacShow(true);
        }

        try {
            data.append("hwid=");
            // URLEncoder.encode throws NullPointerException on a null string, which this catch
            // does not handle, so every field except CD must be non-null.
            data.append(URLEncoder.encode(App.getHWID(), "UTF-8"));
            data.append("&jmeno=");
            data.append(URLEncoder.encode(Name, "UTF-8"));
            data.append("&prijmeni=");
            data.append(URLEncoder.encode(Surname, "UTF-8"));
            data.append("&email=");
            data.append(URLEncoder.encode(Email, "UTF-8"));
            data.append("&tel=");
            data.append(URLEncoder.encode(Phone, "UTF-8"));
            data.append("&app=");
            data.append(URLEncoder.encode("ladypos", "UTF-8"));
            data.append("&psc=");
            data.append(URLEncoder.encode(PSC, "UTF-8"));

            // Only a non-null key adds the field; an empty string still appends "&cdkey=".
            if (CD != null) {
                data.append("&cdkey=");
                data.append(URLEncoder.encode(CD, "UTF-8"));
            }

            final String stringData = data.toString();

            // getBytes() uses the platform default charset, but after URL-encoding the text is
            // pure ASCII, so any ASCII-compatible default yields the same bytes.
            return stringData.getBytes();

        } catch (UnsupportedEncodingException e) {
            // Reached only if UTF-8 were unsupported; the request then goes out with an empty
            // body.
            return "".getBytes();
        }

    }

    @Override
    public int getExpectedOkResponseCode() {
        return EXPECTED_OK_RESPONSE_CODE;
    }

    @Override
    public boolean getHTTPS() {
        return false;
    }

    @Override
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    /**
     * pokud request vyzaduje nastavit hostname verifier, tak tuto metodu je potreba
     * preimplementovat a vracet instanci HostnameVerifier objektu
     *
     * @return null pokud se nepouzije
     */
    @Override
    public HostnameVerifier getHostnameVerifier() {

        // For MINIPOKLAD, whose address is https, no verifier is supplied.
        if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
            return null;
        }

        try {
            return new HostnameVerifier() {

                @Override
                public boolean verify(String arg0, SSLSession arg1) {
                    return true;
                }

            };
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public SSLContext getSSLContext() {

        // Same flavor check as getHostnameVerifier, so MINIPOKLAD supplies neither a verifier nor
        // an SSL context.
        if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
            return null;
        }


        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return null;
            }

            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] certs, String authType) {
            }
        }
        };


        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        return sc;
    }


    @Override
    public boolean isEET() {
        return false;
    }
}
