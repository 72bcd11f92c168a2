package hr.telleza.android.InterContTransfer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** Intercontinental transfer: the amount is checked against the bank's limits, then the web step opens. */
@RunWith(RobolectricTestRunner.class)
public class InterContTransferTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void anAmountWithinTheLimitsGoesOnToTheWebStep() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        InterContTransferFragment form = (InterContTransferFragment) HomeScreens.fromSideMenu(home, InterContTransferFragment.class);
        form.requireView().findViewById(R.id.tvSourceAccount).performClick();
        AppStart.settle(200);
        form.onItemClick(1, "");
        ((android.widget.EditText) form.requireView().findViewById(R.id.edit_amount)).setText("100");
        form.requireView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(1200);
        assertTrue(server.calls().toString(), server.calls().contains("getMoneyTransferLimits"));
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof InterContTransferWebViewFragment);
    }

    @Test
    public void anAmountOverTheLimitIsRefusedWithTheBanksReason() throws Exception {
        server.setAnswer("getMoneyTransferLimits", "{\"code\": \"1\", \"msg\": \"Limit\"}");
        ActivityHome home = HomeScreens.loginByPin();
        InterContTransferFragment form = (InterContTransferFragment) HomeScreens.fromSideMenu(home, InterContTransferFragment.class);
        form.requireView().findViewById(R.id.tvSourceAccount).performClick();
        AppStart.settle(200);
        form.onItemClick(1, "");
        ((android.widget.EditText) form.requireView().findViewById(R.id.edit_amount)).setText("100000");
        form.requireView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(1200);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof InterContTransferFragment);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains(home.getString(R.string.limit_exceeded)));
    }
}
