// Stand-in for the animation library repackaged in the SDK (com.welnolin.lottie, not served by the registry).
package com.welnolin.lottie;

import android.graphics.ColorFilter;

/** Properties an animation lets callers change at run time. */
public interface LottieProperty {
    ColorFilter COLOR_FILTER = null;
}
