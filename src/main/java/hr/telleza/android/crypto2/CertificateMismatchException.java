/*
 * Checked exception with no message, thrown by HttpTransport when the certificate verifier rejects
 * the server certificates.
 */
package hr.telleza.android.crypto2;

public final class CertificateMismatchException extends Exception {
}
