/*
 * Asks a licensing server whether a licence key is valid for this device and parses the reply with
 * LicenceParser. The form body carries the key with the hardware id, a fixed device type and
 * version, the EET use flag and the stored user email. Outside the MINIPOKLAD flavor it also
 * supplies a hostname verifier and an SSL context that trusts one certificate read from a file.
 * For MINIPOKLAD both of these return null.
 */
package cz.galvazo.fireposlite.core.client.request.FirePOS;

import com.google.gson.JsonParseException;

import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.entity.LicenceResponse;
import cz.galvazo.fireposlite.core.client.parser.FirePos.LicenceParser;
import cz.galvazo.fireposlite.core.client.request.Request;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class LicenceRequest extends Request {
	private final static int EXPECTED_OK_RESPONSE_CODE = 200;
	/**
	 * Public constants for a metadata key and two licence kinds, paid and promo code. None of them
	 * is read inside this class.
	 */
	public static final String META_DATA_TYPE = "meta_data_type";
	public static final int TYPE_PAID = 1;
	public static final int TYPE_PROMO_CODE = 2;
	private static final String REQUEST_METHOD = "POST";
	private String licence;

	public LicenceRequest(String licence) {
		this.licence = licence;

	}

	@Override
	public String getAddress() {
        if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
            return "https://portal.shop-b.example/isValid.php";
        }
		return "http://licensing.vendor-a.example/isValid.php";
	}

	@Override
	public Response<LicenceResponse> parseResponse(InputStream inputStream)
			throws IOException, JsonParseException {
		return new LicenceParser().parse(inputStream);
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

	@Override
	public byte[] getContent() {

        // Unlike the other requests here, this body has no leading '&', and type and version are
        // fixed literals, giving for example
        // 'hwid=AB12&licence=XYZ&type=ladypos&verze=...&eet=1&email=...'.
        String parameters = "";
        try {

            StringBuilder sb = new StringBuilder();

            sb.append("hwid=");
            sb.append(URLEncoder.encode(App.getHWID(), "UTF-8"));

            sb.append("&licence=");
            sb.append(URLEncoder.encode(licence, "UTF-8"));

            sb.append("&type=");
            sb.append("ladypos");

            sb.append("&verze=");
            sb.append("1.0.32");

            sb.append("&eet=");
            // Sent as '1' when EET use is enabled in preferences, otherwise '0'. It needs no
            // encoding.
            sb.append(PrefUtils.isEetUse() ? "1" : "0");

            sb.append("&email=");
            // String.valueOf turns a null email into the text 'null', so encode is never handed
            // null here.
            sb.append(URLEncoder.encode(String.valueOf(PrefUtils.getMyEmail()), "UTF-8"));


		/*
			hwid = hwid zařízení
			licence = licenční klíč
			type = typ zařízení
			verze = verze aplikace
			eet = možnost zasílaní do EET (0 / 1)
			email = email uživatele
		 */
            parameters = sb.toString();
        } catch (UnsupportedEncodingException ignore) {
        }

		// If encoding failed, the exception was swallowed above and an empty body is sent.
		return parameters.getBytes();

	}

    @Override
    public HostnameVerifier getHostnameVerifier() {
        // The MINIPOKLAD flavor gets no custom verifier.
        if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
            return null;
        }
        try {
            return new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {

                    HostnameVerifier hv =
                            HttpsURLConnection.getDefaultHostnameVerifier();
                    // A connection is accepted only when the host name equals this single fixed
                    // name.
                    return hostname.equals("licence.partner-c.example");
                }
            };
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public SSLContext getSSLContext() {
        if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
            return null;
        }
        try {
            // Builds a TLS context whose only trust anchor is the X.509 certificate in
            // load-der.crt, opened by a path relative to the process working directory. The stream
            // is closed in finally even when parsing fails.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream caInput = new BufferedInputStream(new FileInputStream("load-der.crt"));
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null input creates an empty key store, and the certificate is then
            // stored under the alias 'ca'.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The trust managers come from that one-entry store, so only chains ending at this
            // certificate are accepted.
            tmf.init(keyStore);

            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context;
        } catch (Exception e) {
            return null;
        }
    }
}
