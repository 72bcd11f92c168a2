/*
 * Carries one image's bytes and capture metadata. It converts itself into a new core ImageResult
 * by reflection, copying each public non-final field onto the ImageResult field with the same
 * name.
 */
package com.ralnevio.documentreader.api;

import androidx.annotation.Keep;

import com.ralnevio.core.ImageResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

class CoreImageData {

    @Keep
    public byte[] imgBytes;

    @Keep
    public int type;

    @Keep
    public int width;

    @Keep
    public int height;

    @Keep
    public int light;
    @Keep
    public double exposureTime;

    @Keep
    public int exposure;

    @Keep
    public int iso;

    @Keep
    public int pageIndex;


    /**
     * Gives CoreWrapper the element type for the typed array it passes to the native Process
     * overload.
     */
    static Class getImageResultClass() {
        return ImageResult.class;
    }

    /**
     * Returns null when ImageResult cannot be built through its no-argument constructor. Fields
     * missing on ImageResult are logged and skipped, so a partial copy is still returned.
     */
    Object toImageResult() {
        Object result = null;
        try {
            result = (Object) ImageResult.class.newInstance();
        } catch (InstantiationException e) {
            DocumentReader.getInstance().logger.error(e);
        } catch (IllegalAccessException e) {
            DocumentReader.getInstance().logger.error(e);
        }

        if (result == null)
            return null;

        // Copies every public non-final field onto the same-named field of the core image type
        Field[] declaredFields = getClass().getFields();
        for (Field declaredField : declaredFields) {
            if (Modifier.isFinal(declaredField.getModifiers()))
                continue;
            try {
                Field boundField = ImageResult.class.getField(declaredField.getName());
                // Field types must be assignable: copying int width onto int width works, but a
                // mismatched type throws IllegalArgumentException, which these catch blocks do not
                // handle.
                boundField.set(result, declaredField.get(this));
            } catch (IllegalAccessException e) {
                DocumentReader.getInstance().logger.error(e);
            } catch (NoSuchFieldException e) {
                DocumentReader.getInstance().logger.error(e);
            }
        }
        return result;
    }
}
