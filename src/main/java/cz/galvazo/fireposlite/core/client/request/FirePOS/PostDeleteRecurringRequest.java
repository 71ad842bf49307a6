/*
 * Asks the payment endpoint to delete the recurring payment tied to this device and parses the
 * reply with DeleteRecurringParser. The POST body is action=deleteRecurring plus the device
 * hardware id. No caller data is needed, the timeout is fixed and the host is chosen by build
 * flavor.
 */
package cz.galvazo.fireposlite.core.client.request.FirePOS;

import com.google.gson.JsonParseException;

import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.parser.FirePos.DeleteRecurringParser;
import cz.galvazo.fireposlite.core.client.request.Request;
import cz.galvazo.fireposlite.core.client.response.DeleteRecurringResponse;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostDeleteRecurringRequest extends Request {
    private final static int EXPECTED_OK_RESPONSE_CODE = 200;
    private static final String REQUEST_METHOD = "POST";
    /**
     * Value returned by getTimeout. Nothing in this class changes it from 2000.
     */
    private int mTimeOut = 2000;

    @Override
    public int getTimeout() {
        return mTimeOut;
    }

    @Override
    public String getAddress() {
        // Uses the same host choice as the other payment actions: the MINIPOKLAD payment API,
        // otherwise the shared invoice script.
        if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
            return "https://portal.shop-b.example/api_payment.php";
        }
        return "http://licensing.vendor-a.example/invoiceDetails.php";
    }

    @Override
    public Response<DeleteRecurringResponse> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
        return new DeleteRecurringParser().parse(inputStream);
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
        // For hardware id 'AB12' the body is '&action=deleteRecurring&hwid=AB12'. Spaces and
        // symbols in the id are percent-encoded, and an encoding failure sends the empty string.
        String parameters = "";
        StringBuilder sb;
        try {
            sb = new StringBuilder();
            sb.append("&action=deleteRecurring");

            sb.append("&hwid=");
            sb.append(URLEncoder.encode(App.getHWID(), "UTF-8"));

            parameters = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return parameters.getBytes();
    }
}
