/*
 * Base fragment for subscription screens: on view creation it fetches payment options, builds one
 * selectable row per option and keeps a single selection saved in preferences. It also redeems
 * promo codes and opens the payment activity. After a paid result or an accepted promo code it
 * requests a new licence. Every server reply arrives in onAPICallRespond, which routes it by
 * request class to a handler. Subclasses supply licenseResponse, which gets the licence result,
 * and setTotalPrice, which shows the price of the selected row.
 */
package cz.galvazo.fireposlite.ui.fragment.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.Entity.InvoiceDetails;
import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.CDKeyEntity;
import cz.galvazo.fireposlite.core.client.request.FirePOS.CdkeyRequest;
import cz.galvazo.fireposlite.core.client.request.FirePOS.LicenceRequest;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostPaymentInfoRequest;
import cz.galvazo.fireposlite.core.client.response.PaymentInfo;
import cz.galvazo.fireposlite.core.client.response.PaymentInfoResponse;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.DateTimeUtils;
import cz.galvazo.fireposlite.core.utils.LicenceUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.companydetails.CompanyDetailsActivity;
import cz.galvazo.fireposlite.ui.activity.subscription.PaymentComgateActivity;
import cz.galvazo.materialdialog.GravityEnum;
import cz.galvazo.materialdialog.MaterialDialog;

import java.util.Map;

