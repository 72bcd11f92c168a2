/*
 * Base for parsed responses. parseResponse reads the Status attribute of the parser's current
 * element and throws unless it matches the success or warning value, then returns this object.
 * Serialization only logs and returns null.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public abstract class StatusResponse implements XmlElement {
    private ResponseStatus status;

    public StatusResponse parseResponse(XmlPullParser pulParser) throws TokenBaseException {
        // The parser must be positioned on the response's start tag, because attributes are read
        // from the current event.
        status = ResponseStatus.fromValue(pulParser.getAttributeValue(null, "Status"));
        if (!ResponseStatus.SUCCESS.getValue().equals(status.getValue()) &&
                !ResponseStatus.WARNING.getValue().equals(status.getValue())) {
            // Any status other than success or warning becomes error 28, carrying the received
            // status text.
            throw new TokenBaseException(28, status.getValue());
        }
        pulParser.getAttributeValue(null, "Version");
        pulParser.getAttributeValue(null, "SessionID");

        return this;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        ErrorLogger.logUnsupportedCall();
        return null;
    }

    @Override
    public XmlElement parse(XmlPullParser pulParser) throws TokenBaseException {
        // parse only delegates, so a subclass that overrides parseResponse changes parse as well.
        return this.parseResponse(pulParser);
    }
}
