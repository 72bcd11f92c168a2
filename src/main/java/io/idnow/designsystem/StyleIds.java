/*
 * Holds two compile-time int constants that Styleables arrays also contain as elements.
 */
package io.idnow.designsystem;

public abstract class StyleIds {

    public static final int STYLE_ID_PRIMARY = 2130969878;

    public static final int STYLE_ID_SECONDARY = 2130969879;
}
