/*
 * Drives the subscription screen as a logged-in user reaches it from the drawer of the sales
 * screen, talking to the server process that setUp starts. One test covers the unpaid flow: plans,
 * a refused promo code and a payment that ends pending. Another runs against a paid billing script
 * and covers the last payment, a plan change and cancelling the recurring payment. A third saves
 * the company details and sends them to billing. Server answers arrive asynchronously, so the
 * tests poll with TestSupport.waitFor. PostingWebView records what the gateway screen posts, and
 * get reads a private fragment field from inside such a poll.
 */
package cz.galvazo.fireposlite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

import cz.galvazo.fireposlite.core.Entity.InvoiceDetails;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.utils.LicenceUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.fireposlite.ui.activity.companydetails.CompanyDetailsActivity;
import cz.galvazo.fireposlite.ui.activity.subscription.PaymentComgateActivity;
import cz.galvazo.fireposlite.ui.activity.subscription.SubscriptionActivity;
import cz.galvazo.fireposlite.ui.fragment.subscription.SubscriptionBaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The subscription screens and the company details for invoices, opened from
 * the drawer of the sales screen, against the billing and licence stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * The server and device id are set up before any screen opens, since the screens ask billing
     * as soon as they are created.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.startStandIn();
        TestSupport.deviceId();
    }

    /**
     * Unpaid: the plans from billing, a promo code the licence server refuses, and a payment
     * whose gateway result page reports it not done: the screen stays unpaid.
     */
    @Test
    @Config(shadows = PostingWebView.class)
    public void unpaidPlansPromoCodeAndPayment() throws Exception {
        // Invoice details are stored before the screen opens, so it shows the company and offers
        // payment. The last argument, 7, is the client id that appears as id_client=7 in the
        // payment post below.
        PrefUtils.setInvoiceDetails(new InvoiceDetails("Pekárna Novák", "12345678", "", "Hlavní 1",
                "Praha", "11000", "jana@example.org", 7));
        Activity screen = openSubscription().get();
        LinearLayout plans = screen.findViewById(R.id.subscriptions_container);
        // The plans come from billing asynchronously; the test waits until all three are laid out.
        TestSupport.waitFor(() -> plans.getChildCount() == 3);
        List<String> texts = TestSupport.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("30 dní", "199 CZK", "1990 CZK", "Pekárna Novák")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pay_button).getVisibility());

        // promo code: refused
        screen.findViewById(R.id.apply_promo_code_label).performClick();
        // The latest dialog is the promo code input opened by the click.
        Dialog input = ShadowDialog.getLatestDialog();
        TestSupport.find(input.getWindow().getDecorView(), EditText.class).setText("ABC123");
        ((AlertDialog) input).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // A new dialog replacing the input means the licence server has answered.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != input);
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(screen.getString(R.string.promocode_unable_to_use)));
        // A refused code must leave the promo-used flag unset.
        assertFalse(PrefUtils.isPromoCodeUsed());

        // pay for the second plan through the gateway page
        plans.getChildAt(1).performClick();
        // Selecting the second plan sets the total to that plan's price.
        assertEquals("549 CZK", ((TextView) screen.findViewById(R.id.total_price_value)).getText().toString());
        screen.findViewById(R.id.pay_button).performClick();
        Intent payIntent = shadowOf(screen).getNextStartedActivity();
        // The second plan leads to payment id "2", which is posted below as id_payment=2.
        assertEquals("2", payIntent.getStringExtra(PaymentComgateActivity.ARG_PAYMENT_ID));
        // The gateway screen is built from the intent the subscription screen started, so it gets
        // the same extras.
        PaymentComgateActivity gateway = Robolectric.buildActivity(PaymentComgateActivity.class, payIntent).setup().get();
        WebView webView = gateway.findViewById(R.id.webView);
        // Shadow.extract returns a PostingWebView because of the test's @Config shadows.
        PostingWebView posted = Shadow.extract(webView);
        assertEquals("https://payments.example/api_payment.php", posted.url);
        // The form-encoded body carries the payment id, the URL-encoded hwid from PrefUtils, the
        // client id 7 from the stored invoice details and the request for a recurring payment.
        assertEquals("action=setPayment&app=ladypos&modul=EET&id_payment=2&hwid="
                + URLEncoder.encode(PrefUtils.getFakeHwid(), "UTF-8") + "&id_client=7&initRecurring=true",
                new String(posted.postData, "UTF-8"));
        // the gateway's part: the payment posted to it ends on its result page "not done"
        shadowOf(webView).getWebViewClient().onPageFinished(webView,
                "https://payments.example/comgate-nevyrizeno.php?id_payment=2");
        // A finished load of the not-done result page makes the gateway screen finish with the
        // PENDING result.
        assertTrue(gateway.isFinishing());
        Intent data = shadowOf(gateway).getResultIntent();
        assertEquals(PaymentComgateActivity.PaymentResult.PENDING,
                data.getSerializableExtra(PaymentComgateActivity.ARG_RESULT));
        // Hands the result back to the subscription screen as the framework would.
        shadowOf(screen).receiveResult(payIntent, Activity.RESULT_OK, data);
        // not done: no licence request goes out (a paid one would show the progress bar for it)
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
        // A pending payment leaves the licence inactive.
        assertFalse(LicenceUtils.isLicenceActive());
    }

    /**
     * Paid: behind a licence whose end date lies ahead (stored as a valid licence answer would
     * store it), with billing set to paid: the last payment, a plan change and the cancel of the
     * recurring payment.
     */
    @Test
    public void paidLastPaymentPlanChangeAndCancel() throws Exception {
        // The current server property is saved and restored in finally, so the tests that follow
        // keep their server.
        String standIn = System.getProperty("fireposlite.server");
        // launch starts the paid billing script, and its returned value becomes the server that
        // the screens use in this test.
        System.setProperty("fireposlite.server", TestSupport.launch("src/test/resources/standin/paid_billing.py"));
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            // One day is 86400000 ms, so the end date is 20 days from now, written as yyyy-MM-dd.
            // The L suffix keeps the product in long arithmetic.
            LicenceUtils.setDateOfEnd(day.format(new Date(System.currentTimeMillis() + 20 * 86400000L)));
            AppCompatActivity screen = openSubscription().get();
            TextView lastPayment = screen.findViewById(R.id.last_payment_value);
            // The field shows "-" until billing answers with the last payment.
            TestSupport.waitFor(() -> !"-".equals(lastPayment.getText().toString()));
            // Billing's answer is expected to put the last payment ten days before today, shown as
            // dd.MM.yyyy after the label.
            assertEquals(screen.getString(R.string.last_payment) + " " + new SimpleDateFormat("dd.MM.yyyy")
                    .format(new Date(System.currentTimeMillis() - 10 * 86400000L)), lastPayment.getText().toString());

            // plan change: the plans come in a dialog once billing has answered them
            Field plansLoaded = SubscriptionBaseFragment.class.getDeclaredField("paymentInfo");
            // paymentInfo is private; it holds the plans once billing has answered, and the plan
            // dialog is opened only after it is set.
            plansLoaded.setAccessible(true);
            // The field is read from the fragment held in subscription_container.
            Object fragment = screen.getSupportFragmentManager().findFragmentById(R.id.subscription_container);
            TestSupport.waitFor(() -> get(plansLoaded, fragment) != null);
            screen.findViewById(R.id.your_plan_value).performClick();
            Dialog plans = ShadowDialog.getLatestDialog();
            ((LinearLayout) plans.findViewById(R.id.subscriptions_container)).getChildAt(1).performClick();
            plans.findViewById(R.id.change_plan_button).performClick();
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != plans);
            assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(screen.getString(R.string.plan_successfully_changed)));
            // The plan line now shows the second plan's price over three months.
            assertEquals("549 CZK / 3 " + screen.getString(R.string.months),
                    ((TextView) screen.findViewById(R.id.your_plan_value)).getText().toString());

            // cancel the recurring payment, confirmed
            screen.findViewById(R.id.payment_method_value).performClick();
            // The click on the payment method opens a confirmation, and its positive button sends
            // the cancel.
            Dialog confirm = ShadowDialog.getLatestDialog();
            ((AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE).performClick();
            // The server's answer replaces the confirmation with a dialog that carries the
            // cancelled message.
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
            assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(screen.getString(R.string.subscription_cancelled)));
        } finally {
            System.setProperty("fireposlite.server", standIn);
        }
    }

    /**
     * The company details, opened from the subscription screen, are stored, sent to billing
     * and kept with the client id it answers; back on the screen the company shows and payment is
     * offered.
     */
    @Test
    public void companyDetailsStoredAndSent() {
        // The controller is kept so that the screen can be paused and resumed around the form.
        ActivityController<SubscriptionActivity> subscription = openSubscription();
        Activity screen = subscription.get();
        TextView company = screen.findViewById(R.id.company_details_value);
        // Without company details the field shows "-" and payment is not offered.
        assertEquals("-", company.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.group_pay).getVisibility());

        company.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompanyDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The subscription screen is paused as if the form covered it; resuming it later makes it
        // show the saved details.
        subscription.pause();
        CompanyDetailsActivity form = Robolectric.buildActivity(CompanyDetailsActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.company_name)).setText("Pekárna Novák s.r.o.");
        ((EditText) form.findViewById(R.id.company_ico)).setText("12345678");
        ((EditText) form.findViewById(R.id.company_dic)).setText("CZ12345678");
        ((EditText) form.findViewById(R.id.company_street)).setText("Hlavní 1");
        ((EditText) form.findViewById(R.id.company_city)).setText("Praha");
        ((EditText) form.findViewById(R.id.company_zip)).setText("11000");
        ((EditText) form.findViewById(R.id.company_email)).setText("jana@example.org");
        // Saving writes the preferences at once, as the next lines assert, and sends the details
        // to billing.
        form.findViewById(R.id.company_save).performClick();
        InvoiceDetails stored = PrefUtils.getInvoiceDetails();
        assertEquals("Pekárna Novák s.r.o.", stored.getCompanyName());
        assertEquals("CZ12345678", stored.getDic());
        assertEquals("11000", stored.getZip());
        // The form finishes after billing has answered, and a toast confirms the sending.
        TestSupport.waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.company_details_sent), ShadowToast.getTextOfLatestToast());
        // A client id above zero shows that billing's answer was stored with the details.
        assertTrue(PrefUtils.getInvoiceDetails().getIdClient() > 0);
        assertEquals("jana@example.org", PrefUtils.getInvoiceDetails().getEmail());

        // On resume the screen reads the stored details again and now offers payment.
        subscription.resume();
        assertEquals("Pekárna Novák s.r.o.", company.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.group_pay).getVisibility());
    }

    /**
     * Turns the checked IllegalAccessException into an AssertionError, so the method can be called
     * inside the waitFor lambda.
     */
    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Keeps what the activity posts in its WebView, which Robolectric's shadow drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * The URL and body of the last postUrl call, read by the test after the gateway screen is
         * set up.
         */
        String url;
        byte[] postData;

        /**
         * Replaces postUrl to record its arguments.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.postData = postData;
        }
    }

    /** A logged-in user opens the subscription from the drawer of the sales screen. */
    private static ActivityController<SubscriptionActivity> openSubscription() {
        // The VAT rates are seeded before login so the sales screen starts with them.
        AppStorage.VATHandler.init(); // the rates a registered installation has
        // Logs in with the default administrator's PIN and gets the sales screen.
        CalculatorActivity sales = TestSupport.login("123");
        // Calls the drawer's item handler directly with the subscription menu item.
        sales.onNavigationItemSelected(((NavigationView) sales.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.subscription));
        Intent intent = shadowOf(sales).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume before the controller is
        // returned.
        return Robolectric.buildActivity(SubscriptionActivity.class, intent).setup();
    }
}
