package hr.telleza.android.crypto2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import hr.telleza.android.tokenfacadesdk.TokenFacade;

/** The token PIN policy (TokenFacade.PIN_POLICY) as PinPolicyValidator applies it. */
public class PinPolicyValidatorTest {

    private static boolean valid(String pin) {
        return new PinPolicyValidator().validatePin(pin.toCharArray(), TokenFacade.PIN_POLICY);
    }

    @Test
    public void aPinWithoutRunsOrASingleRepeatedDigitIsAccepted() {
        assertTrue(valid("1397"));
        assertTrue(valid("97315"));
    }

    @Test
    public void ascendingDescendingAndAllEqualPinsAreRefused() {
        assertFalse(valid("1234"));
        assertFalse(valid("9876"));
        assertFalse(valid("5555"));
        // A run of three anywhere in the PIN is enough.
        assertFalse(valid("90123"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPinShorterThanTheMinimumIsRejected() {
        valid("139");
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPinLongerThanTheMaximumIsRejected() {
        valid("139713971");
    }
}
