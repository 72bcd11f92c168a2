package hr.telleza.android.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.DonationAmount;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.LoginTest;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** Five idle minutes on home lock the session back to login; logout from the More tab does the same at once. */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {

    @Rule public final BankRule server = new BankRule();

    /** Home as the login opens it (its onResume needs the LBS store the splash makes). */
    private ActivityHome loggedIn() throws Exception {
        ActivityLogin login = LoginTest.openLogin();
        LoginTest.typePin(login, "135791");
        Intent homeIntent = LoginTest.nextStarted(ActivityHome.class);
        assertNotNull("home was not opened; calls " + server.calls(), homeIntent);
        ActivityHome home = (ActivityHome) AppStart.open(homeIntent);
        AppStart.settle(1000);
        return home;
    }

    @Test
    public void anIdleSessionReturnsToLogin() throws Exception {
        ActivityHome home = loggedIn();
        while (shadowOf(AppStart.app()).getNextStartedActivity() != null) { }
        assertFalse("home finished before any wait", home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertFalse("home finished within 4 minutes", home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(1));
        assertTrue(home.isFinishing());
        Intent login = shadowOf(home).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(DonationAmount.timeoutAction, login.getAction());
        assertEquals(ActivityLogin.class.getName(),
                AppStart.app().getPackageManager().resolveActivity(login, 0).activityInfo.name);
    }

    @Test
    public void logoutFromTheMoreTabReturnsToLogin() throws Exception {
        logOut(loggedIn());
        assertTrue(new SessionPreferences(AppStart.app()).isUserLoggedOut());
    }

    /** The PIN login after a logout loads the session's option menus and cards again. */
    @Test
    public void aSecondPinLoginAfterLogoutLoadsTheSessionAgain() throws Exception {
        ActivityLogin login = (ActivityLogin) AppStart.open(logOut(HomeScreens.loginByPin()));
        AppStart.settle(1500);
        LoginTest.typePin(login, "135791");
        ActivityHome home = (ActivityHome) AppStart.open(LoginTest.nextStarted(ActivityHome.class));
        AppStart.settle(1500);
        assertEquals(server.calls().toString(), 2, java.util.Collections.frequency(server.calls(), "extendedLogin"));
        assertEquals(server.calls().toString(), 2, java.util.Collections.frequency(server.calls(), "getCardholderCards"));
        HomeScreens.fromSideMenu(home, hr.telleza.android.payment.recurring.RecurringsFragment.class);
        assertTrue(String.join("|", AppStart.screenText(home)).contains("Rent"));
    }

    /** More -> Logout, confirmed: home finishes and the login screen is started. */
    private static Intent logOut(ActivityHome home) throws Exception {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_more);
        AppStart.settle(500);
        ListView entries = home.findViewById(R.id.profile_entries);
        int last = entries.getAdapter().getCount() - 1;
        entries.performItemClick(null, last, last);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppStart.settle(300);
        assertTrue(home.isFinishing());
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        return login;
    }
}
