package hr.telleza.android.crypto2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import hr.telleza.android.biometricssdk.DataUtils;

/**
 * XML-Enc EncryptionProperties: its EncryptionProperty children, kept as DOM elements.
 * EncryptedType reads past them.
 */
public final class EncryptionPropertiesType implements XmlElement {

    private final List<Object> properties = new ArrayList<>();

    public final List<Object> getProperties() {
        return properties;
    }

    @Override
    public final EncryptionPropertiesType parse(XmlPullParser parser) {
        try {
            int event = parser.getEventType();
            final String name = parser.getName();
            event = parser.next();
            while (!(event == XmlPullParser.END_TAG && name.equals(parser.getName()))) {
                if (event == XmlPullParser.START_TAG) {
                    properties.add(DataUtils.parseXmlElement(parser));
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
