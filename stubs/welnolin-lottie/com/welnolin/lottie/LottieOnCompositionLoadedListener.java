// Stand-in for the animation library repackaged in the SDK (com.welnolin.lottie, not served by the registry).
package com.welnolin.lottie;

/** Told when the animation of a view is loaded. */
public interface LottieOnCompositionLoadedListener {
    void onCompositionLoaded(i composition);
}
