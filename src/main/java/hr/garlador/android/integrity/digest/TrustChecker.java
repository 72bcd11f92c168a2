/*
 * Contract that answers whether a given package name is trusted.
 */
package hr.garlador.android.integrity.digest;

public interface TrustChecker {
  boolean isTrusted(String packageName);
}
