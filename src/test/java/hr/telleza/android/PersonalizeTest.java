package hr.telleza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenfacadesdk.ServerInfo;

/**
 * Personalisation of a new device from the app's start: the activation code (step 1), then the
 * user name and PIN (step 2), which stops where the token SDK needs a hidden string.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalizeTest {

    @Rule public final BankRule server = new BankRule();

    /** With no stored user the start reaches login, whose user selection sends the device to personalisation. */
    public static ActivityPersonalize openPersonalize() throws Exception {
        Intent login = AppStart.runSplash(AppStart.launcherIntent(AppStart.app(), null));
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        AppStart.open(login);
        Intent personalize = LoginTest.nextStarted(ActivityPersonalize.class);
        assertNotNull("personalisation was not opened", personalize);
        ActivityPersonalize activity = (ActivityPersonalize) AppStart.open(personalize);
        AppStart.settle(1000);
        return activity;
    }

    @Test
    public void stepOneTakesTheCodeAndStepTwoStopsAtTheTokensHiddenAlgorithmName() throws Exception {
        ActivityPersonalize personalize = openPersonalize();
        Fragment step1 = personalize.getSupportFragmentManager().findFragmentById(R.id.container_menu);
        assertTrue(String.valueOf(step1), step1 instanceof PersonalizeStep1Fragment);
        ((EditText) step1.getView().findViewById(R.id.firstAC)).setText("ABCDEFGH");
        ((EditText) step1.getView().findViewById(R.id.secondAC)).setText("12345678");
        step1.getView().findViewById(R.id.buttonNext).performClick();
        Intent step2Intent = shadowOf(personalize).getNextStartedActivity();
        assertEquals(ActivityPersonalizeStep_2.class.getName(), step2Intent.getComponent().getClassName());
        assertEquals("ABCDEFGH12345678", step2Intent.getStringExtra("initPass"));

        // Step 2 builds the token server's settings, whose secret buffers need the SecureRandom
        // algorithm name the token SDK hides (SecretBytes): the buffers stay empty and the screen
        // stops as it opens.
        assertNull(SecretCharBuffer.fromString("https://auth.bank.example/SxSMTMFacade/dskpp"));
        try {
            AppStart.open(step2Intent);
            fail("step 2 opened although the token SDK's buffers are empty");
        } catch (NullPointerException e) {
            assertEquals(ServerInfo.class.getName(), e.getStackTrace()[1].getClassName());
        }
        assertTrue(new SessionPreferences(AppStart.app()).getLoginUsers().isEmpty());
    }
}
