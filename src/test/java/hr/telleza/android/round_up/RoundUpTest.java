package hr.telleza.android.round_up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** Round-up savings, offered among the online products: the bank's round-up data, and the rule that it needs a savings account. */
@RunWith(RobolectricTestRunner.class)
public class RoundUpTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void withoutASavingsAccountRoundUpOffersToOpenOne() throws Exception {
        // A client without a savings account: the bank's login answer lists its other accounts.
        com.google.gson.JsonArray accounts = server.data().getAsJsonArray("accounts");
        accounts.asList().removeIf(account -> String.valueOf(account.getAsJsonObject().get("productType")).contains("Savings"));
        server.setLoginAccounts(accounts);
        ActivityHome home = hr.telleza.android.online_products.OnlineProductsTest.openProducts();
        hr.telleza.android.online_products.OnlineProductsTest.tapProduct(home, "Roundup");
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("getRoundUpCustomer"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains(home.getString(R.string.no_saving_accounts_roundup)));
    }

    /** After login the savings account is there: an account is chosen, its savings destination picked, and round-up activated. */
    @Test
    public void roundUpIsActivatedIntoTheSavingsAccount() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        activate(home);
        assertTrue(server.calls().toString(), server.calls().contains("activateRoundUpSubscription"));
        assertTrue(server.request("activateRoundUpSubscription").toString(), server.request("activateRoundUpSubscription").toString().contains("1002"));
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.roundup_enroll_success)));
    }

    /** Activated round-up is kept: reopened, the form shows it and takes a new multiplier; ended, the form is empty again. */
    @Test
    public void anActivatedRoundUpIsShownChangedAndEnded() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        activate(home);
        home = closeResult(home);
        View form = openForm(home);
        assertEquals(View.VISIBLE, form.findViewById(R.id.button_deactivate).getVisibility());
        // The kept savings account is shown by its name, the bank's account number.
        String destination = ((TextView) form.findViewById(R.id.tvDestinationAccount)).getText().toString();
        assertTrue(destination, destination.contains("RO09BCYP0000001234567890"));
        assertEquals("x1", ((TextView) form.findViewById(R.id.tvMultiplier)).getText().toString());

        form.findViewById(R.id.tvMultiplier).performClick();
        hr.telleza.android.payment.PaymentSessionAccess.pick(2);
        ((android.widget.CompoundButton) form.findViewById(R.id.agreeSwitch)).setChecked(true);
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1200);
        // Sent with the kept savings account, and the new multiplier.
        String sent = server.request("updateRoundUpSubscription").toString();
        assertTrue(sent, sent.contains("\"savingAccount\":\"1002\"") && sent.contains("\"roundUpMultiplier\":3"));
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.roundup_update_success)));
        home = closeResult(home);
        form = openForm(home);
        assertEquals("x3", ((TextView) form.findViewById(R.id.tvMultiplier)).getText().toString());

        form.findViewById(R.id.button_deactivate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1200);
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.roundup_deactivate_success)));
        home = closeResult(home);
        assertEquals(View.GONE, openForm(home).findViewById(R.id.button_deactivate).getVisibility());
    }

    /** Activated round-up whose kept settings cannot be read: the terms are still agreed to, and nothing counts as changed. */
    @Test
    public void anActivatedRoundUpWhoseSettingsFailToLoadStillTakesTheTerms() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        activate(home);
        home = closeResult(home);
        server.setError("getRoundUpSubscription", bankserver.BankServer.REFUSED, "Round-up unavailable");
        View form = openForm(home);
        ((android.widget.CompoundButton) form.findViewById(R.id.agreeSwitch)).setChecked(true);
        assertFalse(form.findViewById(R.id.button_continue).isEnabled());
        assertTrue(form.findViewById(R.id.button_deactivate).isEnabled());
    }

    /** Activated round-up whose kept settings cannot be read: the user is told, and stays on the form. */
    @Test
    public void anActivatedRoundUpWhoseSettingsFailToLoadSaysSo() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        activate(home);
        home = closeResult(home);
        server.setError("getRoundUpSubscription", bankserver.BankServer.REFUSED, "Round-up unavailable");
        openForm(home);
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.technical_error_1)));
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof RoundUpFragment);
    }

    /** The products tab's round-up offer, its first account and Continue: the round-up form. */
    private static View openForm(ActivityHome home) throws Exception {
        hr.telleza.android.online_products.OnlineProductsTest.openProducts(home);
        hr.telleza.android.online_products.OnlineProductsTest.tapProduct(home, "Roundup");
        AppStart.settle(1000);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof RoundUpFragment2);
        androidx.recyclerview.widget.RecyclerView accounts = home.findViewById(R.id.listAccounts);
        hr.telleza.android.accounts.AccountsTest.rowOf(accounts, 0).findViewById(R.id.mainLinear).performClick();
        home.findViewById(R.id.button_continue).performClick();
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof RoundUpFragment);
        return HomeScreens.shown(home).requireView();
    }

    /** The form, its savings destination picked, the terms agreed, and Confirm. */
    private static void activate(ActivityHome home) throws Exception {
        View form = openForm(home);
        form.findViewById(R.id.tvDestinationAccount).performClick();
        AppStart.settle(200);
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        hr.telleza.android.accounts.AccountsTest.rowOf(picker.findViewById(R.id.recyclerList), 1).findViewById(R.id.text_spinner).performClick();
        ((android.widget.CompoundButton) form.findViewById(R.id.agreeSwitch)).setChecked(true);
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1200);
    }

    /** The result dialog's button: the screen goes to a new home screen. */
    private static ActivityHome closeResult(ActivityHome home) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(300);
        ActivityHome fresh = (ActivityHome) AppStart.open(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
        AppStart.settle(1000);
        return fresh;
    }
}
