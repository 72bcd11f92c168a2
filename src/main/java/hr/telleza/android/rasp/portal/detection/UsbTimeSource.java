package hr.telleza.android.rasp.portal.detection;

import android.content.Context;
import android.provider.Settings;

/** ADB reading: coded as present when USB debugging (Settings.Global.ADB_ENABLED) is on. */
public final class UsbTimeSource implements TimeSource {
    public final Context context;

    public UsbTimeSource(Context context) {
        this.context = context;
    }

    @Override
    public final long currentTime() {
        ShortTimeWindowState seed = new ShortTimeWindowState();
        boolean adbEnabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
        seed.refresh();
        long slot = seed.timeStep + seed.randomTen * 200L + seed.randomOffset;
        seed.timeStep = slot;
        if (adbEnabled) {
            return slot * 10L + seed.randomTen;
        }
        return TokenMath.combine(slot, 10L, seed.randomTen, 3L);
    }
}
