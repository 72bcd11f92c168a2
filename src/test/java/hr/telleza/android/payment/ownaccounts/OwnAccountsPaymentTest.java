package hr.telleza.android.payment.ownaccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.payment.PaymentSessionAccess;
import hr.telleza.android.widget.AmountEdit;

/**
 * A transfer between the user's own accounts from the side menu: the pairs the login's payment
 * rules allow, the amount check, the transfer sent and the bank's answer shown.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnAccountsPaymentTest {

    @Rule public final BankRule server = new BankRule();
    private ActivityHome home;

    private Fragment step() {
        PaymentFragment host = (PaymentFragment) HomeScreens.shown(home);
        return host.getChildFragmentManager().findFragmentById(R.id.payment_pager);
    }

    @Test
    public void aTransferBetweenOwnAccountsIsSentAndTheBalanceLowered() throws Exception {
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, PaymentFragment.class);
        assertTrue(String.valueOf(step()), step() instanceof PaymentStepOneFragment);
        View form = step().getView();
        form.findViewById(R.id.tvSourceAccount).performClick();
        PaymentSessionAccess.pick(1);
        form.findViewById(R.id.tvDestAccount).performClick();
        PaymentSessionAccess.pick(1);
        // The pair (1001, 1002) of the payment rules: the savings account is the destination.
        assertTrue(AppStart.screenText(home).toString(), String.join("|", AppStart.screenText(home)).contains("RO09BCYP0000001234567890"));

        form.findViewById(R.id.button_continue).performClick();
        assertEquals(home.getString(R.string.payment_internal_amount_warning), ShadowToast.getTextOfLatestToast());

        ((AmountEdit) form.findViewById(R.id.edit_amount)).setAmountMinor(10000);
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(300);
        assertTrue(String.valueOf(step()), step() instanceof PaymentBetweenOwnAccountsFragment);
        assertFalse(server.calls().contains("setPayment"));

        View confirm = step().getView();
        (confirm.findViewById(R.id.button_pay).getVisibility() == View.VISIBLE
                ? confirm.findViewById(R.id.button_pay) : confirm.findViewById(R.id.button_pay_finger)).performClick();
        AppStart.settle(1500);
        assertTrue(server.calls().toString(), server.calls().contains("setPayment"));
        assertEquals(1240000L, server.data().getAsJsonArray("accounts").get(0).getAsJsonObject()
                .getAsJsonArray("balances").get(0).getAsJsonObject().getAsJsonObject("value").get("amount").getAsLong());
        assertTrue(AppStart.screenText(home).toString(), String.join("|", AppStart.screenText(home)).contains("executed"));
    }
}
