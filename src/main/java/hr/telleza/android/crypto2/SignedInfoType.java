/*
 * Pull-parses a signed-info XML element from its opening tag to its matching closing tag. It
 * passes CanonicalizationMethod to ElementList, SignatureMethod to SignatureMethodType and each
 * Reference to Reference2. Only the Reference2 results are kept, in document order, in the
 * references list.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * SignedInfo type class
 */
public final class SignedInfoType implements XmlElement {

	/**
	 * Parsed {@link Reference2 Reference2} elements.
	 */
	private List<Reference2> references;

	public SignedInfoType parse(XmlPullParser parser)
			throws TokenBaseException {

		try {
			int eventType = parser.getEventType();
			final String elementName = parser.getName();

			// The list is recreated per parse call, so a reused instance holds only the references
			// of the latest element.
			references = new ArrayList<>();

			while (!(eventType == XmlPullParser.END_TAG && elementName.equals(parser.getName()))) {
				if (eventType == XmlPullParser.START_TAG) {
					if (elementName.equals(parser.getName())) {
						 parser.getAttributeValue(null, "Id");
					} else if ("CanonicalizationMethod".equals(parser.getName())) {
						final Object e = new ElementList().parse(parser);
					} else if ("SignatureMethod".equals(parser.getName())) {
						final Object e = new SignatureMethodType().parse(parser);
					} else if ("Reference".equals(parser.getName())) {
						// Two Reference children yield two entries, in the order they appear.
						references.add(new Reference2().parse(parser));
					}
				}
				eventType = parser.next();
			}

		} catch (Throwable throwable) {
			// TokenBaseException passes through. Other failures become an unchecked
			// IllegalStateException.
			if (throwable instanceof TokenBaseException) {
				throw (TokenBaseException) throwable;
			}
			throw new IllegalStateException(throwable);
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
