/*
 * Prints lines of text to a paired Bluetooth receipt printer. print hands the lines to a
 * background PrintingTask. That task takes a lock shared by all instances, picks a bonded device
 * in prepareBluetooth and opens an RFCOMM socket with retries. It then streams ESC/POS-style
 * commands and encoded text, and may reconnect once to resume. Mode and paper width are static
 * fields (sOrder, big, btPrinter) that every instance and task shares, so the most recent
 * constructor or device scan decides them. Failures are reported with toasts, and a multi-line job
 * that fails brings up a dialog that offers to retry it.
 */
package cz.galvazo.fireposlite.core.print.service;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.seikoinstruments.sdk.thermalprinter.PrinterException;
import com.seikoinstruments.sdk.thermalprinter.PrinterManager;
import com.seikoinstruments.sdk.thermalprinter.printerenum.DrawerNum;
import com.seikoinstruments.sdk.thermalprinter.printerenum.PulseWidth;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.print.Printer;
import cz.galvazo.fireposlite.core.print.PrinterUtils;
import cz.galvazo.fireposlite.core.utils.ImagePrinter;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.core.utils.preference.TypePrint;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.materialdialog.DialogAction;
import cz.galvazo.materialdialog.MaterialDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Sends print jobs over Bluetooth. Constructing an instance also sets the static bill/order mode
 * that the next PrintingTask reads when it chooses a device.
 */
public class BluetoothPrinterService implements PrinterService {


    /**
     * Set only by printCheck; when non-null and not finishing, doInBackground uses it to show
     * toasts for device-selection errors.
     */
    private Activity mActivity;

    /**
     * Extra result of prepareBluetooth for the "TPG9000147" device. It differs from OK, so
     * doInBackground handles it as a failure and shows the default error toast.
     */
    private static final int BOWA = 5;

    /**
     * Status codes from prepareBluetooth; doInBackground maps each non-OK code to a toast message.
     */
    private static final int OK = 0;
    private static final int NO_BLUETOOTH = 1;
    private static final int NO_PAIRED_DEVICES = 2;
    private static final int PRINTER_NOT_FOUND = 3;
    private static final int USER_ASKED = 4;
    /**
     * Static, so print jobs from every instance run one at a time; each background task holds it
     * for the whole connect-print-close sequence.
     */
    private static final ReentrantLock mPrintLock = new ReentrantLock();
    /**
     * Reset to false at the start of every device scan and set to true when an "RP-D10" device is
     * seen, so CheckSizeOfPaper reflects the most recent scan.
     */
    private static boolean big = false;


    /**
     * Static, so the last constructor called decides whether the next scan matches the bill
     * printer name or the order printer name.
     */
    private static boolean sOrder;
    /**
     * Set to "STAR" when a STAR device is chosen; nothing in this class resets it.
     */
    public static String btPrinter = " ";
    /**
     * Retry budget for print when starting the task throws; print restores it to 500 after each
     * call.
     */
    int counter = 500;

    /**
     * Sets the shared mode directly: true selects the order printer name from preferences, false
     * selects the bill printer name.
     */
    public BluetoothPrinterService(boolean order) {
        sOrder = order;
    }

    /**
     * Takes the mode from the print-type preference, using order mode only when it equals
     * TypePrint.ORDERS.
     */
    public BluetoothPrinterService() {

        sOrder = PrefUtils.getPrintType() == TypePrint.ORDERS;

    }

    /**
     * Reports 48-column paper only after a device scan has flagged an "RP-D10" printer; otherwise
     * it reports 32 columns.
     */
    public PrinterUtils.USBtype CheckSizeOfPaper() {
        if (big) {
            return PrinterUtils.USBtype.BIG48;
        } else return PrinterUtils.USBtype.SMALL32;
    }

    public Context getContext() {

        return App.getContext();
    }

