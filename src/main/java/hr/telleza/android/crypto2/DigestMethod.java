/*
 * Reads an element from its start tag, querying its Algorithm attribute on the opening event. With
 * no child elements, the loop runs to the end tag with the captured name and leaves the parser
 * there. With children, control passes to the shared element reader once and then leaves the loop.
 * read delegates to parse.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class DigestMethod implements XmlElement {
    /**
     * Expects the parser on the element's start tag. The name read there is the one the loop waits
     * for in an end tag.
     */
    public final DigestMethod parse(XmlPullParser parser) throws TokenBaseException {
        int event = 0;
        String currentTag = null;
        try {
            try {
                event = parser.getEventType();
                currentTag = parser.getName();
                while (event != XmlPullParser.END_TAG || !currentTag.equals(parser.getName())) {
                    if (event == XmlPullParser.START_TAG) {
                        // On the first pass the current event is the element's own opening tag, so
                        // this branch handles its attributes rather than a child.
                        if (currentTag.equals(parser.getName())) {
                            parser.getAttributeValue(null, "Algorithm");
                        } else {
                            // parsing stops after the first child element
                            DataUtils.parseXmlElement(parser);
                            break;
                        }
                    }
                    event = parser.next();
                }
            } catch (XmlPullParserException e) {
            } catch (IOException e2) {
            }
        } catch (Throwable th) {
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
