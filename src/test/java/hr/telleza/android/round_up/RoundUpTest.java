package hr.telleza.android.round_up;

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

/** Round-up savings, offered among the online products: the bank's round-up data, and the rule that it needs a savings account. */
@RunWith(RobolectricTestRunner.class)
public class RoundUpTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void withoutASavingsAccountRoundUpOffersToOpenOne() throws Exception {
        // A client without a savings account: the bank's login answer lists its other accounts.
        com.google.gson.JsonObject bank = server.data();
        com.google.gson.JsonArray accounts = bank.getAsJsonArray("accounts");
        accounts.asList().removeIf(account -> String.valueOf(account.getAsJsonObject().get("productType")).contains("Savings"));
        com.google.gson.JsonObject summary = new com.google.gson.JsonObject();
        summary.add("accountTypes", bank.get("accountTypes"));
        summary.add("accountDetails", bank.get("accountDetails"));
        summary.add("accounts", accounts);
        summary.add("nonKidsAccounts", new com.google.gson.JsonArray());
        summary.add("kidsAccounts", new com.google.gson.JsonArray());
        summary.add("lastTransactions", new com.google.gson.JsonArray());
        server.setAnswer("login", "{\"accounts\": " + summary + "}");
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
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.nav_products);
        AppStart.settle(1500);
        HomeScreens.screenText(home);
        hr.telleza.android.online_products.OnlineProductsTest.tapProduct(home, "Roundup");
        AppStart.settle(1000);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof RoundUpFragment2);
        androidx.recyclerview.widget.RecyclerView accounts = home.findViewById(R.id.listAccounts);
        hr.telleza.android.accounts.AccountsTest.rowOf(accounts, 0).findViewById(R.id.mainLinear).performClick();
        home.findViewById(R.id.button_continue).performClick();
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof RoundUpFragment);
        android.view.View form = HomeScreens.shown(home).requireView();
        form.findViewById(R.id.tvDestinationAccount).performClick();
        AppStart.settle(200);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        hr.telleza.android.accounts.AccountsTest.rowOf(picker.findViewById(R.id.recyclerList), 1).findViewById(R.id.text_spinner).performClick();
        ((android.widget.CompoundButton) form.findViewById(R.id.agreeSwitch)).setChecked(true);
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1200);
        assertTrue(server.calls().toString(), server.calls().contains("activateRoundUpSubscription"));
        assertTrue(server.request("activateRoundUpSubscription").toString(), server.request("activateRoundUpSubscription").toString().contains("1002"));
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.roundup_enroll_success)));
    }
}
