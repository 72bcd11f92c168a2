package hr.telleza.android.crypto2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * The two-pass protocol variant of the DSKPP hello: a TwoPass element holding the key protection
 * methods and payload of its KeyInfoList. Parsing is not supported.
 */
public final class KeyInfoHolder implements XmlElement {
    private KeyInfoList keyInfo;

    public final void setKeyInfo(KeyInfoList keyInfo) {
        this.keyInfo = keyInfo;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        serializer.startTag(XmlNamespaces.dskppNs, "TwoPass");
        if (keyInfo != null) {
            keyInfo.serialize(serializer);
        }
        serializer.endTag(XmlNamespaces.dskppNs, "TwoPass");
        return serializer;
    }

    @Override
    public final XmlElement parse(XmlPullParser xmlPullParser) {
        ErrorLogger.logUnsupportedCall();
        return null;
    }
}
