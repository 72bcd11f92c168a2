package hr.telleza.android.payment.mcash;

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

/** Cash withdrawal without a card from the side menu: the active withdrawal code the bank holds. */
@RunWith(RobolectricTestRunner.class)
public class CashWithdrawalTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theActiveWithdrawalCodeIsShown() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, CashWithdrawalFragment.class);
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.shown(home) instanceof CashWithdrawalFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getActiveTAC"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("483920"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("200,00 RON"));
    }
}
