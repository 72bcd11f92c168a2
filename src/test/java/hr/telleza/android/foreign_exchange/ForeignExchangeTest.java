package hr.telleza.android.foreign_exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.accounts.AccountsTest;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.AmountEdit;

/**
 * The foreign exchange payment (side menu): step 1 offers the accounts the bank allows for
 * exchanges, the bank validates the exchange (its amounts at the bank's rates) and step 2 shows
 * them with the rate; paying moves the money between the two accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class ForeignExchangeTest {

    @Rule public final BankRule server = new BankRule();

    private static void pick(Fragment step, int viewId, int row) throws Exception {
        step.getView().findViewById(viewId).performClick();
        AppStart.settle(200);
        Dialog picker = ShadowDialog.getLatestDialog();
        AccountsTest.rowOf(picker.findViewById(R.id.recyclerList), row).findViewById(R.id.text_spinner).performClick();
        picker.dismiss();
        AppStart.settle(200);
    }

    private Fragment stepOne(ActivityHome home) throws Exception {
        Fragment host = HomeScreens.fromSideMenu(home, ForeignExchangeFragment.class);
        assertTrue(String.valueOf(host), host instanceof ForeignExchangeFragment);
        Fragment step = host.getChildFragmentManager().findFragmentById(R.id.payment_pager);
        assertTrue(String.valueOf(step), step instanceof ForeignExchangeStep1Fragment);
        return step;
    }

    @Test
    public void anExchangeIsValidatedAtTheBanksRateAndMovesTheMoney() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment step = stepOne(home);
        assertTrue(AppStart.screenText(home).toString(),
                AppStart.screenText(home).contains("Exchange orders after 16:00 are executed the next working day."));
        pick(step, R.id.layoutSourceAccount, 1);
        pick(step, R.id.layoutDestAccount, 2);
        // The pickers name each account by its product type, with its available balance.
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Cont curent RON\nRO49AAAA1B31007593840000\n(12.500,00 RON)"));
        ((AmountEdit) step.getView().findViewById(R.id.sell_amount)).setAmountMinor(25400);
        step.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(1200);
        Fragment next = HomeScreens.shown(home).getChildFragmentManager().findFragmentById(R.id.payment_pager);
        assertTrue(String.valueOf(next), next instanceof ForeignExchangeStep2Fragment);
        // 254,00 RON buy 50,00 EUR at the bank's selling rate of EUR.
        String shown = HomeScreens.screenText(home);
        assertTrue(shown, shown.contains("50,00 EUR") && shown.contains(String.format(home.getString(R.string.foreign_exchange_exchange_rate), "5.0800")));
        next.getView().findViewById(R.id.button_pay).performClick();
        AppStart.settle(1200);
        assertTrue(server.calls().toString(), server.calls().contains("setExchangePayment"));
        // The RON account paid 254,00 RON and the 0.2 % exchange fee (0,51 RON); the EUR account got 50,00 EUR.
        assertEquals(1250000L - 25400L - 51L, balance(0));
        assertEquals(300000L + 5000L, balance(1));
        assertEquals(android.view.View.VISIBLE, next.getView().findViewById(R.id.button_pdf_download).getVisibility());
    }

    @Test
    public void anExchangeAboveTheBalanceIsRefusedAtValidation() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment step = stepOne(home);
        pick(step, R.id.layoutSourceAccount, 2);
        pick(step, R.id.layoutDestAccount, 1);
        ((AmountEdit) step.getView().findViewById(R.id.sell_amount)).setAmountMinor(300001);
        step.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(1200);
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains("Insufficient funds"));
        assertTrue(String.valueOf(HomeScreens.shown(home).getChildFragmentManager().findFragmentById(R.id.payment_pager)),
                HomeScreens.shown(home).getChildFragmentManager().findFragmentById(R.id.payment_pager) == step);
    }

    /** An allowed account of a type the bank does not list gets no option, and the options keep their own accounts. */
    @Test
    public void anAccountOfAnUnlistedTypeDoesNotShiftTheOptions() throws Exception {
        server.setUnlistedAccountType(0);
        ActivityHome home = HomeScreens.loginByPin();
        Fragment step = stepOne(home);
        pick(step, R.id.layoutSourceAccount, 1);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("RO09BCYP0000001234567890"));
        assertEquals("EUR", ((AmountEdit) step.getView().findViewById(R.id.sell_amount)).getCurrency());
    }

    private long balance(int account) {
        return server.data().getAsJsonArray("accounts").get(account).getAsJsonObject().getAsJsonArray("balances")
                .get(0).getAsJsonObject().getAsJsonObject("value").get("amount").getAsLong();
    }

    @Test
    public void withoutADestinationNothingIsSent() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment step = stepOne(home);
        pick(step, R.id.layoutSourceAccount, 1);
        step.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(300);
        assertFalse(server.calls().contains("validatePayment"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains(
                home.getString(R.string.foreign_exchange_toast_select_destination_account)));
    }
}
