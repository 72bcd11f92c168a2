package hr.telleza.android.crypto2;

import android.util.Base64;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * The content of a DSKPP Mac element: the MacAlgorithm attribute and the base64 MAC value.
 * MacElement writes the enclosing Mac tag; parse reads an element whose start tag the parser
 * stands on and leaves the parser on its end tag.
 */
public final class MacValue implements XmlElement {

    private String value;
    private String algorithm;

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public final String getAlgorithmUri() {
        return algorithm;
    }

    /** The decoded MAC value, or null when there is none. */
    public final byte[] getNonce() {
        return value == null ? null : Base64.decode(value, Base64.DEFAULT);
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        if (algorithm != null) {
            serializer.attribute(null, "MacAlgorithm", algorithm);
        }
        if (value != null) {
            serializer.text(value);
        }
        return serializer;
    }

    @Override
    public final MacValue parse(XmlPullParser parser) {
        try {
            algorithm = parser.getAttributeValue(null, "MacAlgorithm");
            value = parser.nextText().trim();
        } catch (Throwable ignored) {
        }
        return this;
    }
}
