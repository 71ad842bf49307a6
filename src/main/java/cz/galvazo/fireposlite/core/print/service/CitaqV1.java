/*
 * Prints text lines on a V1Printer and hands the work to a ThreadPoolManager2 pool, so print and
 * printCheck return before printing ends. Each call builds a new printer and a logging callback
 * and stores both in static fields. The static getters and setters expose those fields, and the
 * next call overwrites them. A line may start with a size marker; print can also add a logo and
 * skips lines containing a fixed text. If setup throws, print retries on getInstance(true) with
 * plainer font calls and no logo.
 */
package cz.galvazo.fireposlite.core.print.service;

import android.app.Activity;
import android.util.Log;

import com.sunmi.controller.ICallback;
import com.sunmi.impl.V1Printer;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.utils.ImagePrinter;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class CitaqV1 implements cz.galvazo.fireposlite.core.print.service.PrinterService {
    private static String TAG = "SunmiPrinterTest";
    /**
     * Copy of the caller's list, replaced on each print, so later changes to the caller's list do
     * not reach the queued job.
     */
    private List<String> sToPrint;
    private static V1Printer printer;
    /**
     * Logs every result, returned string and error code under TAG; nothing else reacts to them.
     */
    private static ICallback callback;

    @Override
    public void print(List<String> toPrint) {
        sToPrint = new ArrayList<>();
        sToPrint.addAll(toPrint);
        final List<String> lines = sToPrint;
        try {

            final V1Printer printer = new V1Printer(App.getContext());
            CitaqV1.printer = printer;
            callback = new ICallback() {

                @Override

                public void onRunResult(boolean isSuccess) {


                    Log.i(TAG, "onRunResult:" + isSuccess);


                }


                @Override

                public void onReturnString(String result) {


                    Log.i(TAG, "onReturnString:" + result);


                }


                @Override

                public void onRaiseException(int code, String msg) {


                    Log.i(TAG, "onRaiseException:" + code + ":" + msg);


                }

            };
            printer.setCallback(callback);
            // Only construction and submission sit inside the try; exceptions thrown later inside
            // run are not caught by it.
            ThreadPoolManager2.getInstance().executeTask(new Runnable() {
                @Override
                public void run() {
                    printer.beginTransaction();
                    // A logo that fails to load or print is only logged, so the text still prints.
                    if (PrefUtils.printLogo()) {
                        try {
                            printer.printBitmap(ImagePrinter.PrepareBitmap(PrefUtils.getLogoPath()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A leading "2" (but not "21") or "3" is a size marker: 24 or 16
                    float fontSize;
                    for (String string : lines) {
                        // Reset on each line, so a marker affects only its own line.
                        fontSize = 24;
                        // E.g. "2Total" prints "Total" at 24, "21 %" stays whole at 24, "3note"
                        // prints "note" at 16, and "25" prints "5" at 24.
                        if (string.startsWith("2") && !string.startsWith("21")) {
                            string = string.substring(1);
                        } else if (string.startsWith("3")) {
                            string = string.substring(1);
                            fontSize = 16;
                        }
                        // Checked after the marker is removed; a line containing this text
                        // anywhere is dropped.
                        if (string.contains("blabla"))
                            continue;

                        // Text is sent in the CP852 code page with the size chosen above.
                        printer.printTextWithFont(string + "\n", "CP852", fontSize);
                    }
                    printer.commitTransaction();
                    printer.cancelTransaction();
                }
            });

        } catch (Exception e) {

            // Runs after any setup failure above. It uses a fresh printer on getInstance(true) and
            // the same markers via setFontSize, but prints no logo and skips no lines. Its own
            // failures are ignored.
            try {
                final V1Printer printer = new V1Printer(App.getContext());
                CitaqV1.printer = printer;
                callback = new ICallback() {

                    @Override

                    public void onRunResult(boolean isSuccess) {


                        Log.i(TAG, "onRunResult:" + isSuccess);


                    }


                    @Override

                    public void onReturnString(String result) {


                        Log.i(TAG, "onReturnString:" + result);


                    }


                    @Override

                    public void onRaiseException(int code, String msg) {


                        Log.i(TAG, "onRaiseException:" + code + ":" + msg);


                    }

                };
                printer.setCallback(callback);
                ThreadPoolManager2.getInstance(true).executeTask(new Runnable() {
                    @Override
                    public void run() {
                        printer.beginTransaction();

                        for (String string : lines) {
                            if (string.startsWith("2") && !string.startsWith("21")) {
                                printer.setFontSize(24);
                                string = string.substring(1);
                            } else if (string.startsWith("3")) {
                                printer.setFontSize(16);
                                string = string.substring(1);
                            } else {
                                printer.setFontSize(24);
                            }

                            printer.printText(string + "\n");
                        }
                        printer.commitTransaction();
                        printer.cancelTransaction();
                    }
                });

            } catch (Exception e1) {

            }
        }

    }

    @Override
    public void printCheck(Activity activity) {

        try {
            List<String> toPrint = new ArrayList<>();
            toPrint.add(App.getStr(R.string.preferences_print_test));

            // Uses the given activity as context, unlike print.
            final V1Printer printer = new V1Printer(activity);
            CitaqV1.printer = printer;
            callback = new ICallback() {

                @Override

                public void onRunResult(boolean isSuccess) {


                    Log.i(TAG, "onRunResult:" + isSuccess);


                }


                @Override

                public void onReturnString(String result) {


                    Log.i(TAG, "onReturnString:" + result);


                }


                @Override

                public void onRaiseException(int code, String msg) {


                    Log.i(TAG, "onRaiseException:" + code + ":" + msg);


                }

            };
            printer.setCallback(callback);
            ThreadPoolManager2.getInstance().executeTask(new Runnable() {
                @Override
                public void run() {
                    printer.beginTransaction();


                    for (String string : toPrint) {
                        if (string.contains("blabla"))
                            continue;
                        printer.printText(string + "\n");
                    }
                    // The self-check runs after the test line and before the commit.
                    printer.printerSelfChecking();
                    printer.commitTransaction();
                    printer.cancelTransaction();
                }
            });

        } catch (Exception e) {
        }

    }

    /**
     * These return or replace the printer and callback from the latest call; print and printCheck
     * overwrite both on their next run.
     */
    public static V1Printer getPrinter() {
        return printer;
    }

    public static void setPrinter(V1Printer printer) {
        CitaqV1.printer = printer;
    }

    public static ICallback getCallback() {
        return callback;
    }

    public static void setCallback(ICallback callback) {
        CitaqV1.callback = callback;
    }
}
