package hr.telleza.android.rasp.portal.detection;

/**
 * The "encrypted" clock token of the timing checks. A passing check ends in the plain token
 * base * radix + step; a failed or thrown one ends in this token, whose step digit is moved on by
 * shift (mod radix). With radix 10 and shift 3 the digit no longer matches the base, so the
 * clock's checkTimeSlot rejects the token (it lands 3 steps away from now).
 */
public final class TokenMath {

    private TokenMath() {
    }

    public static long combine(long base, long radix, long step, long shift) {
        return base * radix + Math.floorMod(step + shift, radix);
    }

    public static long encrypt(long base, long radix, long step, long shift) {
        return combine(base, radix, step, shift);
    }
}
