/*
 * Validator built on a DefaultSlotConfig that allows only timestamps strictly between 2200 and
 * 2220, so both bounds are rejected.
 */
package hr.telleza.android.rasp.portal.detection;

public final class YearRangeCheck2 extends AbstractEventValidator {

    public YearRangeCheck2() {
        super(new DefaultSlotConfig());
    }

    @Override
    public final boolean isAllowed(
            long timestamp
    ) {
        return 2200L < timestamp && timestamp < 2220L;
    }
}
