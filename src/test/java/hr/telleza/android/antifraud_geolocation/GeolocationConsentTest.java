package hr.telleza.android.antifraud_geolocation;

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

/**
 * Antifraud geolocation consent: the security kit's entry opens the choice; saving it asks for the PIN first; a login
 * without consent ("N") opens the choice itself.
 */
@RunWith(RobolectricTestRunner.class)
public class GeolocationConsentTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theSecurityKitOpensTheConsentChoiceAndSavingAsksForThePin() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, hr.telleza.android.jimba.SecurityKitFragment.class);
        HomeScreens.screenText(home);
        assertTrue(HomeScreens.screenText(home), HomeScreens.clickText(home.getWindow().getDecorView(), "Security geo"));
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof GeolocationOptionsFragment);
        android.view.View screen = HomeScreens.shown(home).requireView();
        ((android.widget.CompoundButton) screen.findViewById(R.id.cbAgree)).setChecked(true);
        screen.findViewById(R.id.btnConfirm).performClick();
        HomeScreens.enterPin();
        // The consent is sent only after the PIN unlocks the token; the token SDK (no licence) refuses it.
        assertFalse(server.calls().toString(), server.calls().contains("setConsent"));
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof GeolocationOptionsFragment);
    }

    @Test
    public void aLoginWithoutGeolocationConsentOpensTheConsentChoice() throws Exception {
        server.setUserProperty("geolocationConsent", "N");
        ActivityHome home = HomeScreens.loginByPin();
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof GeolocationOptionsFragment);
    }
}
