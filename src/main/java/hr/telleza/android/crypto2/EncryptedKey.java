/*
 * Reads an element from its start tag to the end tag with the same name, dispatching child start
 * tags by local name. Only KeyDerivationMethod is kept: it is parsed by its own type and exposed
 * through getKeyDerivationMethod. The named text children go through the shared text reader, and
 * tags with other names are passed over by the loop's next call.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public class EncryptedKey implements XmlElement {
	private KeyDerivationMethod keyDerivationMethod;

	private EncryptedKey parseKey(XmlPullParser parser) throws TokenBaseException {
		int event = 0;
		String currentTag = null;
		try {
			event = parser.getEventType();
			currentTag = parser.getName();
			while (event != XmlPullParser.END_TAG || !currentTag.equals(parser.getName())) {
				// The name test skips the element's own opening tag. Every other start tag the
				// loop reaches is matched by name, whatever its depth.
				if (event == XmlPullParser.START_TAG && !currentTag.equals(parser.getName())) {
					if ("KeyDerivationMethod".equals(parser.getName())) {
						// A later KeyDerivationMethod child replaces an earlier one. With none,
						// the field keeps its previous value, null for a new instance.
						this.keyDerivationMethod = new KeyDerivationMethod().parse(parser);
					} else if ("ReferenceList".equals(parser.getName())) {
						new ReferenceList();
					} else if ("CarriedKeyName".equals(parser.getName())) {
						DataUtils.parseXmlText("CarriedKeyName", parser);
					} else if ("MasterKeyName".equals(parser.getName())) {
						DataUtils.parseXmlText("MasterKeyName", parser);
					} else if ("Recipient".equals(parser.getName())) {
						DataUtils.parseXmlText("Recipient", parser);
					} else if ("Id".equals(parser.getName())) {
						DataUtils.parseXmlText("Id", parser);
					} else if ("Type".equals(parser.getName())) {
						DataUtils.parseXmlText("Type", parser);
					}
				}
				event = parser.next();
			}
		} catch (TokenBaseException e) {
			// TokenBaseException is rethrown unchanged. Every other Throwable is wrapped with a
			// message naming this element.
			throw e;
		} catch (Throwable e) {
			throw new IllegalStateException("EncryptedKey could not be parsed", e);
		}
		return this;
	}

	/**
	 * Returns null when no KeyDerivationMethod child has been read.
	 */
	public final KeyDerivationMethod getKeyDerivationMethod() {
		return this.keyDerivationMethod;
	}

	@Override
	public final XmlSerializer write(XmlSerializer xmlSerializer) throws IOException {
		ErrorLogger.log();
		return null;
	}

	@Override
	public final XmlElement read(XmlPullParser parser) throws TokenBaseException {
		return parseKey(parser);
	}
}
