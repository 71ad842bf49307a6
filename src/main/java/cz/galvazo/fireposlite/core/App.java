/*
 * Gives app-wide static access to the running application instance, its resources and device
 * checks, plus helpers that append text lines to files in external storage. onCreate stores the
 * instance in sInstance, and getContext, getStr, resolveDrawable and the colour helpers read
 * resources through it, so they depend on onCreate having run. The file writers all follow the
 * same steps: build a path under the external storage root, create the file if it is missing, then
 * open it in append mode and write. getHWID keeps a device identifier in preferences after the
 * first call, and the model checks compare Build.BRAND and Build.MODEL strings.
 */
package cz.galvazo.fireposlite.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;

import androidx.multidex.MultiDexApplication;

import cz.galvazo.fireposlite.core.print.PrinterUtils;
import cz.galvazo.fireposlite.core.utils.account.AccountUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.io.IOUtils;

public class App extends MultiDexApplication {

    public static final String APP_TAG = "Pexeso";
    public static final boolean DEBUG = false;

    private static App sInstance;
    private static final ReentrantLock sLock = new ReentrantLock();

    /**
     * Runs at the end of every onCreate, so the banner preference is reset to visible on each
     * process start.
     */
    private void onLoaded() {
        PrefUtils.setBannerVisible(true);
        log("onLoaded");
    }

    public static String getStr(int resourceId) {
        return getContext().getResources().getString(resourceId);
    }

    public static Drawable resolveDrawable(int resId) {
        return getContext().getResources().getDrawable(resId);
    }

    /**
     * Any exception from the lookup, such as an unknown resource id, yields black instead of
     * propagating.
     */
    public static int getColors(int colorId) {
        try {
            return getContext().getResources().getColor(colorId);
        } catch(Exception e) {
            return getContext().getResources().getColor(android.R.color.black);
        }
    }

    /**
     * Zero means not yet resolved; black resolves to opaque 0xFF000000, which is non-zero, so the
     * lookup runs once and later calls return the cached value.
     */
    private static int mBlackColorResolved;
    public static int getBlackColor() {
        if(mBlackColorResolved == 0) {
            mBlackColorResolved = getContext().getResources().getColor(android.R.color.black);
        }
        return mBlackColorResolved;
    }

    /**
     * Same cache scheme as the black colour; opaque white is also non-zero, so it is resolved only
     * once.
     */
    private static int mWhiteColorResolved;
    public static int getWhiteColor() {
        if(mWhiteColorResolved == 0) {
            mWhiteColorResolved = getContext().getResources().getColor(android.R.color.white);
        }
        return mWhiteColorResolved;
    }

