package com.ralnevio.documentreader.api.internal.utils.orientation;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen orientation queries.
 */
public abstract class OrientationUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
