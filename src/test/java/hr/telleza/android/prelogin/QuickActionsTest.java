package hr.telleza.android.prelogin;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/**
 * The pre-login quick actions: each chosen action goes through the PIN login and opens its screen
 * on home. Each action runs on its own, from the start.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class QuickActionsTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static List<Object[]> actions() {
        return Arrays.asList(new Object[][]{
                {R.id.mCashBtn, "MCASH", "CashWithdrawalFragment"},
                {R.id.btnRequestMoney, "REQUEST_MONEY", "RequestMoneyFragment"},
                {R.id.domesticPaymentBtn, "domestic", "DomesticPaymentFragment"},
                {R.id.roPayBtn, "ROPAY", "RoPayFragment"},
                {R.id.sendMoneyBtn, "SEND_MONEY", "P2PPaymentFragment"},
                {R.id.currencyExchangeBtn, "CURRENCY_EXCHANGE", "ForeignExchangeFragment"}});
    }

    @Rule public final BankRule server = new BankRule();

    private final int button;
    private final String flow;
    private final String screen;

    public QuickActionsTest(int button, String flow, String screen) {
        this.button = button;
        this.flow = flow;
        this.screen = screen;
    }

    @Test
    public void theActionOpensItsScreenAfterThePinLogin() throws Exception {
        ActivityHome home = HomeScreens.loginByPin(button);
        assertEquals(flow, AppStart.app().getPreferences().getString("PRE_LOGIN_FLOW_COMPLETED", null));
        assertEquals(screen, HomeScreens.shown(home).getClass().getSimpleName());
    }
}
