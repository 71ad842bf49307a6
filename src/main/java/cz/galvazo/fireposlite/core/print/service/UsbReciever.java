/*
 * Receives the USB permission result broadcast that hasConnectionPermition requests, and only logs
 * a refusal, so the next print job's hasPermission check decides access.
 */
package cz.galvazo.fireposlite.core.print.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import cz.galvazo.fireposlite.core.App;

public class UsbReciever extends BroadcastReceiver {
    private static final String TAG = App.getContext().getPackageName();
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (ACTION_USB_PERMISSION.equals(action)) {
            synchronized (this) {
                UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);

                // The extra defaults to false, so a broadcast that lacks it is logged as denied.
                if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    App.log(TAG, "permission denied for accessory " + accessory);
                }
            }
        }
    }
}
