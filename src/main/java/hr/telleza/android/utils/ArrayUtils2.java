/*
 * Static helpers for array length and a text dump of arrays that is produced only in debug builds.
 * arrayToString calls itself for nested arrays, and primitive arrays are first boxed through
 * toObjectArray.
 */
package hr.telleza.android.utils;

import hr.telleza.android.AppConfig2;

import java.lang.reflect.Array;

public abstract class ArrayUtils2 {

    public static int safeLength(final Object[] array) {
        if (array == null) {
            return 0;
        } else {
            return array.length;
        }
    }

    public static String arrayToString(final Object[] array) {
        final StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append('[');
        // With debug off, or for a null or empty array, the result is just "[]".
        if (!AppConfig2.debugEnabled || safeLength(array) == 0) {
            return stringBuffer.append(']').toString();
        }
        for (int i = 0; i < array.length; i++) {
            final Object object = array[i];
            if (object != null && object.getClass().isArray()) {
                final Object[] o = object instanceof Object[] ? (Object[]) object : toObjectArray(object);
                stringBuffer.append(arrayToString(o) + ",");
                continue;
            }
            stringBuffer.append(object + ",");
        }
        // Drops the comma after the last element; for example {1, int[]{2,3}, null} gives
        // "[1,[2,3],null]".
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        return stringBuffer.append(']').toString();
    }

    /**
     * Copies a primitive array into boxed values by reflection, so it can be printed like any
     * Object[].
     */
    private static Object[] toObjectArray(final Object array) {
        final Object[] result = new Object[Array.getLength(array)];
        for (int i = 0; i < result.length; i++) {
            result[i] = Array.get(array, i);
        }
        return result;
    }
}
