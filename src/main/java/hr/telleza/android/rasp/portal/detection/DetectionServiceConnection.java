/*
 * Connects IntegrityChecker to a bound detection service. On connect it turns the binder into a
 * ServerTimeSource, stores it on the owner and sets bound to true. On disconnect it only clears
 * bound and leaves the last service reference in place.
 */
package hr.telleza.android.rasp.portal.detection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

public final class DetectionServiceConnection implements ServiceConnection {
    public final IntegrityChecker owner;

    public DetectionServiceConnection(IntegrityChecker owner) {
        this.owner = owner;
    }

    @Override public final void onServiceConnected(ComponentName n, IBinder b) {
        ServerTimeSource service;
        if (b == null) {
            service = null;
        } else {
            // When the service runs in this process, queryLocalInterface returns its object
            // directly; otherwise DetectionServiceProxy wraps the binder so calls can cross
            // processes.
            IInterface local = b.queryLocalInterface("hr.telleza.android.rasp_sdk.IDetectionService");
            service = local instanceof ServerTimeSource
                    ? (ServerTimeSource) local
                    : new DetectionServiceProxy(b);
        }
        // A null binder still marks the owner as bound, with a null service.
        owner.service = service;
        owner.bound = true;
    }

    @Override public final void onServiceDisconnected(ComponentName n) {
        owner.bound = false;
    }
}
