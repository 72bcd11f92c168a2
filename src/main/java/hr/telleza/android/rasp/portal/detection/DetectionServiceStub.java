/*
 * Binder base that answers IPC calls under the IDetectionService descriptor. The interface query
 * returns that descriptor. The first call code returns the long from getTime, and any other code
 * goes to Binder.
 */
package hr.telleza.android.rasp.portal.detection;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DetectionServiceStub extends Binder implements ServerTimeSource {

    public static final int firstCode = 0;

    public DetectionServiceStub() {
        this.attachInterface(this, "hr.telleza.android.rasp_sdk.IDetectionService");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only call codes carry the interface token, so system codes such as INTERFACE_TRANSACTION
        // skip the check. A mismatched token makes enforceInterface throw.
        if(code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface("hr.telleza.android.rasp_sdk.IDetectionService");
        }

        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("hr.telleza.android.rasp_sdk.IDetectionService");
                return true;
            }

            case FIRST_CALL_TRANSACTION: {
                // The concrete subclass must also be a FileTimeSource, or this cast throws
                // ClassCastException. The no-exception header is written before the value because
                // the caller reads them in that order.
                long val = ((FileTimeSource) this).getTime();
                reply.writeNoException();
                reply.writeLong(val);
                return true;
            }

            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
