package hr.telleza.android.foreign_exchange;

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
 * exchanges, the bank validates the exchange and step 2 shows its rate. Confirming asks for the
 * PIN, which unlocks the token: that stops at the token SDK's licence.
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
    public void anExchangeIsValidatedAndItsRateShown() throws Exception {
        server.setAnswer("validatePayment", "{\"validatedPayment\": {\"_type\": \"ValidatedPayment\", \"paymentId\": \"FX1\", \"status\": \"0\","
                + " \"sourceAmount\": {\"currencyCode\": \"RON\", \"amount\": 50800}, \"destinationAmount\": {\"currencyCode\": \"EUR\", \"amount\": 10000},"
                + " \"additionalProperties\": [{\"_type\": \"KeyValuePair2\", \"key\": \"exchangeRate\", \"value\": \"5.0800\"}]}, \"messages\": []}");
        ActivityHome home = HomeScreens.loginByPin();
        Fragment step = stepOne(home);
        assertTrue(AppStart.screenText(home).toString(),
                AppStart.screenText(home).contains("Exchange orders after 16:00 are executed the next working day."));
        pick(step, R.id.layoutSourceAccount, 1);
        pick(step, R.id.layoutDestAccount, 2);
        ((AmountEdit) step.getView().findViewById(R.id.sell_amount)).setAmountMinor(50800);
        step.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(1200);
        assertTrue(server.calls().toString(), server.calls().contains("validatePayment"));
        Fragment host = HomeScreens.shown(home);
        Fragment next = host.getChildFragmentManager().findFragmentById(R.id.payment_pager);
        assertTrue(String.valueOf(next), next instanceof ForeignExchangeStep2Fragment);
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains(
                String.format(home.getString(R.string.foreign_exchange_exchange_rate), "5.0800")));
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
