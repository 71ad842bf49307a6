/*
 * Sends a prepared SOAP envelope to the EET service and turns the reply into an EETEntity through
 * EETParser. The endpoint is the playground one when PrefUtils.isEetPresentation is true and the
 * production one otherwise. That choice is made again on every getAddress call. getContent encodes
 * the envelope string as UTF-8 and sends it as the body, with a default timeout of 2000 ms. The
 * connection uses a default-initialised SSL context and a hostname verifier that delegates to the
 * platform default.
 */
package cz.galvazo.fireposlite.core.client.request.FirePOS;

import com.google.gson.JsonParseException;

import cz.galvazo.fireposlite.core.client.entity.Pexeso.EETEntity;
import cz.galvazo.fireposlite.core.client.parser.FirePos.EETParser;
import cz.galvazo.fireposlite.core.client.request.Request;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class PostValidateEE extends Request{
	
    private static final String REQUEST_METHOD = "POST";
    /**
     * Default 2000 ms; the two-argument constructor replaces it.
     */
    private int mTimeOut = 2000;
    /**
     * SOAP envelope sent as the body; the no-argument constructor leaves it null, and getContent
     * dereferences it.
     */
    private String mEnvelope;
    
    private static final String REQUEST_PATH = "/cm/webservice.php";
    private static final int EXPECTED_OK_RESPONSE_CODE = 200;

   
    public PostValidateEE(String Envelope){
        this.mEnvelope = Envelope;
    }

    public PostValidateEE(String Envelope, int timeout){
    	this.mTimeOut = timeout;
    	this.mEnvelope = Envelope;
    }

    public PostValidateEE(){
    }

	@Override
	public int getTimeout() {
		return mTimeOut;
	}

	@Override
	public String getAddress() {
		StringBuilder sb = new StringBuilder();           
        
        // Read at call time, so toggling the preference switches endpoints for the next address
        // built without creating a new request.
        if (PrefUtils.isEetPresentation()) {
            sb.append("https://pg.eet.cz:443/eet/services/EETServiceSOAP/v3");
        } else
        	sb.append("https://prod.eet.cz:443/eet/services/EETServiceSOAP/v3");
        
        return sb.toString();
	}

	@Override
	public Response<EETEntity> parseResponse(InputStream data) throws IOException, JsonParseException {
		return new EETParser().parse(data);
	}

	@Override
	public byte[] getContent() {
		try {
			// Every Java platform must support UTF-8, so the null return in the catch is not
			// reached in practice.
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
	
    @Override
    public HostnameVerifier getHostnameVerifier(){
    	try {
	        return new HostnameVerifier() {
	
	    	     @Override
	    	     public boolean verify(String hostname, SSLSession session) {
	    	     // The platform default verifier is fetched on each check, so hostnames are judged
	    	     // exactly as HttpsURLConnection would judge them without an override.
	    	     HostnameVerifier hv =
	    	     HttpsURLConnection.getDefaultHostnameVerifier();
	    	     return hv.verify(hostname, session);
	    	     }
	
	    	     };
	    	    } catch (Exception e) {
	    	    return null;
    	}
    }
    
    @Override
    public SSLContext getSSLContext(){
    	SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("SSL");
            // Passing null key and trust managers makes init use the default installed ones, so
            // server certificates are checked against the default trust store. If getInstance
            // fails, null is returned; if init fails, the uninitialised context is returned.
            sc.init(null, null, new java.security.SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
	    
	    return sc;
    	
    }
}
