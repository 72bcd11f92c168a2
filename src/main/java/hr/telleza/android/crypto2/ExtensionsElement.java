package hr.telleza.android.crypto2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import hr.telleza.android.biometricssdk.DataUtils;

/**
 * A PSKC Extensions element: its child elements, each kept as a DOM element
 * (DataUtils.parseXmlElement). The parser is left on the element's end tag.
 */
public final class ExtensionsElement implements XmlElement {

    private final List<Object> elements = new ArrayList<>();

    public final List<Object> getElements() {
        return elements;
    }

    @Override
    public final ExtensionsElement parse(XmlPullParser parser) {
        try {
            int event = parser.getEventType();
            final String name = parser.getName();
            event = parser.next();
            while (!(event == XmlPullParser.END_TAG && name.equals(parser.getName()))) {
                if (event == XmlPullParser.START_TAG) {
                    elements.add(DataUtils.parseXmlElement(parser));
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                event = parser.next();
            }
        } catch (Throwable ignored) {
        }
        return this;
    }

    @Override
    public final XmlSerializer write(XmlSerializer serializer) throws IOException {
        ErrorLogger.log();
        return null;
    }
}
