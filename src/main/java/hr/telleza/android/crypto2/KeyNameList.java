/*
 * Reads a list of key names and derived keys in document order, and writes them back. While
 * parsing, each KeyName child is read through a value element typed as String, and each DerivedKey
 * child through one typed as EncryptedKey. The read results share one list. write walks that list
 * and wraps each entry in a KeyName or DerivedKey tag, chosen by the runtime type of the entry's
 * value, then delegates the entry's content to the entry's own write.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public class KeyNameList implements XmlElement {
	private List<Object> elements;

	public final KeyNameList parse(XmlPullParser parser) throws TokenBaseException {
		int event = 0;
		String currentTag = null;
		try {
			event = parser.getEventType();
			currentTag = parser.getName();
			// A new list on each parse, so a reused instance holds only the last element's
			// entries.
			this.elements = new ArrayList();
			while (event != XmlPullParser.END_TAG || !currentTag.equals(parser.getName())) {
				if (event == XmlPullParser.START_TAG) {
					if (currentTag.equals(parser.getName())) {
						parser.getAttributeValue(null, "Id");
					} else {
						XmlValueElement remote;//list item
						if ("KeyName".equals(parser.getName())) {
							 remote = new XmlValueElement<>(new QName("http://www.org.w3.org/2000/09/xmldsig#", "KeyName"), String.class, null);
						} else if ("DerivedKey".equals(parser.getName())) {
							remote = new XmlValueElement<>(new QName("http://www.org.w3.org/2000/09/xmldsig#", "DerivedKey"), EncryptedKey.class, null);
						} else {
							// Other child names are skipped. The parser advances here, and
							// continue bypasses the next call at the loop's end, so exactly one
							// event is consumed per pass.
							event = parser.next();
							continue;
						}
						// Stores the result of read, not the wrapper built above.
						elements.add(remote.read(parser));
					}
				}
				event = parser.next();
			}
		} catch (Throwable th) {
			if (th instanceof TokenBaseException) {
				throw (TokenBaseException) th;
			}
			// TokenBaseException is rethrown as is; every other Throwable is wrapped with a fixed
			// message.
			throw new IllegalStateException("Failed to parse key name list", th);
		}
		return this;
	}

	/**
	 * Created lazily, so write on an unparsed instance sees an empty list and writes nothing.
	 */
	public final List<Object> getElements() {
		if (this.elements == null) {
			this.elements = new ArrayList();
		}
		return this.elements;
	}

	@Override
	public final XmlSerializer write(XmlSerializer xmlSerializer) throws IOException {
		// An entry is written only when it is an XmlValueElement holding an EncryptedKey or a
		// String. Any other entry produces no output.
		for (Object next : getElements()) {
			if (next instanceof XmlValueElement) {
				XmlValueElement remote = (XmlValueElement) next;
				if (remote.getValue() instanceof EncryptedKey) {
					// Start and end tags use the same namespace constant and name.
					xmlSerializer.startTag(XmlNamespaces.derivedKeyNs, "DerivedKey");
					((XmlElement) next).write(xmlSerializer);
					xmlSerializer.endTag(XmlNamespaces.derivedKeyNs, "DerivedKey");
				} else if (remote.getValue() instanceof String) {
					xmlSerializer.startTag(XmlNamespaces.xmldsigNs, "KeyName");
					((XmlElement) next).write(xmlSerializer);
					xmlSerializer.endTag(XmlNamespaces.xmldsigNs, "KeyName");
				}
			}
		}
		// Returns the same serializer so calls can be chained.
		return xmlSerializer;
	}

	@Override
	public final XmlElement read(XmlPullParser parser) throws TokenBaseException {
		return parse(parser);
	}
}
