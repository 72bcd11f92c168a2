/*
 * Base class for pull-parsing an encrypted-data XML element. parseElements walks from the
 * element's opening tag to its matching closing tag and stores the parsed EncryptionMethod and
 * CipherData children in fields that the getters return. read delegates to parseElements, so a
 * subclass override of parseElements is what read runs.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * EncryptedType class<br/>
 * Represents structure of element which contains encrypted data.
 */
public abstract class EncryptedType implements XmlElement {

	/**
	 * EncryptedType variable.
	 * {@link hr.telleza.android.crypto2.EncryptionMethodType EncryptionMethodType} object. Value can be null.
	 */
	private EncryptionMethodType encryptionMethod;

	public final EncryptionMethodType getEncryptionMethod() {
		return encryptionMethod;
	}

	@Override
	public XmlElement read(XmlPullParser parser) throws TokenBaseException {
		return parseElements(parser);
	}

	@Override
	public final XmlSerializer write(XmlSerializer serializer) throws IOException {

		ErrorLogger.getInstance();

		return null;
	}

	public final CipherDataType getCipherData() {
		return cipherData;
	}

	/**
	 * CipherData field. Value can be null.
	 */
	private CipherDataType cipherData;

	/**
	 * Precondition: the parser sits on this element's START_TAG. For
	 * <EncryptedData><EncryptionMethod/><CipherData>…</CipherData></EncryptedData>, the loop hands
	 * each child to its own parser and stops at </EncryptedData>.
	 */
	public EncryptedType parseElements(XmlPullParser xmlPullParser) throws TokenBaseException {

		try {
			int eventType = xmlPullParser.getEventType();
			final String elementName = xmlPullParser.getName();


			while (!(eventType == XmlPullParser.END_TAG && elementName.equals(xmlPullParser.getName()))) {
				if (eventType == XmlPullParser.START_TAG) {

					if (elementName.equals(xmlPullParser.getName())) {
						xmlPullParser.getAttributeValue(null, "Id");
						xmlPullParser.getAttributeValue(null, "Type");
						xmlPullParser.getAttributeValue(null, "MimeType");
						xmlPullParser.getAttributeValue(null, "Encoding");
					} else if ("EncryptionMethod".equals(xmlPullParser.getName())) {
						// A repeated child replaces the earlier value, so the getters report the
						// last occurrence. Both fields stay null when the child is absent.
						encryptionMethod = new EncryptionMethodType().parse(xmlPullParser);
					} else if ("KeyInfo".equals(xmlPullParser.getName())) {
						final Object e = new KeyNameList().parse(xmlPullParser);
					} else if ("CipherData".equals(xmlPullParser.getName())) {
						cipherData = new CipherDataType().parse(xmlPullParser);
					} else if ("EncryptionProperties".equals(xmlPullParser.getName())) {
						final Object e = new EncryptionPropertiesType().parse(xmlPullParser);
					}
				} else if (eventType == XmlPullParser.END_DOCUMENT) {
					// Without this check a truncated document would loop forever, because next()
					// keeps returning END_DOCUMENT.
					throw new XmlPullParserException("Unexpected end of document");
				}
				eventType = xmlPullParser.next();
			}

		} catch (Throwable throwable) {
			// TokenBaseException passes through unchanged. Any other failure, whether from parsing
			// or I/O, becomes an unchecked IllegalStateException.
			if (throwable instanceof TokenBaseException) {
				throw (TokenBaseException) throwable;
			}
			throw new IllegalStateException(throwable);
		}
		return this;
	}
}
