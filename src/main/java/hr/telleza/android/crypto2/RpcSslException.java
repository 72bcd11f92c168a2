/*
 * RpcException subtype that HttpTransport throws when the TLS handshake fails.
 */
package hr.telleza.android.crypto2;

public final class RpcSslException extends RpcException {
  public RpcSslException(String message, Throwable cause) {
    super(message, cause);
  }
}
