package hr.telleza.android.P2P_payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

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

/** P2P: money sent to a phone number is validated by the bank, then summed up for the PIN. */
@RunWith(RobolectricTestRunner.class)
public class P2PTest {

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

    private P2PPaymentFragment fillForm(ActivityHome home, String amount) throws Exception {
        P2PPaymentFragment form = (P2PPaymentFragment) HomeScreens.fromSideMenu(home, P2PPaymentFragment.class);
        View root = form.requireView();
        root.findViewById(R.id.tvSourceAccount).performClick();
        form.onItemClick(1, "");
        ((EditText) root.findViewById(R.id.beneficiary_number)).setText("0722123456");
        ((EditText) root.findViewById(R.id.edit_beneficiary_name)).setText("Ion Ionescu");
        ((EditText) root.findViewById(R.id.transaction_description)).setText("Dinner");
        ((EditText) root.findViewById(R.id.edit_amount)).setText(amount);
        return form;
    }

    @Test
    public void sendingMoneyIsValidatedByTheBankAndSummedUp() throws Exception {
        ActivityHome home = HomeScreens.openLoggedInHome();
        View root = fillForm(home, "25").requireView();
        root.findViewById(R.id.button_pay).performClick();
        AppStart.settle(2000);
        assertTrue(server.calls().toString(), server.calls().contains("validatePayment"));
        assertTrue(HomeScreens.screenText(home) + server.calls(), HomeScreens.shown(home) instanceof P2pSendMoneySummaryFragment);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("+40722123456"));

        // Pay asks for the PIN; the token SDK (no licence) refuses the token, so nothing is sent.
        HomeScreens.shown(home).requireView().findViewById(R.id.button_pay).performClick();
        HomeScreens.enterPin();
        assertFalse(server.calls().toString(), server.calls().contains("sendMoneyP2P"));
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof P2pSendMoneySummaryFragment);
    }

    @Test
    public void anAmountAboveTheBalanceIsNotSent() throws Exception {
        ActivityHome home = HomeScreens.openLoggedInHome();
        View root = fillForm(home, "99999999").requireView();
        root.findViewById(R.id.button_pay).performClick();
        AppStart.settle(500);
        assertFalse(server.calls().toString(), server.calls().contains("validatePayment"));
    }
}
