/*
 * An event validator built on DetectionConfig; isAllowed accepts only 2116 through 2144, since
 * both bounds are exclusive.
 */
package hr.telleza.android.rasp.portal.detection;

public final class YearRangeCheck extends AbstractEventValidator {
    public YearRangeCheck() {
        super(new DetectionConfig());
    }

    @Override
    public final boolean isAllowed(long now) {
        return now > 2115L && now < 2145L;
    }
}