    /**
     * Writes one line of the form "date: body+reason" with no separator between body and reason;
     * if the file is missing and cannot be created, it returns without writing.
     */
    public static void logToFile(String sBody, String sReason) {
        File root = Environment.getExternalStorageDirectory();
        String szPath = root.getPath() + "/fw_log.txt";

        File file;
        file = new File(szPath);

        try {
            // If file does not exists, then create it
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return;
                }
            }
            // The two-argument FileWriter constructor with true appends, so earlier lines are kept
            // and the writer is closed even if an append fails.
            try (FileWriter fw = new FileWriter(file, true)) {

            fw.append(new Date().toString());
            fw.append(": ");
            sBody += sReason;
            fw.append(sBody);
            fw.append("\n");
            }

        } catch (IOException e) {
            log(e);
        }

    }

    public static void logToFileTom(String sBody) {
        File root = Environment.getExternalStorageDirectory();
        String szPath = root.getPath() + "/test_log.txt";

        File file;
        file = new File(szPath);

        try {
            //If file does not exists, then create it
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return;
                }
            }
            try (FileWriter fw = new FileWriter(file, true)) {

            fw.append(new Date().toString());
            fw.append(": ");
            fw.append(sBody);
            fw.append("\n");
            }

        } catch (IOException e) {
            log(e);
        }

    }

    public static void logToFile(String sBody) {
        File root = Environment.getExternalStorageDirectory();
        String szPath = root.getPath() + "/mcc_log.txt";

        File file;
        file = new File(szPath);

        try {
            //If file does not exists, then create it
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return;
                }
            }
            try (FileWriter fw = new FileWriter(file, true)) {

            fw.append(new Date().toString());
            fw.append(": ");
            fw.append(sBody);
            fw.append("\n");
            }

        } catch (IOException e) {
            log(e);
        }

    }

    /**
     * Unlike the other writers, this one adds no timestamp and ends lines with CRLF.
     */
    public static void logToFileAirport(String sBody) {
        // Accents are stripped first, then the UTF-8 bytes of the result are read back as
        // windows-1250 text; if that conversion throws, the accent-stripped text is written
        // unchanged.
        sBody = PrinterUtils.removeAccents(sBody);
        try {
            sBody = IOUtils.toString(sBody.getBytes("UTF-8"), "windows-1250");
        } catch (Exception e) {
            e.printStackTrace();
        }

        File root = Environment.getExternalStorageDirectory();
        String szPath = root.getPath() + "/export_airport.csv";

        File file;
        file = new File(szPath);

        try {
            //If file does not exists, then create it
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return;
                }
            }
            try (FileWriter fw = new FileWriter(file, true)) {

            fw.append(sBody);
            fw.append("\r\n");
            }

        } catch (IOException e) {
            log(e);
        }

    }

    /**
     * Returns the identifier stored in preferences, filling it on the first call while the stored
     * value still equals the fixed sentinel compared against below.
     */
    public static String getHWID() {
        String hwid = AccountUtils.getDeviceId();
        if(PrefUtils.getFakeHwid().equals("NOT//SS")){
            // A device id of at least 15 characters is stored as is; a shorter one is replaced by
            // 16 characters drawn at random from the 62 letters and digits below, for example a
            // 9-character id leads to a random value.
            if(hwid.length() >= 15) {
                PrefUtils.setFakeHWID(hwid);
            } else {
                String passRNG = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9abcdefghijklmnopqrstuvwxyz";
                char[] symbolSet = passRNG.toCharArray();
                StringBuilder pass = new StringBuilder();
                Random random = new Random();
                for (int j = 0; j < 16; j++) {
                    pass.append(symbolSet[random.nextInt(symbolSet.length)]);
                }
                PrefUtils.setFakeHWID(pass.toString());
            }
        }
        // Always reads back from preferences, so after the first call the same value is returned
        // even if the device id changes.
        return PrefUtils.getFakeHwid();
    }

    /**
     * Returns false right away for one specific board model reported under the generic brand;
     * otherwise returns true if either of the two packages below has a launch intent, which the
     * package manager gives only for an installed package with a launcher activity.
     */
    public static boolean isSomeShop() {
        if(Build.BRAND.equals("Android") && Build.MODEL.contains("rk3288")){
            return false;
        }
        PackageManager packageManager = getContext().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("woyou.market");
        Intent intent2 = packageManager.getLaunchIntentForPackage("com.android.vending");

        return intent != null || intent2 != null;
    }

    public static boolean isHandheld() {
        return (Build.BRAND.equals("CipherLab") && Build.MODEL.contains("RS30"));
    }

    public static boolean isV2() {
        return (Build.BRAND.equals("SUNMI") && Build.MODEL.contains("V2"));
    }

    /**
     * True for models containing V1, P1 or V2 under the same brand, so every device matching isV2
     * also matches this check.
     */
    public static boolean isV1() {
        return ((Build.BRAND.equals("SUNMI") && Build.MODEL.contains("V1"))||
                (Build.BRAND.equals("SUNMI") && Build.MODEL.contains("P1"))||
                (Build.BRAND.equals("SUNMI") && Build.MODEL.contains("V2")));
    }



    @Override
    public void onCreate() {
        super.onCreate();


        // Set before the preference reads and onLoaded so that static helpers calling getContext
        // during startup find the instance.
        sInstance = this;

        // Any exception while reading the terminal preferences is caught, so startup still reaches
        // onLoaded.
        try {
            if(PrefUtils.isTerminalUsed()){
                switch (PrefUtils.getTypePaymentTerminal()){
                    case "Ingenico":
                        break;
                }
            }
        } catch (Exception e) {
            log(e);
        }

        onLoaded();
    }

    public static void iniChromeSupport() {
    }

    public static boolean isCompatibleHW() {
        return true;
    }

    /**
     * Uses double-checked locking: the second null test inside the lock stops two threads from
     * each creating an instance.
     */
    public static Context getContext() {
        if(sInstance == null) {
            try {
                sLock.lock();
                if (sInstance == null) {
                    sInstance = new App();
                }
            } finally {
                sLock.unlock();
            }
        }

        return sInstance.getBaseContext();
    }

    public static void disableMint() {
    }

    public static void log(String msg, String msg2) {
    }

    public static void log(String msg) {
    }

    public static void log(Exception msg) {
    }

    public static void log(Object msg) {
    }

    public static void logE(Exception msg) {
    }

    public static void logE(String msg) {
    }

    public static void logE(String msg, String msg2) {
    }

    public static void logE(String msg, Exception e) {
    }

    public static void logW(String msg) {
    }

    public static void logW(String msg, String msg2) {
    }


    /**
     * String constants used as tag names for log messages.
     */
    public static final class LogTag {
        public static final String EXCEPTION = "EXCEPTION";
        public static final String REQUEST_SEND = "REQUEST_SEND";
        public static final String REQUEST_RECEIVED = "REQUEST_RECEIVED";
        public static final String WRONG_BEHAVIOUR = "WRONG_BEHAVIOUR";
        public static final String UI = "UI";
        public static final String DOWNLOAD = "DOWNLOAD";
        public static final String OFFLINE = "OFFLINE";
        public static final String GCM = "GCM";
        public static final String CRASH = "CRASH";
        public static final String TRACK = "TRACK";
    }
}
