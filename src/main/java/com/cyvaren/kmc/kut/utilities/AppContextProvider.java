package com.cyvaren.kmc.kut.utilities;

import android.content.Context;

/**
 * Holds the application context for SDK classes that are not given one.
 */
public final class AppContextProvider {
    private static Context context;

    private AppContextProvider() {
    }

    /** Keeps the application context of the given context, so no activity is held. */
    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
