package hr.telleza.android.aliaspay;

import static org.junit.Assert.assertEquals;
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

/** Alias pay: the settings show the alias the bank has for the user's phone number, and move it to another account. */
@RunWith(RobolectricTestRunner.class)
public class AliasPayTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theSettingsShowTheEnrolledAliasFromTheBank() throws Exception {
        ActivityHome home = HomeScreens.onDashboard(HomeScreens.loginByPin());
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.fromSearch(home, "search_in_app_aliasPay") instanceof AliasPayMenuFragment);
        HomeScreens.shown(home).requireView().findViewById(R.id.btnSettings).performClick();
        AppStart.settle(1200);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof AliasPaySettingsFragment);
        assertTrue(server.calls().toString(), server.calls().contains("lookupForProxy"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("RO49AAAA1B31007593840000"));
    }

    /** The alias is on an account the picker does not offer (the EUR savings): the settings open with no account chosen. */
    @Test
    public void theSettingsOpenForAnAliasOnAnAccountNotInThePicker() throws Exception {
        server.setAnswer("lookupForProxy", "{\"resultStatus\": {\"code\": \"1\", \"msg\": \"OK\"}, "
                + "\"beneficiaryName\": \"ANA POPESCU\", \"iban\": \"RO09BCYP0000001234567890\"}");
        ActivityHome home = HomeScreens.onDashboard(HomeScreens.loginByPin());
        HomeScreens.fromSearch(home, "search_in_app_aliasPay").requireView().findViewById(R.id.btnSettings).performClick();
        for (int i = 0; i < 100 && !(HomeScreens.shown(home) instanceof AliasPaySettingsFragment
                && HomeScreens.shown(home).requireView().findViewById(R.id.button_holder).getVisibility() == android.view.View.VISIBLE); i++) {
            AppStart.settle(50);
        }
        android.view.View form = HomeScreens.shown(home).requireView();
        assertEquals(android.view.View.VISIBLE, form.findViewById(R.id.button_delete).getVisibility());
        assertEquals("--", ((android.widget.TextView) form.findViewById(R.id.iban_picker)).getText().toString());
    }

    /** Another RON account chosen, both consents on: the alias is moved to it at the bank and the update confirmed. */
    @Test
    public void theAliasIsMovedToAnotherAccount() throws Exception {
        ActivityHome home = HomeScreens.onDashboard(HomeScreens.loginByPin());
        HomeScreens.fromSearch(home, "search_in_app_aliasPay").requireView().findViewById(R.id.btnSettings).performClick();
        AppStart.settle(1200);
        android.view.View form = HomeScreens.shown(home).requireView();
        form.findViewById(R.id.iban_picker).performClick();
        AppStart.settle(200);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        hr.telleza.android.accounts.AccountsTest.rowOf(picker.findViewById(R.id.recyclerList), 2).findViewById(R.id.text_spinner).performClick();
        ((android.widget.CompoundButton) form.findViewById(R.id.collectionsSwitch)).setChecked(true);
        ((android.widget.CompoundButton) form.findViewById(R.id.payment_switch)).setChecked(true);
        form.findViewById(R.id.button_update).performClick();
        AppStart.settle(1200);
        // The chosen account's IBAN, the holder's name and the lookup's scope.
        com.google.gson.JsonObject enrol = server.request("enrolProxy").getAsJsonArray("params").get(0).getAsJsonObject();
        assertEquals("RO71AAAA1B31007593840003", enrol.get("iban").getAsString());
        assertEquals("Ana Popescu", enrol.get("beneficiaryName").getAsString());
        assertEquals("1", enrol.get("scope").getAsString());
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.alias_proxy_updated)));
        // Reopened, the settings show the account the bank now has the alias on.
        home = HomeScreens.onDashboard(home);
        HomeScreens.fromSearch(home, "search_in_app_aliasPay").requireView().findViewById(R.id.btnSettings).performClick();
        AppStart.settle(1200);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("RO71AAAA1B31007593840003"));
    }

    /** Deleting the alias ends the phone's enrolment at the bank: the settings opened again offer no delete. */
    @Test
    public void aDeletedAliasIsNoLongerRegistered() throws Exception {
        ActivityHome home = HomeScreens.onDashboard(HomeScreens.loginByPin());
        HomeScreens.fromSearch(home, "search_in_app_aliasPay").requireView().findViewById(R.id.btnSettings).performClick();
        AppStart.settle(1200);
        HomeScreens.shown(home).requireView().findViewById(R.id.button_delete).performClick();
        AppStart.settle(200);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1200);
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.alias_pay_deleted)));
        home = HomeScreens.onDashboard(home);
        HomeScreens.fromSearch(home, "search_in_app_aliasPay").requireView().findViewById(R.id.btnSettings).performClick();
        AppStart.settle(1200);
        assertEquals(android.view.View.GONE, HomeScreens.shown(home).requireView().findViewById(R.id.button_delete).getVisibility());
    }
}
