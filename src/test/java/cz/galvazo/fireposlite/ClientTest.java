package cz.galvazo.fireposlite;

import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.request.FirePOS.CustomersGetRequest;
import cz.galvazo.fireposlite.core.client.request.FirePOS.GetTimeRequest;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostEmailRequest;
import cz.galvazo.fireposlite.core.client.request.Request;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The error paths the client layer tells apart, for requests through APICallManager
 * answered to their listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    /** What the listener was answered, on the UI thread. */
    private static class Answer implements APICallListener {
        Response<?> response;
        Exception failure;
        /**
         * Set by both callbacks, which is why call() waits on it and not on response or failure.
         */
        ResponseStatus status;
        boolean uiThread;

        @Override
        public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
            this.status = status;
            this.response = response;
            // Checked at the moment of the callback: true only when the answer is delivered on the
            // main thread.
            this.uiThread = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
        }

        @Override
        public void onAPICallFail(APICallTask task, ResponseStatus status, Exception exception) {
            this.status = status;
            this.failure = exception;
            this.uiThread = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.startStandIn();
    }

    private static Answer call(Request request) {
        Answer answer = new Answer();
        new APICallManager().executeTask(request, answer);
        // Polls until either callback has run, since executeTask answers asynchronously.
        TestSupport.waitFor(() -> answer.status != null);
        assertTrue(answer.uiThread);
        return answer;
    }

    /**
     * A reply with "errors" (a list) or "message" is an error response; a status other than the
     * expected one and an unreachable server are failures.
     */
    @Test
    public void errorPaths() throws Exception {
        // An empty recipient: the reply lists field errors, reported as ERROR_LIST with a "field:
        // text" message and no object.
        Answer answer = call(new PostEmailRequest("", "Pokladna", " ", "Uctenka", "<p>x</p>"));
        assertTrue(answer.response.isError());
        assertEquals(Response.ErrorType.ERROR_LIST, answer.response.getErrorType());
        assertEquals("to: Chybí adresa příjemce.", answer.response.getErrorMessage());
        assertNull(answer.response.getResponseObject());

        PrefUtils.setCustomersLogin("");
        answer = call(new CustomersGetRequest());
        assertTrue(answer.response.isError());
        assertEquals(Response.ErrorType.ERROR_MESSAGE, answer.response.getErrorType());
        assertEquals("Chybí přihlašovací jméno.", answer.response.getErrorMessage());

        // Saved here so the finally block can restore it for the other tests.
        String server = System.getProperty("fireposlite.server");
        // a server out of service
        HttpServer unavailable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unavailable.createContext("/", exchange -> {
            // A length of -1 sends the 503 with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        unavailable.start();
        try {
            System.setProperty("fireposlite.server", "http://127.0.0.1:" + unavailable.getAddress().getPort());
            answer = call(new GetTimeRequest());
            // An unexpected status is a failure, not a response: the code is kept in status, and
            // the exception is an IOException.
            assertEquals(503, answer.status.getStatusCode());
            assertTrue(answer.failure instanceof IOException);
            assertNull(answer.response);

            int closedPort;
            // The socket binds a free port and then closes it, so nothing listens there and the
            // connection is refused.
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            System.setProperty("fireposlite.server", "http://127.0.0.1:" + closedPort);
            answer = call(new GetTimeRequest());
            assertTrue(String.valueOf(answer.failure), answer.failure instanceof ConnectException);
            // With no HTTP reply at all, the status code is -1.
            assertEquals(-1, answer.status.getStatusCode());
        } finally {
            unavailable.stop(0);
            System.setProperty("fireposlite.server", server);
        }
    }
}
