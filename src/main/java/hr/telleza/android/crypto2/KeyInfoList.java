package hr.telleza.android.crypto2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Content of the TwoPass variant: each String entry is a SupportedKeyProtectionMethod URI, each
 * XmlElement entry (a KeyInfoElement) writes itself. Entries are written in list order; other
 * entries are skipped. Parsing is not supported.
 */
public final class KeyInfoList implements XmlElement {
    private List<Object> algorithms;

    /** Created lazily; callers fill it through the live reference returned here. */
    public final List<Object> getAlgorithms() {
        if (algorithms == null) {
            algorithms = new ArrayList<>();
        }
        return algorithms;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        for (Object entry : getAlgorithms()) {
            if (entry instanceof String) {
                serializer.startTag(XmlNamespaces.dskppNs, "SupportedKeyProtectionMethod")
                        .text((String) entry)
                        .endTag(XmlNamespaces.dskppNs, "SupportedKeyProtectionMethod");
            } else if (entry instanceof XmlElement) {
                ((XmlElement) entry).serialize(serializer);
            }
        }
        return serializer;
    }

    @Override
    public final XmlElement parse(XmlPullParser xmlPullParser) {
        ErrorLogger.logUnsupportedCall();
        return null;
    }
}
