package hr.telleza.android.jimba.menu;

public abstract class MenuDrawables {
    /**
     * Drawable ids. initSlidingMenu passes menuDrawableC to the sliding menu.
     */
    public static final int menuDrawableA = 2131231245;
    public static final int menuDrawableB = 2131231308;
    public static final int menuDrawableC = 2131231856;
    public static final int menuDrawableD = 2131231876;
}
