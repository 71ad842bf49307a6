/*
 * Shows the unpaid-subscription screen. onViewCreated binds the price label and two click actions.
 * Each resume switches between a pay section and a company-details section, based on the stored
 * invoice details. Licence results can move the user to SubscriptionActivity. setTotalPrice writes
 * into the label bound in onViewCreated, so it needs the view to exist first.
 */
package cz.galvazo.fireposlite.ui.fragment.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.subscription.SubscriptionActivity;

public class SubscriptionNotPaidActivityFragment extends SubscriptionBaseFragment {

	private TextView mTotalPrice;
	private View mGroupPay, mGroupCompanyDetails;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_subscription_not_paid, container, false);

		return view;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTotalPrice = (TextView) view.findViewById(R.id.total_price_value);
		view.findViewById(R.id.pay_button).setOnClickListener(v -> pay());
		view.findViewById(R.id.button_fill_company_detials).setOnClickListener(v -> showCompanyDetails());
		mGroupPay = view.findViewById(R.id.group_pay);
		mGroupCompanyDetails = view.findViewById(R.id.group_company_details);
	}


	@Override
	protected void licenseResponse(Boolean paid, Bundle extras) {
		// A missing key reads as 0, so only an explicit type of 1 replaces this activity with
		// SubscriptionActivity. finish() keeps Back from returning here.
		if (extras.getInt("meta_data_type") == 1) {
			Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
	}


	@Override
	protected void setTotalPrice(String price) {
		mTotalPrice.setText(price);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Checked on each resume, so invoice details saved elsewhere take effect on return. Null
		// or unfilled details hide the pay section until company details are filled.
		if (PrefUtils.getInvoiceDetails() != null && PrefUtils.getInvoiceDetails().isFilled()) {
			mGroupPay.setVisibility(View.VISIBLE);
			mGroupCompanyDetails.setVisibility(View.GONE);
		} else {
			mGroupPay.setVisibility(View.GONE);
			mGroupCompanyDetails.setVisibility(View.VISIBLE);
		}

	}
}
