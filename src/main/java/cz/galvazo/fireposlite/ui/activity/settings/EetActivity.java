package cz.galvazo.fireposlite.ui.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.cache.MyCache;
import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.NetworkingUtils;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.EETEntity;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostValidateEE;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.database.entity.EET.Eet;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.utils.EET;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.materialdialog.MaterialDialog;
import cz.galvazo.materialdialog.folderselector.FileChooserDialog;

import java.io.File;
import java.util.Locale;

/**
 * The EET settings of the logged-in user (DIC, delegating DIC, certificate and its password) and
 * the check of the certificate: a validation-mode message (overeni) with those values goes to the
 * EET server; when the server answers that it processed it, the values are kept on the user, the
 * user is marked proved and the EET certificate counts as validated.
 */
public class EetActivity extends AppCompatActivity implements APICallListener, FileChooserDialog.FileCallback {

    /**
     * The text of the server's answer to a valid message in validation mode.
     */
    private static final String VALIDATED = "Datovou zpravu evidovane trzby v overovacim modu se podarilo zpracovat";

    private static Context context;

    private final APICallManager apiManager = new APICallManager();
    private User user;
    private EditText dic, dicPov, password;
    private TextView way;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_eet);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.eet);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        user = PrefUtils.getLoggedUser();
        if (user == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.eet_user)).setText(getString(R.string.eet_activity_user, user.getName()));
        dic = (EditText) findViewById(R.id.eet_dic);
        dicPov = (EditText) findViewById(R.id.eet_dic_pov);
        password = (EditText) findViewById(R.id.eet_password);
        way = (TextView) findViewById(R.id.eet_location);
        dic.setText(user.getDic());
        dicPov.setText(user.getDicPov());
        password.setText(user.getHeslo());
        way.setText(user.getWay());

        findViewById(R.id.eet_button).setOnClickListener(v -> new FileChooserDialog.Builder(this)
                .extensionsFilter(".p12")
                .tag("optional-identifier")
                .show(this));
        findViewById(R.id.eet_validate).setOnClickListener(v -> validate());
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    /**
     * The same check as the user settings: a one-crown sale outside VAT, signed with the chosen
     * certificate and sent in validation mode. Without a delegating DIC the seller's own is used.
     */
    private void validate() {
        Eet pom = new Eet();
        pom.setTotal(1.0);
        pom.setVat0base(1.0);
        Eet eet = new EET().makeSoapValidateUser(
                pom,
                dic.getText().toString(),
                dicPov(),
                password.getText().toString(),
                way.getText().toString());

        // No envelope: the certificate could not be opened with this password.
        if (eet.getEnvelope() == null) {
            Toast.makeText(this, R.string.not_valid, Toast.LENGTH_LONG).show();
        } else if (NetworkingUtils.isOnline()) {
            apiManager.executeTask(new PostValidateEE(eet.getEnvelope()), this);
        } else {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * As in the user settings, EET needs the Czech crown as the main currency: with another one
     * the user may switch to it, or the certificate stays unproved.
     */
    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
        apiManager.finishTask(task);
        EETEntity result = (EETEntity) response.getResponseObject();
        if (response.isError() || result == null || !VALIDATED.equals(result.getError())) {
            Toast.makeText(this, R.string.not_valid, Toast.LENGTH_LONG).show();
        } else if (new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry()).equals(new Locale("cs", "CZ"))) {
            proved();
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.different_main_currency)
                    .content(R.string.different_main_currency_content)
                    .positiveText(R.string.change)
                    .negativeText(R.string.storno)
                    .onPositive((dialog, which) -> {
                        PrefUtils.setMainCurrencyLanguage("cs");
                        PrefUtils.setCountry("CZ");
                        proved();
                    })
                    .onNegative((dialog, which) -> Toast.makeText(this, R.string.not_valid, Toast.LENGTH_LONG).show())
                    .show();
        }
    }

    private void proved() {
        user.setDic(dic.getText().toString());
        user.setDicPov(dicPov());
        user.setHeslo(password.getText().toString());
        user.setWay(way.getText().toString());
        user.setProved(true);
        MyCache.UserHandler.update(user);
        PrefUtils.setEetValidate(true);
        Toast.makeText(this, R.string.valid_certificate, Toast.LENGTH_LONG).show();
    }

    private String dicPov() {
        return dicPov.getText().toString().isEmpty() ? dic.getText().toString() : dicPov.getText().toString();
    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception exception) {
        apiManager.finishTask(task);
        Toast.makeText(this, R.string.not_valid, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFileSelection(@NonNull FileChooserDialog dialog, @NonNull File file) {
        way.setText(file.toString());
    }

    @Override
    public void onFileChooserDismissed(@NonNull FileChooserDialog dialog) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
