/*
 * Walks a signature-value XML element with a pull parser from its opening tag to its matching
 * closing tag. It reads the root's Id attribute and Base64-decodes the text of a child named
 * SignatureValueType. Nothing is stored, and this instance is returned.
 */
package hr.telleza.android.crypto2;

import android.util.Base64;

import java.io.IOException;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * signatureValueType class
 */
public final class SignatureValueType implements XmlElement {

	/**
	 * Expects the parser on this element's START_TAG, whose name becomes the loop's stop marker.
	 */
	public SignatureValueType parse(XmlPullParser parser)
			throws TokenBaseException {
		
		try {
			int eventType = parser.getEventType();
			final String elementName = parser.getName();

			while (!(eventType == XmlPullParser.END_TAG && elementName.equals(parser.getName()))) {
				if (eventType == XmlPullParser.START_TAG) {
					if (elementName.equals(parser.getName())) {
						 parser.getAttributeValue(null, "Id");
					} else if ("SignatureValueType".equals(parser.getName())){
						// Malformed Base64 makes Base64.decode throw IllegalArgumentException,
						// which the catch below wraps in IllegalStateException.
						byte[] rawBytes = Base64.decode(DataUtils.parseXmlText("SignatureValueType", parser), Base64.DEFAULT);
					}
				}
				eventType = parser.next();
			}

		} catch (Throwable throwable) {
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
