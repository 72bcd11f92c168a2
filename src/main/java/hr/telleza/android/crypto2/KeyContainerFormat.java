/*
 * Declares a single key container format, PSKC, whose format URI getFormatUri returns.
 */
package hr.telleza.android.crypto2;

public enum KeyContainerFormat {
    PSKC(0, "urn:ietf:params:xml:ns:ietf.params.xml.ns.keyprov:dskpp:pskc-key-container");
    
    private final String formatUri;

    private KeyContainerFormat(int index, String formatUri) {
        this.formatUri = formatUri;
    }

    public final String getFormatUri() {
        return this.formatUri;
    }
}
