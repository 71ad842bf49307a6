/*
 * Models an XML Signature block (xmldsig namespace, ds prefix) for Simple XML serialization, with
 * every part prefilled with defaults. Signature nests SignedInfo, the signature value and key
 * info. SignedInfo in turn holds the canonicalization method, the signature method and one
 * Reference, whose Transforms list and digest describe how the referenced element is hashed. The
 * signature value and digest value start empty or null and carry no computed result here.
 */
package cz.galvazo.fireposlite.core.Entity.EET.Security;

import cz.galvazo.fireposlite.core.Entity.EET.InclusiveNamespaces;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

public class Signature {

    private static final String TAG = Signature.class.getSimpleName();

    public static final String NS_REF = "http://www.w3.org/2000/09/xmldsig#";
    public static final String NS_PREFIX = "ds";

    /**
     * Fixed default Id for the Signature element; nothing in this class derives it.
     */
    @Attribute(name = "Id")
    public String id = "SIG-16FE2A6FC1AFE42BE9146412186273513";

    @Element(name = "SignedInfo")
    @Namespace(reference = NS_REF)
    public SignedInfo signedInfo = new SignedInfo();

    /**
     * Starts as an empty string, so the element is written empty until a value is assigned.
     */
    @Element(name = "SignatureValue")
    @Namespace(reference = NS_REF)
    public String signatureValue = "";

    @Element(name = "KeyInfo")
    @Namespace(reference = NS_REF)
    public KeyInfo keyInfo = new KeyInfo();

    @Root(name = "SignedInfo", strict = false)
    @Order(elements = {"ds:CanonicalizationMethod", "ds:SignatureMethod", "ds:Reference"})
    @Namespace(prefix = NS_PREFIX, reference = NS_REF)
    public static class SignedInfo {
        @Element(name = "CanonicalizationMethod")
        @Namespace(reference = NS_REF)
        public CanonicalizationMethod canonicalizationMethod = new CanonicalizationMethod();

        @Element(name = "SignatureMethod")
        @Namespace(reference = NS_REF)
        public SignatureMethod signatureMethod = new SignatureMethod();

        @Element(name = "Reference")
        @Namespace(reference = NS_REF)
        public Reference reference = new Reference();
    }

    public static class CanonicalizationMethod {

        /**
         * Exclusive XML canonicalization identifier from the W3C standard.
         */
        @Attribute(name = "Algorithm")
        public String algorithm = "http://www.w3.org/2001/10/xml-exc-c14n#";

        /**
         * Bound to the ec prefix and given the soap prefix; it is package-private, yet Simple XML
         * still serializes it because it reads annotated fields regardless of visibility.
         */
        @Element(name = "InclusiveNamespaces")
        @Namespace(reference = "http://www.w3.org/2001/10/xml-exc-c14n#", prefix = "ec")

        InclusiveNamespaces namespaces = new InclusiveNamespaces("soap");
    }

    public static class SignatureMethod {
        /**
         * Identifies RSA signing over a SHA-256 hash.
         */
        @Attribute(name = "Algorithm")
        String algorithm = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
    }

    /**
     * Orders children as Reference requires: Transforms, then DigestMethod, then DigestValue.
     */
    @Order(elements = {"ds:Transforms", "ds:DigestMethod", "ds:DigestValue"})
    public static class Reference {

        // A leading # makes this a same-document reference to the element whose Id matches the
        // rest of the string.
        @Attribute(name = "URI")
        public String uri = "#id-16FE2A6FC1AFE42BE9146412186273614";

        // @Path wraps the inline entries in one Transforms element, so a single Transform is
        // written as Transforms containing one Transform. singletonList is immutable, so replace
        // the list rather than add to it.
        @ElementList(inline = true, entry = "Transform", name = "Transforms")
        @Namespace(reference = NS_REF)
        @Path("Transforms")
        List<Transform> transforms = Collections.singletonList(new Transform());

        // SHA-256 digest algorithm identifier for the referenced content.
        @Element(name = "DigestMethod")
        @Namespace(reference = NS_REF)
        public DigestMethod digestMethod = new DigestMethod("http://www.w3.org/2001/04/xmlenc#sha256");

        // Starts null; no digest is computed in this class.
        @Element(name = "DigestValue")
        @Namespace(reference = NS_REF)
        public DigestValue digestValue = null;

        @Namespace(reference = NS_REF)
        public static class Transform {
            @Attribute(name = "Algorithm")
            public String algorithm = "http://www.w3.org/2001/10/xml-exc-c14n#";

            /**
             * Given an empty prefix list, unlike the soap prefix used under
             * CanonicalizationMethod.
             */
            @Element(name = "InclusiveNamespaces")
            @Namespace(reference = "http://www.w3.org/2001/10/xml-exc-c14n#", prefix = "ec")
            InclusiveNamespaces namespaces = new InclusiveNamespaces("");


        }
    }
}
