/*
 * Sends a customer's invoicing details to a remote service as a form-encoded POST and hands the
 * reply to InvoiceDetailsParser. The body is built from the InvoiceDetails given to the
 * constructor plus the phone number kept in preferences. The build flavor decides which endpoint
 * receives it.
 */
package cz.galvazo.fireposlite.core.client.request.FirePOS;

import com.google.gson.JsonParseException;

import cz.galvazo.fireposlite.core.Entity.InvoiceDetails;
import cz.galvazo.fireposlite.core.client.parser.FirePos.InvoiceDetailsParser;
import cz.galvazo.fireposlite.core.client.request.Request;
import cz.galvazo.fireposlite.core.client.response.InvoiceDetailsResponse;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InvoiceDetailsPost extends Request {

	private final static int EXPECTED_OK_RESPONSE_CODE = 200;
	private static final String REQUEST_METHOD = "POST";
	private final InvoiceDetails invoiceDetails;

    public InvoiceDetailsPost(InvoiceDetails invoiceDetails) {
        this.invoiceDetails = invoiceDetails;

    }

    @Override
    public String getAddress() {
        // The MINIPOKLAD flavor posts to its own payment API, and every other flavor uses the
        // licensing server's invoice script.
        if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
            return "https://portal.shop-b.example/api_payment.php";
        }
        return "http://licensing.vendor-a.example/invoiceDetails.php";
    }

    @Override
    public Response<InvoiceDetailsResponse> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
        return new InvoiceDetailsParser().parse(inputStream);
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
    public String getRequestMethod() {
        return REQUEST_METHOD;
    }

    @Override
    public byte[] getContent() {
        String parameters = "";
        StringBuilder sb;
        try {

            sb = new StringBuilder();
            sb.append("&action=setClient");

            sb.append("&mail=");
            sb.append(URLEncoder.encode(invoiceDetails.getEmail(), "UTF-8"));

            sb.append("&phone=");
            // The phone number comes from stored preferences, not from the InvoiceDetails object.
            sb.append(URLEncoder.encode(PrefUtils.getPhoneNumber(), "UTF-8"));

            sb.append("&company=");
            sb.append(URLEncoder.encode(invoiceDetails.getCompanyName(), "UTF-8"));

            sb.append("&street=");
            sb.append(URLEncoder.encode(invoiceDetails.getStreet(), "UTF-8"));

            sb.append("&city=");
            sb.append(URLEncoder.encode(invoiceDetails.getCity(), "UTF-8"));

            sb.append("&zip=");
            sb.append(URLEncoder.encode(invoiceDetails.getZip(), "UTF-8"));

            sb.append("&ic=");
            sb.append(URLEncoder.encode(invoiceDetails.getIco(), "UTF-8"));

            sb.append("&dic=");
            sb.append(URLEncoder.encode(invoiceDetails.getDic(), "UTF-8"));

            // An id of -1 means there is no client id, and the parameter is left out. An id of 42
            // appends '&id_client=42' after the tax fields.
            if (invoiceDetails.getIdClient() != -1) {
                sb.append("&id_client=");
                sb.append(URLEncoder.encode(invoiceDetails.getIdClient() + "", "UTF-8"));
            }

            parameters = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // When encoding succeeded the string is plain percent-encoded ASCII, so the default
        // charset gives the same bytes.
        return parameters.getBytes();
    }
}
