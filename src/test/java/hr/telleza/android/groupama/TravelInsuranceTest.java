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

    @Test
    public void theFilledFormGetsAQuoteAndOpensTheOffer() throws Exception {
        ActivityHome home = hr.telleza.android.online_products.OnlineProductsTest.openProducts();
        // the personal id the login stores (userProperties "persId")
        hr.telleza.android.utils.RecurringSession.getInstance().setPersId("1850315123456");
        hr.telleza.android.online_products.OnlineProductsTest.tapProduct(home, "Groupama travel insurance");
        AppStart.settle(800);
        android.view.View terms = HomeScreens.shown(home).requireView();
        ((android.widget.CompoundButton) terms.findViewById(R.id.checkBox)).setChecked(true);
        terms.findViewById(R.id.button_issue_card).performClick();
        AppStart.settle(800);
        android.view.View form = HomeScreens.shown(home).requireView();
        form.findViewById(R.id.layoutCountry).performClick();
        hr.telleza.android.payment.PaymentSessionAccess.pick(1);
        form.findViewById(R.id.layoutSeasonSport).performClick();
        hr.telleza.android.payment.PaymentSessionAccess.pick(2);
        form.findViewById(R.id.layoutTravelByPlane).performClick();
        hr.telleza.android.payment.PaymentSessionAccess.pick(2);
        ((android.widget.EditText) form.findViewById(R.id.etMaxDays)).setText("7");
        form.findViewById(R.id.btnContinue).performClick();
        AppStart.settle(1500);
        assertTrue(server.calls().toString(), server.calls().contains("getQuote"));
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof TravelInsuranceFragment2);
    }
}
