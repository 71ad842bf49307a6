/*
 * Sends an EET SOAP envelope to the playground or production endpoint chosen by
 * PrefUtils.isEetPresentation, with a fixed 20-second timeout, and parses the reply with
 * EETParser. Each time the body is produced, getContent first passes the envelope to
 * AppStorage.EETHandler.createEETBackUp with false, so reading the content has a storage side
 * effect.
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

public class RePostEET extends Request{
	

    private static final String REQUEST_METHOD = "POST";    
    private String mEnvelope;
    
    private static final String REQUEST_PATH = "/cm/webservice.php";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

   
    public RePostEET(String Envelope){
        this.mEnvelope = Envelope;
    }

    public RePostEET(){
    }

	@Override
	public int getTimeout() {
		// 1000 * 20 = 20000 ms, ten times the 2000 ms default of PostValidateEE.
		return 1000 * 20;
	}

	@Override
	public String getAddress() {
		StringBuilder sb = new StringBuilder(); 
        
        if (PrefUtils.isEetPresentation()) {
            sb.append("https://pg.eet.cz:443/eet/services/EETServiceSOAP/v3");
        } else
        	sb.append("https://prod.eet.cz/eet/services/EETServiceSOAP/v3");
        
        
        String s = sb.toString();
        return s;
	}

	@Override
	public Response<EETEntity> parseResponse(InputStream data) throws IOException, JsonParseException {
		return new EETParser().parse(data);
	}

	@Override
	public byte[] getContent() {
		try {
			// The backup call runs before encoding and again on every getContent call.
			AppStorage.EETHandler.createEETBackUp(mEnvelope, false);
			return mEnvelope.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
            return null;
		}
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
