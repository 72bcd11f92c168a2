package hr.telleza.android.payment.mcash;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;
import hr.telleza.android.AppStart;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.payment.PaymentSessionAccess;

/** Cash withdrawal without a card from the side menu: the active withdrawal code the bank holds. */
@RunWith(RobolectricTestRunner.class)
public class CashWithdrawalTest {

    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
        AppStart.initFirebase(AppStart.app());
        PaymentSessionAccess.login();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theActiveWithdrawalCodeIsShown() throws Exception {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        AppStart.settle(1000);
        HomeScreens.fromSideMenu(home, CashWithdrawalFragment.class);
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.shown(home) instanceof CashWithdrawalFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getActiveTAC"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("483920"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("200,00 RON"));
    }
}
