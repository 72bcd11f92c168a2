package hr.telleza.android;

public abstract class ResourceConstants {

    /**
     * Raw resource id; it holds only while the generated resource ids stay unchanged.
     */
    public static final int layoutResId = 2130903050;

}
