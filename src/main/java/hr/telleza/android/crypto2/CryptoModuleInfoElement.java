package hr.telleza.android.crypto2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

import hr.telleza.android.biometricssdk.DataUtils;

/**
 * The CryptoModuleInfo of a PSKC key package (its Id). KeyPackage reads past it and keeps nothing.
 */
public final class CryptoModuleInfoElement implements XmlElement {

    private String id;

    public final String getId() {
        return id;
    }

    @Override
    public final CryptoModuleInfoElement parse(XmlPullParser parser) {
        try {
            int event = parser.getEventType();
            final String name = parser.getName();
            while (!(event == XmlPullParser.END_TAG && name.equals(parser.getName()))) {
                if (event == XmlPullParser.START_TAG && "Id".equals(parser.getName())) {
                    id = DataUtils.parseXmlText("Id", parser);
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
