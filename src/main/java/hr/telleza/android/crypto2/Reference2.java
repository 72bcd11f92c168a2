/*
 * Walks a reference element from its start tag to the end tag with the same name, querying the Id,
 * URI and Type attributes on the opening tag. A Transforms child is parsed by TransformsType, a
 * DigestMethod child by DigestMethod, and DigestValue text is Base64-decoded. Other tags are
 * passed over event by event. TokenBaseException propagates unchanged, and any other Throwable
 * becomes an IllegalStateException.
 */
package hr.telleza.android.crypto2;

import android.util.Base64;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class Reference2 implements XmlElement {
    public final Reference2 parse(XmlPullParser parser) throws TokenBaseException {
        int event = 0;
        String currentTag = null;
        try {
            event = parser.getEventType();
            currentTag = parser.getName();
            // Only an end tag with the captured name ends the loop. End tags of children named
            // otherwise just advance it.
            while (event != XmlPullParser.END_TAG || !currentTag.equals(parser.getName())) {
                if (event == XmlPullParser.START_TAG) {
                    if (currentTag.equals(parser.getName())) {
                        parser.getAttributeValue(null, "Id");
                        parser.getAttributeValue(null, "URI");
                        parser.getAttributeValue(null, "Type");
                    } else if ("Transforms".equals(parser.getName())) {
                        new TransformsType().parse(parser);
                    } else if ("DigestMethod".equals(parser.getName())) {
                        new DigestMethod().parse(parser);
                    } else if ("DigestValue".equals(parser.getName())) {
                        // Flag 0 is Base64.DEFAULT. Text that is not valid Base64 makes decode
                        // throw IllegalArgumentException, which is wrapped below.
                        Base64.decode(DataUtils.parseXmlText("DigestValue", parser), 0);
                    }
                }
                event = parser.next();
            }
        } catch (Throwable th) {
            // Rethrown unchanged, so the checked domain exception keeps its type.
            if (th instanceof TokenBaseException) {
                throw (TokenBaseException) th;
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
