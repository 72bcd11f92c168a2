/*
 * Reads a PIN policy from the attributes of one element's opening tag into typed fields: key id,
 * usage mode, attempt and length limits, and encoding. The loop then advances to the end tag with
 * the same name and leaves the parser there. Reaching the end of the document first is an error.
 * Every Throwable raised inside is wrapped in IllegalStateException.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class PinPolicy2 implements XmlElement {
	private String pinKeyId;
	private PinUsageMode pinUsageMode;
	/**
	 * Boxed Long rather than long, so an absent attribute can stay null instead of becoming 0.
	 */
	private Long maxFailedAttempts;
	private Long minLength;
	private Long maxLength;
	private PinEncoding pinEncoding;

	public PinPolicy2() {
		new HashMap<>();
	}

	public final PinPolicy2 parse(XmlPullParser parser) throws TokenBaseException {
		int event = 0;
		try {
			event = parser.getEventType();
			String currentTag = parser.getName();
			while (event != XmlPullParser.END_TAG || !currentTag.equals(parser.getName())) {
				// An absent MaxFailedAttempts, MinLength or MaxLength leaves its field null; a
				// malformed number, or a missing or unknown usage mode, throws and fails the
				// parse. Child elements are ignored.
				if (event == XmlPullParser.START_TAG && currentTag.equals(parser.getName())) {
					this.pinKeyId = parser.getAttributeValue(null, "PINKeyId");
					// PinUsageMode.fromName matches its labels exactly, so "Prepend" gives
					// PREPEND. A missing attribute yields null, which matches no label, so
					// fromName throws.
					this.pinUsageMode = PinUsageMode.fromName(parser.getAttributeValue(null, "PINUsageMode"));
					String text = parser.getAttributeValue(null, "MaxFailedAttempts");
					// No range is checked, so "5" gives 5 and "-1" is kept as -1.
					this.maxFailedAttempts = text == null ? null : Long.valueOf(text);
					text = parser.getAttributeValue(null, "MinLength");
					this.minLength = text == null ? null : Long.valueOf(text);
					text = parser.getAttributeValue(null, "MaxLength");
					this.maxLength = text == null ? null : Long.valueOf(text);
					this.pinEncoding = PinEncoding.fromName(parser.getAttributeValue(null, "PINEncoding"));
				} else if (event == XmlPullParser.END_DOCUMENT) {
					// END_DOCUMENT is not an end tag, so without this check the loop condition
					// would never end on truncated input.
					throw new XmlPullParserException("Unexpected end of document");
				}
				event = parser.next();
			}
		} catch (Throwable e) {
			// TokenBaseException is wrapped too, so callers of parse see IllegalStateException for
			// every failure raised here.
			throw new IllegalStateException(e);
		}
		return this;
	}

	@Override
	public final XmlElement read(XmlPullParser parser) throws TokenBaseException {
		return parse(parser);
	}

	public final String getPinKeyId() {
		return pinKeyId;
	}

	public final PinUsageMode getPinUsageMode() {
		return pinUsageMode;
	}

	@Override
	public final XmlSerializer write(XmlSerializer xmlSerializer) throws IOException {
		ErrorLogger.log();
		return null;
	}

	public final Long getMaxFailedAttempts() {
		return maxFailedAttempts;
	}

	public final Long getMinLength() {
		return minLength;
	}

	public final Long getMaxLength() {
		return maxLength;
	}

	public final PinEncoding getPinEncoding() {
		return pinEncoding;
	}
}
