/*
 * Hosts the user settings screen by putting a UserSettingsFragment into the fragment placeholder.
 * It also takes two kinds of callbacks for that fragment: file picks from FileChooserDialog,
 * passed to the fragment's static fromFileManager, and API task results. For a PostEET request,
 * the response's error text is compared with a fixed verification-mode success message. On a
 * match, if the saved main currency language and country form cs_CZ, it calls
 * UserSettingsFragment.provedEEt at once; otherwise a dialog first offers to switch them. The
 * static context is refreshed in onCreate and onResume so toasts and dialogs use the live
 * instance.
 */
package cz.galvazo.fireposlite.ui.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.EETEntity;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostEET;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.fragment.settings.database.UserSettingsFragment;
import cz.galvazo.materialdialog.MaterialDialog;
import cz.galvazo.materialdialog.folderselector.FileChooserDialog;

import java.io.File;
import java.util.Locale;

public class SettingsExtendedActivity extends AppCompatActivity implements FileChooserDialog.FileCallback, APICallListener {

	/**
	 * Argument key under which the fragment receives its display mode string, here
	 * "USERS_FRAGMENT".
	 */
	public static final String DISPLAY_TYPE = "type";

	private static Context context;

	public static Context getContext() {
		return context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Exceptions from layout or action bar setup are caught and ignored, so a null action bar
		// leaves the bar partly configured and the activity still continues.
		try {
			setContentView(R.layout.activity_settings_extended);
			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			ActionBar supportActionBar = getSupportActionBar();
			supportActionBar.setHomeButtonEnabled(true);
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setDisplayShowTitleEnabled(true);
			supportActionBar.setDisplayUseLogoEnabled(true);
			supportActionBar.setIcon(R.drawable.ic_users_white);
			supportActionBar.setTitle(" " + App.getStr(R.string.preferences_users));
		} catch (Exception e) {
		}

		// After recreation the fragment manager has already restored the fragment in the
		// placeholder; returning here avoids stacking a second UserSettingsFragment over it.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) != null) {
			return;
		}
		Fragment fragment = new UserSettingsFragment();
		Bundle b = new Bundle();
		b.putSerializable(DISPLAY_TYPE, "USERS_FRAGMENT");
		fragment.setArguments(b);
		// Not added to the back stack, so Back from this first fragment finishes the activity
		// instead of showing an empty placeholder.
		replaceFragment(fragment, false);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * Swaps whatever fragment is in the placeholder for the given one; with addToBackStack true,
	 * Back pops the transaction and restores the previous fragment.
	 */
	private void replaceFragment(Fragment fragment, boolean addToBackStack) {

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		fragmentTransaction.replace(R.id.fragment_placeholder, fragment);

		if (addToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}

		// commit() only schedules the transaction on the main thread, and it throws
		// IllegalStateException if called after the activity state has been saved.
		fragmentTransaction.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		// Items other than Up also land here, so every options item closes the screen.
		onBackPressed();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reassigned on each resume so the static getContext() points at the instance now in
		// front.
		context = this;
		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
		} catch (Exception e) {
		}
	}

	@Override
	public void onFileSelection(FileChooserDialog dialog, File file) {
		// Only the path string is passed on; the fragment's static method does the rest.
		UserSettingsFragment.fromFileManager(file.toString());
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	public void onFileChooserDismissed(FileChooserDialog dialog) {

	}

	@Override
	public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
		// Only PostEET requests are routed; responses to any other request type are ignored here.
		if (task.getRequest().getClass().equals(PostEET.class)) {
			// Unchecked cast that relies on PostEET tasks carrying a Response of EETEntity.
			handleEetResponse((Response<EETEntity>) response, task, status);
		}
	}

	private void handleEetResponse(Response<EETEntity> response, APICallTask task, ResponseStatus status) {


		// On an error response, the HTTP status and error details are logged, then a not-valid
		// toast and a toast with the server's error message are shown.
		if (response.isError()) {
			App.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
			Toast.makeText(getContext(), R.string.not_valid, Toast.LENGTH_LONG).show();
			Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
		} else {
			if (task.getRequest().getClass().equals(PostEET.class)) {
				EETEntity responseObject = response.getResponseObject();
				// A successful response with no body object shows nothing at all.
				if (responseObject != null) {
					// Success is recognised only by this exact text in getError(); any other
					// wording, such as a real error message, shows not_valid.
					if (!responseObject.getError().equals("Datovou zpravu evidovane trzby v overovacim modu se podarilo zpracovat")) {
						Toast.makeText(getContext(), R.string.not_valid, Toast.LENGTH_LONG).show();
					} else {
						// Locale equality compares language, country and variant, so saved
						// "cs"/"CZ" matches, while "cs"/"SK" or "en"/"CZ" goes to the dialog.
						Locale demoLocale = new Locale("cs", "CZ");

						if ((new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry()).equals(demoLocale))) {
							UserSettingsFragment.provedEEt();
							Toast.makeText(getContext(), R.string.valid_certificate, Toast.LENGTH_LONG).show();

						} else {
							new MaterialDialog.Builder(getContext())
									.title(R.string.different_main_currency)
									.content(R.string.different_main_currency_content)
									.positiveText(R.string.change)
									.negativeText(R.string.storno)
									.callback(new MaterialDialog.ButtonCallback() {
										@Override
										public void onPositive(MaterialDialog dialog) {
											super.onPositive(dialog);
											// Saves the language and country before provedEEt, so
											// the stored locale matches cs_CZ when the fragment
											// proceeds.
											PrefUtils.setMainCurrencyLanguage("cs");
											PrefUtils.setCountry("CZ");
											UserSettingsFragment.provedEEt();
											Toast.makeText(SettingsExtendedActivity.getContext(), R.string.valid_certificate, Toast.LENGTH_LONG).show();
										}

										@Override
										public void onNegative(MaterialDialog dialog) {
											super.onNegative(dialog);
											// Cancelling leaves the currency settings unchanged
											// and reports the certificate as not valid.
											Toast.makeText(SettingsExtendedActivity.getContext(), R.string.not_valid, Toast.LENGTH_LONG).show();
										}
									})
									.show();
						}
					}
				}
			}
		}
	}

	@Override
	public void onAPICallFail(APICallTask task, ResponseStatus status, Exception exception) {
		// Transport failures are surfaced only for PostEET, as a not-valid toast; the exception
		// itself is dropped.
		if (task.getRequest().getClass().equals(PostEET.class)) {
			Toast.makeText(getContext(), R.string.not_valid, Toast.LENGTH_LONG).show();
		}
	}
}
