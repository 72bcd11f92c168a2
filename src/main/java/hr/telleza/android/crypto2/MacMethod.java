/*
 * Reads a MAC-method element: its Algorithm attribute, an optional MACKey child parsed as
 * EncryptedDataType, and a MACKeyReference text child. Any other child start tag is handed to the
 * shared element reader, and the result is added to contents. Parsing runs from the start tag to
 * the end tag with the same name. TokenBaseException propagates, and other failures are wrapped
 * with a fixed message.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class MacMethod implements XmlElement {
	private List<Object> contents;
	private EncryptedDataType macKey;
	private String algorithm;

	public final MacMethod parse(XmlPullParser parser) throws TokenBaseException {
		int event = 0;
		String currentTag = null;
		try {
			event = parser.getEventType();
			currentTag = parser.getName();
			// Renewed on every parse, so contents never mixes children from two elements.
			this.contents = new ArrayList();
			while (event != XmlPullParser.END_TAG || !currentTag.equals(parser.getName())) {
				if (event == XmlPullParser.START_TAG) {
					if (currentTag.equals(parser.getName())) {
						// Null when the opening tag has no Algorithm attribute.
						this.algorithm = parser.getAttributeValue(null, "Algorithm");
					} else if ("MACKey".equals(parser.getName())) {
						// A later MACKey child replaces an earlier one.
						this.macKey = new EncryptedDataType().parse(parser);
					} else if ("MACKeyReference".equals(parser.getName())) {
						DataUtils.parseXmlText("MACKeyReference", parser);
					} else {
						this.contents.add(DataUtils.parseXmlElement(parser));
					}
				}
				event = parser.next();
			}
		} catch (TokenBaseException e) {
			throw e;
		} catch (Throwable e) {
			throw new IllegalStateException("Failed to parse MACMethod", e);
		}
		return this;
	}

	@Override
	public final XmlElement read(XmlPullParser parser) throws TokenBaseException {
		return parse(parser);
	}

	/**
	 * Null when no MACKey child was read.
	 */
	public final EncryptedDataType getMacKey() {
		return this.macKey;
	}

	public final String getAlgorithm() {
		return this.algorithm;
	}

	@Override
	public final XmlSerializer write(XmlSerializer xmlSerializer) throws IOException {
		ErrorLogger.log();
		return null;
	}
}
