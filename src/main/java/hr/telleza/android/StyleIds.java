package hr.telleza.android;

public abstract class StyleIds {
  /**
   * Compile-time constant, so callers inline it; changing it requires recompiling them.
   */
  public static final int themeStyle = 2132022160;
}
