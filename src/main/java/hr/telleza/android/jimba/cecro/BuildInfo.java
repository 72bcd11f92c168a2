/*
 * Holds one constant build timestamp as a Date built from a fixed epoch-millisecond value.
 */
package hr.telleza.android.jimba.cecro;

import java.util.Date;

public abstract class BuildInfo {
    public final static Date buildDate = new Date(1780045492747L);
}
