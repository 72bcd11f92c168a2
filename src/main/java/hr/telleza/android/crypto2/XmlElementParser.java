package hr.telleza.android.crypto2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads the element the pull parser stands on, with its attributes, text and child elements, into
 * a DOM element (for extension elements the model does not know). The parser is left on the
 * element's end tag.
 */
public final class XmlElementParser {

    public Element parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new XmlPullParserException(e.getMessage());
        }
        while (parser.getEventType() != XmlPullParser.START_TAG) {
            if (parser.next() == XmlPullParser.END_DOCUMENT) {
                return null;
            }
        }
        return readElement(document, parser);
    }

    private static Element readElement(Document document, XmlPullParser parser) throws XmlPullParserException, IOException {
        Element element = document.createElementNS(parser.getNamespace(), parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String namespace = parser.getAttributeNamespace(i);
            if (namespace == null || namespace.isEmpty()) {
                element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
            } else {
                element.setAttributeNS(namespace, parser.getAttributeName(i), parser.getAttributeValue(i));
            }
        }
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                element.appendChild(readElement(document, parser));
            } else if (event == XmlPullParser.TEXT) {
                element.appendChild(document.createTextNode(parser.getText()));
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document in " + element.getTagName());
            }
        }
        return element;
    }
}
