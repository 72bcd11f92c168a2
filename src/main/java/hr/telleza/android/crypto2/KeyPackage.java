/*
 * Reads one key package element from an XML pull parser, keeping its device info, its key record
 * and any extensions. parse starts on the package's start tag and walks events until the matching
 * end tag, delegating each known child to its own parser. Crypto module info is parsed and
 * discarded. serialize only touches the logger and returns null.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class KeyPackage implements XmlElement {

    private DeviceInfoElement deviceInfo;
    private KeyRecord key;
    private List<ExtensionsElement> Extensions;

    public KeyPackage() { }

    public final DeviceInfoElement getDeviceInfo() {
        return this.deviceInfo;
    }

    @Override
    public final XmlElement readFrom(XmlPullParser xpp) throws TokenBaseException {
        return parse(xpp);
    }

    public final KeyPackage parse(XmlPullParser xpp) throws TokenBaseException {
        try {
            int event = xpp.getEventType();

            // Extensions are reset on each parse. deviceInfo and key keep earlier values unless
            // the new input sets them.
            Extensions = new ArrayList<>();

            String name = xpp.getName();
            while (event != XmlPullParser.END_TAG || !name.equals(xpp.getName())) {
                // The package's own start tag is skipped, so only children are dispatched. A later
                // DeviceInfo or Key replaces an earlier one.
                if (event == XmlPullParser.START_TAG && !name.equals(xpp.getName())) {
                    if ("DeviceInfo".equals(xpp.getName())) {
                        deviceInfo = new DeviceInfoElement().parse(xpp);
                    } else if ("CryptoModuleInfo".equals(xpp.getName())) {

                        CryptoModuleInfoElement cryptoModuleInfoElement = new CryptoModuleInfoElement();
                        cryptoModuleInfoElement.parse(xpp);

                    } else if ("Key".equals(xpp.getName())) {
                        key = new KeyRecord().parse(xpp);
                    } else if ("Extensions".equals(xpp.getName())) {
                        ExtensionsElement extensionsElement = new ExtensionsElement();
                        Extensions.add(extensionsElement.parse(xpp));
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
     * Returns null if the package had no Key child.
     */
    public final KeyRecord getKey() {
        return this.key;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer xs) throws IOException {
        ErrorLogger.getInstance();
        return null;
    }
}
