/*
 * Adds success and failure callbacks, keyed by storage id, to the result test from ResultFilter.
 */
package hr.telleza.android.stub;

public interface ResultHandler extends ResultFilter {
    void onSuccess(Storage storage, String storageId);
    void onFailure(Storage storage, String storageId, Exception cause) throws Storage.ClientException;
}
