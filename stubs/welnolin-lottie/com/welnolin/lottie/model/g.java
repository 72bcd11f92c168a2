// Stand-in for the animation library repackaged in the SDK (com.welnolin.lottie, not served by the registry).
package com.welnolin.lottie.model;

/** The shared cache of loaded animations; clearing it makes the next load parse again. */
public class g {
    private static final g INSTANCE = new g();

    public static g c() {
        return INSTANCE;
    }

    /** Clears the cache. */
    public void a() {
    }
}
