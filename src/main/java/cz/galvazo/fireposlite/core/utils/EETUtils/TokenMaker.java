package cz.galvazo.fireposlite.core.utils.EETUtils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Locale;

/**
 * Makes the security codes of one EET message with the seller's certificate: the PKP (the RSA
 * SHA-256 signature of the PKP plaintext, Base64) and the BKP (the SHA-1 of the PKP bytes as 40 hex
 * digits in five groups of eight, e.g. 03EC1D0E-6D9F77FB-1D798CCB-F0AD6B3B-D5E1B4B3). It also signs
 * the envelope's SignedInfo with the same key and hands over the certificate for the envelope.
 */
public class TokenMaker {

    private PrivateKey privateKey;
    private X509Certificate certificate;
    private String pkp;
    private String bkp;

    /**
     * Takes the key and certificate stored under alias and makes the PKP and BKP of pkpPlaintext
     * ("dic_popl|id_provoz|id_pokl|porad_cis|dat_trzby|celk_trzba"). Throws when the key store is
     * null or holds no key under alias for that password.
     */
    public void init(String alias, KeyStore keyStore, String password, String pkpPlaintext) throws Exception {
        privateKey = (PrivateKey) keyStore.getKey(alias, password.toCharArray());
        certificate = (X509Certificate) keyStore.getCertificate(alias);

        byte[] pkpBytes = sign(pkpPlaintext.getBytes(StandardCharsets.UTF_8));
        pkp = Base64.encodeToString(pkpBytes, Base64.NO_WRAP);

        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(pkpBytes);
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < sha1.length; i++) {
            if (i > 0 && i % 4 == 0) {
                hex.append('-');
            }
            hex.append(String.format(Locale.US, "%02X", sha1[i]));
        }
        bkp = hex.toString();
    }

    /**
     * RSA with SHA-256 over data with the certificate's private key.
     */
    public byte[] sign(byte[] data) throws Exception {
        java.security.Signature signature = java.security.Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(data);
        return signature.sign();
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public String getPkp() {
        return pkp;
    }

    public String getBkp() {
        return bkp;
    }
}
