package hr.telleza.android.template;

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

/** Payment templates: listed from the bank by type (side menu). */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theTemplatesScreenListsTheTemplatesFromTheBank() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.fromSideMenu(home, hr.telleza.android.template.TemplatesTypesFragment.class)
                        instanceof hr.telleza.android.template.TemplatesTypesFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getTemplates"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Rent"));
    }

    @Test
    public void aDeletedTemplateIsSentToTheBankAndTheListReloads() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, hr.telleza.android.template.TemplatesTypesFragment.class);
        HomeScreens.screenText(home);
        home.findViewById(R.id.imgDelete).performClick();
        AppStart.settle(300);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1200);
        assertTrue(server.calls().toString(), server.calls().contains("deleteTemplate"));
        assertTrue(server.calls().toString(), server.calls().lastIndexOf("getTemplates") > server.calls().indexOf("deleteTemplate"));
    }
}
