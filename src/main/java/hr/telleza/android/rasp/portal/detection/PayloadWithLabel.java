/*
 * Pairs a TokenManager with a string label. Both are fixed once the object is built.
 */
package hr.telleza.android.rasp.portal.detection;

public final class PayloadWithLabel {
    public final TokenManager payload;
    public final String label;

    public PayloadWithLabel(TokenManager tokenManager, String label) {
        this.payload = tokenManager;
        this.label = label;
    }
}
