package hr.telleza.android.jimba.menu;

import hr.telleza.android.jimba.cecro.R;

/**
 * Layouts of the side menu.
 */
public abstract class MenuLayouts {
    /** The view behind the content: one frame (MenuIds.menuFrame) that holds the menu fragment. */
    public static final int menuFrameLayout = R.layout.slide_menu_frame;
}
