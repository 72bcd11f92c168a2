package hr.telleza.android.crypto2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * The Payload of the TwoPass variant: a ds:KeyInfo whose content (the key names) is the wrapped
 * value. Nothing is written when no value is set. Parsing is not supported.
 */
public final class KeyInfoElement implements XmlElement {
    private XmlValueElement value;

    public final void setValue(XmlValueElement value) {
        this.value = value;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        if (value == null) {
            return serializer;
        }
        serializer.startTag(XmlNamespaces.dskppNs, "Payload");
        serializer.startTag(XmlNamespaces.xmldsigNs, "KeyInfo");
        value.serialize(serializer);
        serializer.endTag(XmlNamespaces.xmldsigNs, "KeyInfo");
        serializer.endTag(XmlNamespaces.dskppNs, "Payload");
        return serializer;
    }

    @Override
    public final XmlElement parse(XmlPullParser xmlPullParser) {
        ErrorLogger.logUnsupportedCall();
        return null;
    }
}
