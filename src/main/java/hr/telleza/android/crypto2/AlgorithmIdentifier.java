/*
 * Reads an XML element that names an algorithm. It walks pull-parser events from the element's
 * start tag to its matching end tag, and hands a Parameters child to DataUtils.parseXmlText. parse
 * delegates to parseAlgorithm, so both return this same instance.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public class AlgorithmIdentifier implements XmlElement {

  public AlgorithmIdentifier() {
  }

  /**
   * The parser must sit on the element's start tag. The name of that tag ends the loop at the
   * first END_TAG with the same name.
   */
  public AlgorithmIdentifier parseAlgorithm(XmlPullParser xmlReader) throws TokenBaseException {
    int eventType = 0;
    try {
      eventType = xmlReader.getEventType();
      String endTag = xmlReader.getName();

      while (eventType != XmlPullParser.END_TAG || !endTag.equals(xmlReader.getName())) {
        if (eventType == XmlPullParser.START_TAG) {
          if (endTag.equals(xmlReader.getName())) {
            xmlReader.getAttributeValue(null, "Algorithm");
          }
          else if ("Parameters".equals(xmlReader.getName())) {
            DataUtils.parseXmlText("Parameters", xmlReader);
          }
        }
        eventType = xmlReader.next();
      }

    }
    catch (Throwable e) {
      // A TokenBaseException keeps its type. Any other failure, such as a parser I/O or XML error,
      // leaves as IllegalStateException.
      if (e instanceof TokenBaseException) {
        throw (TokenBaseException) e;
      }
      throw new IllegalStateException(e);
    }
    return this;
  }

  @Override
  public XmlElement parse(XmlPullParser parser) throws TokenBaseException {
    return this.parseAlgorithm(parser);
  }

  @Override
  public final XmlSerializer serialize(XmlSerializer paramXmlSerializer) throws IOException {
    ErrorLogger.getInstance();
    return null;
  }
}
