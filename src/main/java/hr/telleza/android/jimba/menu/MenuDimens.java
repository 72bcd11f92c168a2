/*
 * Dimension ids for the menu shadow width and behind offset, applied in initSlidingMenu.
 */
package hr.telleza.android.jimba.menu;

import hr.telleza.android.jimba.cecro.R;

public abstract class MenuDimens {
    public static final int shadowWidth = R.dimen.menu_shadow_width;
    public static final int behindOffset = R.dimen.menu_behind_offset;
}
