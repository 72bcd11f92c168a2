/*
 * Reads a key policy element from an XML pull parser. It keeps the secret info, counter, time and
 * time interval children and collects extension elements. parse starts on the policy's start tag
 * and runs until the end tag of the same name, handing each recognised child to its own parser.
 * TimeDrift is parsed and then dropped. serialize only touches the logger and returns null.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class KeyPolicy implements XmlElement {

    private SecretInfo secret;

    /**
     * Holds whatever DataUtils.parseXmlElement returns for each Extensions child, in document
     * order.
     */
    private List<Object> extensions;

    private NumericValue counter;
    private ValueElement time;
    private ValueElement timeInterval;

    public KeyPolicy() { }

    public final SecretInfo getSecret() {
        return this.secret;
    }

    @Override
    public final XmlElement readFrom(XmlPullParser xpp) throws TokenBaseException {
        return parse(xpp);
    }

    public final KeyPolicy parse(XmlPullParser xpp) throws TokenBaseException {
        try {
            int event = xpp.getEventType();

            // Only the extensions list is reset per parse. secret, counter, time and timeInterval
            // keep earlier values unless the new input sets them.
            extensions = new ArrayList<>();

            String name = xpp.getName();
            while (event != XmlPullParser.END_TAG || !name.equals(xpp.getName())) {

                // The policy's own start tag and children with unrecognised names fall through.
                // The loop then steps past their events one at a time.
                if (event == XmlPullParser.START_TAG && !name.equals(xpp.getName())) {
                    if ("Secret".equals(xpp.getName())) {
                        secret = new SecretInfo().parse(xpp);
                    } else if ("Counter".equals(xpp.getName())) {

                        counter = new NumericValue().parse(xpp);

                    } else if ("Time".equals(xpp.getName())) {
                        time = new ValueElement().parse(xpp);
                    } else if ("TimeInterval".equals(xpp.getName())) {
                        timeInterval = new ValueElement().parse(xpp);
                    } else if ("TimeDrift".equals(xpp.getName())) {
                        ValueElement valueElement = new ValueElement();
                        valueElement.parse(xpp);
                    } else if ("Extensions".equals(xpp.getName())) {
                        extensions.add(DataUtils.parseXmlElement(xpp));
                    }
                }
                event = xpp.next();
            }
        } catch (TokenBaseException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * Null when the policy had no Counter child.
     */
    public final NumericValue getCounter() {
        return this.counter;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer xs) throws IOException {
        ErrorLogger.getInstance();
        return null;
    }

    /**
     * Time and TimeInterval both use ValueElement, and each getter returns null when its element
     * was absent.
     */
    public final ValueElement getTime() {
        return this.time;
    }

    public final ValueElement getTimeInterval() {
        return this.timeInterval;
    }
}
