/*
 * Carries one digest algorithm identifier, serialized by Simple XML as the element's Algorithm
 * attribute.
 */
package cz.galvazo.fireposlite.core.Entity.EET.Security;

import org.simpleframework.xml.Attribute;

public class DigestMethod {
    private static final String TAG = DigestMethod.class.getSimpleName();

    @Attribute(name = "Algorithm")
    public String algorithm;

    public DigestMethod(String algorithm) {
        this.algorithm = algorithm;
    }
}
