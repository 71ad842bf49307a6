/*
 * Builds the EET SOAP request and signs it with WS-Security. singAndGetStringEnvelope changes the
 * one object tree of header and body in place, serializes it with write, parses the text again
 * with find, and hashes the exclusive canonical form of an element. The order is fixed: the PKP,
 * BKP, certificate and URIs must be set before the body is digested. The digest must be in
 * SignedInfo before SignedInfo is canonicalized and signed. The last write must produce the same
 * text the earlier writes produced, or the signature stops matching.
 */
package cz.galvazo.fireposlite.core.Entity.EET;

import android.util.Base64;

import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.Entity.EET.Security.DigestValue;
import cz.galvazo.fireposlite.core.Entity.EET.Security.Signature;
import cz.galvazo.fireposlite.core.utils.EETUtils.DateFormatTransformer;
import cz.galvazo.fireposlite.core.utils.EETUtils.TokenMaker;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.simpleframework.xml.transform.RegistryMatcher;
import org.simpleframework.xml.transform.Transform;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The SOAP envelope sent to the EET server: a WS-Security header (the seller's certificate as
 * BinarySecurityToken and an XML signature over the body) and the body with the Trzba.
 */
@Root(name = "Envelope")
@Namespace(prefix = "soap", reference = SoapEnvelope.NS_SOAP)
@Order(elements = {"Header", "Body"})
public class SoapEnvelope {

    private static final String TAG = SoapEnvelope.class.getSimpleName();

    // These URIs are used in the annotations of every envelope class, so each prefix resolves to
    // the same namespace in the serialized text the canonicalizer reads.
    public static final String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String NS_WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    public static final String NS_WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    public static final String X509_TOKEN = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3";

    @Element(name = "Header")
    @Namespace(reference = NS_SOAP)
    private Header header = new Header();

