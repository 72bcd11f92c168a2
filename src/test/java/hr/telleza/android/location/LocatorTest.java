package hr.telleza.android.location;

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
import hr.telleza.android.jimba.menu.HomeMenuFragment;

/** The branch and ATM locator from the side menu: the bank's branch and ATM list loaded for its map. */
@RunWith(RobolectricTestRunner.class)
public class LocatorTest {

    @Rule public final BankRule server = new BankRule();
    private ActivityHome home;

    private Fragment screen() {
        return HomeScreens.shown(home);
    }

    @Test
    public void theLocatorListsTheBranches() throws Exception {
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, LocationsMenuFragment.class);
        assertTrue(String.valueOf(screen()), screen() instanceof LocationsMenuFragment);
        screen().getView().findViewById(R.id.button_display).performClick();
        AppStart.settle(1500);
        // Without Play services the map host of the second map screen opens; the bank's branches and
        // ATMs (getEOIs) are stored for it.
        assertTrue(String.valueOf(screen()), screen() instanceof LocationFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getEOIs"));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Object poi : hr.telleza.android.jimba.lbs.v2.data.LbsDataStore.getInstance().getItems()) {
            names.add(((hr.telleza.android.jimba.lbs.v2.data.Poi) poi).getItemName());
        }
        assertTrue(names.toString(), names.contains("Branch") && names.contains("ATM"));
    }
}
