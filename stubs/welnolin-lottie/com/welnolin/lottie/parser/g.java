// Stand-in for the animation library repackaged in the SDK (com.welnolin.lottie, not served by the registry).
package com.welnolin.lottie.parser;

/** Parser setting: colour a (the default drawing colour) is replaced by colour b_3 when parsing. */
public class g {
    public static final g c_3 = new g();
    public int a;
    public int b_3;
}
