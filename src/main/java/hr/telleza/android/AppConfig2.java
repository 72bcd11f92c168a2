/*
 * Fixed build constants: three switches, all false, plus the application id and version code.
 */
package hr.telleza.android;

public abstract class AppConfig2 {
  public static final boolean debugEnabled = false;

  public static final boolean loggingEnabled = false;

  public static final boolean mockEnabled = false;

  public static final String applicationId = "hr.telleza.android.jimba.cecro";

  public static final int versionCode = 5;
}
