/*
 * Reads one XML element from a pull parser that must sit on that element's start tag, and stops on
 * the end tag with the same name, where it leaves the parser for the caller's next step. On the
 * opening tag it queries the Id, MimeType and Encoding attributes, and it hands each child start
 * tag to the shared element reader. Failures leave as IllegalStateException. read delegates to
 * parse.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class DataObject implements XmlElement {

    /**
     * The parser must be on a start tag. Otherwise getName may give null, and the first equals
     * call then throws a NullPointerException, which is wrapped below.
     */
    public final DataObject parse(XmlPullParser parser) throws TokenBaseException {
        int event = 0;
        String currentTag = null;
        try {
            try {
                // Any error ends parsing and is passed on; nothing is kept.
                event = parser.getEventType();
                currentTag = parser.getName();
                // Only an end tag whose name equals the name captured at entry ends the loop. End
                // tags of children with other names just advance it.
                while (event != XmlPullParser.END_TAG || !currentTag.equals(parser.getName())) {
                    if (event == XmlPullParser.START_TAG) {
                        // Equal names mark the element's own opening tag, which is the current
                        // event on the first pass.
                        if (currentTag.equals(parser.getName())) {
                            parser.getAttributeValue(null, "Id");
                            parser.getAttributeValue(null, "MimeType");
                            parser.getAttributeValue(null, "Encoding");
                        } else {
                            // Each child is read and dropped; the loop goes on to this element's end tag.
                            DataUtils.parseXmlElement(parser);
                        }
                    }
                    event = parser.next();
                }
            } catch (XmlPullParserException e) {
                throw new IllegalStateException(e);
            } catch (IOException e2) {
                throw new IllegalStateException(e2);
            }
        } catch (Throwable th) {
            // An IllegalStateException from the inner handlers is rethrown as is, so it is not
            // wrapped twice. Any other Throwable, including a TokenBaseException, is wrapped.
            if (th instanceof IllegalStateException) {
                throw (IllegalStateException) th;
            }
            throw new IllegalStateException(th);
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
