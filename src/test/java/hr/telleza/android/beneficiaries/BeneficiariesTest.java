package hr.telleza.android.beneficiaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** Beneficiaries: listed from the bank by type (found through the in-app search), added by form, deleted. */
@RunWith(RobolectricTestRunner.class)
public class BeneficiariesTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theDomesticTabListsTheBeneficiariesFromTheBank() throws Exception {
        ActivityHome home = HomeScreens.onDashboard(HomeScreens.loginByPin());
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.fromSearch(home, "search_in_app_beneficiaries") instanceof BeneficiaryTypesFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getBeneficiaries"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Ion Ionescu"));
    }

    @Test
    public void aNewBeneficiaryIsSentToTheBankAndListed() throws Exception {
        ActivityHome home = HomeScreens.onDashboard(HomeScreens.loginByPin());
        HomeScreens.fromSearch(home, "search_in_app_beneficiaries");
        HomeScreens.screenText(home);
        home.findViewById(R.id.button_new_beneficiary).performClick();
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof BeneficiaryFormFragment);
        View form = HomeScreens.shown(home).requireView();
        ((EditText) form.findViewById(R.id.edit_beneficiary_name)).setText("Maria Pop");
        ((EditText) form.findViewById(R.id.edit_bank_account_number)).setText("RO49AAAA1B31007593840000");
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("setBeneficiary"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Beneficiary created"));
        assertEquals(2, server.data().getAsJsonArray("beneficiaries").size());
    }

    @Test
    public void aDeletedBeneficiaryLeavesItsListAndTheForeignTabListsNone() throws Exception {
        ActivityHome home = HomeScreens.onDashboard(HomeScreens.loginByPin());
        HomeScreens.fromSearch(home, "search_in_app_beneficiaries");
        com.google.android.material.tabs.TabLayout tabs = HomeScreens.shown(home).requireView().findViewById(R.id.tab_layout);
        for (int tab : new int[]{1, 0}) {
            tabs.getTabAt(tab).select();
            AppStart.settle(300);
            HomeScreens.screenText(home);
            AppStart.settle(800);
            if (tab == 1) {
                // The foreign tab asks for its own list (type 4), which holds no one.
                assertTrue(String.valueOf(server.request("getBeneficiaries")), server.request("getBeneficiaries").toString().contains("\"value\":\"4\""));
                assertFalse(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Ion Ionescu"));
            }
        }
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Ion Ionescu"));
        home.findViewById(R.id.imgDelete).performClick();
        AppStart.settle(300);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1200);
        assertTrue(server.calls().toString(), server.calls().lastIndexOf("getBeneficiaries") > server.calls().indexOf("deleteBeneficiary"));
        assertFalse(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Ion Ionescu"));
    }

    @Test
    public void theLastDomesticBeneficiaryDeletedLeavesTheNoBeneficiariesMessage() throws Exception {
        ActivityHome home = HomeScreens.onDashboard(HomeScreens.loginByPin());
        BeneficiaryTypesFragment types = (BeneficiaryTypesFragment) HomeScreens.fromSearch(home, "search_in_app_beneficiaries");
        View domestic = ((DomesticBeneficiariesFragment) types.tabFragments.get(0)).requireView();
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Ion Ionescu"));
        assertEquals(View.GONE, domestic.findViewById(R.id.layout_no_items).getVisibility());
        home.findViewById(R.id.imgDelete).performClick();
        AppStart.settle(300);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        for (int i = 0; i < 60 && !(server.calls().contains("deleteBeneficiary")
                && server.calls().lastIndexOf("getBeneficiaries") > server.calls().indexOf("deleteBeneficiary")); i++) {
            AppStart.settle(50);
        }
        AppStart.settle(200);
        // The reload holds no one: the list gives way to the empty-list message.
        assertEquals(View.VISIBLE, domestic.findViewById(R.id.layout_no_items).getVisibility());
    }

    @Test
    public void aBeneficiaryWithAWrongIbanIsNotSent() throws Exception {
        ActivityHome home = HomeScreens.onDashboard(HomeScreens.loginByPin());
        HomeScreens.fromSearch(home, "search_in_app_beneficiaries");
        HomeScreens.screenText(home);
        home.findViewById(R.id.button_new_beneficiary).performClick();
        AppStart.settle(800);
        View form = HomeScreens.shown(home).requireView();
        ((EditText) form.findViewById(R.id.edit_beneficiary_name)).setText("Maria Pop");
        ((EditText) form.findViewById(R.id.edit_bank_account_number)).setText("RO49AAAA1B31007593840001");
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(500);
        assertFalse(server.calls().toString(), server.calls().contains("setBeneficiary"));
    }
}
