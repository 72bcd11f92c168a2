/*
 * Reads an element from its opening tag to the end tag with the same name. It queries the URI
 * attribute on the opening tag and parses each Transforms child through TransformsType. Other tags
 * are passed over event by event. An end of document before the closing tag is an error, and any
 * failure other than TokenBaseException is wrapped in IllegalStateException.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class UriReference implements XmlElement {
    public final UriReference parse(XmlPullParser parser) throws TokenBaseException {
        int event = 0;
        String currentTag = null;
        try {
            event = parser.getEventType();
            currentTag = parser.getName();
            // The name captured on the start tag is the only one whose end tag ends the loop.
            while (event != XmlPullParser.END_TAG || !currentTag.equals(parser.getName())) {
                if (event == XmlPullParser.START_TAG) {
                    if (currentTag.equals(parser.getName())) {
                        parser.getAttributeValue(null, "URI");
                    } else {
                        if ("Transforms".equals(parser.getName())) {
                            new TransformsType().parse(parser);
                        }
                    }
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    // END_DOCUMENT is not an end tag, so the loop condition alone would keep going
                    // past the end of input. This check makes that case fail instead.
                    throw new XmlPullParserException("Unexpected end of document");
                }
                event = parser.next();
            }
        } catch (Throwable e) {
            // TokenBaseException, such as one from TransformsType, is rethrown unchanged.
            if (e instanceof TokenBaseException) {
                throw (TokenBaseException) e;
            }
            throw new IllegalStateException(e);
        }
        return this;
    }

    @Override
    public final XmlSerializer write(XmlSerializer xmlSerializer) throws IOException {
        ErrorLogger.log();
        return null;
    }

    @Override
    public final XmlElement read(XmlPullParser parser) throws TokenBaseException {
        return parse(parser);
    }
}
