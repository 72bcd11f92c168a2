package hr.telleza.android.crypto2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

import javax.xml.datatype.XMLGregorianCalendar;

import hr.telleza.android.biometricssdk.DataUtils;

/**
 * The DeviceInfo of a PSKC key package: the device id the key is bound to (DeviceId, else
 * SerialNo) and the validity dates. The parser is left on the element's end tag.
 */
public final class DeviceInfoElement implements XmlElement {

    private String value;
    private XMLGregorianCalendar startDate;
    private XMLGregorianCalendar expiryDate;

    public final String getValue() {
        return value;
    }

    public final XMLGregorianCalendar getStartDate() {
        return startDate;
    }

    public final XMLGregorianCalendar getExpiryDate() {
        return expiryDate;
    }

    @Override
    public final DeviceInfoElement parse(XmlPullParser parser) {
        try {
            int event = parser.getEventType();
            final String name = parser.getName();
            while (!(event == XmlPullParser.END_TAG && name.equals(parser.getName()))) {
                if (event == XmlPullParser.START_TAG && !name.equals(parser.getName())) {
                    String child = parser.getName();
                    if ("DeviceId".equals(child)) {
                        value = DataUtils.parseXmlText(child, parser);
                    } else if ("SerialNo".equals(child) && value == null) {
                        value = DataUtils.parseXmlText(child, parser);
                    } else if ("StartDate".equals(child)) {
                        startDate = DataUtils.parseXmlDate(child, parser);
                    } else if ("ExpiryDate".equals(child)) {
                        expiryDate = DataUtils.parseXmlDate(child, parser);
                    }
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                event = parser.next();
            }
        } catch (Throwable e) {
            throw new IllegalStateException("Unable to parse DeviceInfo", e);
        }
        return this;
    }

    @Override
    public final XmlSerializer write(XmlSerializer serializer) throws IOException {
        ErrorLogger.log();
        return null;
    }
}
