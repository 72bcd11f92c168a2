package com.cyvaren.mobile.sdk.localization;

import android.content.Context;

/** The SDK's user-facing texts, looked up by key among the app's string resources. */
public final class LocalizedStrings {
    private LocalizedStrings() {
    }

    /** The string resource named by the key in the context's package; the key itself when there is none. */
    public static String getString(Context context, String key) {
        if (context == null) {
            return key;
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : key;
    }
}
