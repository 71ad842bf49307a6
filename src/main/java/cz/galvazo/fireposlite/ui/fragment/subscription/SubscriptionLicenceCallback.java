/*
 * Adapts LicenceUtils' licence callback to a SubscriptionBaseFragment, passing each onResponse
 * call's paid flag and extras unchanged to the fragment's licenseResponse, with no filtering.
 */
package cz.galvazo.fireposlite.ui.fragment.subscription;

import android.os.Bundle;

import cz.galvazo.fireposlite.core.utils.LicenceUtils;

public final class SubscriptionLicenceCallback implements LicenceUtils.LicenceCallback {
	private final SubscriptionBaseFragment mFragment;


	public SubscriptionLicenceCallback(SubscriptionBaseFragment subscriptionBaseFragment) {
		mFragment = subscriptionBaseFragment;
	}


	@Override
	public final void onResponse(boolean paid, Bundle extras) {
		mFragment.licenseResponse(paid, extras);
	}
}
