/*
 * Shared constants: each field is implicitly public, static and final. Because the values are
 * objects rather than compile-time constants, all of them are built when the interface is first
 * initialized.
 */
package com.welnolin.lottie;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.Typeface;

public interface b0 {
    Integer a = 1;
    Integer b = 2;
    Integer c = 3;
    Integer d = 4;
    Integer e = 5;

    /**
     * Each PointF here is one object seen by every reader, so writing its x or y changes it for
     * all of them.
     */
    PointF f = new PointF();
    PointF g = new PointF();
    Float h = 15f;
    Float i = 16f;
    Float j = 17f;

    PointF k = new PointF();
    PointF l = new PointF();
    Float m = 0f;

    PointF n = new PointF();
    com.welnolin.lottie.value.d o = new com.welnolin.lottie.value.d();
    Float p = 1f;
    /**
     * q and r alias m, so all three hold the same Float, 0.
     */
    Float q = m;
    Float r = q;
    Float s = 2.0f;
    Float t = 3.0f;
    Float u = 4.0f;
    Float v = 5.0f;
    Float w = 6.0f;
    Float x = 7.0f;
    Float y = 8.0f;
    Float z = 9.0f;
    Float A = 10.0f;
    Float B = 11.0f;
    Float C = 12.0f;
    Float D = 12.1f;
    Float E = 13.0f;
    Float F = 14.0f;

    Float G = h;
    Float H = i;
    Float I = j;
    Float J = 18.0f;

    ColorFilter K = new ColorFilter();


    Integer[] L = new Integer[0];
    Typeface M = Typeface.DEFAULT;
    Bitmap N = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);

    CharSequence O = "dynamic_text";
}
