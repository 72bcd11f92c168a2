package hr.telleza.android.crypto2;

import org.xmlpull.v1.XmlPullParser;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * The DSKPP server message (KeyProvServerFinished): its status (StatusResponse refuses any other
 * than Success or Warning), the PSKC KeyContainer and the authentication Mac. The payload is the
 * SessionID the server gave the exchange.
 */
public final class ServerMessageParser extends StatusResponse {

    /** The message part that carries the key container. */
    public static final class ResponseBody {
        private KeyContainer keyContainer;

        public KeyContainer getKeyContainer() {
            return keyContainer;
        }
    }

    /** The server's session data. */
    public static final class Payload {
        private String data;

        public String getData() {
            return data;
        }
    }

    private final ResponseBody responseBody = new ResponseBody();
    private final Payload payload = new Payload();
    private MacValue authenticationCode;

    public ResponseBody getResponseBody() {
        return responseBody;
    }

    public Payload getPayload() {
        return payload;
    }

    public MacValue getAuthenticationCode() {
        return authenticationCode;
    }

    @Override
    public ServerMessageParser parse(XmlPullParser parser) throws TokenBaseException {
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            if (event != XmlPullParser.START_TAG) {
                throw new TokenBaseException(-1, "Empty server message");
            }
            final String name = parser.getName();
            parseResponse(parser);
            payload.data = parser.getAttributeValue(null, "SessionID");
            event = parser.next();
            while (!(event == XmlPullParser.END_TAG && name.equals(parser.getName()))
                    && event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("KeyContainer".equals(parser.getName())) {
                        responseBody.keyContainer = new KeyContainer().parse(parser);
                    } else if ("Mac".equals(parser.getName())) {
                        authenticationCode = new MacValue().parse(parser);
                    }
                }
                event = parser.next();
            }
        } catch (TokenBaseException e) {
            throw e;
        } catch (Exception e) {
            throw new TokenBaseException(-1, e);
        }
        return this;
    }
}
