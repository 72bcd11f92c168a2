/*
 * Pull-parses a signature XML element, sending SignedInfo, SignatureValue, KeyInfo and Object
 * children to their own parsers while walking to the element's matching closing tag. Only the
 * Object children are stored, in document order, in the objects list.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * signatureType class
 */
public final class SignatureType implements XmlElement {

	/**
	 * Parsed Object elements.
	 */
	private List<DataObject> objects;

	public SignatureType parse(XmlPullParser parser) throws TokenBaseException {
		
		try {
			int eventType = parser.getEventType();
			final String elementName = parser.getName();
			// The list is reset on each parse call, so reusing an instance does not accumulate
			// objects from an earlier element.
			objects = new ArrayList<>();

			while (!(eventType == XmlPullParser.END_TAG && elementName.equals(parser.getName()))) {
				if (eventType == XmlPullParser.START_TAG) {


					if (elementName.equals(parser.getName())) {
						parser.getAttributeValue(null, "Id");
					} else if ("SignedInfo".equals(parser.getName())) {
						SignedInfoType e = new SignedInfoType().parse(parser);
					} else if ("SignatureValue".equals(parser.getName())) {
						new SignatureValueType().parse(parser);
					} else if ("KeyInfo".equals(parser.getName())) {
						new KeyNameList().parse(parser);
					} else if ("Object".equals(parser.getName())) {
						objects.add(new DataObject().parse(parser));
					}
				}
				// Start tags of unlisted children match no branch and are stepped over one event
				// at a time.
				eventType = parser.next();
			}

		} catch (TokenBaseException e) {
			// TokenBaseException passes through. Anything else is wrapped with a message naming
			// the Signature element.
			throw e;
		} catch (Throwable throwable) {
			throw new IllegalStateException("Failed to parse Signature element", throwable);
		}
		return this;
	}

	@Override
	public XmlSerializer write(XmlSerializer serializer) throws IOException {

		ErrorLogger.getInstance();

		return null;
	}

	@Override
	public XmlElement read(XmlPullParser parser) throws TokenBaseException {
		return parse(parser);
	}
}
