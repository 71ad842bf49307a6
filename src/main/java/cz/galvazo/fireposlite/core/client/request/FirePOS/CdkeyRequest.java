/*
 * Describes one HTTPS POST to the licence server that registers a CD key for this device and
 * licence, and names CDKeyParser to turn the reply stream into a Response of CDKeyEntity. The
 * address, method, expected status 200 and HTTPS flag are fixed values. Only the body depends on
 * input: the key given to the constructor.
 */
package cz.galvazo.fireposlite.core.client.request.FirePOS;

import com.google.gson.JsonParseException;

import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.CDKeyEntity;
import cz.galvazo.fireposlite.core.client.parser.FirePos.CDKeyParser;
import cz.galvazo.fireposlite.core.client.request.Request;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;

public class CdkeyRequest extends Request {

    private final static String REQUEST_METHOD = "POST";
    private final static int EXPECTED_OK_RESPONSE_CODE = 200;
    private final static String REQUEST_PATH = "/cm/webservice.php";
    private String CD;
    private boolean validationRequest;

    /**
     * cd is kept as given and is read again on each getContent call. valReq is only stored in
     * validationRequest.
     */
    public CdkeyRequest(String cd, boolean valReq) {
        this.CD = cd;
        this.validationRequest = valReq;
    }

    @Override
    public String getAddress() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://licence-server.example/addcdkey.php");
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
        return true;
    }

    @Override
    public Response<CDKeyEntity> parseResponse(InputStream inputStream) throws IOException, JsonParseException {
        return new CDKeyParser().parse(inputStream);
    }

    @Override
    public byte[] getContent() {
        String hwid = App.getHWID();
        // Builds a form body of three key=value pairs joined by &, with the values concatenated
        // exactly as read. For example, cd "ABC" ends the body with "&cdkey=ABC". getBytes() uses
        // the platform default charset.
        return ("hwid="+hwid+"&licence="+PrefUtils.getLicenceKey()+"&cdkey="+CD).getBytes();
    }
}
