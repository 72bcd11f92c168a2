/*
 * Writes the Nonce, IterationCount and Mac children of a MAC structure into the dskppNs namespace,
 * in that fixed order, leaving out any that are unset. The nonce goes out as unwrapped Base64 and
 * the count as decimal text, while the MacValue writes its own content inside the Mac tag. No
 * wrapper element is written here, so the caller supplies the enclosing tag; parsing is not
 * supported.
 */
package hr.telleza.android.crypto2;

import android.util.Base64;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class MacElement implements XmlElement {
    private byte[] nonce;

    /**
     * Integer rather than int, so that null can mean the element is left out; a value of 0 is
     * still written as "0".
     */
    private Integer iterationCount;

    private MacValue mac;

    @Override
    public final XmlSerializer serialize(XmlSerializer serializer) throws IOException {
        if (nonce != null) {
            // For example, the nonce bytes {1, 2, 3} are written as AQID.
            serializer.startTag(XmlNamespaces.dskppNs, "Nonce").
                    text(Base64.encodeToString(nonce, Base64.NO_WRAP)).
                    endTag(XmlNamespaces.dskppNs, "Nonce");
        }
        if (iterationCount != null) {
            serializer.startTag(XmlNamespaces.dskppNs, "IterationCount").
                    text(iterationCount.toString()).
                    endTag(XmlNamespaces.dskppNs, "IterationCount");
        }
        if (mac != null) {
            serializer.startTag(XmlNamespaces.dskppNs, "Mac");
            mac.serialize(serializer);
            serializer.endTag(XmlNamespaces.dskppNs, "Mac");
        }

        return serializer;
    }

    @Override
    public final XmlElement parse(XmlPullParser xmlPullParser) throws TokenBaseException {
        ErrorLogger.logUnsupportedCall();
        return null;
    }

    public final void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }

    public final void setIterationCount(Integer iterationCount) {
        this.iterationCount = iterationCount;
    }

    public final void setMac(MacValue mac) {
        this.mac = mac;
    }
}
