/*
 * Payment screen for a CalculatorBill: onCreate takes the bill from the launching intent's
 * ARGUMENT extra, closes with RESULT_CANCELED when no bill is available, and asks
 * PayActivityFragment to calculate the sum. The bill and the live activity are kept in static
 * fields, readable through getBill and getContext; the discount dialog is built on getContext().
 * Each way out puts the bill back into an intent under ARGUMENT and finishes with a numeric result
 * code for the caller: 1 for back, up or unmatched menu items, 2 or 5 from payButton, 3 from
 * payButtonCard and 4 from payButtonTicket.
 */
package cz.galvazo.fireposlite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.ui.fragment.PayActivityFragment;
import cz.galvazo.materialdialog.MaterialDialog;

import java.math.BigDecimal;

public class PayActivity extends AppCompatActivity {

    public static final String ARGUMENT = PayActivity.class.getName();
    public static final int RESULT_CODE = 666;
    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        PayActivity.context = context;
    }

    public static CalculatorBill getBill() {

        return PayActivity.bill;

    }

    public static void setBill(CalculatorBill receivedBill) {

        PayActivity.bill = receivedBill;

    }

    private static Context context;
    /**
     * Static, so when the launching intent has no ARGUMENT extra, a bill left by an earlier
     * instance is kept and the screen stays open.
     */
    private static CalculatorBill bill = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
        setContentView(R.layout.activity_pay);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            try {
                supportActionBar.setDefaultDisplayHomeAsUpEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setTitle(R.string.pay);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_cross_white);
        }

        Intent intent = getIntent();
        if (intent.hasExtra(ARGUMENT)) {
            bill = (CalculatorBill) intent.getSerializableExtra(ARGUMENT);
        }

        if (bill == null) {
            // Reached only when neither the intent nor an earlier instance supplied a bill.
            setResult(RESULT_CANCELED);
            finish();
        }

        // Runs after bill has been assigned from the intent.
        PayActivityFragment.calculateSum();

    }

    @Override
    protected void onDestroy() {
        // Clears the static context only if it still points here, so a newer PayActivity that
        // already registered in onCreate keeps its entry.
        if (context == this) {
            setContext(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        try {
            // Inflation errors are swallowed and true is still returned, so the screen opens even
            // without these items.
            getMenuInflater().inflate(R.menu.calculacka_menu, menu);
        } catch (Exception e) {
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch (id) {
            case R.id.preprint:
                PayActivityFragment.prePrint();
                break;

            case R.id.sale:
                new MaterialDialog.Builder(getContext())
                        .title(R.string.sale)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .input("%", "", false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Text that cannot be parsed leaves 0; the value is then clamped
                                // to 0–100, so 150 is applied as 100 and -5 as 0.
                                BigDecimal sale = BigDecimal.ZERO;

                                try {
                                    sale = new BigDecimal(input.toString().trim());
                                } catch (Exception  e) {
                                    e.printStackTrace();
                                }

                                if (sale.compareTo(BigDecimal.ZERO)<0) {
                                    sale = BigDecimal.ZERO;
                                }

                                if (sale.compareTo(new BigDecimal("100")) > 0) {
                                    sale = new BigDecimal("100");
                                }

                                PayActivityFragment.showSaleWholeBill(sale);
                            }
                        }).show();
                break;

            // Any other item, the home/up arrow included, returns the bill with result code 1, the
            // same as back.
            default:
                Bundle bundle = new Bundle();
                bundle.putSerializable(PayActivity.ARGUMENT, bill);

                // setResult only hands this intent's extras back to the launching activity; its
                // target component starts nothing.
                Intent intent = new Intent(CalculatorActivity.getContext(),
                        PayActivity.class);
                intent.putExtras(bundle);
                setResult(1, intent);
                finish();
        }

        return true;
    }

    public void payButton(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PayActivity.ARGUMENT, bill);

        Intent intent = new Intent(CalculatorActivity.getContext(),
                PayActivity.class);
        intent.putExtras(bundle);

        RadioButton radioButton = (RadioButton) findViewById(R.id.radio_email);
        // Result code 2 unless the radio_email button is checked, which makes it 5.
        int forPrint = 2;
        if (radioButton.isChecked()) {
            forPrint = 5;
        }

        setResult(forPrint, intent);
        finish();
    }

    public void payButtonCard(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PayActivity.ARGUMENT, bill);

        Intent intent = new Intent(CalculatorActivity.getContext(),
                PayActivity.class);
        intent.putExtras(bundle);
        setResult(3, intent);
        finish();
    }

    public void payButtonTicket(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PayActivity.ARGUMENT, bill);

        Intent intent = new Intent(CalculatorActivity.getContext(),
                PayActivity.class);
        intent.putExtras(bundle);
        setResult(4, intent);
        finish();
    }

    @Override
    public void onBackPressed() {

        Bundle bundle = new Bundle();
        bundle.putSerializable(PayActivity.ARGUMENT, bill);

        Intent intent = new Intent(CalculatorActivity.getContext(),
                PayActivity.class);
        intent.putExtras(bundle);
        // Set before super.onBackPressed finishes the activity, so the caller receives code 1
        // together with the bill.
        setResult(1, intent);

        super.onBackPressed();
    }

}
