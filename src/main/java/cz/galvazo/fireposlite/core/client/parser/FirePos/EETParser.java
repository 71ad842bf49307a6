/*
 * Reads a SOAP XML reply into one EETEntity, despite the JSON-style method name: an error text, a
 * fik attribute and a message uuid. Namespace processing is off, so elements are matched by their
 * full prefixed names such as "soapenv:Body". Control descends readFeed, readOdpovedi and
 * readVypis, each walking its own children and handing any other element to skip. The entries
 * field is shared state: skip writes the uuid into it while the readers fill the rest. It is made
 * once per parser instance, so a second parse fills the same object.
 */
package cz.galvazo.fireposlite.core.client.parser.FirePos;

import android.util.Xml;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.core.client.entity.Pexeso.EETEntity;
import cz.galvazo.fireposlite.core.client.parser.Parser;

import java.io.BufferedReader;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EETParser extends Parser<EETEntity>
{

    /**
     * A null namespace passed to require matches any namespace.
     */
    private static final String ns = null;
    EETEntity entries;

    public EETParser() {
        entries = new EETEntity();
    }

    @Override
    protected EETEntity getFromJson(BufferedReader rd) throws Exception {
        final Gson gson = new Gson();
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,false);
        parser.setInput(rd);
        // Moves past the prolog to the first start tag, which readFeed then requires to be the
        // envelope.
        parser.nextTag();
        parser.getText();
        return readFeed(parser);
    }

    private EETEntity readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Throws XmlPullParserException unless the current event is the soapenv:Envelope start
        // tag.
        parser.require(XmlPullParser.START_TAG, ns, "soapenv:Envelope");
        // The loop stops at the first END_TAG at this level, which is the envelope's closing tag
        // as long as each child is consumed up to its own closing tag.
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            String name = parser.getName();
            // Only the SOAP body is read, other elements are skipped
            if (name.equals("soapenv:Body"))
            {
                entries = readOdpovedi(parser, entries);
            }
            else
            {
                skip(parser);
            }
        }
        return entries;

    }

    /** Methods for reading particular attributes from XML source -------------------------------- */

    private EETEntity readOdpovedi(XmlPullParser parser, EETEntity entity) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "soapenv:Body");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("eet:Odpoved")) {
                entity =  readVypis(parser, entity);
            } else {
                skip(parser);
            }
        }
        return entity;
    }

    // Reads the response: the error text and the FIK code
    private EETEntity readVypis(XmlPullParser parser, EETEntity entity) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "eet:Odpoved");
        // A reply without a confirmation leaves fik empty, and one without an error leaves the
        // error null; both are set on the entity either way.
        String fik = "";
        String err = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name) {
                case "eet:Chyba":
                    err = readChyba(parser);
                    break;
                case "eet:Potvrzeni":
                    fik = readPotvrzeni(parser, entity);
                    break;
                default:
                    skip(parser);
            }
        }
        entity.setError(err);
        entity.setFik(fik);
        return entity;
    }


    /**
     * Returns the element's text; when text follows, nextTag moves onto the closing tag so the
     * caller's loop resumes after this element.
     */
    private String readChyba(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "eet:Chyba");
        String result = parser.getText();
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;

    }

    private String readHlavicka(XmlPullParser parser) throws XmlPullParserException, IOException {

        return parser.getAttributeValue(null, "uuid_zpravy");
    }

    /**
     * Reads the fik attribute while the parser sits on the confirmation start tag, where
     * attributes are readable; the entity argument is not used.
     */
    private String readPotvrzeni(XmlPullParser parser, EETEntity entity) throws XmlPullParserException, IOException {

        return parser.getAttributeValue(null, "fik");

    }


    /**
     * Skips tags the parser isn't interested in. Uses depth to handle nested tags. i.e., if the
     * next tag after a START_TAG isn't a matching END_TAG, it keeps going until it finds the
     * matching END_TAG (as indicated by the value of "depth" being 0).
     * The message UUID is taken from a skipped header element.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }

        // The header's uuid attribute has to be read here, before the depth walk moves the parser
        // off its start tag.
        if(parser.getName().equals("eet:Hlavicka"))
        {
            entries.setUuid(readHlavicka(parser));
        }

        // Example: for <a><b/></a> starting on a, depth goes 1, then 2 at b's start, 1 at b's end
        // and 0 at a's end, leaving the parser on a's closing tag.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
