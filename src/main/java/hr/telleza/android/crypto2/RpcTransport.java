/*
 * Two-step exchange: open the request stream and write it, then open the response stream.
 */
package hr.telleza.android.crypto2;

import java.io.InputStream;
import java.io.OutputStream;

public interface RpcTransport {
  InputStream openInputStream() throws RpcException;

  OutputStream openOutputStream() throws RpcException, CertificateMismatchException;
}
