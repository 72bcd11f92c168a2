/*
 * Reads a value element that may hold a plain integer, an encrypted value or a value MAC, and
 * keeps only the plain integer. parse starts on the element's start tag and stops at the end tag
 * of the same name. KeyPolicy uses it for time, time interval and time drift.
 */
package hr.telleza.android.crypto2;

import android.util.Base64;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class ValueElement implements XmlElement {

    private Integer value;

    public ValueElement() {}

    public final ValueElement parse(XmlPullParser xpp) throws TokenBaseException {
        try {
            int event = xpp.getEventType();
            String name = xpp.getName();
            // The element's own start tag is skipped, and only its PlainValue, EncryptedValue and
            // ValueMAC children are handled.
            while (event != XmlPullParser.END_TAG || !name.equals(xpp.getName())) {
                if (event == XmlPullParser.START_TAG && !name.equals(xpp.getName())) {
                    if ("PlainValue".equals(xpp.getName())) {
                        // Non-numeric text makes Integer.valueOf throw NumberFormatException,
                        // which surfaces as IllegalStateException.
                        value = Integer.valueOf(DataUtils.parseXmlText("PlainValue", xpp));
                    } else if ("EncryptedValue".equals(xpp.getName())) {
                        // The encrypted value and the Base64-decoded MAC are parsed and then
                        // discarded. getValue stays null when only these are present.
                        EncryptedDataType encryptedValue = new EncryptedDataType();
                        encryptedValue.parse(xpp);
                    } else if ("ValueMAC".equals(xpp.getName())) {
                        Base64.decode(DataUtils.parseXmlText("ValueMAC", xpp), Base64.DEFAULT);
                    }
                }
                event = xpp.next();
            }
        } catch (Exception e) {
            // TokenBaseException passes through, and any other exception becomes
            // IllegalStateException.
            if (e instanceof TokenBaseException) {
                throw (TokenBaseException) e;
            }
            throw new IllegalStateException(e);
        }
        return this;
    }

    public final Integer getValue() {
        return value;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer xs) throws IOException {
        ErrorLogger.getInstance();
        return null;
    }

    @Override
    public final XmlElement readFrom(XmlPullParser xpp) throws TokenBaseException {
        return parse(xpp);
    }
}
