/*
 * Thin facade that reaches NativeWrapper only through reflection, looking each target method up by
 * name on every call and invoking it on the native singleton. initialize must run first: its
 * constructor calls initNativeWrapper and throws if loading failed. Afterwards every operation
 * fetches the singleton again through getNativeWrapper and throws NullPointerException if it is
 * gone. setSender adapts a typed DataTransceiver to the untyped send(Object) shape that
 * NativeWrapper's reflective callback lookup expects.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;

import androidx.annotation.Keep;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.core.NativeWrapper;

import java.lang.reflect.Method;

class CoreWrapper {

    private static CoreWrapper instance;
    private final String nativeWrapperClassName = "com.ralnevio.core.NativeWrapper";

    /**
     * Typed callback the SDK implements; it receives requests coming from the core and returns the
     * reply.
     */
    @Keep
    public interface DataTransceiver {
        RequestResponseData send(RequestResponseData request);
    }

    /**
     * Untyped counterpart whose single send(Object) method NativeWrapper finds by reflection.
     */
    @Keep
    interface DataTransceiverWrapper {
        Object send(Object request);
    }

    /**
     * Called at the start of every operation, so a core that was never initialized fails fast with
     * NullPointerException instead of invoking on a null target.
     */
    private Object getNativeWrapperObject() {
        Method getNativeWrapper = com.ralnevio.common.references.ReflectionHelper.findMethodByName(
                NativeWrapper.class, "getNativeWrapper");
        Object nativeWrapperObject = com.ralnevio.common.references.ReflectionHelper.invokeMethod(null,
                getNativeWrapper);
        if (nativeWrapperObject == null)
            throw new NullPointerException("API and Core versions are not compatible");
        return nativeWrapperObject;
    }

    /**
     * Private so instances come only from initialize. The returned native object is discarded
     * because later calls fetch it again through getNativeWrapper.
     */
    private CoreWrapper() {
        Method nativeWrapperClassMethod = com.ralnevio.common.references.ReflectionHelper.findMethodByName(
                NativeWrapper.class, "initNativeWrapper");
        Object nativeWrapperObject = com.ralnevio.common.references.ReflectionHelper.invokeMethod(null,
                nativeWrapperClassMethod);
        if (nativeWrapperObject == null)
            throw new NullPointerException("Core was not initialized. API and Core versions are not compatible");
    }

    /**
     * Creates the wrapper once; repeated calls do nothing while an instance exists.
     */
    protected static void initialize() {
        DocumentReader.getInstance().logger.debug("initializeCoreWrapper");
        if (instance == null)
            instance = new CoreWrapper();
    }

    public static CoreWrapper getInstance() {
        return instance;
    }

    /**
     * Drops only this facade. The NativeWrapper singleton and the loaded library remain, so a
     * later initialize finds them already loaded.
     */
    public static void release() {
        DocumentReader.getInstance().logger.debug("deinit wrapper");
        instance = null;
    }

    /**
     * Uses a null Context, so the native process call receives no context.
     */
    String processCommand(int apiCommand, byte[] body, String scenario) {
        return processWithContext(null, apiCommand, body, scenario);
    }

    String processWithContext(Context ctx, int apiCommand, byte[] body, String scenario) {
        Object object = getNativeWrapperObject();
        Method processMethod = com.ralnevio.common.references.ReflectionHelper.findMethod(object,
                "Process", Context.class, int.class, byte[].class, String.class);
        return (String) com.ralnevio.common.references.ReflectionHelper.invokeMethod(object, processMethod, ctx, apiCommand, body, scenario);
    }

    /**
     * Converts each CoreImageData into an element of a typed ImageResult[], so the reflective
     * lookup matches Process(Context, int, ImageResult[], String, byte[]). A null element in data
     * throws NullPointerException, and an element whose conversion failed is stored as null.
     * Context and tag are passed as null.
     */
    String processImageData(int apiCommand, CoreImageData[] data, String scenario) {

        Object array = java.lang.reflect.Array.newInstance(CoreImageData.getImageResultClass(), data.length);
        for (int i = 0; i < data.length; i++) {
            java.lang.reflect.Array.set(array, i, data[i].toImageResult());
        }
        Object object = getNativeWrapperObject();
        Method processMethod = com.ralnevio.common.references.ReflectionHelper.findMethod(object, "Process",
                Context.class, int.class, array.getClass(), String.class, byte[].class);
        return (String) com.ralnevio.common.references.ReflectionHelper.invokeMethod(object, processMethod, null, apiCommand, array, scenario, null);
    }

    String readRfid(String accessKey) {
        Object object = getNativeWrapperObject();
        Method readRfidMethod = com.ralnevio.common.references.ReflectionHelper.findMethod(object,
                "ReadRFID", String.class);
        return (String) com.ralnevio.common.references.ReflectionHelper.invokeMethod(object, readRfidMethod, accessKey);
    }

    /**
     * The anonymous adapter rebuilds a RequestResponseData from the raw object, calls
     * wrapper.send, and converts the reply back with toObject. A null reply from wrapper throws
     * NullPointerException inside send.
     */
    void setSender(DataTransceiver wrapper) {
        Object object = getNativeWrapperObject();
        Object[] dataTransceiverArgs = new Object[1];

        dataTransceiverArgs[0] = (DataTransceiverWrapper) new DataTransceiverWrapper() {

            @Override
            public Object send(Object request) {
                RequestResponseData requestResponseData = new RequestResponseData();
                requestResponseData.fromObject(request);
                return wrapper.send(requestResponseData).toObject();
            }
        };
        Method setSenderMethod = com.ralnevio.common.references.ReflectionHelper.findMethod(object,
                "SetSender", Object.class);
        com.ralnevio.common.references.ReflectionHelper.invokeMethod(object, setSenderMethod, dataTransceiverArgs);
    }

    /**
     * Forwards to setEnableLogs, which flips a process-wide static flag.
     */
    public void setLogsEnabled(boolean enabled) {
        Object object = getNativeWrapperObject();
        Method setEnableLogsMethod = com.ralnevio.common.references.ReflectionHelper.findMethod(object,
                "setEnableLogs", boolean.class);
        com.ralnevio.common.references.ReflectionHelper.invokeMethod(object, setEnableLogsMethod, enabled);
    }
}
