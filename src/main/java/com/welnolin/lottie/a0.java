/*
 * Single-method interface: implementers receive a composition of type i and return nothing.
 */
package com.welnolin.lottie;

public interface a0 {
    void a(i composition);
}