public abstract class SubscriptionBaseFragment
        extends Fragment
        implements APICallListener, View.OnClickListener {
    protected LinearLayout subscriptionContainer;
    protected ProgressBar progressBar;
    /**
     * One manager sends all of this fragment's requests, and each finished task is released in
     * onAPICallRespond.
     */
    protected final APICallManager apiManager = new APICallManager();
    /**
     * Filled by handlePaymentInfoResponse and read by initSubscriptionContainer, so it stays null
     * until the payment-info reply arrives.
     */
    protected PaymentInfoResponse paymentInfo;
    protected TextView promoCodeApplied, promoCodeApply;
    /**
     * Set only when a row is selected; pay reads it, so a row must be selected before paying.
     */
    protected Map.Entry<String, PaymentInfo> selectedPaymentInfo = null;
    private TextView companyDetails;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscriptionContainer = (LinearLayout) view.findViewById(R.id.subscriptions_container);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        promoCodeApply = (TextView) view.findViewById(R.id.apply_promo_code_label);
        promoCodeApply.setOnClickListener(view1 -> applyPromoCode());
        promoCodeApplied = (TextView) view.findViewById(R.id.promo_code_applied_label);
        companyDetails = (TextView) view.findViewById(R.id.company_details_value);
        companyDetails.setOnClickListener(view1 -> showCompanyDetails());
        // A promo code redeemed earlier is shown again from the saved data instead of offering a
        // new one.
        if (PrefUtils.isPromoCodeUsed()) {
            showPromoCodeApplied(PrefUtils.getPromoCodeData().getPocetDnu());
        }
        getPaymentInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the company name updates after returning from
        // CompanyDetailsActivity; missing or unfilled details show "-".
        InvoiceDetails invoiceDetails = PrefUtils.getInvoiceDetails();
        if (invoiceDetails != null && invoiceDetails.isFilled()) {
            companyDetails.setText(invoiceDetails.getCompanyName());
        } else {
            companyDetails.setText("-");
        }
    }

    private void getPaymentInfo() {
        apiManager.executeTask(new PostPaymentInfoRequest(), this);
    }

    private void applyPromoCode() {
        // Accepts 6 to 8 characters typed in upper case; the reply is handled by
        // handleCDKeyResponse.
        new MaterialDialog.Builder(getActivity())
                .inputRange(6, 8)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                .contentColorRes(R.color.black)
                .input(R.string.promocode, 0, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        apiManager.executeTask(
                                new CdkeyRequest(
                                        input.toString(),
                                        false
                                ), SubscriptionBaseFragment.this
                        );
                    }
                })
                .backgroundColorRes(R.color.white)
                .title(R.string.enter_promo_code)
                .titleColorRes(R.color.black)
                .positiveText(R.string.apply)
                .positiveColorRes(R.color.colorAccent)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.black)
                .build()
                .show();
    }

    protected void pay() {
        // Passes the selected option's key and the client id from the saved invoice details; the
        // result comes back to onActivityResult.
        Intent intent = new Intent(getActivity(), PaymentComgateActivity.class);
        intent.putExtra("paymentId", selectedPaymentInfo.getKey());
        intent.putExtra("idClient", PrefUtils.getInvoiceDetails().getIdClient());
        startActivityForResult(intent, 22);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is read from the "result" extra. Only PAID starts a licence request, tagged
        // with meta_data_type 1, while the progress bar is shown.
        switch ((PaymentComgateActivity.PaymentResult) data.getSerializableExtra("result")) {
            case PAID:
                progressBar.setVisibility(View.VISIBLE);
                apiManager.executeTask(new LicenceRequest(PrefUtils.getLicenceKey())
                        .addMetaData("meta_data_type", 1), this);
                break;
            default:
                break;
        }
    }

    protected abstract void licenseResponse(Boolean success, Bundle responseMetaData);

    private void initSubscriptionsViews(LinearLayout subscriptionsContainer, PaymentInfoResponse paymentInfoResponse, boolean enabled) {
        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Rows are added in the map's iteration order. Each row is tagged with its map entry so
        // clicks and restore can find its option, and a price of 499 is shown as "499 CZK".
        for (Map.Entry<String, PaymentInfo> paymentInfo : paymentInfoResponse.data.entrySet()) {
            View row = layoutInflater.inflate(enabled ? R.layout.item_subscription_light : R.layout.item_subscription_dark, subscriptionsContainer,
                    false);
            row.setOnClickListener(this);
            row.setTag(paymentInfo);
            ((TextView) row.findViewById(R.id.duration)).setText(DateTimeUtils.formatDays(getActivity(), paymentInfo.getValue().days));
            ((TextView) row.findViewById(R.id.price)).setText(paymentInfo.getValue().amount + " CZK");
            subscriptionsContainer.addView(row);
        }
    }

    protected abstract void setTotalPrice(String totalPriceText);

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
        // Routing uses exact class equality, so only these three request types are handled.
        if (task.getRequest().getClass().equals(PostPaymentInfoRequest.class)) {
            handlePaymentInfoResponse((Response<PaymentInfoResponse>) response, task, status);
        } else if (task.getRequest().getClass().equals(CdkeyRequest.class)) {
            handleCDKeyResponse((Response<CDKeyEntity>) response, task, status);
        } else if (task.getRequest().getClass().equals(LicenceRequest.class)) {
            // The licence reply is parsed by LicenceUtils, which reports to the subclass through
            // licenseResponse.
            LicenceUtils.handleLicenceResponse((Response) response, task, status, this::licenseResponse);
        }
        // The task is released and the progress bar hidden whichever handler ran.
        apiManager.finishTask(task);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        App.log("OK Status: " + status);

    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception e) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        App.log("Fail Status: " + status);
    }

    private void handleCDKeyResponse(Response<CDKeyEntity> response, APICallTask task, ResponseStatus status) {
        // On error the server's message is logged and shown as a toast.
        if (response.isError()) {
            App.log("Request.onAPICallRespond(Request): " + status.getStatusCode() + " " + status.getStatusMessage() +
                    " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            App.log("Request.onAPICallRespond(Request): " + status.getStatusCode() + " " + status.getStatusMessage());
            CDKeyEntity cdKeyEntity = response.getResponseObject();
            // An accepted code is saved as used together with its data before the UI changes, so
            // onViewCreated can show it again later.
            if (cdKeyEntity.isResult()) {
                PrefUtils.setPromoCodeUsed(true);
                PrefUtils.setPromoCodeData(cdKeyEntity);
                showPromoCodeApplied(cdKeyEntity.getPocetDnu());
                // Whatever button closes the confirmation, a licence request tagged meta_data_type
                // 2 is sent to pick up the added days.
                showPromoCodeConfirmDialog(cdKeyEntity.getPocetDnu(), (dialog, which) -> {
                    apiManager.executeTask(new LicenceRequest(PrefUtils.getLicenceKey())
                            .addMetaData("meta_data_type", 2), this);
                });
            } else {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.subscription)
                        .titleColorRes(R.color.black)
                        .iconRes(R.drawable.ic_error_circle)
                        .backgroundColorRes(R.color.white)
                        .content(getString(R.string.promocode_unable_to_use))
                        .contentColorRes(R.color.black)
                        .contentGravity(GravityEnum.CENTER)
                        .positiveText(R.string.ok)
                        .build()
                        .show();
            }
        }
    }

    private void showPromoCodeApplied(int promoCodeDate) {
        // The apply label is always hidden; the applied label with the extended date appears only
        // in SubscriptionNotPaidActivityFragment.
        promoCodeApply.setVisibility(View.GONE);
        if (this instanceof SubscriptionNotPaidActivityFragment) {
            promoCodeApplied.setVisibility(View.VISIBLE);
            promoCodeApplied.setText(getString(R.string.promo_code_applied, DateTimeUtils.extendByDays(promoCodeDate)));
        }
    }

    private void handlePaymentInfoResponse(Response<PaymentInfoResponse> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            App.log("Request.onAPICallRespond(Request): " + status.getStatusCode() + " " + status.getStatusMessage() +
                    " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            App.log("Request.onAPICallRespond(Request): " + status.getStatusCode() + " " + status.getStatusMessage());
            if (task.getRequest().getClass().equals(PostPaymentInfoRequest.class)) {
                // Stores the options and builds their rows enabled.
                paymentInfo = response.getResponseObject();
                initSubscriptionContainer(true);
            }
        }
    }

    protected void initSubscriptionContainer(boolean enabled) {
        // Does nothing before the view exists, since the container is set in onViewCreated.
        if (subscriptionContainer == null) {
            return;
        }
        initSubscriptionsViews(subscriptionContainer, paymentInfo, enabled);
        // A saved selection is restored by matching keys. Example: with saved key "B" and rows A,
        // B, C, row 1 is selected. If no key matches, no row is selected.
        Map.Entry<String, PaymentInfo> selectedPaymentInfo = PrefUtils.getSelectedPaymentInfo();
        if (selectedPaymentInfo != null) {
            int count = subscriptionContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View childAt = subscriptionContainer.getChildAt(i);
                if (((Map.Entry<String, PaymentInfo>) childAt.getTag()).getKey().contentEquals(selectedPaymentInfo.getKey())) {
                    setItemSelected(subscriptionContainer, i, true);
                    break;
                }
            }
        } else {
            // With no saved selection the first row is chosen, which also sets the total price and
            // saves that choice.
            setItemSelected(subscriptionContainer, 0, true);
        }
    }

    private void setItemSelected(LinearLayout subscriptionContainer, int position, boolean selected) {
        setItemSelected(subscriptionContainer.getChildAt(position), selected);
    }

    /**
     * Sets both the row's selected state and its radio button. Only a selection updates the stored
     * entry, total price and preference, so deselecting leaves the last choice in place.
     */
    private void setItemSelected(View itemRoot, boolean selected) {
        itemRoot.setSelected(selected);
        ((RadioButton)itemRoot.findViewById(R.id.checkbox)).setChecked(selected);

        if (selected) {
            selectedPaymentInfo = (Map.Entry<String, PaymentInfo>) itemRoot.getTag();
            setTotalPrice(selectedPaymentInfo.getValue().amount + " CZK");
            PrefUtils.setSelectedPaymentInfo(selectedPaymentInfo);
        }
    }

    protected void showCompanyDetails() {
        startActivity(new Intent(getActivity(), CompanyDetailsActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Clears every row before selecting the clicked one, so at most one row is selected at a
        // time.
        int count = subscriptionContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            setItemSelected(subscriptionContainer, i, false);
        }
        setItemSelected(v, true);
    }

    private void showPromoCodeConfirmDialog(int promoCodeDays, MaterialDialog.SingleButtonCallback callback) {
        // onAny runs the callback for any button action, so closing with OK triggers the licence
        // request.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.subscription)
                .titleColorRes(R.color.black)
                .iconRes(R.drawable.ic_check_circle)
                .backgroundColorRes(R.color.white)
                .content(getString(R.string.promocode_applied, DateTimeUtils.formatDays(getActivity(),
                        promoCodeDays)))
                .contentColorRes(R.color.black)
                .contentGravity(GravityEnum.CENTER)
                .positiveText(R.string.ok)
                .onAny(callback)
                .build()
                .show();
    }
}
