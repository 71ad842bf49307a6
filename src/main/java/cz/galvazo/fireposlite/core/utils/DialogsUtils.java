/*
 * Shows a support dialog that offers a phone call, email, or cancel. For the MINIPOKLAD flavor the
 * phone button is left out, and email opens the in-app SendEmailActivity. Other flavors get a dial
 * button and a plain-text email intent sent through the system chooser.
 */
package cz.galvazo.fireposlite.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.ui.activity.settings.SendEmailActivity;
import cz.galvazo.materialdialog.MaterialDialog;

public class DialogsUtils {

    /**
     * context is only used to build the dialog, while activity launches every intent and must stay
     * valid until a button is pressed.
     */
    public static void supportDialog(Context context, final Activity activity) {
        MaterialDialog.Builder dialog_support = new MaterialDialog.Builder(context)
                .title(R.string.want_support)
                .content(R.string.want_support_content);
        // Without positiveText no phone button is shown, so onPositive cannot fire for MINIPOKLAD.
        if (!DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
            dialog_support.positiveText(R.string.phone2);
        }
        dialog_support.negativeText(R.string.email)
                .neutralText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        // ACTION_DIAL only opens the dialer with the support number filled in and
                        // does not place the call. A failure to start it, such as having no dialer
                        // app, is logged and the dialog otherwise does nothing.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + App.getStr(R.string.support_call)));
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        // The flavor check must match the one at the positive button, so
                        // MINIPOKLAD users, who have no phone option, get the in-app form.
                        if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
                            activity.startActivity(new Intent(activity, SendEmailActivity.class));
                        } else {
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("text/plain");
                            // EXTRA_EMAIL expects an array of addresses, so a single address is
                            // still wrapped in a String array.
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Dotaz z aplikace. Registrace");


                            try {
                                // The chooser lets the user pick a mail app. Any exception, such
                                // as having no app that handles ACTION_SEND, is swallowed
                                // silently.
                                activity.startActivity(Intent.createChooser(emailIntent, "Odeslat email"));
                            } catch (Exception ex) {

                            }
                        }
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                    }
                }).show();
    }

}
