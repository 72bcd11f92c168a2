package hr.telleza.android.jimba.menu;

import hr.telleza.android.jimba.cecro.R;

public abstract class MenuDrawables {
    /**
     * Drawable ids. initSlidingMenu passes shadow to the sliding menu.
     */
    public static final int back = R.drawable.pinned_ic_back;
    public static final int menuDrawableB = R.drawable.pinned_menu_drawable_b;
    public static final int shadow = R.drawable.pinned_menu_shadow;
    public static final int menuDrawableD = R.drawable.pinned_menu_drawable_d;
}
