/*
 * Maps seven one-time-password types to a URI and a display label. fromUri turns a URI back into
 * its type, and getLabel gives the label.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.biometricssdk.DataUtils;

public enum OtpType {
    HOTP("urn:ietf:params:xml:ns:keyprov:pskc:hotp", "HOTP"),
    PIN("urn:ietf:params:xml:ns:keyprov:pskc:pin", "PIN"),
    TOTP("urn:ietf:params:xml:ns:keyprov:pskc:totp", "TOTP"),
    /**
     * The OCRA constant has an empty label, and OCRA_1 carries the OCRA label instead.
     */
    OCRA("urn:ietf:params:xml:ns:keyprov:pskc:OCRA", ""),
    OCRA_1("urn:ietf:params:xml:ns:keyprov:pskc:OCRA-1", "OCRA"),
    OCRA_SECURED("urn:telleza-see:params:xml:ns:keyprov:pskc:OCRA-SECURE", "OCRA-2"),
    DFE("urn:telleza-see:params:xml:ns:keyprov:pskc:DFE", "DFE");
    
    private final String label;
    private final String uri;

    public static OtpType fromUri(String uri) {
        if (DataUtils.isNull(uri)) {
            return null;
        }
        // Trims the input and strips \n and \r, then compares case-sensitively. For example, the
        // OCRA-1 URI followed by a newline resolves to OCRA_1, while null, empty or unknown URIs
        // give null.
        String uri2 = uri.trim().replaceAll("\\n", "").replaceAll("\\r", "");
        OtpType[] otpList = getAll();
        for (OtpType type : otpList) {
            if (type.uri.equals(uri2)) {
                return type;
            }
        }
        return null;
    }

    public static OtpType[] getAll() {
        return (OtpType[]) values().clone();
    }

    private OtpType(String uri, String label) {
        this.uri = uri;
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
