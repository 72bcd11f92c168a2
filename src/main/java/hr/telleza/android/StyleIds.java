/*
 * Exposes one theme style from the generated R class as a constant.
 */
package hr.telleza.android;

public abstract class StyleIds {
  public static final int themeStyle = hr.telleza.android.jimba.cecro.R.style.app_pinned_theme;
}
