package hr.telleza.android.payment.foreign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.payment.PaymentOtpFragment;
import hr.telleza.android.payment.PaymentSessionAccess;
import hr.telleza.android.widget.AmountEdit;

/**
 * A foreign payment from the side menu: the account the payment rules allow (type 4), amount
 * (refused when empty), the recipient and bank, the bank's validation, the SMS code, and the
 * confirmation screen, whose pay button asks for the token PIN, where it stops: the token SDK's
 * licence is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ForeignPaymentTest {

    @Rule public final BankRule server = new BankRule();
    private ActivityHome home;

    private Fragment step() {
        PaymentFragment host = (PaymentFragment) HomeScreens.shown(home);
        return host.getChildFragmentManager().findFragmentById(R.id.payment_pager);
    }

    @Test
    public void aForeignPaymentIsValidatedConfirmedWithTheSmsCodeAndStopsAtTheTokenPin() throws Exception {
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, PaymentFragment.class);
        assertTrue(String.valueOf(step()), step() instanceof ForeignPaymentStepFragment);
        View form = step().getView();
        form.findViewById(R.id.tvSourceAccount).performClick();
        PaymentSessionAccess.pick(1);
        assertTrue(AppStart.screenText(home).toString(), String.join("|", AppStart.screenText(home)).contains("RO09BCYP0000001234567890"));
        ((EditText) form.findViewById(R.id.edit_description)).setText("Invoice 42");
        form.findViewById(R.id.button_continue).performClick();
        assertEquals(home.getString(R.string.payment_domestic_amount_warning), ShadowToast.getTextOfLatestToast());

        ((AmountEdit) form.findViewById(R.id.edit_amount)).setAmountMinor(5000);
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(300);
        assertTrue(String.valueOf(step()), step() instanceof ForeignPaymentFragment);

        View recipient = step().getView();
        ((EditText) recipient.findViewById(R.id.edit_recipient_name)).setText("Hans Muller");
        ((EditText) recipient.findViewById(R.id.edit_recipient_account)).setText("DE89370400440532013000");
        ((EditText) recipient.findViewById(R.id.edit_recipient_address)).setText("Hauptstr. 1, Berlin");
        ((EditText) recipient.findViewById(R.id.edit_bank_name)).setText("Commerzbank");
        ((EditText) recipient.findViewById(R.id.edit_bank_address)).setText("Berlin");
        recipient.findViewById(R.id.button_continue).performClick();
        AppStart.settle(800);
        assertTrue(server.calls().toString(), server.calls().contains("validatePayment"));
        assertTrue(String.valueOf(step()), step() instanceof PaymentOtpFragment);

        View otp = step().getView();
        ((EditText) otp.findViewById(R.id.verification_code)).setText("12345");
        otp.findViewById(R.id.button_Trimite).performClick();
        AppStart.settle(800);
        assertTrue(String.valueOf(step()), step() instanceof ForeignPaymentConfirmFragment);
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("DE89 3704 0044 0532 0130 00"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("50,00 EUR"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("Payment commission: SHA"));

        // The pay button opens the PIN keypad; the token SDK (no licence) refuses to load the
        // token, so the payment stops there: nothing goes out and the balance stays.
        View pay = step().getView().findViewById(R.id.button_pay).getVisibility() == View.VISIBLE
                ? step().getView().findViewById(R.id.button_pay) : step().getView().findViewById(R.id.button_pay_finger);
        pay.performClick();
        PopupWindow keypad = Shadows.shadowOf(AppStart.app()).getLatestPopupWindow();
        assertTrue("no PIN keypad", keypad != null && keypad.isShowing());
        java.lang.reflect.Method key = keypad.getClass().getMethod("onKey2", int.class);
        key.setAccessible(true);
        for (int code : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_7, -1}) {
            key.invoke(keypad, code);
        }
        AppStart.settle(1000);
        assertFalse(keypad.isShowing());
        assertFalse(server.calls().toString(), server.calls().contains("setPayment_mac"));
        assertEquals(300000L, server.data().getAsJsonArray("accounts").get(1).getAsJsonObject()
                .getAsJsonArray("balances").get(0).getAsJsonObject().getAsJsonObject("value").get("amount").getAsLong());
        assertTrue(step() instanceof ForeignPaymentConfirmFragment);
    }
}
