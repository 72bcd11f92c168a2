/*
 * Builds a response from an event id and a date with no challenge text. The low three bytes of the
 * event id and five date fields go into a fresh seed block before the inherited response
 * generation runs. respondAt takes the event id from the inherited config expiry, and respond
 * always returns an empty sequence.
 */
package hr.telleza.android.token.sxs;

import hr.telleza.android.utils.SecureCharSequence;

import java.util.Date;

public class DateFrame extends ResponseCalculator {

    public DateFrame(int flags) {
        this.flags = flags;
    }

    protected SecureCharSequence buildDateFrame(long eventId, long counter, Date d) {
        TokenTime td = new TokenTime();

        String[] challenges = {""};

        state = new ChallengeState();
        profile = new SeedBlock();

        // Only bits 0 to 23 of eventId are used, most significant byte first.
        profile.setByte(0, (byte) (0xff & ((eventId & 0xff0000) >> 16)));
        profile.setByte(1, (byte) (0xff & ((eventId & 0xff00) >> 8)));
        profile.setByte(2, (byte) (0xff & (eventId & 0xff)));

        td.setFromDate(d);

        // Each field is packed as two decimal digits with the tens in the high nibble, so month 12
        // gives 1*16 + 2 = 0x12 and hour 9 gives 0x09.
        profile.setShiftedByte(0, (byte) (((td.getYearOffset() / 10) * 16) + (td.getYearOffset() % 10)));
        profile.setShiftedByte(1, (byte) (((td.getMonth() / 10) * 16) + (td.getMonth() % 10)));
        profile.setShiftedByte(2, (byte) (((td.getDay() / 10) * 16) + (td.getDay() % 10)));
        profile.setShiftedByte(3, (byte) (((td.getHours() / 10) * 16) + (td.getHours() % 10)));
        profile.setShiftedByte(4, (byte) (((td.getTimeSteps() / 10) * 16) + (td.getTimeSteps() % 10)));

        return generateResponse(challenges, 0L);
    }

    @Override
    public SecureCharSequence respond(String challenge) {
        return SecureCharSequence.EMPTY;
    }

    @Override
    public SecureCharSequence respondAt(Date date) {
        return buildDateFrame(config.expiry, 0, date);
    }

    @Override
    void initialize(KeyMaterial key, FlagSet params, ParamTriple flags) {
        super.initialize(key, params, flags);
    }
}
