/*
 * Binder client that asks a remote service for a long value in one transaction and reads it from
 * the reply.
 */
package hr.telleza.android.rasp.portal.detection;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DetectionServiceProxy implements ServerTimeSource {
    public final IBinder remote;

    public DetectionServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final long getTime() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token is written first so the receiving side can check which interface
            // the call is meant for.
            data.writeInterfaceToken("hr.telleza.android.rasp_sdk.IDetectionService");
            // Transaction code 1 with flags 0 is a two-way call: the calling thread blocks until
            // the reply parcel is filled.
            remote.transact(1, data, reply, 0);
            // Any exception the remote side wrote into the reply is rethrown before the long is
            // read.
            reply.readException();
            return reply.readLong();
        } finally {
            // Both parcels are recycled even when the call throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
