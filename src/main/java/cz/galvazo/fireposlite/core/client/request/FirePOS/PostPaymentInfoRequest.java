/*
 * Defines one HTTPS POST call to the payment API that asks for payment info. The HTTP client that
 * runs the request reads the method, address, timeout, body and expected status from these
 * overrides, then hands the response stream to PaymentInfoParser. Every parameter travels in the
 * query string built by getAddress, and getContent returns null, so no body is sent.
 */
package cz.galvazo.fireposlite.core.client.request.FirePOS;

import com.google.gson.JsonParseException;

import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.parser.FirePos.PaymentInfoParser;
import cz.galvazo.fireposlite.core.client.request.Request;
import cz.galvazo.fireposlite.core.client.response.PaymentInfoResponse;
import cz.galvazo.fireposlite.core.client.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class PostPaymentInfoRequest extends Request {

    private static final String REQUEST_METHOD = "POST";
    /**
     * Timeout in milliseconds: 10*1000 gives 10000, which getTimeout reports unless the int
     * constructor replaced it.
     */
    private int mTimeOut = 10*1000;

    private static final String REQUEST_PATH = "https://admin.vendor-one.example/api_payment.php";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

    public PostPaymentInfoRequest (){ }

    public PostPaymentInfoRequest (int timeout){
        this.mTimeOut = timeout;
    }
    @Override
    public int getTimeout() {
        return mTimeOut;
    }

    @Override
    public String getAddress() {

        StringBuilder sb = new StringBuilder();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("app", "ladypos"));
        params.add(new BasicNameValuePair("modul", "EET"));
        params.add(new BasicNameValuePair("action", "paymentInfo"));

        // format joins the pairs with '&' and URL-encodes each key and value as UTF-8, e.g.
        // action=paymentInfo; with three fixed pairs the result is never empty, so the '?' below
        // is always added.
        String urlParams = URLEncodedUtils.format(params, "UTF-8");
        sb.append(REQUEST_PATH);
        if ((urlParams != null) && (!urlParams.isEmpty())) {
            sb.append("?");
            sb.append(urlParams);
        }


        String s = sb.toString();

        // The full URL is logged on every getAddress call.
        App.log(getClass().getSimpleName(), s);
        return s;
    }

    @Override
    public Response<PaymentInfoResponse> parseResponse(InputStream data) throws IOException, JsonParseException {
        return new PaymentInfoParser().parse(data);
    }

    @Override
    public byte[] getContent() {
        return null;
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

}
