package hr.telleza.android.InterContTransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;

/** Intercontinental transfer: the amount is checked against the bank's limits, then the web step opens. */
@RunWith(RobolectricTestRunner.class)
public class InterContTransferTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void anAmountWithinTheLimitsGoesOnToTheWebStep() throws Exception {
        ActivityHome home = sendFromTheFirstListedAccount("100");
        assertTrue(server.calls().toString(), server.calls().contains("getMoneyTransferLimits"));
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof InterContTransferWebViewFragment);
    }

    @Test
    public void aEuroAccountListedBeforeTheRonAccountDoesNotShiftThePickedAccount() throws Exception {
        // The transfer's accounts: the EUR savings account, then the RON card account.
        com.google.gson.JsonObject cfg = server.data().getAsJsonObject("user").getAsJsonObject("paymentCfg");
        for (com.google.gson.JsonElement form : cfg.getAsJsonArray("specPayCfgs")) {
            if (form.getAsJsonObject().get("paymentType").getAsInt() == 3) {
                form.getAsJsonObject().add("frmSrcAccIds", com.google.gson.JsonParser.parseString(
                        "[\"RO09BCYP0000001234567890\", \"RO44AAAA1B31007593840004\"]"));
            }
        }
        server.setAnswer("login", "{\"paymentCfg\": " + cfg + "}");
        // The picker lists the RON account alone, under "--".
        ActivityHome home = sendFromTheFirstListedAccount("100");
        Fragment web = HomeScreens.shown(home);
        assertTrue(String.valueOf(web), web instanceof InterContTransferWebViewFragment);
        Account picked = web.requireArguments().getParcelable("selectedAccount");
        assertEquals("RO44AAAA1B31007593840004", picked.getAccountNumber());
    }

    @Test
    public void anAmountOverTheLimitIsRefusedWithTheBanksReason() throws Exception {
        server.setAnswer("getMoneyTransferLimits", "{\"code\": \"1\", \"msg\": \"Limit\"}");
        ActivityHome home = sendFromTheFirstListedAccount("100000");
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof InterContTransferFragment);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains(home.getString(R.string.limit_exceeded)));
    }

    /** After PIN login: the transfer from the side menu, the picker's first account, the amount, Continue. */
    private static ActivityHome sendFromTheFirstListedAccount(String amount) throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        InterContTransferFragment form = (InterContTransferFragment) HomeScreens.fromSideMenu(home, InterContTransferFragment.class);
        form.requireView().findViewById(R.id.tvSourceAccount).performClick();
        AppStart.settle(200);
        form.onItemClick(1, "");
        ((android.widget.EditText) form.requireView().findViewById(R.id.edit_amount)).setText(amount);
        form.requireView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(1200);
        return home;
    }
}
