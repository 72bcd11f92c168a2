/*
 * Stores named byte blobs as files in the app's private storage through Context, and holds a
 * password in memory for callers of getPassword. contains works by attempting a full load, and
 * rename relies on contains, so every existence check reads the whole file. Failures in save, load
 * and delete surface as TokenBaseException with code -1.
 */
package hr.telleza.android.crypto2;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.SecureStorage;

/**
 * File storage implementation of {@link SecureStorage}.
 */
public final class FileStorage implements SecureStorage {

    /**
     * Built from the constructor's password. getPassword returns its contents as a char array.
     */
    private SecretCharBuffer key;

    /**
     * Creates an instance of File storage with a given password used for securing items saved into file storage.
     *
     * @param password password used for securing items saved into file storage.
     *
     * @throws TokenBaseException if the password cannot be stored.
     */
    public FileStorage(final char[] password) throws TokenBaseException {
        this.key = SecretCharBuffer.fromChars(password);
    }

    @Override
    public void save(final byte[] value, final String name, Context context) throws TokenBaseException {
        BufferedOutputStream bos = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
            bos = new BufferedOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));

            bos.write(value, 0, value.length);
            bos.flush();
            bos.close();
        } catch (Exception ex) {
            // Any failure, including a null value or context, is wrapped with code -1, so callers
            // see a single checked exception type.
            throw new TokenBaseException(-1, ex);
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ignored) {

            }
        }

    }

    @Override
    public boolean rename(String oldName, String newName, Context context) {
        // A missing or unreadable file fails contains, so rename reports false without touching
        // the file system.
        if(!contains(oldName, context)){
            return false;
        }

        try{
            File oldFile = context.getFileStreamPath(oldName);
            // The target is placed in the same directory as the source, so newName is treated as a
            // bare file name.
            File newFile = new File(oldFile.getParent(), newName);
            if (newFile.exists()) {
                // An existing target is deleted first, so the rename replaces it instead of
                // depending on how File.renameTo treats an existing file.
                context.deleteFile(newName);
            }
            return oldFile.renameTo(newFile);
        } catch(Exception ex){
            return false;
        }
    }

    @Override
    public byte[] load(String name, Context context) throws TokenBaseException {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(context.openFileInput(name));

            int size = bis.available();

            byte[] buffer = new byte[size];

            bis.read(buffer, 0, size);

            //no exception means success, so return value

            return buffer;

        } catch (Exception ex) {
            throw new TokenBaseException(-1, ex);
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException ignored) {

            }
        }
    }

    @Override
    public char[] getPassword() throws TokenBaseException {
        return this.key.toCharArray();
    }

    @Override
    public boolean delete(String name, Context context) throws TokenBaseException {
        try{
            // deleteFile returns false when no such file exists, so false here is a result, not an
            // error.
            return context.deleteFile(name);
        } catch(Exception ex){
            throw new TokenBaseException(-1, ex);
        }
    }

    @Override
    public boolean contains(final String name, Context context) {
        try{
            // The loaded bytes are discarded; only whether load throws matters.
            load(name, context);
            return true;
        } catch (Exception ex){
            return false;
        }
    }
}
