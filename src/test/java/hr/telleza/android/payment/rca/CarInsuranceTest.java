package hr.telleza.android.payment.rca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;

/** Car insurance (RCA) from the side menu: its menu opens and "buy" starts the purchase screen. */
@RunWith(RobolectricTestRunner.class)
public class CarInsuranceTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theRcaMenuOpensThePurchase() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, FragmentRcaMenu.class);
        FragmentRcaMenu menu = (FragmentRcaMenu) HomeScreens.shown(home);
        menu.getView().findViewById(R.id.buy_button_rca).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BuyRcaActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.calls().toString(), server.calls().contains("getVignetteList"));
    }
}
