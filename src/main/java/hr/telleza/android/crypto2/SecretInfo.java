package hr.telleza.android.crypto2;

import android.util.Base64;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * The Secret of a PSKC key policy: the encrypted value (EncryptedValue) and its MAC (ValueMAC,
 * base64). The parser is left on the element's end tag.
 */
public final class SecretInfo implements XmlElement {

    private EncryptedType encryptedType;
    private byte[] valueMac;

    public final EncryptedType getEncryptedType() {
        return encryptedType;
    }

    public final byte[] getValueMac() {
        return valueMac;
    }

    @Override
    public final SecretInfo parse(XmlPullParser parser) {
        try {
            int event = parser.getEventType();
            final String name = parser.getName();
            while (!(event == XmlPullParser.END_TAG && name.equals(parser.getName()))) {
                if (event == XmlPullParser.START_TAG && !name.equals(parser.getName())) {
                    if ("EncryptedValue".equals(parser.getName())) {
                        encryptedType = new EncryptedDataType().parse(parser);
                    } else if ("ValueMAC".equals(parser.getName())) {
                        valueMac = Base64.decode(parser.nextText().trim(), Base64.DEFAULT);
                    }
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                event = parser.next();
            }
        } catch (Throwable e) {
            throw new IllegalStateException("Unable to parse Secret", e);
        }
        return this;
    }

    @Override
    public final XmlSerializer write(XmlSerializer serializer) throws IOException {
        ErrorLogger.log();
        return null;
    }
}
