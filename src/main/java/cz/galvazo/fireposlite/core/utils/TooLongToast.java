/*
 * Runnable that shows a long toast with the to_long string, using the context returned by
 * SettingsOldActivity.getContext(). Because Toast needs a Looper thread, it is meant to be run on
 * the UI thread.
 */
package cz.galvazo.fireposlite.core.utils;

import android.widget.Toast;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.ui.activity.settings.SettingsOldActivity;

class TooLongToast implements Runnable {
    final ImagePrinter imagePrinter;

    TooLongToast(ImagePrinter imagePrinter) {
        this.imagePrinter = imagePrinter;
    }

    @Override
    public void run() {
        Toast.makeText(SettingsOldActivity.getContext(), R.string.to_long, Toast.LENGTH_LONG).show();
    }
}
