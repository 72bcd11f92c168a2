/*
 * Reads a key-derivation element and gathers its PBKDF2-params children in a list. Each such child
 * is read through an XmlValueElement built from a qualified name, the PbkdfParameters type and a
 * new PbkdfParameters instance, and the read result is appended. Other child tags are passed over.
 * Parsing starts on the element's start tag and ends on the end tag with the same name.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class KeyDerivationMethod implements XmlElement {
	private List<Object> parameters;

	public final KeyDerivationMethod parse(XmlPullParser parser) throws TokenBaseException {
		int event = 0;
		String currentTag = null;
		try {
			event = parser.getEventType();
			// Replaced on every parse, so only the latest element's parameters remain.
			this.parameters = new ArrayList();
			currentTag = parser.getName();
			while (event != XmlPullParser.END_TAG || !currentTag.equals(parser.getName())) {
				if (event == XmlPullParser.START_TAG) {
					if (currentTag.equals(parser.getName())) {
						parser.getAttributeValue(null, "Algorithm");
					} else if ("PBKDF2-params".equals(parser.getName())) {
						// A fresh value element is built for each child, so entries share no
						// state. The qualified name uses the namespace URI given in the code.
						this.parameters.add(new XmlValueElement(
								new QName("http://www.org.w3.org/2000/09/xmldsig#", "PBKDF2-params"),
								PbkdfParameters.class, new PbkdfParameters()).read(parser));
					}
				} else if (event == XmlPullParser.END_DOCUMENT) {
					// END_DOCUMENT is not an end tag, so the loop condition alone would never end
					// at the end of input. This check turns that case into a failure, which is
					// wrapped below.
					throw new XmlPullParserException("Unexpected end of document");
				}
				event = parser.next();
			}
		} catch (TokenBaseException e) {
			// TokenBaseException passes through unchanged; other failures become
			// IllegalStateException.
			throw e;
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	/**
	 * Created lazily, so callers get an empty list rather than null before any parse.
	 */
	public final List<Object> getParameters() {
		if (this.parameters == null) {
			this.parameters = new ArrayList();
		}
		return this.parameters;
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
