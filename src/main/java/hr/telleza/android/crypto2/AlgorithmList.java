/*
 * Holds a list of algorithm names and writes each one as its own Algorithm element in the dskppNs
 * namespace; reading it back is not supported.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class AlgorithmList implements XmlElement {
    private List<String> algorithms;

    /**
     * Creates the list on first call, so the result is never null and callers add names straight
     * into the returned list.
     */
    public final List<String> getAlgorithms() {
        if (algorithms == null) {
            algorithms = new ArrayList();
        }
        return algorithms;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        // Writes names in list order; an empty list writes nothing at all.
        for (String algorithm : getAlgorithms()) {
            serializer.startTag(XmlNamespaces.dskppNs, "Algorithm").
                    text(algorithm).
                    endTag(XmlNamespaces.dskppNs, "Algorithm");
        }
        return serializer;
    }

    @Override
    public final XmlElement parse(XmlPullParser xmlPullParser) {
        ErrorLogger.logUnsupportedCall();
        return null;
    }
}
