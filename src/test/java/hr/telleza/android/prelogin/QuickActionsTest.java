package hr.telleza.android.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.LoginTest;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;

/** The pre-login quick actions: the chosen action goes through login and opens its screen on home. */
@RunWith(RobolectricTestRunner.class)
public class QuickActionsTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theCashWithdrawalActionOpensItsScreenAfterLogin() throws Exception {
        AppStart.storeUsers(1);
        new SessionPreferences(AppStart.app()).setMigrationToNewTokenDone(true);
        PreLoginActivity preLogin = (PreLoginActivity) AppStart.open(AppStart.runSplash(AppStart.launcherIntent(AppStart.app(), null)));
        preLogin.findViewById(R.id.mCashBtn).performClick();
        Intent loginIntent = shadowOf(AppStart.app()).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), loginIntent.getComponent().getClassName());
        assertEquals("MCASH", AppStart.app().getPreferences().getString("PRE_LOGIN_FLOW_COMPLETED", null));
        ActivityLogin login = (ActivityLogin) AppStart.open(loginIntent);
        AppStart.settle(1500);
        LoginTest.typePin(login, "135791");
        Intent homeIntent = LoginTest.nextStarted(ActivityHome.class);
        assertNotNull("home was not opened; calls " + server.calls(), homeIntent);
        ActivityHome home = (ActivityHome) AppStart.open(homeIntent);
        AppStart.settle(1500);
        Fragment shown = HomeScreens.shown(home);
        assertTrue(String.valueOf(shown), shown instanceof CashWithdrawalFragment);
    }
}
