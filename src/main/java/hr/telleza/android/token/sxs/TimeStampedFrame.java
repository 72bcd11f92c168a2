/*
 * Builds responses to challenge strings, mixing in a clock-based time step, a counter and an event
 * id as the flag bits select, and optionally appends a check digit. The mode tests here override
 * the inherited ones with fixed masks on the inherited flags word, and getTimeMode combines them
 * to decide whether the clock is read.
 */
package hr.telleza.android.token.sxs;

import hr.telleza.android.utils.SecureCharSequence;

import java.util.Date;

public class TimeStampedFrame extends ResponseCalculator {

    private long timeOffset = 0;

    public TimeStampedFrame(int flags, long timeOffset){
        this.flags = flags;
        setTimeOffset(timeOffset);
    }

    @Override
    protected boolean isDecimalEncoded() {
        return (flags & 0x2000) != 0;
    }

    @Override
    protected boolean isHashMode() {
        return (flags & 0x200) != 0;
    }

    @Override
    protected boolean isTimeBased() {
        return (flags & 0x8000) != 0;
    }

    public TimeMode getTimeMode() {
        // Either the 0x200 or the 0x8000 bit selects a time mode, and then 0x2000 picks
        // EVENT_AND_TIME over TIME_ONLY. The 0x2000 bit alone gives EVENT_ONLY, and none of the
        // three gives NONE; for example, flags 0xA000 give EVENT_AND_TIME.
        if (isHashMode() || isTimeBased()) {
            return (isDecimalEncoded()) ? TimeMode.EVENT_AND_TIME : TimeMode.TIME_ONLY;
        } else if (isDecimalEncoded()) {
            return TimeMode.EVENT_ONLY;
        } else {
            return TimeMode.NONE;
        }
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    SecureCharSequence buildFrame(String[] challenges, long counter, long eventId) {

        long tm = 0;
        Date d = null;

        if ((getTimeMode() == TimeMode.EVENT_AND_TIME) || (getTimeMode() == TimeMode.TIME_ONLY)) {
            d = new Date(System.currentTimeMillis() + timeOffset);
            // Shifting the seconds right by 3 gives 8-second steps, so 1,000,000 ms becomes 1000 s
            // and then 125. In the other modes tm stays 0.
            tm = d.getTime() / 1000;
            tm >>= 3;
        }

        state = new ChallengeState();
        profile = new SeedBlock();

        // Every low and high byte starts as 0x20, and that value stays in any half that keyed or
        // counter mode does not overwrite.
        for (int i = 0; i < 4; i++) {
            profile.setLowByte(i, (byte) 0x20);
            profile.setHighByte(i, (byte) 0x20);
        }

        validateChallenges(challenges);

        if (isKeyedMode()){
                profile.setLowByte(0, (byte) ((counter >> (8 * 3)) & 0xff));
                profile.setLowByte(1, (byte) ((counter >> (8 * 2)) & 0xff));
                profile.setLowByte(2, (byte) ((counter >> (8 * 1)) & 0xff));
                profile.setLowByte(3, (byte) ((counter >> (8 * 0)) & 0xff));
        }

        if (isCounterMode()) {
            profile.setHighByte(0, (byte) ((eventId >> (8 * 3)) & 0xff));
            profile.setHighByte(1, (byte) ((eventId >> (8 * 2)) & 0xff));
            profile.setHighByte(2, (byte) ((eventId >> (8 * 1)) & 0xff));
            profile.setHighByte(3, (byte) ((eventId >> (8 * 0)) & 0xff));
        }

        SecureCharSequence result = generateResponse(challenges, tm);

        // Derived from the finished response and settings.level, then appended as one character.
        if(settings.enabled) {
            char checkDigit = ResponseCalculator.checkDigit(settings.level, result);
            result.padRight(checkDigit, 1);
        }

        return result;
    }

    @Override
    public SecureCharSequence respond(String challenge) {
        // Counter and event id are both 0, so keyed and counter modes write zero bytes.
        return buildFrame(new String[]{challenge}, 0, 0);
    }

    @Override
    void initialize(KeyMaterial key, FlagSet params, ParamTriple flags) {
        super.initialize(key, params, flags);
    }

    enum TimeMode {
        TIME_ONLY,
        EVENT_ONLY,
        EVENT_AND_TIME,
        NONE;
    }
}
