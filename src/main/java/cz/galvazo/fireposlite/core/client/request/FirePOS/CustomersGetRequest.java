/*
 * Describes a GET that lists all customers from the customer web service, authenticated only by
 * the stored login and password in the query string. Unlike the single-customer request, it takes
 * no constructor arguments and sends no id. getCustomersParser reads the reply.
 */
package cz.galvazo.fireposlite.core.client.request.FirePOS;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.parser.FirePos.getCustomersParser;
import cz.galvazo.fireposlite.core.client.request.Request;
import cz.galvazo.fireposlite.core.client.response.CustomersResponse;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class CustomersGetRequest extends Request {

    private final static String REQUEST_PATH = "https://customer-cloud.example/cloud/cm/webservice.php";
    private final static String REQUEST_METHOD = "GET";
    private final static int EXPECTED_OK_RESPONSE_CODE = 200;

    String mHWID;
    String mText;
    String mNumber;

    @Override
    public String getAddress() {
        StringBuilder address = new StringBuilder();
        String urlParametres = new StringBuilder().toString();
        Gson gson = new Gson();

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("service", "getCustomers"));
        params.add(new BasicNameValuePair("login", PrefUtils.getCustomersLogin()));
        params.add(new BasicNameValuePair("password", PrefUtils.getCustomersPassword()));
        // Produces service=getCustomers&login=...&password=... in insertion order, with each value
        // percent-encoded as UTF-8.
        String url = URLEncodedUtils.format(params, "UTF-8");

        address.append(REQUEST_PATH);
        // Three pairs always give a non-empty query, so ? is always appended.
        if (url != null && !url.isEmpty()) {
            address.append("?").append(url);
        }
        String enc = address.toString();
        // the full address carries the login and password, so only the path is logged
        App.log("","CustomersGetRequest: "+REQUEST_PATH);
        return enc;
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
    public Response<CustomersResponse> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
        // Casting through the raw Response type retypes the parser result as
        // Response<CustomersResponse>. Generics are erased at run time, so no check happens here;
        // a mismatched payload type would only fail where the contents are used.
        return (Response<CustomersResponse>) (Response) new getCustomersParser().parse(inputStream);
    }

    @Override
    public byte[] getContent() {
        StringBuilder stringBuilder = new StringBuilder();
        // The fixed text "content" is the body; the UTF-8 conversion cannot fail on a standard
        // Java platform.
        stringBuilder.append("content");
        try {
            return stringBuilder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
