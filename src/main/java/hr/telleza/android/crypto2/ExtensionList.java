/*
 * Keeps an ordered list of CriticalExtension objects and writes each one inside its own Extension
 * element in the dskppNs namespace; parsing only logs and yields null.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class ExtensionList implements XmlElement {
    private List<CriticalExtension> extensions;

    /**
     * Creates the list lazily, so it is never null and callers add extensions through the returned
     * list.
     */
    public final List<CriticalExtension> getExtensions() {
        if (extensions == null) {
            extensions = new ArrayList();
        }
        return extensions;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        for (CriticalExtension e : getExtensions()) {
            serializer.startTag(XmlNamespaces.dskppNs, "Extension");
            // The extension starts by writing attributes, which XmlSerializer accepts only right
            // after startTag, so this call must come before anything else goes into the element.
            e.serialize(serializer);
            serializer.endTag(XmlNamespaces.dskppNs, "Extension");
        }
        return serializer;

    }

    @Override
    public final XmlElement parse(XmlPullParser xmlPullParser) throws TokenBaseException {
        ErrorLogger.logUnsupportedCall();
        return null;
    }
}
