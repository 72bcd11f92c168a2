package hr.telleza.android.rasp.portal.detection;

import android.content.ContentResolver;
import android.provider.Settings;

public final class SettingsTimeSource implements TimeSource {

    public final ContentResolver contentResolver;

    public SettingsTimeSource(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    @Override
    public final long currentTime() {
        SeedState seed = new SeedState();

        // Reads the developer-options global setting, defaulting to 0 when absent. Any nonzero
        // value takes the first branch.
        int adbEnabled = Settings.Global.getInt(contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        seed.refresh();
        long timeSlot = seed.timeSlot;
        if ((adbEnabled != 0)) {
            long randomA = seed.randomDigit;
            // Example: timeSlot 1000, randomA 4, randomB 100 gives 1000 + 3600 + 100 = 4700,
            // returned as 47004.
            seed.timeSlot = timeSlot + randomA * 900L + seed.randomOffset;
            return seed.timeSlot * 10L + randomA;
        }

        long randomA = seed.randomDigit;
        seed.timeSlot = timeSlot + randomA * 900L + seed.randomOffset;
        // Developer options off: the same sum is encoded with TokenMath.combine instead.
        return TokenMath.combine(seed.timeSlot, 10L, randomA, 3L);
    }
}
