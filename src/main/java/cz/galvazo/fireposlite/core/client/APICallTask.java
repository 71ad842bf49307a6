package cz.galvazo.fireposlite.core.client;

import android.os.Handler;
import android.os.Looper;

import cz.galvazo.fireposlite.core.client.request.Request;
import cz.galvazo.fireposlite.core.client.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Carries out one request on its own thread and answers its listener on the UI thread: with the
 * parsed response when the server answered the expected status code, otherwise with the failure.
 */
public class APICallTask {

    /**
     * When set (e.g. "http://127.0.0.1:8765"), every request goes over plain HTTP to
     * {@code <server>/<original host[:port]><original path>[?<original query>]} instead of its own
     * address: the stand-in server of stubs/server. The addresses in the requests stay as they are.
     */
    public static final String SERVER_PROPERTY = "fireposlite.server";

    private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=UTF-8";
    private static final String CONTENT_TYPE_SOAP = "text/xml; charset=UTF-8";

    private final Request mRequest;
    private final APICallListener mListener;
    private final ResponseStatus mResponseStatus = new ResponseStatus();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAddress;

    public APICallTask(Request request, APICallListener listener) {
        this.mRequest = request;
        this.mListener = listener;
    }

    public Request getRequest() {
        return mRequest;
    }

    /**
     * The address is read here, on the caller's (UI) thread: a request's address may depend on
     * classes that initialise only on a thread with a Looper (DeviceConfig builds a WebView).
     */
    void execute() {
        mAddress = mRequest.getAddress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                call();
            }
        }, "APICallTask " + mRequest.getClass().getSimpleName()).start();
    }

    private void call() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(getUrl(mAddress));
            connection = (HttpURLConnection) url.openConnection();

            if (mRequest.getHTTPS() && connection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                SSLContext sslContext = mRequest.getSSLContext();
                if (sslContext != null) {
                    httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                }
                HostnameVerifier hostnameVerifier = mRequest.getHostnameVerifier();
                if (hostnameVerifier != null) {
                    httpsConnection.setHostnameVerifier(hostnameVerifier);
                }
            }

            String requestMethod = mRequest.getRequestMethod();
            connection.setRequestMethod(requestMethod);
            connection.setConnectTimeout(mRequest.getTimeout());
            connection.setReadTimeout(mRequest.getTimeout());
            connection.setInstanceFollowRedirects(mRequest.getRedirect());
            connection.setUseCaches(false);

            // a GET carries no body
            if (!"GET".equals(requestMethod)) {
                byte[] content = mRequest.getContent();
                if (content != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", mRequest.isEET() ? CONTENT_TYPE_SOAP : CONTENT_TYPE_FORM);
                    connection.setFixedLengthStreamingMode(content.length);
                    OutputStream outputStream = connection.getOutputStream();
                    try {
                        outputStream.write(content);
                    } finally {
                        outputStream.close();
                    }
                }
            }

            int statusCode = connection.getResponseCode();
            mResponseStatus.setStatusCode(statusCode);
            mResponseStatus.setStatusMessage(connection.getResponseMessage());
            if (statusCode != mRequest.getExpectedOkResponseCode()) {
                throw new IOException("Unexpected response " + statusCode + " " + mResponseStatus.getStatusMessage()
                        + " (expected " + mRequest.getExpectedOkResponseCode() + ")");
            }

            InputStream inputStream = connection.getInputStream();
            final Response<?> response = mRequest.parseResponse(inputStream);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAPICallRespond(APICallTask.this, mResponseStatus, response);
                }
            });
        } catch (final Exception e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAPICallFail(APICallTask.this, mResponseStatus, e);
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The request's own address, or, with the server property set, the same host, path and query
     * under the stand-in server.
     */
    private static String getUrl(String address) throws MalformedURLException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return address;
        }
        URL original = new URL(address);
        StringBuilder sb = new StringBuilder(server);
        if (server.endsWith("/")) {
            sb.setLength(sb.length() - 1);
        }
        sb.append("/").append(original.getAuthority()).append(original.getPath());
        if (original.getQuery() != null) {
            sb.append("?").append(original.getQuery());
        }
        return sb.toString();
    }
}
