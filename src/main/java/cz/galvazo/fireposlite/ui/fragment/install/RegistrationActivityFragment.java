/*
 * Runs the registration form of the install flow: it validates the user's details and two consent
 * checkboxes, then posts them to the server and, on success, stores the licence and account
 * details locally. onViewCreated binds the views, wires the terms links and attaches reg to the
 * register button. reg shows a blocking progress dialog and hands a RegistrationPost to an
 * APICallManager with this fragment as the listener. The answer comes back through
 * onAPICallRespond or onAPICallFail. A successful result saves preferences, may create a first
 * admin user from the pin, and closes the activity; the shared matt dialog is dismissed on the
 * failure paths.
 */
package cz.galvazo.fireposlite.ui.fragment.install;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.Entity.InvoiceDetails;
import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.NetworkingUtils;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.RegistrationLicenceResponse;
import cz.galvazo.fireposlite.core.client.request.FirePOS.RegistrationPost;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;
import cz.galvazo.fireposlite.core.utils.Utils;
import cz.galvazo.fireposlite.core.utils.account.AccountUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.install.InstallActivity;
import cz.galvazo.fireposlite.ui.view.GraficUtils;
import cz.galvazo.materialdialog.MaterialDialog;

public class RegistrationActivityFragment extends Fragment implements APICallListener {

    private EditText name, surname, email, phone, psc, pin;
    private TextInputLayout emailLayout, phoneLayout, pinLayout;
    private CheckBox condition1, condition2;
    private View condition1Error, condition2Error;

    private APICallManager mAPICallManager;
    /**
     * Progress dialog created by makeProgress; it is dismissed on a call failure, an error
     * response or a rejected result.
     */
    private MaterialDialog matt;

    public RegistrationActivityFragment() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registration, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        name = (EditText) view.findViewById(R.id.regName);
        surname = (EditText) view.findViewById(R.id.regSurname);

        email = (EditText) view.findViewById(R.id.regEmail);
        emailLayout = (TextInputLayout) view.findViewById(R.id.regEmailLayout);

        phone = (EditText) view.findViewById(R.id.regPhone);
        phoneLayout = (TextInputLayout) view.findViewById(R.id.regPhoneLayout);

        psc = (EditText) view.findViewById(R.id.regPsc);

        pin = (EditText) view.findViewById(R.id.regPin);
        pinLayout = (TextInputLayout) view.findViewById(R.id.regPinLayout);

        condition1 = (CheckBox) view.findViewById(R.id.condition_box);
        condition1Error = view.findViewById(R.id.condition_error);

        condition2 = (CheckBox) view.findViewById(R.id.condition_2_box);
        condition2Error = view.findViewById(R.id.condition_2_error);

        TextView conditionLink = (TextView) view.findViewById(R.id.condition_text_link);
        TextView condition2Link = (TextView) view.findViewById(R.id.condition_2_text_link);

        // Moves the cursor to the end of any prefilled phone text.
        phone.setSelection(phone.getText().length());

