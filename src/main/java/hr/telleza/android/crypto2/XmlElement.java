package hr.telleza.android.crypto2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * An element of the DSKPP/PSKC and XML-Enc/DSig model that reads itself from a pull parser and
 * writes itself to a serializer. The model classes use several names for each operation
 * (read/parse/readFrom, write/serialize); each implements one or more of them, and the others
 * lead to it.
 */
public interface XmlElement {

    default XmlElement parse(XmlPullParser parser) throws TokenBaseException {
        return read(parser);
    }

    default XmlElement read(XmlPullParser parser) throws TokenBaseException {
        return parse(parser);
    }

    default XmlElement readFrom(XmlPullParser parser) throws TokenBaseException {
        return parse(parser);
    }

    default XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        return write(serializer);
    }

    default XmlSerializer write(XmlSerializer serializer) throws IOException {
        return serialize(serializer);
    }
}