    /**
     * Lists the names of bonded devices. When the adapter is missing or off, it returns a
     * one-element array holding a prompt to turn Bluetooth on.
     */
    public static String[] getSSIDList2() {
        String[] ssidList = {"Please turn on bluetooth"};
        final List<String> ssid = new ArrayList<>();
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            // Get a set of currently paired devices
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            // Loop through paired devices
            for (BluetoothDevice device : pairedDevices) {
                ssid.add(device.getName());

            }
            // The array is sized from the bonded set and filled from the list built in the loop
            // above, in the same order. An empty bonded set gives an empty array instead of the
            // prompt.
            ssidList = new String[pairedDevices.size()];
            for (int i = 0; i < pairedDevices.size(); i++) {
                ssidList[i] = ssid.get(i);
            }

        }
        return ssidList;

    }

    /**
     * True only when a default adapter exists and is enabled; used as a quick check before
     * printing.
     */
    public static boolean isBt() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();

    }

    @Override
    public void print(List<String> data) {
        PrefUtils.isFiskal();

        // Starts the work off the UI thread, passing a copy of the lines as an array. The
        // background task does all Bluetooth I/O, and this method returns at once.
        try {
            new PrintingTask().execute(data.toArray(new String[data.size()]));
        } catch (Exception e) {
            // If starting the task throws, the method retries by recursion. With the counter at
            // 500, the 501st consecutive failure drives it to -1, and the method gives up
            // silently.
            if (--counter < 0) {
                return;
            }
            print(data);
        }
        // Reached after a successful start and as each recursive call returns, so the next job
        // begins with the full budget.
        counter = 500;
    }

    private int sizePrint() {
        int size = PrefUtils.getSizeTextPrintBill();
        if (PrefUtils.getPrintType() != TypePrint.BILL) {
            size = PrefUtils.getSizeTextPrintOrder();
        }
        if (size <= 0 || size >= 2) {
            return 1;
        } else if (size == 1) {
            return 1;
        } else if (size == 16) {
            return 16;
        }

        return 1;

    }

    /**
     * Stores the activity so errors can be shown to it, then prints a single test line. With only
     * one line, each write is paced by one-second sleeps, and a failed attempt brings up no retry
     * dialog.
     */
    @Override
    public void printCheck(Activity activity) {
        mActivity = activity;
        // Accents are stripped before printing, so the test text avoids characters outside the
        // printer's code table.
        String toPrint = PrinterUtils.removeAccentsOld(activity.getString(R.string.printer_service_test));
        List<String> data = new ArrayList<>();
        data.add(toPrint);
        print(data);

    }


    /**
     * Background job that finds the printer, connects, and writes one list of lines. It returns
     * the original lines on failure, and a non-null array with more than one entry triggers the
     * retry dialog.
     */
    private class PrintingTask extends AsyncTask<String, Void, String[]> {
        private BluetoothAdapter mBtAdapter;
        private BluetoothSocket mBtSocket;
        private BluetoothDevice mBtDevice;
        private UUID mUUID;
        private OutputStream mOutputStream;
        private InputStream mInputStream;
        private int mBtState;
        private boolean Bowa;


        @Override
        protected void onPostExecute(final String[] result) {
            super.onPostExecute(result);
            // Only the failure path of doInBackground returns the input array, so the dialog
            // appears only for failed jobs of two or more lines. Success returns null or a
            // one-element array, and neither shows it.
            if (result != null && result.length > 1) {
                final CalculatorActivity activity = (CalculatorActivity) CalculatorActivity.getContext();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new MaterialDialog.Builder(activity)
                                .title(R.string.print_fail)
                                .content(R.string.try_again_print)
                                .positiveText(R.string.ok)
                                .negativeText(R.string.no)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // Retrying starts a fresh task with the same lines, so it
                                        // goes through device selection and connection again.
                                        new PrintingTask().execute(result);
                                    }
                                }).show();
                    }
                });
            }
        }

        /**
         * Runs the whole job while holding the shared lock. Every exit passes through the finally
         * block, which flushes and closes the stream and socket and releases the lock.
         */
        @Override
        protected String[] doInBackground(String... data) {
            try {
                mPrintLock.lock();
                mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                // Chooses mBtDevice and mUUID. These must be set before the connection loop below,
                // which dereferences mBtDevice.
                mBtState = prepareBluetooth();

                if (mBtState != OK) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int err;
                                // Any code without its own case, including BOWA, falls to the
                                // generic test-print error message.
                                switch (mBtState) {
                                    case NO_BLUETOOTH:
                                        err = R.string.no_bluetooth_detected;
                                        break;
                                    case NO_PAIRED_DEVICES:
                                        err = R.string.error_no_paired_devices;
                                        break;
                                    case PRINTER_NOT_FOUND:
                                        err = R.string.error_no_printer_chosen;
                                        break;
                                    case USER_ASKED:
                                        err = R.string.error_bluetooth_not_enabled;
                                        break;
                                    default:
                                        err = R.string.error_test_print;
                                        break;
                                }
                                Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    // Jumps to the outer catch, so the method returns the input lines and
                    // onPostExecute may offer a retry.
                    throw new Exception();
                } else {
                    int i = 0;
                    // Up to 10 rounds, each trying a secure RFCOMM socket and then an insecure
                    // one. A successful connect leaves the loop with mBtSocket set; ten failed
                    // rounds leave it null.
                    while (i < 10) {
                        try {
                            mBtSocket = mBtDevice.createRfcommSocketToServiceRecord(mUUID);
                            // Discovery is cancelled before connecting because an ongoing scan
                            // slows or breaks RFCOMM connections; the sleep gives the adapter time
                            // to settle.
                            mBtAdapter.cancelDiscovery();
                            Thread.sleep(1000);
                            mBtSocket.connect();
                            App.log("successful bluetooth connection on " + (i + 1) + ". time");
                            break;
                        } catch (Exception e) {
                            App.log(e);
                            closeQuietly(mBtSocket);
                        }

                        // Fallback attempt: the hidden createInsecureRfcommSocket method is called
                        // by reflection on channel 1 instead of looking up the service UUID. The
                        // secure socket made just before is only closed.
                        try {
                            mBtSocket = mBtDevice.createRfcommSocketToServiceRecord(mUUID);
                            closeQuietly(mBtSocket);
                            Method m = mBtDevice.getClass().getMethod("createInsecureRfcommSocket", new Class[]{int.class});
                            mBtSocket = (BluetoothSocket) m.invoke(mBtDevice, 1);
                            mBtAdapter.cancelDiscovery();
                            Thread.sleep(2000);
                            mBtSocket.connect();
                            App.log("successful bluetooth connection on " + (i + 1) + ". time");
                            break;
                        } catch (Exception e) {
                            App.log(e.toString() + " kolo pokusu: " + i);
                        }

                        // Both attempts failed. After a 4-second pause the socket is closed and
                        // nulled, so only a successful break can leave mBtSocket non-null after
                        // the loop.
                        i++;
                        try {
                            Thread.sleep(4000);
                            mBtSocket.close();
                        } catch (Exception e) {
                            App.log(e);
                        }
                        mBtSocket = null;
                    }

                    // No connection after all rounds. The toast goes to the calculator screen, and
                    // any failure to reach it is ignored so the job can still end through the
                    // failure path.
                    if (mBtSocket == null) {
                        try {
                            CalculatorActivity activity = (CalculatorActivity) CalculatorActivity.getContext();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CalculatorActivity.getContext(), R.string.error_no_paired_devices, Toast.LENGTH_SHORT).show();

                                }
                            });
                        } catch (Exception ignored) {

                        }

                        throw new Exception();
                    } else {
                        // lines already handled, used to resume after a reconnect
                        int printedLines = 0;
                        try {
                            mOutputStream = mBtSocket.getOutputStream();
                            mInputStream = mBtSocket.getInputStream();
                            // The joined text only feeds the log; the printer receives the lines
                            // one by one below.
                            StringBuilder sb = new StringBuilder();
                            for (String s : data) {
                                sb.append(s);
                                sb.append("\n");
                            }
                            // ESC p pulse command for drawer pin 0 with on/off times 0x19 and 100.
                            // It is sent after the body only when Printer.getPrinter() is true.
                            byte[] pulseOpenDrawer = new byte[]{0x1B, 0x70, 0x00, 0x19, 100};
                            App.log(sb.toString());
                            // The code-table command is chosen by the bill printer name even in
                            // order mode, so a STAR bill printer suppresses it for both kinds of
                            // job.
                            if (!PrefUtils.getBtNameBill().contains("STAR"))
                                mOutputStream.write(PrinterUtils.PrinterCommands.SELECT_CYRILLIC_CHARACTER_CODE_TABLE);

                            // Builds GS V with function 'B' and n = 0, the ESC/POS feed-and-cut
                            // command used for non-STAR printers.
                            byte[] cutCommand = new byte[4];
                            byte[] GS_V_CMD = {29, 'V', 0, 0};
                            System.arraycopy(GS_V_CMD, 0, cutCommand, 0, 4);
                            cutCommand[2] = 'B';

                            // The logo goes out before any text. An error while preparing or
                            // writing it is rethrown, so an IOException here takes the reconnect
                            // path with printedLines still 0.
                            if (PrefUtils.printLogo()) {
                                try {
                                    ImagePrinter mImagePrinter = new ImagePrinter();
                                    mOutputStream.write(mImagePrinter.prepareImage(PrefUtils.getLogoPath()));
                                } catch (Exception ignored) {
                                    throw ignored;
                                }
                            }

                            // Each line, whether printed or skipped, increments printedLines. If
                            // an IOException hits while a line is being written, that line is not
                            // counted, so the resume pass sends it again from its start.
                            for (String aData : data) {
                                try {
                                    // "a1", "a0" and "VB" are markers that produce no output. An
                                    // empty line is also dropped when the bill printer name
                                    // contains "STAR".
                                    if (aData.equals("a1") || aData.equals("a0") || aData.equals("VB") || PrefUtils.getBtNameBill().contains("STAR") && aData.equals("")) {
                                        printedLines++;
                                    } else {
                                        // Prefix handling in order: a leading "2" (but not "21")
                                        // selects font B and is removed, a leading "3" is removed,
                                        // and "siyeddj" selects the larger size. For example,
                                        // "2siyeddjTOTAL" prints "TOTAL" in font B at the larger
                                        // size, while "21 x" prints unchanged in font A.
                                        if (aData.startsWith("2") && !aData.startsWith("21")) {
                                            mOutputStream.write(PrinterUtils.PrinterCommands.SELECT_FONT_B, 0, PrinterUtils.PrinterCommands.SELECT_FONT_B.length);
                                            aData = aData.substring(1);
                                        } else {
                                            mOutputStream.write(PrinterUtils.PrinterCommands.SELECT_FONT_A, 0, PrinterUtils.PrinterCommands.SELECT_FONT_A.length);
                                        }
                                        if (aData.startsWith("3")) {
                                            aData = aData.substring(1);
                                        }
                                        if (aData.startsWith("siyeddj")) {
                                            aData = aData.substring(7);
                                            mOutputStream.write(PrinterUtils.PrinterCommands.SELECT_SIZE, 0, PrinterUtils.PrinterCommands.SELECT_SIZE.length);
                                        } else {
                                            mOutputStream.write(PrinterUtils.PrinterCommands.SELECT_SIZE_DEFAULT, 0, PrinterUtils.PrinterCommands.SELECT_SIZE_DEFAULT.length);
                                        }

                                        // The "blablablabla" line is a cut marker. STAR printers
                                        // for the current job type get ESC d 3, and all others get
                                        // the GS V cut. The trailing else belongs to this outer
                                        // test.
                                        if (aData.equals("blablablabla"))

                                            if (PrefUtils.getPrintType() == TypePrint.BILL && PrefUtils.getBtNameBill().contains("STAR") || PrefUtils.getPrintType() == TypePrint.ORDERS && PrefUtils.getBtNameOrder().contains("STAR")) {
                                                mOutputStream.write(27);
                                                mOutputStream.write(100);
                                                mOutputStream.write(3);
                                                printedLines++;
                                            } else {
                                                mOutputStream.write(cutCommand, 0, 4);
                                                printedLines++;
                                            }

                                        else {
                                            try {
                                                // Short jobs (fewer than 5 lines) are paced with
                                                // one-second pauses before and after each line, so a
                                                // 3-line job takes about 6 seconds. Longer jobs
                                                // pause only 10 ms per line.
                                                Thread.sleep(data.length < 5 ? 1000 : 10);
                                            } catch (InterruptedException ignored) {
                                            }

                                            // Text and newline are encoded with the charset from
                                            // preferences, so the code table selected above must
                                            // match it for non-ASCII characters.
                                            mOutputStream.write(aData.getBytes(PrefUtils.getCharsetCharset()), 0, aData.getBytes(PrefUtils.getCharsetCharset()).length);
                                            mOutputStream.write("\n".getBytes(PrefUtils.getCharsetCharset()), 0, "\n".getBytes(PrefUtils.getCharsetCharset()).length);
                                            printedLines++;
                                            try {
                                                Thread.sleep(data.length < 5 ? 1000 : 0);
                                            } catch (InterruptedException ignored) {
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                    throw ignored;
                                }
                            }

                            // The drawer pulse and a trailing 0x07 byte are sent after the body,
                            // before any final cut.
                            if (Printer.getPrinter()) {
                                mOutputStream.write(pulseOpenDrawer);
                                mOutputStream.write(0x07);
                            }
                            // STAR printers for the current job type get a final ESC d 3 no matter
                            // what the cut preferences say.
                            if (PrefUtils.getPrintType() == TypePrint.BILL && PrefUtils.getBtNameBill().contains("STAR") || PrefUtils.getPrintType() == TypePrint.ORDERS && PrefUtils.getBtNameOrder().contains("STAR")) {
                                mOutputStream.write(27);
                                mOutputStream.write(100);
                                mOutputStream.write(3);
                            }
                            // For non-STAR bill printer names, the cut follows the bill or order
                            // cut preference, chosen by Printer.getPrinter().
                            if (!PrefUtils.getBtNameBill().contains("STAR")) {
                                if (Printer.getPrinter() && PrefUtils.getPrinterCutBill() || !Printer.getPrinter() && PrefUtils.getPrinterCutOrder())
                                    mOutputStream.write(cutCommand, 0, 4);
                            }
                            // RP-D10 bill printers also get a second connection through the vendor
                            // SDK to the same address, to open both drawers. Each step swallows
                            // its own PrinterException, so a failed connect still attempts both
                            // openDrawer calls.
                            if (PrefUtils.getPrintType() == TypePrint.BILL && PrefUtils.getBtNameBill().contains("RP-D10")) {
                                PrinterManager printerManager = new PrinterManager();
                                try {
                                    printerManager.connect(295, mBtDevice.getAddress(), true);
                                } catch (PrinterException ignored) {
                                }
                                try {
                                    printerManager.openDrawer(DrawerNum.DRAWER_1, PulseWidth.ON_OFF_TIME_400);
                                } catch (PrinterException ignored) {
                                }
                                try {
                                    printerManager.openDrawer(DrawerNum.DRAWER_2, PulseWidth.ON_OFF_TIME_400);
                                } catch (PrinterException ignored) {
                                }
                            }

                        } catch (IOException e) {
                            // connection lost: reconnect once and print the remaining lines
                            closeQuietly(mBtSocket);
                            // One reconnect with the secure UUID socket. Its failure is ignored
                            // here, and any resulting error surfaces when the streams are
                            // requested below.
                            try {
                                mBtSocket = mBtDevice.createRfcommSocketToServiceRecord(mUUID);
                                mBtAdapter.cancelDiscovery();
                                Thread.sleep(1000);
                                mBtSocket.connect();
                            } catch (Exception ignored) {
                            }

                            // Unlike the first pass, this resume sends no logo and adds no pacing
                            // sleeps. It also does not drop empty lines for STAR printers.
                            try {
                                mOutputStream = mBtSocket.getOutputStream();
                                mInputStream = mBtSocket.getInputStream();
                                StringBuilder sb = new StringBuilder();
                                for (String s : data) {
                                    sb.append(s);
                                    sb.append("\n");
                                }
                                byte[] pulseOpenDrawer = new byte[]{0x1B, 0x70, 0x00, 0x19, 100};
                                App.log(sb.toString());
                                if (!PrefUtils.getBtNameBill().contains("STAR"))
                                    mOutputStream.write(PrinterUtils.PrinterCommands.SELECT_CYRILLIC_CHARACTER_CODE_TABLE);

                                // Resumes at index printedLines, with the first pass's prefix
                                // and marker handling on a copy of each line, so data stays as
                                // given. It always sends the cut at the end.
                                for (int j = printedLines; j < data.length; j++) {
                                    String line = data[j];
                                    try {
                                        // Example: with 10 lines and a drop while the fifth (index
                                        // 4) is being written, printedLines is 4, so indexes 4 to
                                        // 9 are sent. A drop during the drawer or cut commands
                                        // leaves printedLines at 10, so only those trailing
                                        // commands are repeated.
                                        if (!line.equals("a1") && !line.equals("a0") && !line.equals("VB")) {
                                            if (line.startsWith("2") && !line.startsWith("21")) {
                                                mOutputStream.write(PrinterUtils.PrinterCommands.SELECT_FONT_B, 0, PrinterUtils.PrinterCommands.SELECT_FONT_B.length);
                                                line = line.substring(1);
                                            } else {
                                                mOutputStream.write(PrinterUtils.PrinterCommands.SELECT_FONT_A, 0, PrinterUtils.PrinterCommands.SELECT_FONT_A.length);
                                            }
                                            if (line.startsWith("3")) {
                                                line = line.substring(1);
                                            }
                                            if (line.startsWith("siyeddj")) {
                                                line = line.substring(7);
                                                mOutputStream.write(PrinterUtils.PrinterCommands.SELECT_SIZE, 0, PrinterUtils.PrinterCommands.SELECT_SIZE.length);
                                            } else {
                                                mOutputStream.write(PrinterUtils.PrinterCommands.SELECT_SIZE_DEFAULT, 0, PrinterUtils.PrinterCommands.SELECT_SIZE_DEFAULT.length);
                                            }
                                            if (line.equals("blablablabla")) {
                                                if (PrefUtils.getPrintType() == TypePrint.BILL && PrefUtils.getBtNameBill().contains("STAR") || PrefUtils.getPrintType() == TypePrint.ORDERS && PrefUtils.getBtNameOrder().contains("STAR"))
                                                    mOutputStream.write(new byte[]{27, 100, 3});
                                                else
                                                    mOutputStream.write(new byte[]{29, 'V', 'B', 0}, 0, 4);
                                            } else {
                                                mOutputStream.write(line.getBytes(PrefUtils.getCharsetCharset()), 0, line.getBytes(PrefUtils.getCharsetCharset()).length);
                                                mOutputStream.write("\n".getBytes(PrefUtils.getCharsetCharset()), 0, "\n".getBytes(PrefUtils.getCharsetCharset()).length);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        throw ex;
                                    }
                                }

                                // Same trailer as the first pass, but the GS V cut below is
                                // written even when the STAR cut was already sent.
                                if (Printer.getPrinter()) {
                                    mOutputStream.write(pulseOpenDrawer);
                                    mOutputStream.write(0x07);
                                }
                                if (PrefUtils.getPrintType() == TypePrint.BILL && PrefUtils.getBtNameBill().contains("STAR") || PrefUtils.getPrintType() == TypePrint.ORDERS && PrefUtils.getBtNameOrder().contains("STAR")) {
                                    mOutputStream.write(27);
                                    mOutputStream.write(100);
                                    mOutputStream.write(3);
                                }
                                byte[] GS_V_CMD = {29, 'V', 0, 0};
                                byte[] cutCommand = new byte[4];
                                System.arraycopy(GS_V_CMD, 0, cutCommand, 0, 4);
                                cutCommand[2] = 'B';
                                mOutputStream.write(cutCommand, 0, 4);
                                // Here the drawer steps share one try, so a failed SDK connect
                                // skips both openDrawer calls.
                                if (PrefUtils.getPrintType() == TypePrint.BILL && PrefUtils.getBtNameBill().contains("RP-D10")) {
                                    PrinterManager printerManager = new PrinterManager();
                                    try {
                                        printerManager.connect(295, mBtDevice.getAddress(), true);
                                        printerManager.openDrawer(DrawerNum.DRAWER_1, PulseWidth.ON_OFF_TIME_400);
                                        printerManager.openDrawer(DrawerNum.DRAWER_2, PulseWidth.ON_OFF_TIME_400);
                                    } catch (PrinterException ignored) {
                                    }
                                }
                            } catch (Exception ex) {
                                // Any failure in the resume pass goes to the outer catch, so the
                                // job returns its lines and may offer a retry.
                                throw ex;
                            }
                            // Success after a reconnect returns null, which suppresses the retry
                            // dialog.
                            return null;
                        }
                        // Success on the first pass returns a one-element array; a length of 1
                        // keeps onPostExecute from showing the dialog.
                        return new String[1];
                    }
                }
            } catch (Exception e) {
                // this is NOOP
            } finally {
                // Each cleanup step has its own try, so a null stream or socket after an early
                // failure does not stop the lock from being released.
                try {
                    mOutputStream.flush();
                } catch (Exception e) {
                }
                try {
                    mOutputStream.close();
                } catch (Exception e) {
                }
                try {
                    mBtSocket.close();
                } catch (Exception e) {
                }
                // Released on every path, since doInBackground takes it at the top of the try; the
                // next queued job can then connect.
                mPrintLock.unlock();
            }

            // Reached only through the outer catch; returning the input lines marks the job as
            // failed for onPostExecute.
            return data;
        }


        /**
         * Null-tolerant close used between connection attempts; close errors are dropped because a
         * fresh socket is created next anyway.
         */
        private void closeQuietly(BluetoothSocket socket) {
            if (socket == null) return;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        /**
         * Chooses the target device from the bonded set in iteration order and sets mBtDevice and
         * mUUID. It returns OK or the status code that explains why no printer is available.
         */
        private int prepareBluetooth() {
            // Cleared first so paper width reflects only this scan.
            big = false;
            if (mBtAdapter == null) {
                return NO_BLUETOOTH;
            } else if (mBtAdapter.isEnabled()) {
                Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        // Bill mode with a configured bill printer name: only an exact name match
                        // is accepted, and every other device is skipped by continue. The
                        // name-based fallbacks below apply only when no name is configured.
                        if (!sOrder) {
                            if (!PrefUtils.getBtNameBill().equals("")) {
                                if (PrefUtils.getBtNameBill().equals(device.getName())) {
                                    mBtDevice = device;
                                    mUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                                    if (device.getName().contains("STAR")) {
                                        btPrinter = "STAR";
                                        big = false;
                                        mBtDevice = device;
                                        mUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                                    }
                                    if (device.getName().contains("RP-D10")) {
                                        big = true;
                                    }

                                    Bowa = false;
                                    return OK;
                                }
                                continue;
                            }
                        } else {
                            // Order mode works the same way with the order printer name. Here any
                            // RP-D10 device reached before the match sets big, even if it is not
                            // the chosen printer.
                            String usbOrderType = PrefUtils.getBtNameOrder();
                            if (!usbOrderType.equals("")) {
                                if (device.getName().contains("RP-D10")) {
                                    big = true;
                                }
                                if (usbOrderType.equals(device.getName())) {
                                    mBtDevice = device;
                                    mUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                                    Bowa = false;
                                    return OK;
                                }
                                continue;
                            }
                        }

                        // Fallback with no configured name: the first bonded device that matches a
                        // known printer name is chosen. Nearly all of them use the standard Serial
                        // Port Profile UUID.
                        if ("RPP02N".equals(device.getName())) {
                            mBtDevice = device;
                            mUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                            Bowa = false;
                            return OK;


                        }
                        if ("Gprinter".equals(device.getName())) {
                            mBtDevice = device;
                            mUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                            Bowa = false;
                            return OK;
                        }


                        // ret ranks "MPT" above "Gprinter" above "SPP" for names containing more
                        // than one of these, but a STAR name is checked first, and all three
                        // ranked cases select the device the same way.
                        String ret = "";
                        if (device.getName().contains("MPT")) ret = "MPT";
                        else if (device.getName().contains("Gprinter")) ret = "Gprinter";
                        else if (device.getName().contains("SPP")) ret = "SPP";

                        if (device.getName().contains("STAR")) {
                            mBtDevice = device;
                            btPrinter = "STAR";
                            mUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                            Bowa = false;
                            return OK;
                        }

                        if ("Gprinter".equals(ret)) {
                            mBtDevice = device;
                            mUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                            Bowa = false;
                            return OK;
                        }
                        if ("SPP".equals(ret)) {
                            mBtDevice = device;
                            mUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                            Bowa = false;
                            return OK;
                        }

                        if ("MPT".equals(ret)) {
                            mBtDevice = device;
                            mUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                            Bowa = false;
                            return OK;
                        }
                        if ("YOKO".equals(device.getName())) {
                            mBtDevice = device;
                            mUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                            Bowa = false;
                            return OK;
                        }
                        if ("AB-320M".equals(device.getName())) {
                            mBtDevice = device;
                            // This model takes the first service UUID the device reports instead
                            // of the Serial Port Profile UUID.
                            mUUID = device.getUuids()[0].getUuid();
                            Bowa = false;
                            return OK;
                        }
                        // This device is selected but returns BOWA rather than OK, so
                        // doInBackground stops with an error toast before connecting.
                        if ("TPG9000147".equals(device.getName())) {
                            mBtDevice = device;
                            mUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                            Bowa = true;
                            return BOWA;
                        }


                        Bowa = false;
                    }
                    // Reached when no bonded device matched a configured name or any known printer
                    // name.
                    return PRINTER_NOT_FOUND;
                } else {
                    return NO_PAIRED_DEVICES;
                }
            } else {
                return USER_ASKED;
            }
        }
    }
}