        // Shared by the clickable span and the link view; the MINIPOKLAD flavor opens its consent
        // page, every other flavor opens the general terms page.
        View.OnClickListener oclBtnOpenPopUp2 = view1 -> {

            if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop-app.example/souhlas"));
                startActivity(browserIntent);
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.register-app.example/vop.php"));
                startActivity(browserIntent);
            }
        };
        TextView text = (TextView) view.findViewById(R.id.condition_text);
        String sequence = getString(R.string.lic_con_link);

        // Clickable span range depends on the app language
        if (PrefUtils.getAppLanguage().contentEquals("cs_CZ")) {
            // The span covers characters 13 to 40 of lic_con_link for cs_CZ and 13 to 47
            // otherwise, so these offsets must be changed along with any change to that localized
            // string.
            Utils.setClickableSpan(text, sequence, 13, 40, oclBtnOpenPopUp2);
        } else {
            Utils.setClickableSpan(text, sequence, 13, 47, oclBtnOpenPopUp2);
        }
        conditionLink.setOnClickListener(oclBtnOpenPopUp2);

        // Opens the terms and conditions in the browser
        if (condition2Link != null) {
            condition2Link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop-app.example/obchodni_podminky"));
                    startActivity(browserIntent);
                }
            });
        }

        // Only non-MINIPOKLAD builds get the pay animation; the click handler below is attached in
        // every flavor.
        if (!DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
            Button button = (Button) view.findViewById(R.id.button_register_nonPaid);
            GraficUtils.setUpPayAnimation(button);
        }

        view.findViewById(R.id.button_register_nonPaid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reg();
            }
        });
    }

    /**
     * Checks the form in a fixed order and stops at the first failure: connectivity, name and
     * surname (non-MINIPOKLAD only), phone (MINIPOKLAD only), email, pin, then the second and
     * first consent boxes. Only when all pass does it show progress and send the request.
     */
    public void reg() {

        if (!NetworkingUtils.isOnline()) {
            Toast.makeText(App.getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only an exactly empty name fails; a name of only spaces passes here and is then sent
        // trimmed to an empty string.
        if (!DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD) && name.getText().toString().equals("")) {
            Toast.makeText(App.getContext(), R.string.fill_name, Toast.LENGTH_LONG).show();
            return;
        }

        if (!DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD) && surname.getText().toString().equals("")) {
            Toast.makeText(App.getContext(), R.string.fill_surname, Toast.LENGTH_LONG).show();
            return;
        }

        if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
            String phoneNumberInput = phone.getText().toString();
            // The phone is required and must match Patterns.PHONE only in the MINIPOKLAD flavor;
            // other flavors send whatever was typed.
            if (phoneNumberInput.equals("") || !Patterns.PHONE.matcher(phoneNumberInput).matches()) {
                if (phoneLayout != null) {
                    phoneLayout.setError(getString(R.string.phone_not_correct));
                } else {
                    Toast.makeText(App.getContext(), R.string.fill_phone, Toast.LENGTH_LONG).show();
                }
                return;
            } else {
                if (phoneLayout != null) {
                    // Clears any earlier error once the value is valid, so the field does not keep
                    // a stale message.
                    phoneLayout.setError(null);
                }
            } //END OF else
        } //END OF Phone checker


        String emailInput = email.getText().toString();
        // The email is required in every flavor and must match Patterns.EMAIL_ADDRESS; the error
        // goes on the layout when present, otherwise into a toast.
        if (emailInput.equals("") || !Patterns.EMAIL_ADDRESS.matcher(emailInput).matches()) {

            if (emailLayout != null) {
                emailLayout.setError(getString(R.string.email_not_correct));
            } else {
                Toast.makeText(App.getContext(), R.string.fill_email, Toast.LENGTH_LONG).show();
            }
            return;
        } else {

            if (emailLayout != null) {
                emailLayout.setError(null);
            }

        }

        // The pin needs at least 3 characters, e.g. "12" fails and "123" passes; the characters
        // are not checked here, so "12a" passes and is only caught by the integer parse in
        // handleRegistationResponse.
        if (pin != null) {
            String pinValue = pin.getText().toString();

            if (pinValue.equals("") || pinValue.length() < 3) {
                if (pinLayout != null) {
                    pinLayout.setError(getString(R.string.pin_not_correct));
                } else {
                    Toast.makeText(App.getContext(), R.string.password, Toast.LENGTH_LONG).show();
                }
                return;
            } else {
                if (pinLayout != null) {
                    pinLayout.setError(null);
                }
            }
        }   //END Password
        //END Password checker


        if (condition2 != null) {
            // The second checkbox and its error view are null-checked because the layout may lack
            // them; condition1 is used without a check.
            if (!(condition2.isChecked())) {
                if (condition2Error != null) {
                    condition2Error.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(App.getContext(), R.string.error_accept_t_c, Toast.LENGTH_LONG).show();
                }

                return;
            } else {
                if (condition2Error != null) {
                    condition2Error.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The licence consent box must be ticked; its error view is hidden again once it is.
        if (!condition1.isChecked()) {
            if (condition1Error != null) {
                condition1Error.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(App.getContext(), R.string.error_accept_licence, Toast.LENGTH_LONG).show();
            }

            return;
        } else {
            if (condition1Error != null) {
                condition1Error.setVisibility(View.INVISIBLE);
            }
        }



        // The progress dialog is shown before the request starts. The pin is not part of the
        // request; it is only used locally after a successful registration.
        makeProgress();
        mAPICallManager = new APICallManager();

        mAPICallManager.executeTask(new RegistrationPost(
                name.getText().toString().trim(),
                surname.getText().toString().trim(),
                email.getText().toString().trim(),
                phone.getText().toString().trim(),
                psc.getText().toString().trim()
        ), this);

    }

    public void makeProgress() {

        // Builds the dialog on the UI thread; it cannot be cancelled by back or an outside touch
        // and does not auto-dismiss, so only explicit dismiss calls close it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                matt = new MaterialDialog.Builder(getActivity())

                        .title(R.string.wait)
                        .progress(true, 0)
                        //no cancel the dialog on touch outside
                        .canceledOnTouchOutside(false)
                        // no back button to cancel the dialog
                        .cancelable(false)
                        .autoDismiss(false)
                        .show();
            }
        });
    }

    /**
     * Only RegistrationPost responses are handled, but the manager is always told that the task
     * finished.
     */
    @Override
    public void onAPICallRespond(APICallTask data, ResponseStatus status, Response<?> response) {
        if (data.getRequest().getClass().equals(RegistrationPost.class)) {
            handleRegistationResponse((Response<RegistrationLicenceResponse>) response, data, status);
        }
        mAPICallManager.finishTask(data);
    }

    @Override
    public void onAPICallFail(APICallTask data, ResponseStatus status, Exception ex) {

        // Shows the exception text to the user; dismiss is guarded so that an exception from it,
        // for example when matt is still null, is only printed.
        Toast.makeText(App.getContext(), ex.toString(), Toast.LENGTH_LONG).show();
        try {
            matt.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An error response logs the status and error, shows the message and closes the progress
     * dialog. Otherwise the result flag decides between storing the licence details and reporting
     * the server's message.
     */
    private void handleRegistationResponse(Response<RegistrationLicenceResponse> response, APICallTask data, ResponseStatus status) {
        if (response.isError()) {
            App.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
            matt.dismiss();
        } else {

            if (data.getRequest().getClass().equals(RegistrationPost.class)) {

                RegistrationLicenceResponse resp = response.getResponseObject();

                // On success getMsg carries the licence key that is saved below; on a rejected
                // result it carries the text shown in the toast.
                if (resp.getResult()) {

                    PrefUtils.setLicenceKey(resp.getMsg());
                    PrefUtils.setDateOfFirstRegistration();
                    // First and last name are trimmed and joined with one space, e.g. " Ann " and
                    // "Lee" become "Ann Lee".
                    PrefUtils.setName(name.getText().toString().trim() + " " + surname.getText().toString().trim());
                    // The phone is stored as typed, while the request carried the trimmed value.
                    PrefUtils.setPhoneNumber(phone.getText().toString());
                    String emailString = email.getText().toString();
                    PrefUtils.setMyEmail(emailString);
                    PrefUtils.setInvoiceDetails(new InvoiceDetails(emailString, resp.getIdClient()));

                    // A local admin is created only when the pin field exists and no users exist
                    // yet, so a later registration does not add a second admin.
                    if(pin != null && AppStorage.UserHandler.getAllCreateless().isEmpty())
                    {
                        AppStorage.VATHandler.init();
                        try
                        {
                            // The pin must parse as an int. Otherwise the method returns with the
                            // preferences already saved, without creating the user, without the
                            // licence check, without finishing the activity, and with the progress
                            // dialog still open.
                            Integer.parseInt(pin.getText().toString().trim());
                        }
                        catch (NumberFormatException e)
                        {
                            return;
                        }

                        // The admin gets the encrypted pin as password, an empty email and the
                        // localized admin name, and below that full permissions and storage
                        // access.
                        User u = User.UserBuilder.newBuilder()
                                .withPassword(AccountUtils.encryptPassword(pin.getText().toString().trim()))
                                .withEmail("")
                                .withName(App.getStr(R.string.admin))
                                .build();

                        u.setFullPermissions();
                        u.setStorage(true);

                        AppStorage.UserHandler.createOrUpdate(u);

                    }

                    ((InstallActivity) InstallActivity.getContect()).checkLicenceKey2Online();
                    // Closes the hosting activity right after the preceding call asks
                    // InstallActivity, reached through its static context, to check the new
                    // licence online; matt is not dismissed on this path.
                    getActivity().finish();
                } else {
                    // On a rejected registration the cdkey flag is cleared, the progress dialog is
                    // closed so the user can edit the form and try again, and the server's message
                    // is shown.
                    PrefUtils.setCdkey(false);
                    matt.dismiss();
                    Toast.makeText(App.getContext(), resp.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
