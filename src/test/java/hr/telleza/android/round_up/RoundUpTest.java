package hr.telleza.android.round_up;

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

/** Round-up savings, offered among the online products: the bank's round-up data, and the rule that it needs a savings account. */
@RunWith(RobolectricTestRunner.class)
public class RoundUpTest {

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
    public void withoutASavingsAccountRoundUpOffersToOpenOne() throws Exception {
        ActivityHome home = hr.telleza.android.online_products.OnlineProductsTest.openProducts();
        hr.telleza.android.online_products.OnlineProductsTest.tapProduct(home, "Roundup");
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("getRoundUpCustomer"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains(home.getString(R.string.no_saving_accounts_roundup)));
    }
}
