/*
 * Writes an optional ClientID text element and then an optional AuthenticationCodeMac element
 * wrapping a MacElement, both in the dskppNs namespace. The setters fill the fields before
 * serialize runs; parsing only logs and returns null.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class AuthenticationCode implements XmlElement {
    private String clientId;

    private MacElement mac;

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        // A null client id leaves the element out entirely rather than writing an empty one.
        if (clientId != null) {
            serializer.startTag(XmlNamespaces.dskppNs, "ClientID").
                    text(clientId).
                    endTag(XmlNamespaces.dskppNs, "ClientID");
        }
        if (mac != null) {
            // MacElement writes only its children, so the wrapper tag is opened and closed here
            // around it.
            serializer.startTag(XmlNamespaces.dskppNs, "AuthenticationCodeMac");
            mac.serialize(serializer);
            serializer.endTag(XmlNamespaces.dskppNs, "AuthenticationCodeMac");
        }
        return serializer;
    }

    @Override
    public final XmlElement parse(XmlPullParser xmlPullParser) {
        ErrorLogger.logUnsupportedCall();
        return null;
    }

    public final void setMac(MacElement mac) {
        this.mac = mac;
    }

    public final void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
