// Stand-in for the animation library repackaged in the SDK (com.welnolin.lottie, not served by the registry).
package com.welnolin.lottie;

/** A loaded animation (composition): the stand-in keeps only its raw resource id. */
public class i {
    private final int rawRes;

    public i(int rawRes) {
        this.rawRes = rawRes;
    }

    public int getRawRes() {
        return rawRes;
    }
}
