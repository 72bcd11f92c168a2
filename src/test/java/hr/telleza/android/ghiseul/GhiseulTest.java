package hr.telleza.android.ghiseul;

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

/** Public taxes (ghiseul.ro): after the terms, the debts the bank finds for the user are listed. */
@RunWith(RobolectricTestRunner.class)
public class GhiseulTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void acceptingTheTermsListsTheDebtsFromTheBank() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        android.view.View terms = HomeScreens.fromSideMenu(home, GhiseulTermsFragment.class).requireView();
        HomeScreens.screenText(home);
        for (android.view.View v : terms.getTouchables()) {
            if (v instanceof androidx.appcompat.widget.SwitchCompat) ((androidx.appcompat.widget.SwitchCompat) v).setChecked(true);
        }
        terms.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1500);
        assertTrue(server.calls().toString(), server.calls().contains("getGhroUserDebits"));
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof GhiseulTaxesFragment);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Impozit cladiri"));
    }

    @Test
    public void registeringAUserNotYetRegisteredStopsAtTheRefusedToken() throws Exception {
        server.setAnswer("getGhroUserDebits", "{\"responseCode\": 2, \"responseMessage\": \"Not registered\", \"debits\": []}");
        ActivityHome home = HomeScreens.loginByPin();
        android.view.View terms = HomeScreens.fromSideMenu(home, GhiseulTermsFragment.class).requireView();
        terms.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1200);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof GhiseulRegisterUser);

        // The user fills in the address and e-mail; Continue asks for the PIN, and the token SDK
        // (no licence) refuses the token, so no user is created.
        android.view.View form = HomeScreens.shown(home).requireView();
        ((android.widget.EditText) form.findViewById(R.id.edit_country)).setText("Romania");
        ((android.widget.EditText) form.findViewById(R.id.edit_city)).setText("Bucuresti");
        ((android.widget.EditText) form.findViewById(R.id.edit_address)).setText("Str. Lipscani 10");
        ((android.widget.EditText) form.findViewById(R.id.edit_email)).setText("ana.popescu@mail.example");
        form.findViewById(R.id.button_continue).performClick();
        HomeScreens.enterPin();
        assertFalse(server.calls().toString(), server.calls().contains("setGhroCreateUser"));
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof GhiseulRegisterUser);
    }
}
