package hr.telleza.android.customstorage;

/**
 * Key-value store for the token SDK's small records (biometric key blobs, flags), kept apart from
 * the token files.
 */
public interface AlternateStorageLib {

    boolean exists(String tag);

    boolean loadBoolean(String tag);

    byte[] loadData(String tag);

    String loadString(String tag);

    boolean remove(String tag);

    void save(String tag, boolean value);

    void save(String tag, String data);

    void save(String tag, byte[] data);
}
