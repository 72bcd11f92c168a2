/*
 * Event validator that accepts only millisecond values strictly between 2870 and 2900.
 */
package hr.telleza.android.rasp.portal.detection;

public final class SdkRangeCheck extends AbstractEventValidator {

    public SdkRangeCheck() {
        super(new EventSettings());
    }

    @Override
    public final boolean isAllowed(long millis) {
        // 300 * 9 + 170 is 2870 and 300 * 9 + 200 is 2900, so 2871 through 2899 pass and both
        // bounds fail.
        return millis > 300 * 9 + 170L && millis < 300 * 9 + 200L;
    }
}
