/*
 * Enumerates hash algorithm choices; SHA_256 is the only constant declared.
 */
package hr.garlador.android.integrity.api;

public enum HashAlgorithm {
  SHA_256
}
