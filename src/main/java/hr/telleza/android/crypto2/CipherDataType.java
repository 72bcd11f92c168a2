/*
 * Reads a cipher-data XML element with a pull parser and keeps the Base64-decoded bytes of its
 * CipherValue child, which getCipherValue returns. parse, and read which delegates to it, walk
 * events from the element's opening tag to its matching closing tag and return this instance.
 */
package hr.telleza.android.crypto2;

import android.util.Base64;

import java.io.IOException;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class CipherDataType implements XmlElement {

	/**
	 * Decoded CipherValue content.
	 *
	 */
	private byte[] cipherValue;


	/**
	 * Expects the parser on this element's START_TAG, because that tag's name is captured as the
	 * loop's stop marker.
	 */
	public CipherDataType parse(XmlPullParser parser)
			throws TokenBaseException {
		try {
			int eventType = parser.getEventType();
			final String elementName = parser.getName();


			while (!(eventType == XmlPullParser.END_TAG && elementName.equals(parser.getName()))) {
				if (eventType == XmlPullParser.START_TAG && !elementName.equals(parser.getName())) {
					if ("CipherValue".equals(parser.getName())) {
						// If several CipherValue children occur, the last one decoded wins.
						cipherValue = Base64.decode(DataUtils.parseXmlText("CipherValue", parser), Base64.DEFAULT);
					} else if ("CipherReference".equals(parser.getName())) {
						UriReference e = new UriReference().parse(parser);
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

	public byte[] getCipherValue() {
		return cipherValue;
	}

	@Override
	public XmlElement read(XmlPullParser parser) throws TokenBaseException {
		return parse(parser);
	}
}
