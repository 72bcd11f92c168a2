/*
 * Bridges the SDK to a native library. initNativeWrapper loads "AndroidSdk" once into a
 * process-wide singleton. The capitalized public methods forward to private native methods, and
 * most of them catch Exception, log it through Logger2 and return null. SetSender hands native
 * code a RequestResponseTransceiver that wraps any caller object; its send is found and invoked by
 * reflection, so the caller needs no compile-time type from this package. The public methods are
 * usable only after initNativeWrapper has returned a non-null instance.
 */
package com.ralnevio.core;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.ralnevio.core.utils.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Keep
public class NativeWrapper {
    private final String DEBUG = "NativeWrapper";
    /**
     * Set only by initNativeWrapper and left null when the library fails to load, so
     * getNativeWrapper returns null until a later init succeeds.
     */
    private static NativeWrapper instance;

    /**
     * Adapter passed to the native setSender. It holds an arbitrary callback object and forwards
     * each send to that object's own send(Object) method.
     */
    @Keep
    private class RequestResponseTransceiver {
        Object callback;

        RequestResponseTransceiver(Object callback) {
            this.callback = callback;
        }

        /**
         * The method is looked up again on every call. A callback class without a declared
         * send(Object) makes this throw NullPointerException, and a failing invocation yields
         * null.
         */
        RequestResponse send(RequestResponse twaRequest) {
            Method method = NativeWrapper.this.getExecutionCallbackMethod(callback, "send", Object.class);
            return (RequestResponse) NativeWrapper.this.executeCallback(callback, method, twaRequest);
        }
    }

    /**
     * Returns the invoked method's result, or null after logging when the method is inaccessible
     * or itself throws. A null return therefore means either a null result or a logged failure.
     */
    private Object executeCallback(Object callbackClazz, Method callback, Object... args) {
        try {
            return callback.invoke(callbackClazz, args);
        } catch (IllegalAccessException e) {
            Logger2.log(DEBUG, "callback method has not been called: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Logger2.log(DEBUG, "callback method has not been called: " + e.getMessage());
        }
        return null;
    }

    /**
     * Resolves the class by the runtime class's own name and uses getDeclaredMethod, so only
     * methods declared directly on that class with exactly these parameter types match; inherited
     * methods are not found. Both lookup failures become a NullPointerException carrying a hint
     * message.
     */
    private Method getExecutionCallbackMethod(Object callbackClass, String methodName, Class<?>... args) {
        try {
            Class clazz = Class.forName(callbackClass.getClass().getName());
            return clazz.getDeclaredMethod(methodName, args);
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("Make sure that class '" + callbackClass.getClass().getName() + "' is exist");
        } catch (NoSuchMethodException e) {
            throw new NullPointerException("Make sure that called method '" + methodName + "' is implemented");
        }
    }

    /**
     * LinkageError is caught as well as Exception because a missing or incompatible library
     * surfaces as UnsatisfiedLinkError, an Error that an Exception catch alone would miss.
     */
    private boolean init() {
        try {
            System.loadLibrary("AndroidSdk");
            Logger2.log(DEBUG, "Native wrapper created v." + "8.1.13968");
            return true;
        } catch (Exception | LinkageError e) {
            Logger2.error(DEBUG, "NativeWrapper creating failed!", e);
        }
        return false;
    }

    /**
     * Lazy, unsynchronized singleton. A failed load resets instance to null, so the next call
     * tries again; once loaded, later calls return the same object without reloading.
     */
    public static NativeWrapper initNativeWrapper() {
        if (instance == null) {
            instance = new NativeWrapper();
            if (!instance.init())
                instance = null;
        }
        return instance;
    }

    public static NativeWrapper getNativeWrapper() {
        return instance;
    }

    private static native String process(Context appContext, int command, byte[] data, String hash);

    private native String readRfid(String accessKey);

    private native void setSender(RequestResponseTransceiver transceiver);

    private native void addPKDCertificates(PKDCertificate[] pkdCertificates);

    private native void clearPKDCertificates();

    private static native Bitmap getImageResults(Context context);

    private static native Bitmap[] getDocumentImages(Context context);

    private static native ImageResult[] getRichDocumentImages(Context context);

    private static native String processImgContainer(Context context, int command,
                                                     ImageResult[] images,
                                                     String scenario, byte[] tag);

    /**
     * Unlike the image and Process wrappers, the RFID and certificate wrappers catch nothing, so
     * exceptions from native code reach the caller.
     */
    public String ReadRFID(String accessKey) {
        return readRfid(accessKey);
    }

    public void AddPKDCertificates(PKDCertificate[] pkdCertificates) {
        addPKDCertificates(pkdCertificates);
    }

    public void ClearPKDCertificates() {
        clearPKDCertificates();
    }

    /**
     * A null return covers both a null native result and a caught exception.
     */
    public Bitmap[] GetDocumentImages(Context context) {
        try {
            return getDocumentImages(context);
        } catch (Exception e) {
            Logger2.error(DEBUG, "GetDocumentImages error", e);
            return null;
        }
    }

    public Bitmap GetImageResults(Context context) {
        try {
            return getImageResults(context);
        } catch (Exception e) {
            Logger2.error(DEBUG, "GetImageResults error", e);
            return null;
        }
    }

    public ImageResult[] GetRichDocumentImages(Context context) {
        try {
            return getRichDocumentImages(context);
        } catch (Exception e) {
            Logger2.error(DEBUG, "GetRichDocumentImages error", e);
            return null;
        }
    }

    /**
     * Failures are logged with the command number and reported as null, so callers cannot tell a
     * native null from an exception.
     */
    public String Process(Context appContext, int command, byte[] data, String hash) {
        try {
            return process(appContext, command, data, hash);
        } catch (Exception e) {
            Logger2.error(DEBUG, "Failed on command:" + command, e);
        }
        return null;
    }

    public String Process(Context appContext, int command, ImageResult[] data, String scenario, byte[] tag) {
        try {
            return processImgContainer(appContext, command, data, scenario, tag);
        } catch (Exception e) {
            Logger2.error(DEBUG, "Failed on command:" + command, e);
        }
        return null;
    }

    /**
     * The sender is only wrapped here; its send(Object) is looked up when the transceiver's send
     * runs.
     */
    public void SetSender(Object sender) {
        setSender(new RequestResponseTransceiver(sender));
    }

    /**
     * Logger2.enabled is static, so this switches logging for every Logger2 user in the process,
     * not just this instance.
     */
    public void setEnableLogs(boolean enable) {
        Logger2.enabled = enable;
    }
}
