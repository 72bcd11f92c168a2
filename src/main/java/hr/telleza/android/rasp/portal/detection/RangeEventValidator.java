/*
 * Applies DefaultDetectionConfig's profile and accepts APK sizes between 20 and 40 KB or between
 * 9216 and 20480 KB.
 */
package hr.telleza.android.rasp.portal.detection;

public final class RangeEventValidator extends AbstractEventValidator {
    public RangeEventValidator() {
        super(new DefaultDetectionConfig());
    }

    @Override
    public final boolean isAllowed(long size) {
        // Both bounds are exclusive: 30 and 10000 pass, 40 and 9216 do not.
        return size > 20L && size < 40L || size > 9216L && size < 20480L;
    }
}
