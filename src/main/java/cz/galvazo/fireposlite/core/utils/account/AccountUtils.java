/*
 * Static account helpers: one reads the Android secure-settings ID through the application
 * context's content resolver, one checks a password string, and one returns the storage's default
 * user as the admin user.
 */
package cz.galvazo.fireposlite.core.utils.account;

import android.provider.Settings;

import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.user.User;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AccountUtils {
    private static MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ignore) {
        }
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String encryptPassword(String s) {
        // Null throws IllegalArgumentException; any other string is returned exactly as passed in.
        if (s == null) {
            throw new IllegalArgumentException("Password cannot be null");
        }

        return s;
    }

    public static User getAdminUser() {
        return AppStorage.UserHandler.getDefaultUser();
    }

}
