/*
 * Base for extensions that write a Critical attribute and an xsi type attribute, taken from the
 * subclass's getType, before any child content that subclasses add.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public abstract class CriticalExtension implements XmlElement{
    private Boolean critical;

    public abstract String getType();

    @Override
    public XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        // criticality defaults to false
        if (critical == null) {
            // An unset flag is stored as false here, so the Critical attribute is always written,
            // as "false" in that case.
            critical = false;
        }
        if(critical != null){
            serializer.attribute("", "Critical", critical.toString().toLowerCase());
        }
        getType();
        // Unlike Critical, which has no namespace, the type attribute goes in the xsiNs namespace.
        serializer.attribute(XmlNamespaces.xsiNs, "type", getType());
        return serializer;
    }

    @Override
    public final XmlElement parse(XmlPullParser pulParser) {
        ErrorLogger.logUnsupportedCall();
        return null;
    }
}
