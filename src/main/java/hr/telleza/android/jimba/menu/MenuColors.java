/*
 * Three color resource ids for the sliding menu, taken from the app's R class as static constants.
 */
package hr.telleza.android.jimba.menu;

import hr.telleza.android.jimba.cecro.R;

public abstract class MenuColors {
    /**
     * Color ids of the sliding menu.
     */
    public static final int menuColorA = R.color.menu_color_a;
    public static final int menuColorB = R.color.menu_color_b;
    public static final int menuColorC = R.color.menu_color_c;
}
