/*
 * Immutable holder pairing an ApiRequest key with a NetworkStatusChecker value.
 */
package hr.telleza.android.rasp.portal.detection;

public final class EncryptedPair
{
    public final ApiRequest key;
    public final NetworkStatusChecker value;

    public EncryptedPair(ApiRequest key, NetworkStatusChecker data) {
        this.key = key;
        this.value = data;
    }
}
