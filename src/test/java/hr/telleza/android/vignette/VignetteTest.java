package hr.telleza.android.vignette;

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

/** RCA and vignette: the offers listed from the bank (side menu). */
@RunWith(RobolectricTestRunner.class)
public class VignetteTest {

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
    public void theVignetteScreenListsTheOffersFromTheBank() throws Exception {
        ActivityHome home = HomeScreens.openHome();
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.fromSideMenu(home, VignetteFragment.class) instanceof VignetteFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getRcaList"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("RCA 6 months"));
    }
}