    // setBody must be called before signing, because singAndGetStringEnvelope dereferences body
    // straight away.
    @Element(name = "Body")
    @Namespace(reference = NS_SOAP)
    public Body body;

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * Puts the PKP and BKP of tk into the Trzba and signs the body with tk's key: the SHA-256
     * digest of the body's exclusive canonical form goes into the Reference, the RSA-SHA256
     * signature of the canonical SignedInfo into SignatureValue. Returns the envelope as text, or
     * null when tk holds no key (no certificate, a wrong password or alias).
     */
    public String singAndGetStringEnvelope(TokenMaker tk) {
        // The codes are set before anything is serialized because they sit inside the body;
        // changing them after the digest would break the signature.
        Trzba trzba = body.getTrzba();
        trzba.signature.pkp.content = tk.getPkp();
        trzba.signature.bkp.content = tk.getBkp();
        try {
            BinarySecurityToken token = header.security.binarySecurityToken;
            token.value = Base64.encodeToString(tk.getCertificate().getEncoded(), Base64.NO_WRAP);

            Signature signature = header.security.signature;
            // Both URIs are same-document references: "#" plus the wsu:Id of the token and of the
            // body.
            signature.keyInfo.securityTokenReference.reference.uri = "#" + token.id;
            signature.signedInfo.reference.uri = "#" + body.id;
            // the first pass only reads the body; the digest is not known yet
            signature.signedInfo.reference.digestValue = new DigestValue("");
            // Canonicalizes with an empty prefix list, which is plain exclusive c14n, and takes
            // the SHA-256 digest of the UTF-8 bytes.
            byte[] bodyC14n = canonicalize(find(write(), NS_SOAP, "Body"), Collections.<String>emptyList());
            signature.signedInfo.reference.digestValue = new DigestValue(
                    Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(bodyC14n), Base64.NO_WRAP));

            // The second write already contains the digest. Passing "soap" renders the in-scope
            // soap declaration on SignedInfo even though SignedInfo itself uses only ds.
            byte[] signedInfoC14n = canonicalize(find(write(), Signature.NS_REF, "SignedInfo"), Collections.singletonList("soap"));
            signature.signatureValue = Base64.encodeToString(tk.sign(signedInfoC14n), Base64.NO_WRAP);

            // The third write returns the complete envelope including SignatureValue; the signed
            // parts serialize unchanged because no field inside them changed.
            return write();
        } catch (Exception e) {
            // Any failure (missing key, a canonicalization error, a missing element) is logged,
            // and null is returned in place of a partly signed envelope.
            App.logE(e);
            return null;
        }
    }

    /**
     * The envelope as text: dates in the EET format, amounts with two decimals.
     */
    private String write() throws Exception {
        RegistryMatcher matcher = new RegistryMatcher();
        // Dates use Trzba.DATE_FORMAT with Locale.US so the digits stay ASCII, matching the date
        // in the PKP plaintext.
        matcher.bind(Date.class, new DateFormatTransformer(new SimpleDateFormat(Trzba.DATE_FORMAT, Locale.US)));
        matcher.bind(Double.class, new Transform<Double>() {
            @Override
            public Double read(String value) {
                return Double.valueOf(value);
            }

            @Override
            public String write(Double value) {
                // For example, 121.0 is written as "121.00", which is the same form
                // getPkpPlaintext uses for celk_trzba.
                return Trzba.Body.amount(value);
            }
        });
        StringWriter writer = new StringWriter();
        // Indent 0 writes no line breaks or indentation, so the parsed DOM has no whitespace text
        // nodes between elements to carry into the canonical form.
        new Persister(matcher, new Format(0)).write(this, writer);
        return writer.toString();
    }

    private static org.w3c.dom.Element find(String xml, String namespace, String name) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for getElementsByTagNameNS and for the prefix and URI
        // the canonicalizer reads; item(0) is null when nothing matches.
        factory.setNamespaceAware(true);
        return (org.w3c.dom.Element) factory.newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)))
                .getElementsByTagNameNS(namespace, name).item(0);
    }

    /**
     * Exclusive XML canonicalization (xml-exc-c14n, without comments) of the element and its
     * content: each element declares the namespaces it or its attributes use (and the in-scope
     * ones of inclusivePrefixes) unless an output ancestor already declared them the same way;
     * declarations come first in prefix order, then the attributes by namespace and name; empty
     * elements get an end tag.
     */
    private static byte[] canonicalize(org.w3c.dom.Element element, List<String> inclusivePrefixes) {
        StringBuilder sb = new StringBuilder();
        // The empty rendered map makes the top element declare every namespace it uses, including
        // ones inherited in the document, so the canonical form does not depend on its context.
        canonicalize(element, inclusivePrefixes, new HashMap<String, String>(), sb);
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void canonicalize(org.w3c.dom.Element element, List<String> inclusivePrefixes,
                                     Map<String, String> rendered, StringBuilder sb) {
        // A TreeMap orders declarations by prefix, with the default namespace ("") first.
        Map<String, String> used = new TreeMap<>();
        // The element's own namespace always counts as used. An unprefixed element in no namespace
        // adds "" -> "", which equals the default before value, so no xmlns="" is written.
        used.put(prefix(element), uri(element));
        List<Attr> attributes = new ArrayList<>();
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Attr attr = (Attr) map.item(i);
            // Existing xmlns attributes are dropped; declarations are generated only from what is
            // actually used.
            if ("http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceURI())) {
                continue;
            }
            attributes.add(attr);
            // Unprefixed attributes are in no namespace and need no declaration.
            if (attr.getPrefix() != null) {
                used.put(attr.getPrefix(), attr.getNamespaceURI());
            }
        }
        for (String prefix : inclusivePrefixes) {
            // The empty prefix stands for the default namespace, which lookupNamespaceURI finds
            // when given null.
            String uri = element.lookupNamespaceURI(prefix.isEmpty() ? null : prefix);
            if (uri != null) {
                used.put(prefix, uri);
            }
        }
        // This is a copy, so children see the declarations written here, but siblings and the
        // parent's map do not.
        Map<String, String> inScope = new HashMap<>(rendered);
        sb.append('<').append(element.getTagName());
        for (Map.Entry<String, String> ns : used.entrySet()) {
            String before = rendered.containsKey(ns.getKey()) ? rendered.get(ns.getKey()) : "";
            // A declaration is skipped when the nearest output ancestor wrote the same URI. For
            // example, after Body writes xmlns:soap, a child in soap writes nothing, but a
            // different URI for the same prefix is written again.
            if (!before.equals(ns.getValue())) {
                sb.append(ns.getKey().isEmpty() ? " xmlns" : " xmlns:" + ns.getKey())
                        .append("=\"").append(escape(ns.getValue(), true)).append('"');
                inScope.put(ns.getKey(), ns.getValue());
            }
        }
        // Unqualified attributes (URI "") sort first, then by namespace URI, then by local name,
        // so wsu:Id comes after every plain attribute.
        Collections.sort(attributes, (a, b) -> {
            String ua = a.getNamespaceURI() == null ? "" : a.getNamespaceURI();
            String ub = b.getNamespaceURI() == null ? "" : b.getNamespaceURI();
            int c = ua.compareTo(ub);
            return c != 0 ? c : name(a).compareTo(name(b));
        });
        for (Attr attr : attributes) {
            // getName gives the qualified name, so the prefix is kept as declared above.
            sb.append(' ').append(attr.getName()).append("=\"").append(escape(attr.getValue(), true)).append('"');
        }
        // An element is never self-closed; an empty one becomes a start tag and an end tag.
        sb.append('>');
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                canonicalize((org.w3c.dom.Element) child, inclusivePrefixes, inScope, sb);
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(escape(child.getNodeValue(), false));
            }
        }
        sb.append("</").append(element.getTagName()).append('>');
    }

    private static String prefix(Node node) {
        return node.getPrefix() == null ? "" : node.getPrefix();
    }

    private static String uri(Node node) {
        return node.getNamespaceURI() == null ? "" : node.getNamespaceURI();
    }

    private static String name(Node node) {
        return node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
    }

    // In attributes, quotes, tab, LF and CR become character references and '>' stays literal. In
    // text, '>' and CR are escaped and quotes and whitespace stay. For example, "a<b" becomes
    // "a&lt;b" in both.
    private static String escape(String text, boolean attribute) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append(attribute ? ">" : "&gt;");
                    break;
                case '"':
                    sb.append(attribute ? "&quot;" : "\"");
                    break;
                case '\t':
                    sb.append(attribute ? "&#x9;" : "\t");
                    break;
                case '\n':
                    sb.append(attribute ? "&#xA;" : "\n");
                    break;
                case '\r':
                    sb.append("&#xD;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public static class Header {

        @Element(name = "Security")
        @Namespace(prefix = "wsse", reference = NS_WSSE)
        public Security security = new Security();
    }

    /**
     * The WS-Security header; the receiver must understand it (soap:mustUnderstand="1").
     */
    @NamespaceList({
            // Declares both prefixes on Security, so the token's and signature's wsu and wsse
            // names resolve without redeclaring them.
            @Namespace(prefix = "wsse", reference = NS_WSSE),
            @Namespace(prefix = "wsu", reference = NS_WSU)
    })
    @Order(elements = {"BinarySecurityToken", "Signature"})
    public static class Security {

        // Qualified by the soap namespace so the SOAP processor applies it to this header entry.
        @Attribute(name = "mustUnderstand")
        @Namespace(reference = NS_SOAP)
        public String mustUnderstand = "1";

        // Per the Order above, the token is written before Signature.
        @Element(name = "BinarySecurityToken")
        @Namespace(reference = NS_WSSE)
        public BinarySecurityToken binarySecurityToken = new BinarySecurityToken();

        @Element(name = "Signature")
        @Namespace(prefix = "ds", reference = Signature.NS_REF)
        public Signature signature = new Signature();
    }

    /**
     * The seller's certificate, DER, Base64.
     */
    public static class BinarySecurityToken {

        @Attribute(name = "EncodingType")
        public String encodingType = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";

        @Attribute(name = "ValueType")
        public String valueType = X509_TOKEN;

        @Attribute(name = "Id")
        @Namespace(reference = NS_WSU)
        public String id = "X509-16FE2A6FC1AFE42BE9146412186273411";

        /**
         * Text content, filled at signing with the Base64 DER certificate, with no line breaks.
         */
        @Text
        public String value;
    }
}
