/*
 * Lets the user edit the company details and send them to the server. onCreate fills the fields
 * from the details stored in the settings. save() stores the trimmed field values first and then
 * posts them through apiManager. The response callback re-reads the stored details and, when the
 * server answers a non-zero client id, stores that id with them before closing the screen. A
 * failed call only shows a toast, so the locally stored edits remain.
 */
package cz.galvazo.fireposlite.ui.activity.companydetails;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.Entity.InvoiceDetails;
import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.request.FirePOS.InvoiceDetailsPost;
import cz.galvazo.fireposlite.core.client.response.InvoiceDetailsResponse;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

/**
 * The company details for invoices: stored in the settings and sent with InvoiceDetailsPost; the
 * client id the server answers is stored with them.
 */
public class CompanyDetailsActivity extends AppCompatActivity implements APICallListener {

    /**
     * Runs the post task; both callbacks hand the task back through finishTask before doing
     * anything else.
     */
    private final APICallManager apiManager = new APICallManager();
    private EditText name, ico, dic, street, city, zip, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.company_details_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        name = (EditText) findViewById(R.id.company_name);
        ico = (EditText) findViewById(R.id.company_ico);
        dic = (EditText) findViewById(R.id.company_dic);
        street = (EditText) findViewById(R.id.company_street);
        city = (EditText) findViewById(R.id.company_city);
        zip = (EditText) findViewById(R.id.company_zip);
        email = (EditText) findViewById(R.id.company_email);

        // Null when nothing has been stored yet, in which case every field starts empty.
        InvoiceDetails details = PrefUtils.getInvoiceDetails();
        if (details != null) {
            name.setText(details.getCompanyName());
            ico.setText(details.getIco());
            dic.setText(details.getDic());
            street.setText(details.getStreet());
            city.setText(details.getCity());
            zip.setText(details.getZip());
            email.setText(details.getEmail());
        }
        findViewById(R.id.company_save).setOnClickListener(v -> save());
    }

    private void save() {
        InvoiceDetails details = PrefUtils.getInvoiceDetails();
        if (details == null) {
            // A fresh object is made when none is stored, so the first save still has something to
            // fill and store.
            details = new InvoiceDetails("", 0);
        }
        details.set(name.getText().toString().trim(), ico.getText().toString().trim(),
                dic.getText().toString().trim(), street.getText().toString().trim(),
                city.getText().toString().trim(), zip.getText().toString().trim(),
                email.getText().toString().trim());
        // Stored before sending, so the edits survive a failed request and the response callback
        // can read them back.
        PrefUtils.setInvoiceDetails(details);
        apiManager.executeTask(new InvoiceDetailsPost(details), this);
    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
        apiManager.finishTask(task);
        // On an error answer the server's message is shown and the screen stays open for another
        // try.
        if (response.isError()) {
            Toast.makeText(this, response.getErrorMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        InvoiceDetailsResponse answer = (InvoiceDetailsResponse) response.getResponseObject();
        // Reads back what save() stored, so the client id is attached to the same values that were
        // sent.
        InvoiceDetails details = PrefUtils.getInvoiceDetails();
        // An id of 0 leaves the stored client id as it was, keeping whatever earlier value was
        // saved.
        if (answer.getIdClient() != 0) {
            details.setIdClient(answer.getIdClient());
            PrefUtils.setInvoiceDetails(details);
        }
        Toast.makeText(this, R.string.company_details_sent, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception exception) {
        // Unlike an error answer, a failed call shows the generic internet error and keeps the
        // screen open.
        apiManager.finishTask(task);
        Toast.makeText(this, getString(R.string.error_internet), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen without saving the fields.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
