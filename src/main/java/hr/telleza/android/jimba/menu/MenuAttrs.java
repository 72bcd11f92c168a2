package hr.telleza.android.jimba.menu;

import hr.telleza.android.jimba.cecro.R;

public abstract class MenuAttrs {
    /**
     * Animation ids of the sliding menu.
     */
    public static final int menuAttrStart = R.anim.menu_slide_start;
    public static final int menuAttrEnd = R.anim.menu_slide_end;
}
