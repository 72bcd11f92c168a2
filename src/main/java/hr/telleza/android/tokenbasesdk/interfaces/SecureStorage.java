/*
 * Named byte-array store tied to an Android Context. save, load, rename, delete and contains
 * address items by name, while getPassword needs no Context and returns a char array. Every method
 * can throw TokenBaseException, and rename, delete and contains also report their result as a
 * boolean.
 */
package hr.telleza.android.tokenbasesdk.interfaces;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import android.content.Context;

public interface SecureStorage {
    void save(byte[] data, String name, Context context) throws TokenBaseException;
    /**
     * Gives a stored item another name; reports success as a boolean.
     */
    boolean rename(String oldName, String newName, Context context) throws TokenBaseException;
    byte[] load(String name, Context context) throws TokenBaseException;
    char[] getPassword() throws TokenBaseException;

    boolean delete(String filename, Context context) throws TokenBaseException;
    boolean contains(String name, Context context) throws TokenBaseException;
}
