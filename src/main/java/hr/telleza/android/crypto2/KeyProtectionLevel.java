/*
 * Orders protection strengths; generateKey treats level numbers 1 and higher as needing hardware.
 */
package hr.telleza.android.crypto2;

public enum KeyProtectionLevel {
  NONE(0),
  TRUSTED_EXECUTION_ENVIRONMENT(1),
  STRONGBOX(2);

  public final int level;

  KeyProtectionLevel(int i) {
    this.level = i;
  }

}
