/*
 * Finds a USB receipt printer among the attached devices and sends text rows to it on a background
 * AsyncTask. print joins the rows into one newline-separated StringBuilder and hands it to
 * PrintingTask. That task calls createConn to pick the first attached device whose vendor/product
 * pair matches the saved preference or a fixed list, then writes through the first bulk OUT
 * endpoint it finds. The chosen device and the open connection live in static fields that all
 * instances and the task share. Several methods overwrite mDevice as a side effect, which is why
 * PrintingTask runs createConn first on every job. Rows may start with marker characters that
 * switch font or size before their text is sent, and hasConnectionPermition asks for access with
 * the broadcast action that UsbReciever handles.
 */
package cz.galvazo.fireposlite.core.print.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.print.Printer;
import cz.galvazo.fireposlite.core.print.PrinterUtils;
import cz.galvazo.fireposlite.core.print.PrinterUtils.PrinterCommands;
import cz.galvazo.fireposlite.core.utils.ImagePrinter;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class USBPrinterService implements PrinterService {
    /**
     * Static, so it is shared by every instance and by PrintingTask; createConn, getDeviceList,
     * checkIfUSBIsMissing and CheckSizeOfPaper all reassign it.
     */
    private static UsbDevice mDevice = null;
    private static UsbManager mUsbManager = null;
    /**
     * Opened at the start of each print job and closed at its end; the task's catch blocks release
     * and close it, so between jobs it can still refer to a closed connection.
     */
    static UsbDeviceConnection connection = null;

    /**
     * Returns true only when no USB device of any kind is attached, not just no printer; it also
     * overwrites mDevice with the map entry under the fixed key "deviceName", which is null when
     * the map has no such key.
     */
    public boolean checkIfUSBIsMissing() {
        UsbManager manager = (UsbManager) App.getContext().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        mDevice = deviceList.get("deviceName");
        return deviceList.isEmpty();
    }

    /**
     * 0 - permition denied
     * 1 - permition granted
     * 2 - request permition
     */
    public int hasConnectionPermition(Context app, UsbDevice device) {
        // This local variable shadows the static mUsbManager, so the shared field is not changed
        // here.
        UsbManager mUsbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        boolean permition = false;
        try {
            permition = mUsbManager.hasPermission(device);
        } catch (Exception e) {
            return 0;
        }
        if (!permition) {
            try {
                // The action string must equal UsbReciever.ACTION_USB_PERMISSION for that receiver
                // to get the result; the request code and flags are both 0.
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(app, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
                mUsbManager.requestPermission(device, mPermissionIntent);
            } catch (Exception e) {
                return 0;
            }
            return 2;
        }
        return 1;
    }

    public List<UsbDevice> getDeviceList() {
        // Clears the selected device before listing, so a later print depends on createConn
        // choosing a device again, which PrintingTask always does.
        mDevice = null;
        UsbManager manager = (UsbManager) App.getContext().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        List<UsbDevice> devices = new ArrayList<UsbDevice>();
        while (deviceIterator.hasNext()) {
            devices.add(deviceIterator.next());
        }
        return devices;
    }

    public void createConn() throws Exception, Error {
        // Leaves mDevice null when no attached device matches, which PrintingTask treats as
        // nothing to print.
        mDevice = null;
        UsbManager manager = (UsbManager) App.getContext().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            // Each clause is one candidate pair, and the first device in HashMap value order that
            // matches any of them wins; some clauses test the product ID first, so read the getter
            // names rather than the clause position.
            if ((device.getVendorId() == PrefUtils.getVendorId() && device.getProductId() == PrefUtils.getProductID()) || (device.getVendorId() == 1155 && device.getProductId() == 22339) || (device.getVendorId() == 1155 && device.getProductId() == 22336) || (device.getVendorId() == 26728 && device.getProductId() == 512) || (device.getVendorId() == 3034 && device.getProductId() == 46880) || (device.getVendorId() == 1155 && device.getProductId() == 30016) || (device.getVendorId() == 1046 && device.getProductId() == 20497) || (device.getVendorId() == 1208 && device.getProductId() == 3605) || (device.getVendorId() == 4554 && device.getProductId() == 554) || (device.getProductId() == 8196 && device.getVendorId() == 1003) || (device.getVendorId() == 4292 && device.getProductId() == 60016) || (device.getVendorId() == 1208 && device.getProductId() == 3616) || (device.getVendorId() == 1561 && device.getProductId() == 295) || (device.getVendorId() == 38672 && device.getProductId() == 30469) || (device.getProductId() == 3034 && device.getVendorId() == 337) || (device.getProductId() == 85 && device.getVendorId() == 1137) || (device.getProductId() == 2 && device.getVendorId() == 7358) || (device.getProductId() == 26728 && device.getVendorId() == 1280) || (device.getProductId() == 1280 && device.getVendorId() == 26728)) {
                mDevice = device;
                break;
            }
        }
    }

    public static boolean isMpop() {
        return false;
    }

    /**
     * Returns BIG48 or SMALL32 for the first attached device found in one of the ID lists, and
     * BIG48 when no device matches or none is attached; example: a lone device with vendor 1305
     * and product 23 gives SMALL32, while an unknown device lets the loop end with BIG48.
     */
    public PrinterUtils.USBtype CheckSizeOfPaper() {

        UsbManager manager = (UsbManager) App.getContext().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        mDevice = deviceList.get("deviceName");

        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            // Set before the tests, so after the call mDevice holds either the device that matched
            // or the last one visited.
            mDevice = device;
            if ((device.getVendorId() == 4292 && device.getProductId() == 60016) || (device.getVendorId() == 38672 && device.getProductId() == 30469) || (device.getProductId() == 85 && device.getVendorId() == 1137) || (device.getProductId() == 2 && device.getVendorId() == 7358)) {
                return PrinterUtils.USBtype.BIG48;
            }
            if ((device.getVendorId() == 26728 && device.getProductId() == 512) || (device.getProductId() == 3034 && device.getVendorId() == 377) || (device.getProductId() == 26728 && device.getVendorId() == 1280) || (device.getProductId() == 5769 && device.getVendorId() == 2385) || (device.getProductId() == 1828 && device.getVendorId() == 3034) || (device.getProductId() == 1280 && device.getVendorId() == 26728)) {
                return PrinterUtils.USBtype.SMALL32;
            }
            if (device.getVendorId() == 1305 && device.getProductId() == 23) {
                return PrinterUtils.USBtype.SMALL32;
            } else {
                if ((device.getVendorId() == 1003 && device.getProductId() == 8196) || (device.getVendorId() == 3823 && device.getProductId() == 45312) || (device.getVendorId() == 1266 && device.getProductId() == 1026) || (device.getVendorId() == 32903 && device.getProductId() == 2012) || (device.getVendorId() == 43981 && device.getProductId() == 4660)) {
                    return PrinterUtils.USBtype.BIG48;
                }
            }

        }
        return PrinterUtils.USBtype.BIG48;
    }


    @Override
    public void print(List<String> o) {
        // Each row gets a trailing newline, and two empty lines follow; example: ["A","B"] becomes
        // "A\nB\n\n\n". The call returns at once, so callers get no result or error from the job.
        StringBuilder sb = new StringBuilder();
        for (String row : o) {
            sb.append(row).append("\n");
        }
        sb.append("").append("\n").append("").append("\n");

        new PrintingTask().execute(sb);
    }

    @Override
    public void printCheck(Activity app) {
        // Sends the localized test string, with its accents removed, as a one-row print job.
        String msg = PrinterUtils.removeAccentsOld(app.getString(R.string.printer_service_test));
        List check = new ArrayList();
        check.add(msg);
        print(check);
    }

    /**
     * Runs one print job: it selects the device, opens the first bulk OUT endpoint of one
     * interface, sends setup bytes, an optional logo, each row with its row commands, then closing
     * bytes. Vendor 4554 with product 554 uses interface 1, the platform default encoding and a
     * size marker; every other device uses interface 0, the configured charset, and an optional
     * beep, drawer and cut. Any Exception or Error closes the connection and shows a toast.
     */
    private class PrintingTask extends AsyncTask<StringBuilder, Void, Void> {
        Context context;
        /**
         * Kept as a field so the catch blocks can release the interface that was claimed.
         */
        UsbInterface intf = null;
        @Override
        protected Void doInBackground(StringBuilder... printMsg) {
            try {
                context = App.getContext();
                // Selecting the device on every run means a printer attached after an earlier job
                // is picked up.
                createConn();

                StringBuilder sb = printMsg[0];

                if (mDevice != null && mDevice.getVendorId() == 4554 && mDevice.getProductId() == 554) {
                    mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                    // Without permission the job is dropped silently; permission is only requested
                    // through hasConnectionPermition.
                    if (!mUsbManager.hasPermission(mDevice)) {
                        return null;
                    }

                    intf = mDevice.getInterface(1);
                    if (intf == null) {
                        return null;
                    }

                    // Only the first bulk OUT endpoint is used, and the break after close ends the
                    // loop; if no such endpoint exists, nothing is sent and no toast appears.
                    for (int i = 0; i < intf.getEndpointCount(); i++) {
                        UsbEndpoint ep = intf.getEndpoint(i);
                        int type = ep.getType();
                        int direction = ep.getDirection();
                        if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                            connection = mUsbManager.openDevice(mDevice);
                            byte[] b = sb.toString().getBytes();
                            try {
                                // With force set to true, Android detaches a kernel driver if one
                                // holds the interface; any exception is swallowed and sending goes
                                // ahead anyway.
                                connection.claimInterface(intf, true);
                            } catch (Exception e) {
                            }
                            byte[] cutP = new byte[]{0x1b, 0x40};
                            byte[] NEwLine = new byte[]{(byte) 0x0A}; //10
                            byte[] feedP = new byte[]{0x1b, 0x69}; //27,105
                            connection.bulkTransfer(ep, cutP, cutP.length, 1000);

                            // String.split drops trailing empty strings, so the two blank lines
                            // that print appended are not sent as rows.
                            String[] rowsArr = sb.toString().split("\n");

                            if (PrefUtils.printLogo()) {
                                try {
                                    ImagePrinter imgPrinter = new ImagePrinter();
                                    byte[] ba = imgPrinter.prepareImage(PrefUtils.getLogoPath());
                                    connection.bulkTransfer(ep, ba, ba.length, 2000);
                                    // new line after logo
                                    connection.bulkTransfer(ep, NEwLine, NEwLine.length, 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            // Markers are checked in this order: a leading "2" not followed by "1"
                            // sends font B and is removed, otherwise font A is sent; then one
                            // leading "3" is removed; then a leading "siyeddj" is removed and
                            // SELECT_SIZE is sent, otherwise SELECT_SIZE_DEFAULT. Example:
                            // "2siyeddjTOTAL" sends font B, then the size command, then "TOTAL".
                            for (String s : rowsArr) {
                                if (s.startsWith("2") && !s.startsWith("21")) {
                                    connection.bulkTransfer(ep, PrinterCommands.SELECT_FONT_B, PrinterCommands.SELECT_FONT_B.length, 1000);
                                    s = s.substring(1);
                                } else {
                                    connection.bulkTransfer(ep, PrinterCommands.SELECT_FONT_A, PrinterCommands.SELECT_FONT_A.length, 1000);
                                }
                                if (s.startsWith("3")) {
                                    s = s.substring(1);
                                }

                                if (s.startsWith("siyeddj")) {
                                    s = s.substring(7);
                                    connection.bulkTransfer(ep, PrinterCommands.SELECT_SIZE, PrinterCommands.SELECT_SIZE.length, 1000);
                                } else {
                                    connection.bulkTransfer(ep, PrinterCommands.SELECT_SIZE_DEFAULT, PrinterCommands.SELECT_SIZE_DEFAULT.length, 1000);
                                }

                                if (s.equals("blablablabla")) {
                                    connection.bulkTransfer(ep, "\u001DV1".getBytes(), "\u001DV1".getBytes().length, 1000);
                                    connection.bulkTransfer(ep, NEwLine, NEwLine.length, 1000);
                                } else {
                                    // Encoded with the platform default charset on this path,
                                    // unlike the other path.
                                    connection.bulkTransfer(ep, s.getBytes(), s.getBytes().length, 1000);
                                    connection.bulkTransfer(ep, NEwLine, NEwLine.length, 1000);

                                }
                            }

                            // The job on this path ends with four newline bytes followed by the
                            // two feedP bytes.
                            connection.bulkTransfer(ep, NEwLine, NEwLine.length, 1000);
                            connection.bulkTransfer(ep, NEwLine, NEwLine.length, 1000);
                            connection.bulkTransfer(ep, NEwLine, NEwLine.length, 1000);
                            connection.bulkTransfer(ep, NEwLine, NEwLine.length, 1000);
                            connection.bulkTransfer(ep, feedP, feedP.length, 1000);

                            connection.releaseInterface(intf);
                            connection.close();
                            break;
                        }
                    }

                } else {
                    mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

                    // Returns silently when no device matched or permission has not been granted.
                    if (mDevice == null || !mUsbManager.hasPermission(mDevice)) {
                        return null;
                    }

                    try {
                        intf = mDevice.getInterface(0); // may occur an exception in some cases
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Uses the same endpoint search as the other path: only the first bulk OUT
                    // endpoint, then the loop ends.
                    for (int i = 0; i < intf.getEndpointCount(); i++) {
                        UsbEndpoint ep = intf.getEndpoint(i);
                        if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {

                            connection = mUsbManager.openDevice(mDevice);
                            if (connection != null)
                                App.log("Connection:", " connected");
                            try {
                                connection.claimInterface(intf, true);
                            } catch (Exception e) {
                            }

                            String[] rowsArr = sb.toString().split("\n");

                            // cutPart is a copy of cutP with its third byte set to 66; openDraw,
                            // cutPartFeed and beepByte are plain copies of their source arrays.
                            byte[] cutP = new byte[]{0x1d, 0x56, 0x00, 0x00};
                            byte[] cutPart = new byte[4];
                            System.arraycopy(cutP, 0, cutPart, 0, 4);
                            cutPart[2] = 66;

                            byte[] cashDrawer = new byte[]{0x1b, 0x70, 0x00, (byte) 0x19, (byte) 0x64};
                            byte[] openDraw = new byte[5];
                            System.arraycopy(cashDrawer, 0, openDraw, 0, 5);

                            byte[] cutFeed = new byte[]{0x1b, 0x64, 0x03};
                            byte[] cutPartFeed = new byte[3];
                            System.arraycopy(cutFeed, 0, cutPartFeed, 0, 3);
                            byte[] beep = new byte[]{0x07};
                            byte[] beepByte = new byte[1];
                            System.arraycopy(beep, 0, beepByte, 0, 1);

                            // This extra three-byte sequence is sent only for vendor 1561 with
                            // product 295, and before the character table is selected.
                            if (mDevice.getVendorId() == 1561 && mDevice.getProductId() == 295) {
                                byte[] uEscpOS = new byte[]{0x1B, 0x52, 0x07};
                                connection.bulkTransfer(ep, uEscpOS, uEscpOS.length, 2000);
                            }
                            //charset
                            connection.bulkTransfer(ep, PrinterCommands.SELECT_CYRILLIC_CHARACTER_CODE_TABLE, PrinterCommands.SELECT_CYRILLIC_CHARACTER_CODE_TABLE.length, 1000);


                            if (PrefUtils.printLogo()) {
                                try {
                                    ImagePrinter imgPrinter = new ImagePrinter();
                                    byte[] ba = imgPrinter.prepareImage(PrefUtils.getLogoPath());
                                    connection.bulkTransfer(ep, ba, ba.length, 2000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // When Printer.getPrinter() returns true, the beep byte and the five
                            // openDraw bytes go out before any row.
                            if (Printer.getPrinter()) {
                                connection.bulkTransfer(ep, beepByte, beepByte.length, 1000);
                                connection.bulkTransfer(ep, openDraw, openDraw.length, 1000);
                            }
                            byte[] NEwLine = new byte[]{(byte) 0x0A}; //10
                            // Same marker rules as the other path, except there is no size marker,
                            // so a row starting with "siyeddj" prints as written.
                            for (String s : rowsArr) {
                                if (s.startsWith("2") && !s.startsWith("21")) {
                                    connection.bulkTransfer(ep, PrinterCommands.SELECT_FONT_B, PrinterCommands.SELECT_FONT_B.length, 1000);
                                    s = s.substring(1);
                                } else {
                                    connection.bulkTransfer(ep, PrinterCommands.SELECT_FONT_A, PrinterCommands.SELECT_FONT_A.length, 1000);
                                }

                                if (s.startsWith("3")) {
                                    s = s.substring(1);
                                }

                                if (s.equals("blablablabla")) {
                                    connection.bulkTransfer(ep, "\u001DV1".getBytes(), "\u001DV1".getBytes().length, 1000);
                                    connection.bulkTransfer(ep, NEwLine, NEwLine.length, 1000);
                                } else {
                                    // Encoded with PrefUtils.getCharsetCharset(), so the bytes
                                    // depend on that setting rather than on the platform default.
                                    connection.bulkTransfer(ep, s.getBytes(PrefUtils.getCharsetCharset()), s.getBytes(PrefUtils.getCharsetCharset()).length, 1000);
                                    connection.bulkTransfer(ep, NEwLine, NEwLine.length, 1000);
                                }

                            }

                            //cut paper
                            if ((Printer.getPrinter() && PrefUtils.getPrinterCutBill()) || (!Printer.getPrinter() && PrefUtils.getPrinterCutOrder())) {
                                // The cut is sent when Printer.getPrinter() is true and
                                // getPrinterCutBill is enabled, or when getPrinter() is false and
                                // getPrinterCutOrder is enabled; cutPart goes before cutPartFeed.
                                connection.bulkTransfer(ep, cutPart, cutPart.length, 1000);
                                connection.bulkTransfer(ep, cutPartFeed, cutPartFeed.length, 1000);
                            }
                            connection.releaseInterface(intf);
                            connection.close();
                            break;

                        }
                    }
                }

            } catch (Exception e) {
                // Release and close each run in their own try block, so a failure in one, or a
                // null connection, does not skip the other or the toast.
                App.logToFile("19");
                try {
                    connection.releaseInterface(intf);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                App.logToFile("20");
                try {
                    connection.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                App.logToFile("21");
                // This runs on the task's background thread, so the toast is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        Toast.makeText(CalculatorActivity.getContext(), R.string.usb_cable, Toast.LENGTH_SHORT).show();

                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                    }
                });
            } catch (Error e) {
                // Same cleanup and toast as the Exception handler, so failures thrown as Error
                // also close the device.
                App.logToFile("19");
                try {
                    connection.releaseInterface(intf);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                App.logToFile("20");
                try {
                    connection.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                App.logToFile("21");
                // This runs on the task's background thread, so the toast is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        Toast.makeText(CalculatorActivity.getContext(), R.string.usb_cable, Toast.LENGTH_SHORT).show();

                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                    }
                });
            } catch (Throwable throwable) {
                // Any other Throwable is rethrown unchanged.
                throw throwable;
            }
            // The task has no result; print ignores it.
            return null;
        }
    }
}
