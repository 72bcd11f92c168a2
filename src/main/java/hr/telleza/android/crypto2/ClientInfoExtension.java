/*
 * A CriticalExtension whose type attribute is ns4:ClientInfoType and which adds its raw bytes as a
 * Base64 Data child.
 */
package hr.telleza.android.crypto2;

import android.util.Base64;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class ClientInfoExtension extends CriticalExtension {

    private byte[] data;

    @Override
    public final String getType() {
        return "ns4:ClientInfoType";
    }


    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        // Super writes the Critical and type attributes, which must come before the Data start
        // tag, so this call has to run first.
        super.serialize(serializer);
        if (data != null) {
            // NO_WRAP keeps the encoded text on one line, with no line breaks inside the element.
            serializer.startTag(XmlNamespaces.dskppNs, "Data").
                    text(Base64.encodeToString(data, Base64.NO_WRAP)).
                    endTag(XmlNamespaces.dskppNs, "Data");
        }
        return serializer;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }
}
