package hr.telleza.android.crypto2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * The AlgorithmParameters of a PSKC key: the OCRA Suite and the response format (Length,
 * Encoding, CheckDigits). The parser is left on the element's end tag.
 */
public final class AlgorithmParametersType implements XmlElement {

    private String suite;
    private long length;
    private String encoding;
    private boolean checkDigits;

    public final String getSuite() {
        return suite;
    }

    public final long getLength() {
        return length;
    }

    public final String getEncoding() {
        return encoding;
    }

    public final boolean hasCheckDigits() {
        return checkDigits;
    }

    @Override
    public final AlgorithmParametersType parse(XmlPullParser parser) {
        try {
            int event = parser.getEventType();
            final String name = parser.getName();
            while (!(event == XmlPullParser.END_TAG && name.equals(parser.getName()))) {
                if (event == XmlPullParser.START_TAG && !name.equals(parser.getName())) {
                    if ("Suite".equals(parser.getName())) {
                        suite = parser.nextText().trim();
                    } else if ("ResponseFormat".equals(parser.getName())) {
                        String lengthText = parser.getAttributeValue(null, "Length");
                        length = lengthText == null ? 0L : Long.parseLong(lengthText.trim());
                        encoding = parser.getAttributeValue(null, "Encoding");
                        checkDigits = Boolean.parseBoolean(parser.getAttributeValue(null, "CheckDigits"));
                    }
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Malformed AlgorithmParameters element", e);
        }
        return this;
    }

    @Override
    public final XmlSerializer write(XmlSerializer serializer) throws IOException {
        ErrorLogger.log();
        return null;
    }
}
