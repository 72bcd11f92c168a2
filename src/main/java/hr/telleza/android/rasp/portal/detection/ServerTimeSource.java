package hr.telleza.android.rasp.portal.detection;

import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface returning a single {@code long} value. */
public interface ServerTimeSource extends IInterface {
  /**
   * This is a Binder call; a failed transaction or a dead remote process is reported as
   * RemoteException.
   */
  long getTime() throws RemoteException;
}
