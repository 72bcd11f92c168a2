package hr.telleza.android.jimba.menu;

public abstract class MenuAttrs {
    /**
     * Hard-coded attribute ids. Keep them in step with the app's resources.
     */
    public static final int menuAttrStart = 2130772022;
    public static final int menuAttrEnd = 2130772023;
}
