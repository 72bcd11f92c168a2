// Stand-in for the animation library repackaged in the SDK (com.welnolin.lottie, not served by the registry).
package com.welnolin.lottie.value;

/** Gives the value a property takes. */
public interface SimpleLottieValueCallback<T> {
    T getValue(Object frameInfo);
}
