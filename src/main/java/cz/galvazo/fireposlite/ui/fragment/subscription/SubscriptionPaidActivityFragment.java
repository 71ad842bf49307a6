/*
 * Shows the paid-subscription screen: the current plan, the last and next payment dates, and
 * actions to change or cancel the plan. Each action sends a FirePOS request through the base
 * fragment's apiManager, with this fragment as the listener. onAPICallRespond routes each result
 * by request class to one handler. That handler logs, shows a toast on error, and otherwise
 * updates a label or opens a result dialog. The plans dialog is kept in a field so the button
 * handlers can dismiss it.
 */
package cz.galvazo.fireposlite.ui.fragment.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostDeleteRecurringRequest;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostLastPaymentRequest;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostPaymentUpdateRequest;
import cz.galvazo.fireposlite.core.client.response.DeleteRecurringResponse;
import cz.galvazo.fireposlite.core.client.response.LastPaymentResponse;
import cz.galvazo.fireposlite.core.client.response.PaymentInfo;
import cz.galvazo.fireposlite.core.client.response.PaymentUpdateResponse;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.DateTimeUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.materialdialog.MaterialDialog;

import java.util.Map;

public class SubscriptionPaidActivityFragment extends SubscriptionBaseFragment {

	/**
	 * Labels bound in onViewCreated; lastPayment is later overwritten asynchronously by
	 * handleLastPaymentResponse.
	 */
	private TextView yourPlan, lastPayment, nextPayment, paymentMethod;
	/**
	 * The open plans dialog, or null once dismissed; only showPlansDialog sets it.
	 */
	private MaterialDialog dialog;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_subscription_paid, container, false);
		return view;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		yourPlan = (TextView) view.findViewById(R.id.your_plan_value);
		yourPlan.setOnClickListener(v -> showPlansDialog());

		lastPayment = (TextView) view.findViewById(R.id.last_payment_value);
		// This placeholder stays if the last-payment request fails or its status is not "ok". The
		// request starts right away.
		lastPayment.setText("-");
		getLastPayment();

		nextPayment = (TextView) view.findViewById(R.id.next_payment_value);
		// Computed once from the stored end date, so it does not change until the view is
		// recreated.
		nextPayment.setText(getString(R.string.next_payment) + " " + DateTimeUtils.formatDate(PrefUtils.getDateOfEnd()));

		paymentMethod = (TextView) view.findViewById(R.id.payment_method_value);
		paymentMethod.setOnClickListener(v -> showCancelSubscriptionDialog());
	}


	@Override
	public void onResume() {
		super.onResume();
		// The plan text is refreshed on every resume from the stored selection, not once at view
		// creation.
		updateYourPlanText();
	}


	/**
	 * Formats the stored selected plan as amount, currency and period. For example, amount 299
	 * gives "299 CZK / " followed by DateTimeUtils.formatDays of its days. No selection shows "-".
	 */
	private void updateYourPlanText() {
		Map.Entry<String, PaymentInfo> selectedPaymentInfo = PrefUtils.getSelectedPaymentInfo();
		if (selectedPaymentInfo != null) {
			PaymentInfo paymentInfo = selectedPaymentInfo.getValue();
			yourPlan.setText(String.valueOf(paymentInfo.amount) + " CZK / " + DateTimeUtils.formatDays(getActivity(), paymentInfo
					.days));
		} else {
			yourPlan.setText("-");
		}
	}


	private void showPlansDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_subscriptions, null);
		// Points the base fragment's subscriptionContainer at the dialog's container, so
		// initSubscriptionContainer fills the dialog's list.
		subscriptionContainer = (LinearLayout) view.findViewById(R.id.subscriptions_container);
		initSubscriptionContainer(false);
		// Order: refresh the label, send the update using the base fragment's selectedPaymentInfo
		// key, then close the dialog. The result arrives later in handlePaymentUpdateResponse.
		view.findViewById(R.id.change_plan_button).setOnClickListener(v -> {
			updateYourPlanText();
			postPaymentUpdate();
			dismissDialog();
		});
		view.findViewById(R.id.cancel_button).setOnClickListener(v -> dismissDialog());

		dialog = new MaterialDialog.Builder(getActivity())
				.backgroundColorRes(R.color.white)
				.title(R.string.your_plan)
				.titleColorRes(R.color.black)
				.customView(view, false)
				.build();
		dialog.show();
	}


	private void getLastPayment() {
		apiManager.executeTask(new PostLastPaymentRequest(), this);
	}


	/**
	 * Shows the progress bar only if the base fragment has one. Reads the key of
	 * selectedPaymentInfo, which must be set before the change button is pressed.
	 */
	private void postPaymentUpdate() {
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
		String csId = selectedPaymentInfo.getKey();
		apiManager.executeTask(new PostPaymentUpdateRequest(csId), this);
	}


	@Override
	public void onAPICallRespond(APICallTask apiCallTask, ResponseStatus responseStatus, Response<?> response) {

		// Matching is by exact request class, so each cast pairs a request type with its response
		// type. super runs afterwards for every response, including unmatched ones.
		if (apiCallTask.getRequest().getClass().equals(PostPaymentUpdateRequest.class)) {
			handlePaymentUpdateResponse((Response<PaymentUpdateResponse>) response, apiCallTask, responseStatus);
		} else if (apiCallTask.getRequest().getClass().equals(PostLastPaymentRequest.class)) {
			handleLastPaymentResponse((Response<LastPaymentResponse>) response, apiCallTask, responseStatus);
		} else if (apiCallTask.getRequest().getClass().equals(PostDeleteRecurringRequest.class)) {
			handleDeleteRecurringResponse((Response<DeleteRecurringResponse>) response, apiCallTask, responseStatus);
		}

		super.onAPICallRespond(apiCallTask, responseStatus, response);
	}


	/**
	 * Error responses log the status and error details and show the server message as a toast;
	 * nothing else changes.
	 */
	private void handlePaymentUpdateResponse(Response<PaymentUpdateResponse> response, APICallTask apiCallTask, ResponseStatus responseStatus) {
		if (response.isError()) {
			App.log("Request.onAPICallRespond(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
			Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
		} else {
			App.log("Request.onAPICallRespond(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage());
			if (apiCallTask.getRequest().getClass().equals(PostPaymentUpdateRequest.class)) {
				PaymentUpdateResponse responseObject = response.getResponseObject();
				// Any status other than "ok" shows the error dialog. In both cases the plan list
				// is rebuilt with initSubscriptionContainer(true).
				if (responseObject.status.contentEquals("ok")) {
					new MaterialDialog.Builder(getActivity())
							.title(R.string.your_plan)
							.titleColorRes(R.color.black)
							.content(R.string.plan_successfully_changed)
							.contentColorRes(R.color.black)
							.backgroundColorRes(R.color.white)
							.positiveText(R.string.ok)
							.build()
							.show();
				} else {
					new MaterialDialog.Builder(getActivity())
							.title(R.string.your_plan)
							.content(R.string.plan_change_error)
							.positiveText(R.string.ok)
							.build()
							.show();
				}
				initSubscriptionContainer(true);
			}
		}
	}


	private void handleLastPaymentResponse(Response<LastPaymentResponse> response, APICallTask apiCallTask, ResponseStatus responseStatus) {
		if (response.isError()) {
			App.log("Request.onAPICallRespond(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
			Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
		} else {
			App.log("Request.onAPICallRespond(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage());
			if (apiCallTask.getRequest().getClass().equals(PostLastPaymentRequest.class)) {
				LastPaymentResponse responseObject = response.getResponseObject();
				// Only an "ok" status replaces the "-" placeholder with the label text and the
				// returned date.
				if (responseObject.status.contentEquals("ok"))
					lastPayment.setText(getString(R.string.last_payment) + " " + responseObject.getLastPayment());
			}
		}
	}


	private void handleDeleteRecurringResponse(Response<DeleteRecurringResponse> response, APICallTask apiCallTask, ResponseStatus responseStatus) {
		if (response.isError()) {
			App.log("Request.onAPICallRespond(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
			Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
		} else {
			App.log("Request.onAPICallRespond(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage());
			if (apiCallTask.getRequest().getClass().equals(PostDeleteRecurringRequest.class)) {
				DeleteRecurringResponse responseObject = response.getResponseObject();
				// A status other than "ok" is silent: no dialog and no toast.
				if (responseObject.status.contentEquals("ok"))
					showSubscriptionCancelledDialog();
			}
		}
	}


	/**
	 * Nulling the field makes repeated calls harmless after the dialog has closed.
	 */
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}


	/**
	 * Opened by tapping the payment method. The delete-recurring request is sent only from the
	 * positive button; the cancel button just closes the dialog.
	 */
	private void showCancelSubscriptionDialog() {
		new MaterialDialog.Builder(getActivity())
				.title(R.string.your_plan)
				.titleColorRes(R.color.black)
				.content(R.string.cancel_subscription_confirmation)
				.contentColorRes(R.color.black)
				.backgroundColorRes(R.color.white)
				.positiveText(R.string.ok)
				.onPositive((materialDialog, dialogAction) -> {
					apiManager.executeTask(new PostDeleteRecurringRequest(), this);
				})
				.negativeText(R.string.cancel)
				.build()
				.show();
	}


	private void showSubscriptionCancelledDialog() {
		new MaterialDialog.Builder(getActivity())
				.title(R.string.your_plan)
				.titleColorRes(R.color.black)
				.content(R.string.subscription_cancelled)
				.contentColorRes(R.color.black)
				.backgroundColorRes(R.color.white)
				.positiveText(R.string.ok)
				.build()
				.show();
	}


	/**
	 * Licence results are ignored on this screen.
	 */
	@Override
	protected void licenseResponse(Boolean paid, Bundle extras) {

	}


	/**
	 * Price updates are ignored; this fragment binds no total-price label.
	 */
	@Override
	protected void setTotalPrice(String price) {

	}
}
