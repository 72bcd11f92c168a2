/*
 * Finds an object of the requested type in a Context's application context or in the Context
 * itself, checking the application context first and returning null when neither matches.
 */
package hr.telleza.android.stub;

import android.content.Context;

public abstract class ContextLookup {
    public static Object findInContext(Context context, Class contextType) {
        Object result;
        if (contextType.isInstance(result = context.getApplicationContext())) {
            return contextType.cast(result);
        }
        if (contextType.isInstance(result = context)) {
            return contextType.cast(result);
        }
        return null;
    }
}
