/*
 * Calls a on g.c(), then writes both arguments into the static parser object c_3.
 */
package com.welnolin.lottie;

import com.welnolin.lottie.model.g;

public abstract class d {
    public static void a(int firstValue, int secondValue) {
        g.c().a();
        com.welnolin.lottie.parser.g parserState = com.welnolin.lottie.parser.g.c_3;
        parserState.a = firstValue;
        parserState.b_3 = secondValue;
    }
}
