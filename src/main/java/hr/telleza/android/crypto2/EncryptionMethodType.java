package hr.telleza.android.crypto2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import hr.telleza.android.biometricssdk.DataUtils;

/**
 * An XML-Enc EncryptionMethod: its Algorithm attribute and its child elements (kept as DOM
 * elements). The parser is left on the element's end tag.
 */
public final class EncryptionMethodType implements XmlElement {

    private String algorithm;
    private final List<Object> elements = new ArrayList<>();

    public final String getAlgorithm() {
        return algorithm;
    }

    public final List<Object> getElements() {
        return elements;
    }

    @Override
    public final EncryptionMethodType parse(XmlPullParser parser) {
        try {
            int event = parser.getEventType();
            final String name = parser.getName();
            algorithm = parser.getAttributeValue(null, "Algorithm");
            event = parser.next();
            while (!(event == XmlPullParser.END_TAG && name.equals(parser.getName()))) {
                if (event == XmlPullParser.START_TAG) {
                    elements.add(DataUtils.parseXmlElement(parser));
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot parse EncryptionMethod", e);
        }
        return this;
    }

    @Override
    public final XmlSerializer write(XmlSerializer serializer) throws IOException {
        ErrorLogger.log();
        return null;
    }
}
