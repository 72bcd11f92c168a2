package hr.telleza.android.tokenfacadesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.hardware.biometrics.BiometricManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.token.TokenStorageKey;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/** The token SDK as the app binds it at start (JimbaApplication.onCreate gives it the licence setting). */
@RunWith(RobolectricTestRunner.class)
public class TokenAppTest {

    @Rule public final BankRule server = BankRule.withoutFirebase();

    @Test
    public void activationStopsAtThePinBeforeAnyServerCallAsNoSecretBufferCanBeMade() {
        try {
            // As ActivityPersonalizeStep_2 activates: serial and activation parts, the storage key, the PIN.
            TokenFacade.activateAndLoad("TokenMbanking", CharArrayExt.valueOf("ABCDEFGH"), CharArrayExt.valueOf("12345678"),
                    CharArrayExt.valueOf(TokenStorageKey.VALUE), CharArrayExt.valueOf("1397"), null);
            fail("a token was activated without a licence");
        } catch (TokenBaseException e) {
            // The PIN's secret buffer takes its random source from a hidden algorithm name (""), so
            // the PIN holds nothing and fails the policy check.
            assertEquals(-1, e.getErrorCode());
        }
        assertTrue(CharArrayExt.valueOf("1397").isRecycled());
        assertTrue(server.calls().toString(), server.calls().isEmpty());
        assertFalse(TokenFacade.isTokenReady("TokenMbanking"));
    }

    @Test
    public void biometricsAreReportedAsTheDeviceOffersThem() {
        ShadowBiometricManager biometrics = Shadow.extract(AppStart.app().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(false);
        assertFalse(TokenFacade.isBiometricsAvailable());
        biometrics.setCanAuthenticate(true);
        assertTrue(TokenFacade.isBiometricsAvailable());
        // The biometric store's file name is a hidden string: no token counts as secured, and
        // unlocking with biometrics is refused at the licence.
        assertFalse(TokenFacade.isTokenSecuredWithBiometrics("TokenMbanking"));
        try {
            TokenFacade.loadTokenWithBiometrics("TokenMbanking", CharArrayExt.valueOf(TokenStorageKey.VALUE), null, null,
                    null, false, BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS, null);
            fail("a token was unlocked without a licence");
        } catch (TokenBaseException e) {
            assertEquals(-134, e.getErrorCode());
        }
    }

    /** The prompt's error table reports the sensor's permanent lockout (9) as permanent, as the other tables do. */
    @Test
    public void aPermanentSensorLockoutIsMappedAsPermanent() {
        assertEquals(-170, new hr.telleza.android.biometricssdk.ErrorCodeTable().mapError(9));
    }
}
