/*
 * Base for elements that write a Version attribute, with no namespace, before subclasses add their
 * own content; parsing only logs and returns null.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public abstract class VersionedElement implements XmlElement {
    private String version;

    @Override
    public XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        // Must run right after the enclosing startTag, since XmlSerializer accepts attributes only
        // before any child content.
        serializer.attribute("", "Version", version);
        return serializer;
    }

    @Override
    public final XmlElement parse(XmlPullParser xmlPullParser) {
        ErrorLogger.logUnsupportedCall();
        return null;
    }

    public final void setVersion(String version) {
        this.version = version;
    }
}
