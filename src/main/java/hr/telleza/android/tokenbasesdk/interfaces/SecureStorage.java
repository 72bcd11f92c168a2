package hr.telleza.android.tokenbasesdk.interfaces;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import android.content.Context;

public interface SecureStorage {
    void save(byte[] data, String name, Context context) throws TokenBaseException;
    /**
     * Unlike the byte[] overload, this save reports success as a boolean.
     */
    boolean save(String str, String name, Context context) throws TokenBaseException;
    byte[] load(String name, Context context) throws TokenBaseException;
    char[] getPassword() throws TokenBaseException;

    boolean delete(String filename, Context context) throws TokenBaseException;
    boolean contains(String name, Context context) throws TokenBaseException;
}
