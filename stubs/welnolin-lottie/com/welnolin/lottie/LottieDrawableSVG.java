// Stand-in for the animation library repackaged in the SDK (com.welnolin.lottie, not served by the registry).
package com.welnolin.lottie;

/** Vector drawings drawn by the animation library. */
public final class LottieDrawableSVG {
    private LottieDrawableSVG() {
    }

    /** Draws colour from as colour to in the drawings parsed from now on. */
    public static void applyDynamicColor(int from, int to) {
        com.welnolin.lottie.model.g.c().a();
        com.welnolin.lottie.parser.g.c_3.a = from;
        com.welnolin.lottie.parser.g.c_3.b_3 = to;
    }
}
