/*
 * Pull-parses a transforms XML element, turning every child start tag into a TransformType in the
 * transforms list until the element's matching closing tag.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class TransformsType implements XmlElement {

	/**
	 * TransformsType variables
	 * {@link TransformType TransformType} objects.
	 *
	 */
	private List<TransformType> transforms;

	public TransformsType parse(XmlPullParser parser)
			throws TokenBaseException {
		try {
			int eventType = parser.getEventType();

			// The list is recreated per parse call, so each call starts from an empty list.
			transforms = new ArrayList<>();

			final String elementName = parser.getName();
			while (!(eventType == XmlPullParser.END_TAG && elementName.equals(parser.getName()))) {
				if (eventType == XmlPullParser.START_TAG) {
					// A child of any name is parsed as a TransformType. For
					// <Transforms><Transform/><Transform/></Transforms> the list ends with two
					// entries.
					if (!elementName.equals(parser.getName())) {
						transforms.add(new TransformType().parse(parser));
					}
				}
				eventType = parser.next();
			}


		} catch (Throwable throwable) {
			// TokenBaseException passes through. Other failures are wrapped with a message naming
			// TransformsType.
			if (throwable instanceof TokenBaseException) {
				throw (TokenBaseException) throwable;
			}
			throw new IllegalStateException("Failed to parse TransformsType", throwable);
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
