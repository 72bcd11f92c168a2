package hr.telleza.android.groupama;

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

/** Travel insurance (Groupama), offered among the online products: the terms, then the policy form. */
@RunWith(RobolectricTestRunner.class)
public class TravelInsuranceTest {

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
    public void theTravelInsuranceOfferLeadsThroughTheTermsToThePolicyForm() throws Exception {
        ActivityHome home = hr.telleza.android.online_products.OnlineProductsTest.openProducts();
        hr.telleza.android.online_products.OnlineProductsTest.tapProduct(home, "Groupama travel insurance");
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof CreateInsuranceFragment);
        android.view.View terms = HomeScreens.shown(home).requireView();
        terms.findViewById(R.id.button_issue_card).performClick();
        AppStart.settle(300);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof CreateInsuranceFragment);
        ((android.widget.CompoundButton) terms.findViewById(R.id.checkBox)).setChecked(true);
        terms.findViewById(R.id.button_issue_card).performClick();
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof TravelInsuranceFragment);
    }
}
