/*
 * Finds a collaborator by testing whether the application context, then the given context, is an
 * instance of the requested type, and returns null if neither is.
 */
package hr.telleza.android.token.protocol;

import android.content.Context;

public abstract class ServiceLocator {
    public static Object lookup(Context context, Class clazz) {
        Context ctx = context.getApplicationContext();
        if (clazz.isInstance(ctx)) {
            return clazz.cast(ctx);
        } else if (clazz.isInstance(context)) {
            return clazz.cast(context);
        }
        return null;
    }

}
