/*
 * Declares a single pass-phrase wrap constant, whose URI string getFormatUri returns.
 */
package hr.telleza.android.crypto2;

public enum PassPhraseWrap {
    PASS_PHRASE_WRAP(0, "urn:ietf:params:xml:schema:ietf.params.xml.ns.keyprov:dskpp:passphrase-wrap");
    
    private final String formatUri;

    private PassPhraseWrap(int index, String formatUri) {
        this.formatUri = formatUri;
    }

    public final String getFormatUri() {
        return this.formatUri;
    }
}
