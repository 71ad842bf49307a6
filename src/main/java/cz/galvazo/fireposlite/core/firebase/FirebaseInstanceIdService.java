/*
 * Writes the current instance ID token to Firestore, next to the device's licence key and hwid.
 * onTokenRefresh fetches the token and hands it to sendRegistrationToServer, which writes only
 * when PrefUtils reports Firestore in use. The APICallListener callbacks are empty, so API results
 * are ignored.
 */
package cz.galvazo.fireposlite.core.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;

import java.util.HashMap;
import java.util.Map;


public class FirebaseInstanceIdService implements APICallListener {

    private static final String TAG = "MyFirebaseIIDService";

    protected APICallManager mApiCallManager;

    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Stores the token in this register's Firestore document, keyed by the licence key.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // Any exception is logged, and the token is not sent again later.
        try {
            if (PrefUtils.isFireStore()) {
                // update changes only these four keys in the document and fails if no document
                // exists under this licence key.
                Map<String, Object> hashTest = new HashMap<>();
                hashTest.put("hwid",PrefUtils.getFakeHwid());
                hashTest.put("licence",PrefUtils.getLicenceKey());
                hashTest.put("test","1234");
                hashTest.put("token",token);

                // The returned Task is not observed, so a failed write never reaches the catch
                // below, which sees only synchronous exceptions.
                CalculatorActivity.getDB().collection("pokladna").document(PrefUtils.getLicenceKey()).update(hashTest);
            }

        } catch (Exception e) {
            Log.e(TAG, "Failed to send registration token", e);
        }

    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception e) {

    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {

    }

}
