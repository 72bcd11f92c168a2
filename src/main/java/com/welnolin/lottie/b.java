/*
 * Declares no methods or constants, so implementing it adds only the type.
 */
package com.welnolin.lottie;

public interface b {
}
