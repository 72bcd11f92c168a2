/*
 * Builds a response with no challenge text by placing a counter and an event id into a fresh seed
 * block, then running the mode checks and response generation inherited from ResponseCalculator.
 * Only valueAt produces a value, and respond always returns an empty sequence.
 */
package hr.telleza.android.token.sxs;

import hr.telleza.android.utils.SecureCharSequence;

public class CounterFrame extends ResponseCalculator {

    public CounterFrame(int flags) {
        this.flags = flags;
    }

    SecureCharSequence buildCounterFrame(long eventId, long counter) {
        String[] challenges = {""};

        state = new ChallengeState();
        profile = new SeedBlock();

        if (isKeyedMode()) {
            // Big-endian write of the low 32 bits: counter 0x01020304 sets the low bytes to 1, 2,
            // 3 and 4, and any higher bits are dropped.
            profile.setLowByte(0, (byte) (counter >>> 24));
            profile.setLowByte(1, (byte) (counter >>> 16));
            profile.setLowByte(2, (byte) (counter >>> 8));
            profile.setLowByte(3, (byte) counter);

        }

        if(isCounterMode()) {


                profile.setHighByte(0, (byte) (eventId >> 24));
                profile.setHighByte(1, (byte) (eventId >> 16));
                profile.setHighByte(2, (byte) (eventId >> 8));
                profile.setHighByte(3, (byte) eventId);
        }

        return generateResponse(challenges, 0L);
    }

    @Override
    public SecureCharSequence valueAt(long offset) {
        // The offset becomes the counter, while the event id is fixed at 0.
        return buildCounterFrame(0L, offset);
    }

    @Override
    public SecureCharSequence respond(String challenge) {
        return SecureCharSequence.EMPTY;
    }

    @Override
    void initialize(KeyMaterial key, FlagSet params, ParamTriple flags) {
        super.initialize(key, params, flags);
    }
}
