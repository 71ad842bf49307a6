package cz.galvazo.fireposlite.core.utils.EETUtils;

import cz.galvazo.fireposlite.core.App;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

/**
 * Loads the seller's EET certificate, a PKCS12 (.p12) file, into a key store.
 */
public class KeyStoreMaker {

    /**
     * Returns the key store loaded from the file at way with the password, or null when the file
     * is missing or cannot be opened with that password.
     */
    public static KeyStore init(String way, String password) {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream inputStream = new FileInputStream(way);
            try {
                keyStore.load(inputStream, password.toCharArray());
            } finally {
                inputStream.close();
            }
            return keyStore;
        } catch (Exception e) {
            App.log(e);
            return null;
        }
    }
}
