package cz.galvazo.fireposlite.core.Entity.EET;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * The SOAP body carrying the Trzba. Its wsu:Id is the target of the signature's Reference URI.
 */
@Root(name = "Body")
@Namespace(prefix = "soap", reference = SoapEnvelope.NS_SOAP)
public class Body {

    private static final String TAG = Body.class.getSimpleName();

    @Attribute(name = "Id")
    @Namespace(prefix = "wsu", reference = SoapEnvelope.NS_WSU)
    public String id = "id-16FE2A6FC1AFE42BE9146412186273614";

    @Element(name = "Trzba")
    @Namespace(reference = Trzba.NS_REF)
    private Trzba trzba;

    public Body(Trzba trzba) {
        this.trzba = trzba;
    }

    public Trzba getTrzba() {
        return trzba;
    }
}
