/*
 * Exposes two device facts as OptionalInfo values built from suppliers: the manufacturer and model
 * joined by one space, and a Secure setting read through the context.
 */
package hr.telleza.android.rasp.portal.detection;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class DeviceInfoProvider implements Marker3 {
    public final Context context;

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

    public final OptionalInfo getDeviceModel() {
        final OptionalInfo optionalDetectionInfo = OptionalInfo.fromSupplier(() -> Build.MANUFACTURER + " " + Build.MODEL);
        return optionalDetectionInfo;
    }

    public final OptionalInfo getAndroidId() {
        // The setting is read inside the supplier through the context given to the constructor, so
        // that context must stay usable for as long as the supplier can run.
        final OptionalInfo optionalDetectionInfo = OptionalInfo.fromSupplier(
                () -> Settings.Secure.getString(context.getContentResolver(), "android_id"));
        return optionalDetectionInfo;
    }
}
