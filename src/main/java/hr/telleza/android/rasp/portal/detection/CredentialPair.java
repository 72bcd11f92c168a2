/*
 * Immutable holder that pairs two strings, both set once in the constructor.
 */
package hr.telleza.android.rasp.portal.detection;

public final class CredentialPair {
    public final String first;
    public final String second;

    public CredentialPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
