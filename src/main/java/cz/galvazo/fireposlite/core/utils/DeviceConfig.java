/*
 * Decides once, when the class is first loaded, whether the device is a phone, by checking a
 * WebView's default user agent for "Mobile". It derives a default scale from that answer and
 * compares the build flavor against a fixed set of flavor names.
 */
package cz.galvazo.fireposlite.core.utils;

import android.webkit.WebView;

import cz.galvazo.fireposlite.BuildConfig;
import cz.galvazo.fireposlite.core.App;

public class DeviceConfig {

    /**
     * Static initialization builds a WebView from App.getContext(), so the first access to any
     * member of this class triggers that construction.
     */
    private static boolean sIsPhone = new WebView(App.getContext())
            .getSettings().getUserAgentString()
            .contains("Mobile");
    /**
     * The value is 18 on tablets and 14 on phones. It relies on sIsPhone being declared above it,
     * because static fields are initialized in source order.
     */
    public static final int SCALE_DEFAULT = isTablet() ? 18 : 14;

    public static boolean isTablet() {
        try {
            return !sIsPhone;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPhone() {
        try {
            return sIsPhone;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isFlavor(Flavor flavor) {
        // An exact, case-sensitive comparison of BuildConfig.FLAVOR with the string stored in the
        // enum constant.
        if (BuildConfig.FLAVOR.contentEquals(flavor.flavor))
            return true;
        return false;
    }

    public enum Flavor {
        FIREPOS("firepos"),
        MEDIPOS("medipos"),
        LADYPOS("ladypos"),
        MINIPOKLAD("minipoklad");


        /**
         * The build flavor name that isFlavor compares against BuildConfig.FLAVOR.
         */
        private String flavor;

        Flavor(String flavor) {
            this.flavor = flavor;
        }
    }
}
