package hr.telleza.android.tokenfacadesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/** The facade's gates: the licence, the PIN policy and a token that was never loaded. */
@RunWith(RobolectricTestRunner.class)
public class TokenFacadeTest {

    @Test
    public void initWithAKeyNotIssuedForThePackageIsRefusedAndTheTokenStaysLocked() throws TokenBaseException {
        try {
            TokenFacade.init(RuntimeEnvironment.getApplication(), CharArrayExt.valueOf("0000-1111-2222"));
            fail("a made-up licence key was accepted");
        } catch (TokenBaseException e) {
            assertEquals(-134, e.getErrorCode());
        }
        try {
            TokenFacade.loadToken("TokenMbanking", CharArrayExt.valueOf("<TOKEN_STORAGE_KEY>"), CharArrayExt.valueOf("1397"));
            fail("a token was loaded without a licence");
        } catch (TokenBaseException e) {
            assertEquals(-134, e.getErrorCode());
        }
        assertNull(TokenFacade.getToken("TokenMbanking"));
    }

    @Test
    public void activationWithAPinBreakingThePolicyIsRefusedBeforeAnyServerCall() {
        assertFalse(TokenFacade.isPinValid(CharArrayExt.valueOf("1234")));
        try {
            TokenFacade.activateAndLoad("TokenMbanking", CharArrayExt.valueOf("ABCDEFGH"), CharArrayExt.valueOf("12345678"),
                    CharArrayExt.valueOf("<TOKEN_STORAGE_KEY>"), CharArrayExt.valueOf("1234"), null);
            fail("a PIN breaking the policy was accepted");
        } catch (TokenBaseException e) {
            assertEquals(-1, e.getErrorCode());
        }
    }
}
