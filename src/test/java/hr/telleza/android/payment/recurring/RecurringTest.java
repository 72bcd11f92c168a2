package hr.telleza.android.payment.recurring;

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
import hr.telleza.android.jimba.menu.HomeMenuFragment;

/** Recurring payments and standing orders from the side menu: the active orders the bank holds. */
@RunWith(RobolectricTestRunner.class)
public class RecurringTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theActiveStandingOrdersAreListed() throws Exception {
        ActivityHome home = HomeScreens.openLoggedInHome();
        HomeScreens.fromSideMenu(home, RecurringsFragment.class);
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.shown(home) instanceof RecurringsFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getStandingOrders"));
        String shown = String.join("|", AppStart.screenText(home));
        // The status list of the login's option menus starts on "active": the blocked order is not shown.
        assertTrue(shown, shown.contains("Rent"));
        assertFalse(shown, shown.contains("Gym"));
    }
}
