/*
 * Reads a key container element from an XML pull parser. It collects the container's key packages
 * and extensions and keeps its encryption key name list and MAC method. parse expects the parser
 * to sit on the container's start tag. It hands each recognised child to that child's own parser
 * and returns at the matching end tag. serialize only touches the logger and returns null.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class KeyContainer implements XmlElement {

    private List<KeyPackage> KeyPackages;

    private List<ExtensionsElement> Extensions;

    private KeyNameList encryptionKey;
    private MacMethod macMethod;

    public KeyContainer() { }

    public final KeyContainer parse(XmlPullParser xpp) throws TokenBaseException {
        try {
            int event = xpp.getEventType();

            // Both lists are recreated on every parse call, so parsing again on the same instance
            // drops earlier packages and extensions.
            KeyPackages = new ArrayList<>();
            Extensions = new ArrayList<>();

            String name = xpp.getName();
            // The loop ends at the first end tag whose name equals the element the parser started
            // on. End tags of children with other names do not stop it.
            while (event != XmlPullParser.END_TAG || !name.equals(xpp.getName())) {
                if (event == XmlPullParser.START_TAG) {
                    // This branch handles the container's own start tag. Its Version and Id
                    // attributes are read but not stored.
                    if (name.equals(xpp.getName())) {

                        xpp.getAttributeValue(null, "Version");
                        xpp.getAttributeValue(null, "Id");

                    } else if ("EncryptionKey".equals(xpp.getName())) {
                        encryptionKey = new KeyNameList().parse(xpp);
                    } else if ("MACMethod".equals(xpp.getName())) {

                        macMethod = new MacMethod().parse(xpp);

                    } else if ("KeyPackage".equals(xpp.getName())) {
                        // Each KeyPackage child appends a new entry, so repeated packages are all
                        // kept in document order.
                        KeyPackages.add(new KeyPackage().parse(xpp));
                    } else if ("Signature".equals(xpp.getName())) {

                        // The Signature subtree is parsed and the result is discarded.
                        SignatureType signature = new SignatureType();
                        signature.parse(xpp);

                    } else if ("Extensions".equals(xpp.getName())) {
                        Extensions.add(new ExtensionsElement().parse(xpp));
                    }
                }
                event = xpp.next();
            }
        } catch (Throwable t) {
            // TokenBaseException from a child parser passes through unchanged. Any other
            // Throwable, including parser I/O errors, is wrapped in IllegalStateException.
            if (t instanceof TokenBaseException) {
                throw (TokenBaseException) t;
            }
            throw new IllegalStateException(t);
        }
        return this;
    }

    @Override
    public final XmlElement readFrom(XmlPullParser xpp) throws TokenBaseException {
        return parse(xpp);
    }

    public final KeyNameList getEncryptionKey() {
        return this.encryptionKey;
    }

    public final MacMethod getMacMethod() {
        return this.macMethod;
    }

    @Override
    public final XmlSerializer serialize(XmlSerializer xs) throws IOException {
        ErrorLogger.getInstance();
        return null;
    }

    /**
     * Creates an empty list when none exists yet, so callers get a non-null list even before parse
     * runs.
     */
    public final List<KeyPackage> getKeyPackages() {
        if (KeyPackages == null) {
            KeyPackages = new ArrayList<>();
        }
        return this.KeyPackages;
    }
}
