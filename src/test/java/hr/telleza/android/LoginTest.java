package hr.telleza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import bankserver.BankServer;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.prelogin.PreLoginActivity;
import hr.telleza.android.prelogin.UserSelectionFragment;
import hr.telleza.android.widget.SecurePINLoginPopup;

/**
 * Login with a stored user by PIN, from the app's start: splash, pre-login, user selection and its
 * PIN keypad, the login rpc, home.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule public final BankRule server = new BankRule();

    /** From the start to the login screen of a device personalised with the token SDK (one stored user). */
    public static ActivityLogin openLogin() throws Exception {
        return openLogin(R.id.button_continue);
    }

    /** As openLogin, through the pre-login screen's button given (Continue or a quick action). */
    public static ActivityLogin openLogin(int preLoginButton) throws Exception {
        AppStart.storeUsers(1);
        new SessionPreferences(AppStart.app()).setMigrationToNewTokenDone(true);
        Intent next = AppStart.runSplash(AppStart.launcherIntent(AppStart.app(), null));
        PreLoginActivity preLogin = (PreLoginActivity) AppStart.open(next);
        preLogin.findViewById(preLoginButton).performClick();
        Intent login = shadowOf(AppStart.app()).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        ActivityLogin activity = (ActivityLogin) AppStart.open(login);
        AppStart.settle(1500);
        return activity;
    }

    /** Types the PIN on the keypad of the login popup and presses OK. */
    public static void typePin(ActivityLogin login, String pin) throws Exception {
        PopupWindow popup = keypad(login);
        assertNotNull("the PIN keypad did not open", popup);
        assertTrue(popup.isShowing());
        View keypad = popup.getContentView().findViewById(R.id.keypad);
        for (char digit : pin.toCharArray()) {
            findKey(keypad, String.valueOf(digit)).performClick();
        }
        popup.getContentView().findViewById(R.id.ok_btn).performClick();
    }

    static PopupWindow keypad(ActivityLogin login) throws Exception {
        UserSelectionFragment selection = (UserSelectionFragment)
                login.getSupportFragmentManager().findFragmentById(R.id.container_menu);
        SecurePINLoginPopup field = selection.getView().findViewById(R.id.edit_enter_pin_1);
        Field popupField = SecurePINLoginPopup.class.getDeclaredField("popup");
        popupField.setAccessible(true);
        return (PopupWindow) popupField.get(field);
    }

    private static View findKey(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText()) && view.isEnabled()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findKey(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static Intent nextStarted(Class<? extends Activity> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(AppStart.app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
            AppStart.settle(50);
        }
        return null;
    }

    @Test
    public void aStoredUserLogsInByPinAndReachesHome() throws Exception {
        ActivityLogin login = openLogin();
        typePin(login, "135791");
        Intent home = nextStarted(ActivityHome.class);
        assertTrue(server.calls().toString(), server.calls().contains("login"));
        assertNotNull("home was not opened; calls " + server.calls(), home);
        // The token SDK refuses to load the token without its licence, so the PIN is not checked on
        // the device and the login goes on without a token.
        assertNull(AppStart.app().getToken().getTokenFacade());
        assertTrue(new SessionPreferences(AppStart.app()).isActiveSession());
    }

    @Test
    public void aPinTheBankRefusesShowsItsMessageAndStaysOnLogin() throws Exception {
        server.setError("login", BankServer.REFUSED, "Incorrect PIN");
        ActivityLogin login = openLogin();
        typePin(login, "000000");
        AppStart.settle(1500);
        assertTrue(AppStart.screenText(login).toString(), AppStart.screenText(login).contains("Incorrect PIN"));
        for (Intent next; (next = shadowOf(AppStart.app()).getNextStartedActivity()) != null; ) {
            assertTrue(next.toString(), next.getComponent() == null || !next.getComponent().getClassName().equals(ActivityHome.class.getName()));
        }
        // With one stored user the code chooses that user again, so the PIN keypad reopens.
        assertTrue(keypad(login).isShowing());
    }

    /** A PIN with a digit too many, refused, leaves the OK button for the right PIN, which reaches the bank. */
    @Test
    public void aRefusedPinOfAnotherLengthLeavesTheOkButtonForTheRightPin() throws Exception {
        server.setError("login", BankServer.REFUSED, "Incorrect PIN");
        ActivityLogin login = openLogin();
        typePin(login, "1357911");
        AppStart.settle(1500);
        assertEquals(View.VISIBLE, keypad(login).getContentView().findViewById(R.id.ok_btn).getVisibility());
        typePin(login, "135791");
        AppStart.settle(1500);
        assertEquals(server.calls().toString(), 2, java.util.Collections.frequency(server.calls(), "login"));
    }

    @Test
    public void aDeviceWithTheLegacyTokenShowsTheLegacyLoginScreen() throws Exception {
        AppStart.storeUsers(1);
        // A device personalised before the token SDK keeps its user's profile in the user database.
        hr.telleza.android.jimba.userdata.UserRepository users = new hr.telleza.android.jimba.userdata.UserRepository(AppStart.app()).open();
        users.insertUser("Ana0", null, "download-0");
        users.close();
        Intent next = AppStart.runSplash(AppStart.launcherIntent(AppStart.app(), null));
        AppStart.open(next).findViewById(R.id.button_continue).performClick();
        ActivityLogin login = (ActivityLogin) AppStart.open(shadowOf(AppStart.app()).getNextStartedActivity());
        AppStart.settle(1000);
        assertTrue(String.valueOf(login.getSupportFragmentManager().findFragmentById(R.id.container_menu)),
                login.getSupportFragmentManager().findFragmentById(R.id.container_menu) instanceof LoginFragment);
        // Its login button reads the legacy token to migrate it; no legacy token file is on this
        // device, so nothing goes to the bank.
        login.findViewById(R.id.btn_login).performClick();
        AppStart.settle(500);
        assertFalse(server.calls().toString(), server.calls().contains("login"));
    }
}
