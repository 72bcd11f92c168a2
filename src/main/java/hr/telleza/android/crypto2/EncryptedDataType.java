/*
 * Concrete EncryptedType whose parse, read and parseElements entry points all run the inherited
 * parsing loop and return this same instance, so parsed results are read through the inherited
 * getEncryptionMethod and getCipherData.
 */
package hr.telleza.android.crypto2;

import org.xmlpull.v1.XmlPullParser;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * EncryptedDataType class<br/>
 * Represents structure of element which contains encrypted data.
 */
public final class EncryptedDataType extends EncryptedType {

	public EncryptedDataType parse(XmlPullParser parser) throws TokenBaseException {
		super.parseElements(parser);
		return this;
	}

	@Override
	public XmlElement read(XmlPullParser parser) throws TokenBaseException {
		super.parseElements(parser);
		return this;
	}

	@Override
	public EncryptedType parseElements(XmlPullParser xmlPullParser) throws TokenBaseException {
		super.parseElements(xmlPullParser);
		return this;
	}

}
