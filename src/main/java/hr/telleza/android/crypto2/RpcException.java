/*
 * Checked error for RPC transport and JSON writing failures, with an optional cause.
 */
package hr.telleza.android.crypto2;

public class RpcException extends Exception {
  public RpcException(String message) {
    super(message);
  }

  public RpcException(String message, Throwable cause) {
    super(message, cause);
  }
}
