package cz.galvazo.fireposlite.ui.activity.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.NetworkingUtils;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.EETEntity;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostValidateEE;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.database.entity.EET.Eet;
import cz.galvazo.fireposlite.core.utils.EET;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.materialdialog.MaterialDialog;
import cz.galvazo.materialdialog.folderselector.FileChooserDialog;

import java.io.File;
import java.util.Locale;

/**
 * The device's EET settings (EET on, DIC, delegating DIC, establishment and register ids, the
 * certificate and its password, the mode, re-sending of unsent sales), stored in PrefUtils when
 * the screen is left or checked, and the check of the device's certificate: a validation-mode
 * message (overeni) signed with those values goes to the EET server; when the server answers that
 * it processed it, the EET certificate counts as validated.
 */
public class EetActivity extends AppCompatActivity implements APICallListener, FileChooserDialog.FileCallback {

    /**
     * The text of the server's answer to a valid message in validation mode.
     */
    private static final String VALIDATED = "Datovou zpravu evidovane trzby v overovacim modu se podarilo zpracovat";

    private final APICallManager apiManager = new APICallManager();
    private CheckBox use, rezim, autoResended;
    private EditText dic, dicPov, provozovna, pokladna, password;
    private TextView way;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eet);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.eet);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        use = (CheckBox) findViewById(R.id.eet_use);
        dic = (EditText) findViewById(R.id.eet_dic);
        dicPov = (EditText) findViewById(R.id.eet_dic_pov);
        provozovna = (EditText) findViewById(R.id.eet_provozovna);
        pokladna = (EditText) findViewById(R.id.eet_pokladna);
        password = (EditText) findViewById(R.id.eet_password);
        way = (TextView) findViewById(R.id.eet_location);
        rezim = (CheckBox) findViewById(R.id.eet_rezim);
        autoResended = (CheckBox) findViewById(R.id.eet_auto_resended);
        use.setChecked(PrefUtils.isEetUse());
        dic.setText(PrefUtils.getDIC());
        // An empty delegating DIC stands for the seller's own.
        dicPov.setText(PrefUtils.getDICPov().equals(PrefUtils.getDIC()) ? "" : PrefUtils.getDICPov());
        provozovna.setText(PrefUtils.getEetProvozovna());
        pokladna.setText(PrefUtils.getEetPokladna());
        password.setText(PrefUtils.getEetPassword());
        way.setText(PrefUtils.getEetWay());
        rezim.setChecked(PrefUtils.isEETRezim());
        autoResended.setChecked(PrefUtils.isAutoResended());

        findViewById(R.id.eet_button).setOnClickListener(v -> new FileChooserDialog.Builder(this)
                .extensionsFilter(".p12")
                .tag("optional-identifier")
                .show(this));
        findViewById(R.id.eet_validate).setOnClickListener(v -> validate());
    }

    @Override
    protected void onPause() {
        super.onPause();
        save();
    }

    private void save() {
        PrefUtils.setEetUse(use.isChecked());
        PrefUtils.setDic(dic.getText().toString());
        PrefUtils.setDicPov(dicPov());
        PrefUtils.setEetProvozovna(provozovna.getText().toString());
        PrefUtils.setEetPokladna(pokladna.getText().toString());
        PrefUtils.setEetPassword(password.getText().toString());
        PrefUtils.setEetWay(way.getText().toString());
        PrefUtils.setEETRezim(rezim.isChecked());
        PrefUtils.setAutoResended(autoResended.isChecked());
    }

    /**
     * The settings are stored, then the same check as the user settings: a one-crown sale outside
     * VAT, signed with the device's certificate and sent in validation mode.
     */
    private void validate() {
        save();
        Eet pom = new Eet();
        pom.setTotal(1.0);
        pom.setVat0base(1.0);
        Eet eet = new EET().makeSoapValidate(pom);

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
     * the user may switch to it, or the certificate stays unvalidated.
     */
    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
        apiManager.finishTask(task);
        EETEntity result = (EETEntity) response.getResponseObject();
        if (response.isError() || result == null || !VALIDATED.equals(result.getError())) {
            Toast.makeText(this, R.string.not_valid, Toast.LENGTH_LONG).show();
        } else if (new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry()).equals(new Locale("cs", "CZ"))) {
            validated();
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.different_main_currency)
                    .content(R.string.different_main_currency_content)
                    .positiveText(R.string.change)
                    .negativeText(R.string.storno)
                    .onPositive((dialog, which) -> {
                        PrefUtils.setMainCurrencyLanguage("cs");
                        PrefUtils.setCountry("CZ");
                        validated();
                    })
                    .onNegative((dialog, which) -> Toast.makeText(this, R.string.not_valid, Toast.LENGTH_LONG).show())
                    .show();
        }
    }

    private void validated() {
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
