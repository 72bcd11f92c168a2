package hr.telleza.android.tokenbasesdk.interfaces;

import android.content.Context;

public interface SecureStorage {
    void save(byte[] data, String name, Context context);
    /**
     * Unlike the byte[] overload, this save reports success as a boolean.
     */
    boolean save(String str, String name, Context context);
    byte[] load(String name, Context context);
    char[] getPassword();

    boolean delete(String filename, Context context);
    boolean contains(String name, Context context);
}
