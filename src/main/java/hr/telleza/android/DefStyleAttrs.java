package hr.telleza.android;

/**
 * Default style attributes of the app's text widgets: the platform's own, so a Font* widget
 * looks like the plain widget it extends.
 */
public abstract class DefStyleAttrs {
    public static final int defStyleAttr = android.R.attr.editTextStyle;
    public static final int fontButtonStyle = android.R.attr.buttonStyle;
    public static final int fontCheckBoxStyle = android.R.attr.checkboxStyle;
    public static final int fontEditTextStyle = android.R.attr.editTextStyle;
    public static final int fontTextViewStyle = android.R.attr.textViewStyle;
}
