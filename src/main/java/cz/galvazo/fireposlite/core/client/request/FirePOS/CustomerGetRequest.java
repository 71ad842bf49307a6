/*
 * Describes a GET that fetches one customer by id from the customer web service, with everything
 * the server needs carried in the query string. getAddress builds that query from the stored login
 * and password plus the id, and logs only the path. getCustomerParser turns the reply into a
 * GetCustomerResponse.
 */
package cz.galvazo.fireposlite.core.client.request.FirePOS;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.parser.FirePos.getCustomerParser;
import cz.galvazo.fireposlite.core.client.request.Request;
import cz.galvazo.fireposlite.core.client.response.GetCustomerResponse;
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

public class CustomerGetRequest extends Request {

    private final static String REQUEST_PATH = "https://customer-cloud.example/cloud/cm/webservice.php";
    private final static String REQUEST_METHOD = "GET";
    private final static int EXPECTED_OK_RESPONSE_CODE = 200;

    String mHWID;
    String mText;
    /**
     * sID belongs to this instance, so constructing another request does not change the id used
     * by any earlier instance.
     */
    private final String sID;

    /**
     * The id is sent unchanged as the id query parameter.
     */
    public CustomerGetRequest(String id){
        sID = id;
    }

    @Override
    public String getAddress() {
        StringBuilder address = new StringBuilder();
        String urlParametres = new StringBuilder().toString();
        Gson gson = new Gson();

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("service", "getCustomer"));
        params.add(new BasicNameValuePair("login", PrefUtils.getCustomersLogin()));
        params.add(new BasicNameValuePair("password", PrefUtils.getCustomersPassword()));
        params.add(new BasicNameValuePair("id", sID));
        // URLEncodedUtils joins the pairs in insertion order and percent-encodes each name and
        // value. For example, login "a b" and id "7" give
        // service=getCustomer&login=a+b&password=...&id=7.
        String url = URLEncodedUtils.format(params, "UTF-8");

        address.append(REQUEST_PATH);
        // With four pairs the formatted query is never empty; the check only decides whether the ?
        // separator is added.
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
    public Response<GetCustomerResponse> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
        return new getCustomerParser().parse(inputStream);
    }

    @Override
    public byte[] getContent() {
        StringBuilder stringBuilder = new StringBuilder();
        // Returns the fixed text "content" as the body. UTF-8 is a charset that every Java
        // platform must support, so the null branch is not reached in practice.
        stringBuilder.append("content");
        try {
            return stringBuilder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
