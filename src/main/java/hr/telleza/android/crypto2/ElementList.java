/*
 * Collects the children of one element into a list, in document order. Each child start tag goes
 * to the shared element reader, while the opening tag only has its Algorithm attribute queried.
 * Parsing runs from the start tag to the matching end tag, and any failure is wrapped in a
 * RuntimeException.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class ElementList implements XmlElement {
	private List<Object> elements;

	public final ElementList parse(XmlPullParser parser) throws TokenBaseException {
		int event = 0;
		String currentTag = null;
		try {
			event = parser.getEventType();
			currentTag = parser.getName();
			// A new list on every parse, so calling parse twice keeps only the second run's
			// children.
			this.elements = new ArrayList();
			while (event != XmlPullParser.END_TAG || !currentTag.equals(parser.getName())) {
				if (event == XmlPullParser.START_TAG) {
					if (currentTag.equals(parser.getName())) {
						parser.getAttributeValue(null, "Algorithm");
					} else {
						// Appends whatever the shared reader returns for this child, including a
						// null result.
						this.elements.add(DataUtils.parseXmlElement(parser));
					}
				}
				event = parser.next();
			}
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
		return this;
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
