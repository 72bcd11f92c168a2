/*
 * Supplies, for each storage id, a Storage instance and the ResultHandler that ClientLoader
 * checks.
 */
package hr.telleza.android.stub;

public interface ClientProvider {
    Storage getStorage(Class storageType, String storageId);

    ResultHandler getHandler(String storageId);
}
