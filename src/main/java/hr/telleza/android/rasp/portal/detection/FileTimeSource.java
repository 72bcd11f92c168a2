package hr.telleza.android.rasp.portal.detection;

import java.io.File;

/**
 * The detection service's binder (run by hr.telleza.android.CustomService in an isolated process):
 * getTime() is the root reading coded with MediumTimeWindowState, present when an su binary is
 * found in the usual system folders.
 */
public final class FileTimeSource extends DetectionServiceStub {
    static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/su",
            "/system/usr/we-need-root/su", "/system/app/Superuser.apk", "/data/local/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su", "/cache/su", "/dev/su"};

    static boolean suPresent() {
        for (String path : SU_PATHS) {
            try {
                if (new File(path).exists()) {
                    return true;
                }
            } catch (SecurityException ignored) {
                // unreadable paths count as absent
            }
        }
        return false;
    }

    static long code(boolean present) {
        MediumTimeWindowState seed = new MediumTimeWindowState();
        seed.refresh();
        long slot = seed.epochSeconds + seed.randomOffsetSmall * 400L + seed.randomOffsetLarge;
        return present ? slot * 10L + seed.randomOffsetSmall : TokenMath.combine(slot, 10L, seed.randomOffsetSmall, 3L);
    }

    @Override
    public final long getTime() {
        return code(suPresent());
    }
}
