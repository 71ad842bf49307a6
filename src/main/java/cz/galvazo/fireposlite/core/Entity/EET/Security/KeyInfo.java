/*
 * Describes the signature's ds:KeyInfo for Simple XML serialization. KeyInfo holds a
 * wsse:SecurityTokenReference, which holds a Reference. Before signing, the envelope sets that
 * Reference's URI to "#" plus the BinarySecurityToken's wsu:Id. Its ValueType marks the referenced
 * token as an X.509 v3 certificate, so the receiver knows which certificate verifies the
 * signature.
 */
package cz.galvazo.fireposlite.core.Entity.EET.Security;

import cz.galvazo.fireposlite.core.Entity.EET.SoapEnvelope;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

/**
 * Names the signing key: a WS-Security token reference to the envelope's BinarySecurityToken,
 * whose wsu:Id the Reference URI points at (after "#").
 */
public class KeyInfo {

    private static final String TAG = KeyInfo.class.getSimpleName();

    @Attribute(name = "Id")
    public String id = "KI-16FE2A6FC1AFE42BE9146412186273512";

    @Element(name = "SecurityTokenReference")
    @Namespace(reference = SoapEnvelope.NS_WSSE)
    public SecurityTokenReference securityTokenReference = new SecurityTokenReference();

    public static class SecurityTokenReference {

        @Attribute(name = "Id")
        @Namespace(reference = SoapEnvelope.NS_WSU)
        public String id = "STR-16FE2A6FC1AFE42BE9146412186273513";

        @Element(name = "Reference")
        @Namespace(reference = SoapEnvelope.NS_WSSE)
        public Reference reference = new Reference();
    }

    public static class Reference {

        /**
         * Stays null until SoapEnvelope.singAndGetStringEnvelope writes "#" followed by the
         * token's wsu:Id into it.
         */
        @Attribute(name = "URI")
        public String uri;

        @Attribute(name = "ValueType")
        public String valueType = SoapEnvelope.X509_TOKEN;
    }
}
