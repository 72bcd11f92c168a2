/*
 * Turns a check for a recent mock location fix into a time token. currentTime requests updates
 * into the listener and takes its last location. When the listener has none and fine or coarse
 * location permission is granted, it falls back to the last known GPS fix. A fix at most 60
 * seconds old that reports a mock provider yields the plain encoded token epoch * 10 + randomTen.
 * Every other case, including no fix, yields the TokenMath.combine form.
 */
package hr.telleza.android.rasp.portal.detection;

import android.location.Location;

public final class LocationTimeSource implements TimeSource {
    public final LocationUpdater locationService;
    public final LastLocationListener locationHolder;

    public LocationTimeSource(LocationUpdater locationService, LastLocationListener locationHolder) {
        this.locationService = locationService;
        this.locationHolder = locationHolder;
    }

    @Override
    public final long currentTime() {
        this.locationService.requestUpdates(this.locationHolder);
        Location location = this.locationHolder.lastLocation;
        if (location == null) {
            LocationUpdater service = this.locationService;
            PackageInfoHolder permissions = service.context;
            PackageInfoHolder recheck;
            // 0 is PackageManager.PERMISSION_GRANTED
            if (permissions.packageManager.checkPermission("android.permission.ACCESS_FINE_LOCATION", permissions.context.getPackageName()) == 0
                    || (recheck = service.context).packageManager.checkPermission("android.permission.ACCESS_COARSE_LOCATION", recheck.context.getPackageName())
                    == 0) {
                try {
                    // Any exception from the location manager counts as no fix.
                    location = service.locationManager.getLastKnownLocation("gps");
                } catch (Exception e) {
                    location = null;
                }
            } else {
                location = null;
            }
        }

        HundredSecondClock clock;
        long epoch;
        // Example: a mock fix taken 30 s ago passes, one taken 90 s ago does not; a fix time ahead
        // of the system clock gives a negative age and also passes.
        if (location != null && 60000L >= System.currentTimeMillis() - location.getTime() && location.isFromMockProvider()) {
            clock = new HundredSecondClock();
            clock.refresh();
            // Both branches build the clock the same way; only the final encoding differs, and
            // that difference is how the result marks the mock case.
            clock.epochOffset = clock.epochOffset + clock.randomTen * 100L + clock.randomHundred;
            epoch = clock.epochOffset;
            return epoch * 10L + clock.randomTen;
        } else {
            clock = new HundredSecondClock();
            clock.refresh();
            clock.epochOffset = clock.epochOffset + clock.randomTen * 100L + clock.randomHundred;
            epoch = clock.epochOffset;
            return TokenMath.combine(epoch, 10L, clock.randomTen, 3L);
        }
    }
}
