package hr.telleza.android.aliaspay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;
import hr.telleza.android.AppStart;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** Alias pay: the settings show the alias the bank has for the user's phone number. */
@RunWith(RobolectricTestRunner.class)
public class AliasPayTest {

    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
        AppStart.initFirebase(AppStart.app());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theSettingsShowTheEnrolledAliasFromTheBank() throws Exception {
        ActivityHome home = HomeScreens.onDashboard(HomeScreens.openLoggedInHome());
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.fromSearch(home, "search_in_app_aliasPay") instanceof AliasPayMenuFragment);
        HomeScreens.shown(home).requireView().findViewById(R.id.btnSettings).performClick();
        AppStart.settle(1200);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof AliasPaySettingsFragment);
        assertTrue(server.calls().toString(), server.calls().contains("lookupForProxy"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("RO49AAAA1B31007593840000"));
    }
}
