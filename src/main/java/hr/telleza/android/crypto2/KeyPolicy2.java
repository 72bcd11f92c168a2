/*
 * Reads a key-policy element, keeping its PIN policy, its key usages and any children it does not
 * recognise. PINPolicy is parsed by PinPolicy2, and each KeyUsage text goes through
 * KeyUsage.fromName. StartDate and ExpiryDate go through the shared date reader and
 * NumberOfTransactions through the text reader. Every other child start tag is handed to the
 * shared element reader, and the result is stored in otherValues.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class KeyPolicy2 implements XmlElement {
	private PinPolicy2 pinPolicy;
	private List<KeyUsage> keyUsages;
	private List<Object> otherValues;

	/**
	 * Null until a PINPolicy child has been parsed.
	 */
	public final PinPolicy2 getPinPolicy() {
		return this.pinPolicy;
	}

	@Override
	public final XmlElement read(XmlPullParser parser) throws TokenBaseException {
		return parse(parser);
	}

	public final KeyPolicy2 parse(XmlPullParser parser) throws TokenBaseException {
		int event = 0;
		String currentTag = null;
		try {
			event = parser.getEventType();
			// Both lists are replaced on every parse, so a reused instance holds only the last
			// element's content.
			this.keyUsages = new ArrayList<>();
			otherValues = new ArrayList<>();
			currentTag = parser.getName();
			while (event != XmlPullParser.END_TAG || !currentTag.equals(parser.getName())) {
				if (event == XmlPullParser.START_TAG && !currentTag.equals(parser.getName())) {
					if ("StartDate".equals(parser.getName())) {
						DataUtils.parseXmlDate("StartDate", parser);
					} else {
						if ("ExpiryDate".equals(parser.getName())) {
							DataUtils.parseXmlDate("ExpiryDate", parser);
						} else {
							if ("PINPolicy".equals(parser.getName())) {
								// A later PINPolicy child replaces an earlier one.
								this.pinPolicy = new PinPolicy2().parse(parser);
							} else {
								if ("KeyUsage".equals(parser.getName())) {
									// Each KeyUsage child adds one entry in document order, and
									// duplicates are kept.
									this.keyUsages.add(KeyUsage.fromName(DataUtils.parseXmlText("KeyUsage", parser)));
								} else if ("NumberOfTransactions".equals(parser.getName())) {
									// Long.valueOf accepts only an optional sign and decimal
									// digits within long range. For example, "12" passes, while
									// "12a", a null text or "9223372036854775808" throw
									// NumberFormatException.
									BigInteger.valueOf(Long.valueOf(DataUtils.parseXmlText("NumberOfTransactions", parser)));
								} else {
									Object parseXmlElement = DataUtils.parseXmlElement(parser);
									this.otherValues.add(parseXmlElement);
								}
							}
						}
					}
				}
				event = parser.next();
			}
		} catch (TokenBaseException | RuntimeException e) {
			// Unchecked exceptions such as that NumberFormatException, and TokenBaseException,
			// pass through unchanged. Checked ones are wrapped in RuntimeException.
			throw e;
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	/**
	 * Created lazily, so callers get an empty list rather than null.
	 */
	public final List<KeyUsage> getKeyUsages() {
		if (this.keyUsages == null) {
			this.keyUsages = new ArrayList();
		}
		return this.keyUsages;
	}

	@Override
	public final XmlSerializer write(XmlSerializer xmlSerializer) throws IOException {
		ErrorLogger.log();
		return null;
	}
}
