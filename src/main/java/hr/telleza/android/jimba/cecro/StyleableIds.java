package hr.telleza.android.jimba.cecro;

/**
 * Attribute sets read by the PIN fields: the one attribute is the PIN's maximum length, taken from
 * android:maxLength in the layout.
 */
public final class StyleableIds {
    /** SecurePINLoginPopup: index 0 is the maximum PIN length. */
    public static final int[] attrSet193 = {android.R.attr.maxLength};
    /** PinEditText: index 0 is the maximum PIN length. */
    public static final int[] securePinTextWithPopup = {android.R.attr.maxLength};

    private StyleableIds() {
    }
}
