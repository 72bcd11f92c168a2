package hr.telleza.android.rasp.portal.detection;

/**
 * The failed-check token of the device checks, as TokenMath.combine: the seed digit moved on by
 * shift, so the token no longer matches its slot.
 */
public final class SlotMath {

    private SlotMath() {
    }

    public static long combine(long slot, long radix, long seed, long shift) {
        return TokenMath.combine(slot, radix, seed, shift);
    }
}
