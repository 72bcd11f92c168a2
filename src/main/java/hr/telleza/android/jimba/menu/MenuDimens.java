package hr.telleza.android.jimba.menu;

public abstract class MenuDimens {
    /**
     * Dimension ids that initSlidingMenu passes to the sliding menu.
     */
    public static final int menuDimenA = 2131165887;
    public static final int menuDimenB = 2131166151;
}
