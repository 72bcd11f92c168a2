/*
 * Implements XmlElement with read and write that both return null. Neither call touches the parser
 * or the serializer, so the caller's parser position does not move.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class ReferenceList implements XmlElement {

	@Override
	public final XmlSerializer write(XmlSerializer xmlSerializer) throws IOException {
		return null;
	}

	@Override
	public final XmlElement read(XmlPullParser parser) throws TokenBaseException {
		return null;
	}
}
