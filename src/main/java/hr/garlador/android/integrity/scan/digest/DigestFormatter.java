/*
 * Contract that converts raw digest bytes into a String form.
 */
package hr.garlador.android.integrity.scan.digest;

public interface DigestFormatter {
  String formatDigest(byte[] digest);
}
