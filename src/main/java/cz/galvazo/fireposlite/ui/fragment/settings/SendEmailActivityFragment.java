/*
 * Shows a message box whose send button posts a support e-mail through the app's API client, then
 * closes the activity on success. onViewCreated binds the views and the button. sendEmail builds
 * an HTML table from the stored phone number, the stored e-mail and the escaped message, then
 * passes the request to an APICallManager with this fragment as listener. Both callbacks re-enable
 * the button and hide the progress view on failure or an error response.
 */
package cz.galvazo.fireposlite.ui.fragment.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostEmailRequest;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

public class SendEmailActivityFragment extends Fragment implements APICallListener {

    private EditText message;
    private Button send;
    private View progress;

    public SendEmailActivityFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_email, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        message = (EditText) view.findViewById(R.id.message);
        progress = view.findViewById(R.id.progress_holder);
        send = (Button) view.findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = message.getText().toString();
                // Only an empty message is ignored; whitespace-only text counts as content and is
                // sent.
                if (text.length() == 0) {
                    return;
                }

                // The button stays disabled and the progress view visible until one of the
                // callbacks runs, so a second request cannot start while one is pending.
                send.setEnabled(false);
                progress.setVisibility(View.VISIBLE);

                sendEmail(text);
            }
        });
    }

    private void sendEmail(String msg) {
        final String phone = PrefUtils.getPhoneNumber();
        final String email = PrefUtils.getMyEmail();

        final String appName = getString(R.string.app_name);

        final APICallManager manager = new APICallManager();
        DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD);

        // The message text is escaped so it cannot inject markup into the HTML body
        PostEmailRequest req = new PostEmailRequest(null, appName, "support@helpdesk.example", "Support from " + appName,
                "<table style=\"width:100%\">"
                        + "<tr><td>Phone Number</td><td>" + phone + "</td></tr>" + "<tr><td>Email</td><td>" + email + "</td></tr>"
                        + "<tr><td>Message</td><td><pre>" + TextUtils.htmlEncode(msg) + "</pre></td></tr>");

        // The reply arrives in onAPICallRespond, or a failure arrives in onAPICallFail, on this
        // fragment.
        manager.executeTask(req, this);
    }

    @Override
    public void onAPICallRespond(final APICallTask caller, final ResponseStatus status, final Response<?> response) {
        // An error response keeps the screen open for a retry, and success finishes the host
        // activity only if the fragment is still attached.
        if (response.isError()) {
            Toast.makeText(App.getContext(), R.string.message_sent_error, Toast.LENGTH_LONG).show();

            send.setEnabled(true);
            progress.setVisibility(View.GONE);
        } else {
            Toast.makeText(App.getContext(), R.string.message_sent, Toast.LENGTH_LONG).show();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onAPICallFail(final APICallTask caller, final ResponseStatus status, final Exception exception) {
        // A failed call re-enables sending but shows no toast, unlike an error response.
        send.setEnabled(true);
        progress.setVisibility(View.GONE);
    }
}
