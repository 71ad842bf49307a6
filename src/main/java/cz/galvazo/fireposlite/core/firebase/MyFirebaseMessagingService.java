package cz.galvazo.fireposlite.core.firebase;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import cz.galvazo.fireposlite.core.App;

import java.util.Map;

/**
 * Push messages: each data entry of a push, and each extra that a push leaves on the launcher's
 * intent, is handed to handleNow, which shows the message's text to the user.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            handleNow(entry.getKey(), entry.getValue(), true);
        }
    }

    /**
     * Processes one incoming message. Extras that carry no text (a null or empty value) and the
     * system's own keys (google.*, gcm.*, android.*, from, collapse_key) are ignored. From the
     * service the text is shown on the main thread.
     */
    public static void handleNow(String key, final String value, boolean fromService) {
        if (key == null || value == null || value.trim().isEmpty()
                || key.startsWith("google.") || key.startsWith("gcm.") || key.startsWith("android.")
                || key.equals("from") || key.equals("collapse_key")) {
            return;
        }
        Runnable show = () -> Toast.makeText(App.getContext(), value, Toast.LENGTH_LONG).show();
        if (fromService) {
            new Handler(Looper.getMainLooper()).post(show);
        } else {
            show.run();
        }
    }
}
