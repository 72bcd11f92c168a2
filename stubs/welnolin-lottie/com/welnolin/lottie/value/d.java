// Stand-in for the animation library repackaged in the SDK (com.welnolin.lottie, not served by the registry).
package com.welnolin.lottie.value;

/** A scale on both axes, 1 by default. */
public class d {
    public float x = 1f;
    public float y = 1f;
}
