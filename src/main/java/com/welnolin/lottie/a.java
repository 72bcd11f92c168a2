/*
 * Empty abstract class with no fields or methods, so subclasses inherit nothing.
 */
package com.welnolin.lottie;

public abstract class a {
}
