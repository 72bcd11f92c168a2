/*
 * A second empty abstract base class; it declares no fields or methods.
 */
package com.welnolin.idcheckio.di;

public abstract class DiBaseTwo {
}
