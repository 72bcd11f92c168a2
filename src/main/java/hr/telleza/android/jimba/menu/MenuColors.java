package hr.telleza.android.jimba.menu;

public abstract class MenuColors {
    /**
     * Hard-coded color ids. Keep them in step with the app's resources.
     */
    public static final int menuColorA = 2131099857;
    public static final int menuColorB = 2131099858;
    public static final int menuColorC = 2131100609;
}
