/*
 * Consumes a signature-method XML element with a pull parser, stepping from its opening tag to the
 * matching closing tag and handing each child element to DataUtils.parseXmlElement. It returns
 * this instance and keeps no parsed state.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class SignatureMethodType implements XmlElement {

	public SignatureMethodType parse(XmlPullParser parser)
			throws TokenBaseException {
		

		try {
			int eventType = parser.getEventType();
			
			final String elementName = parser.getName();
			// Stops at the END_TAG whose name equals the START_TAG name captured above, so the
			// parser must start on this element's opening tag.
			while (!(eventType == XmlPullParser.END_TAG && elementName.equals(parser.getName()))) {
				if (eventType == XmlPullParser.START_TAG) {
					if (elementName.equals(parser.getName())) {
						parser.getAttributeValue(null, "Algorithm");
					}
					else {
						DataUtils.parseXmlElement(parser);
					}
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			// XML and I/O failures are rethrown unchecked as IllegalStateException.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (Throwable throwable) {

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
