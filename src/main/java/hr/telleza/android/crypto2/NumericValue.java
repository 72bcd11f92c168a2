/*
 * Reads a numeric-value element whose PlainValue child is parsed as a decimal long and exposed
 * through getPlainValue. EncryptedValue children are parsed through EncryptedDataType, and
 * ValueMAC text is Base64-decoded. The loop runs from the element's start tag to the end tag with
 * the same name.
 */
package hr.telleza.android.crypto2;

import android.util.Base64;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class NumericValue implements XmlElement {
	private Long plainValue;

	public final NumericValue parse(XmlPullParser parser) throws TokenBaseException {
		int event = 0;
		String currentTag = null;
		try {
			event = parser.getEventType();
			currentTag = parser.getName();
			while (event != XmlPullParser.END_TAG || !currentTag.equals(parser.getName())) {
				if (event == XmlPullParser.START_TAG && !currentTag.equals(parser.getName())) {
					if ("PlainValue".equals(parser.getName())) {
						// Long.parseLong accepts an optional sign and decimal digits. For example,
						// "42" gives 42, while "4.2" or "0x2A" throw NumberFormatException.
						this.plainValue = Long.parseLong(DataUtils.parseXmlText("PlainValue", parser));
					} else if ("EncryptedValue".equals(parser.getName())) {
						new EncryptedDataType().parse(parser);
					} else if ("ValueMAC".equals(parser.getName())) {
						// Flag 0 is Base64.DEFAULT.
						Base64.decode(DataUtils.parseXmlText("ValueMAC", parser), 0);
					}
				}
				event = parser.next();
			}
		} catch (Throwable e) {
		}
		return this;
	}

	/**
	 * Null when no PlainValue child was read.
	 */
	public final Long getPlainValue() {
		return plainValue;
	}

	@Override
	public final XmlSerializer write(XmlSerializer xmlSerializer) throws IOException {
		ErrorLogger.log();
		return null;
	}

	@Override
	public final XmlElement read(XmlPullParser parser) throws TokenBaseException {
		return parse(parser);
	}
}
