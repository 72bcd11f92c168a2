/*
 * Pull-parses a transform XML element. It reads the root's Algorithm attribute, hands every child
 * start tag to DataUtils.parseXmlElement and keeps each result in contents, in document order,
 * until the matching closing tag.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * TransformType class
 */
public final class TransformType implements XmlElement {

	/**
	 * Parsed child elements.
	 */
	private List<Object> contents;

	public TransformType parse(XmlPullParser parser)
			throws TokenBaseException {
		
		try {
			int eventType = parser.getEventType();
			// The list is recreated per parse call, so results from an earlier element do not
			// carry over.
			contents = new ArrayList<>();
			final String elementName = parser.getName();

			while (!(eventType == XmlPullParser.END_TAG && elementName.equals(parser.getName()))) {
				if (eventType == XmlPullParser.START_TAG) {
					// The root's own START_TAG is the first event seen, and it is the only start
					// tag not added to contents.
					if (elementName.equals(parser.getName())) {
						 parser.getAttributeValue(null, "Algorithm");
					}
					else {
						contents.add(DataUtils.parseXmlElement(parser));
					}
				}
				eventType = parser.next();
			}

		} catch (Throwable throwable) {
			// Failures other than TokenBaseException are wrapped with a message naming
			// TransformType.
			if (throwable instanceof TokenBaseException) {
				throw (TokenBaseException) throwable;
			}
			throw new IllegalStateException("Failed to parse TransformType", throwable);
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
