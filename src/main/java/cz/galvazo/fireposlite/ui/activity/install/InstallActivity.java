/*
 * Decides where the app goes at launch. onCreate prunes old records and runs the renewal check
 * through ExportUtils, then branches on whether a licence key is stored. With a key, it either
 * sends it to the server through APICallManager or, when offline, goes straight to
 * licenceResponse. Without a key, it seeds the monthly backup time and hands over to
 * RegistrationActivity. Server replies come back through onAPICallRespond, which passes licence
 * replies to LicenceUtils with licenceResponse as the callback. onResume forwards intent extras to
 * the messaging handler, clears the logged user and stamps the bill date.
 */
package cz.galvazo.fireposlite.ui.activity.install;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.backup.ExportUtils;
import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.NetworkingUtils;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.entity.LicenceResponse;
import cz.galvazo.fireposlite.core.client.request.FirePOS.LicenceRequest;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.firebase.MyFirebaseMessagingService;
import cz.galvazo.fireposlite.core.utils.LicenceUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InstallActivity extends AppCompatActivity implements APICallListener {
    private static TextView TV;
    // Context
    public static Context contect;
    // Server communication
    protected static APICallManager mAPICallManager;

    private AsyncTask<Void, Void, LicenceResponse> mVerifyTask;

    /**
     * Returns the activity stored by onCreate, so calls made during or after onCreate get this
     * running instance.
     */
    public static Context getContect() {
        if (contect == null) {
            contect = new InstallActivity();
        }
        return contect;
    }

    public static void setContect(Context contect) {
        InstallActivity.contect = contect;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        //  process incoming messages
        try {
            // With no extras, getExtras returns null, and the loop then throws; the empty catch
            // skips message handling and resume continues.
            Bundle extras = intent.getExtras();
            for (String key : extras.keySet()) {
                String value = intent.getStringExtra(key);
                MyFirebaseMessagingService.handleNow(key, value, false);
            }
        }
        catch (Exception ex){
        }

        // Clears the logged user each time this screen resumes, before the bill date is set.
        PrefUtils.setLoggedUser(null);
        // set bill date
        SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
        // The pattern has no zero padding: day 5 of month 3 gives "5.3." followed by the
        // four-digit year.
        String currentDateandTime = sdf.format(new Date());
        PrefUtils.setBillDate(currentDateandTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contect = this;

        setContentView(R.layout.activity_install_placeholder);

        // onCreate already runs on the UI thread, so runOnUiThread runs this pruning at once,
        // before the renewal check below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //  clear database of old records
                AppStorage.EETHandler.deleteTwoMounthOlder();
                AppStorage.BillPrintedHandler.deleteTicketsExceptLast10();
            }
        });

        // renewal check
        try {
            // getContect returns this activity, because contect was set at the top of onCreate;
            // any exception is printed and startup continues.
            ExportUtils.getRenew((InstallActivity)getContect());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // check if user already registrated
        if (PrefUtils.isLicenceKeySet()) {
            if (NetworkingUtils.isOnline()) {
                //  go to server to check licence
                checkLicenceKey2Online();
            }
            // log in if internet not available
            else {
                // Offline path: after the warning, licenceResponse decides from stored preferences
                // alone.
                Toast.makeText(this, getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                licenceResponse();
            }
        }
        else {
            //  set last backup date
            PrefUtils.setLastMonthlyBackupTime(System.currentTimeMillis() - 28L * 24 * 60 * 60 * 1000);

            // not registered yet
            setContentView(R.layout.activity_install);
            startActivity(new Intent(this, RegistrationActivity.class));
            // Finishing removes this screen, so back from registration does not return here.
            finish();
        }
    }

    public void checkLicenceKey2Online() {
        // A new manager per check; onAPICallFail nulls the old one before calling here again.
        mAPICallManager = new APICallManager();

        LicenceRequest licenceRequest = new LicenceRequest(PrefUtils.getLicenceKey());

        // This activity is the listener, so the reply arrives in onAPICallRespond or
        // onAPICallFail.
        mAPICallManager.executeTask(licenceRequest, this);
    }

    public void licenceResponse() {
        // Internet seen within the last year leads to login. Otherwise, a true getFirstCheck shows
        // the licence warning and closes without login, and a false one still opens login.
        if (PrefUtils.wasInternetInLessThanYear()){
            startActivity(new Intent(getContect(), LoginActivity.class));
            finish();
        }
        else {
            if (PrefUtils.getFirstCheck()) {
                Toast.makeText(this, getString(R.string.licence_not_check_more_than_year), Toast.LENGTH_LONG).show();
                finish();
            } else {
                startActivity(new Intent(getContect(), LoginActivity.class));
                finish();
            }
        }

    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status,
                                 Response<?> response) {
        //  handle response from licence request
        if (task.getRequest().getClass().equals(LicenceRequest.class)) {

            LicenceUtils.handleLicenceResponse((Response<LicenceResponse>) response,
                    task, status, (result, o) -> licenceResponse());
        }

        // The task is finished for every reply. An error reply then starts another licence check,
        // so errors keep going back to the server until a non-error answer comes.
        mAPICallManager.finishTask(task);
        if (response.isError()){
            checkLicenceKey2Online();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a started activity returns result code 32, this screen goes back and closes as
        // well.
        if (resultCode == 32) {
            onBackPressed();
            finish();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status,
                              Exception exception) {
        // On a failed call, shows the connection error, drops the manager and starts a new check
        // right away.
        Toast.makeText(this, getString(R.string.error_internet), Toast.LENGTH_LONG).show();
        mAPICallManager = null;
        checkLicenceKey2Online();
    }
}
