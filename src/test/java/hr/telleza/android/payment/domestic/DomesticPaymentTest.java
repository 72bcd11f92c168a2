package hr.telleza.android.payment.domestic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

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
import hr.telleza.android.payment.PaymentOtpFragment;
import hr.telleza.android.payment.PaymentSessionAccess;
import hr.telleza.android.widget.AmountEdit;

/**
 * The domestic payment from the payments tab: source account, beneficiary IBAN and name, amount
 * (refused when empty), validation by the bank, the SMS code step, then the confirmation screen,
 * whose pay button asks for the token PIN, where it stops: the token SDK's licence is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DomesticPaymentTest {

    private static final String IBAN = "RO66BACX0000001234567890";
    @Rule public final BankRule server = new BankRule();

    private ActivityHome home;

    private Fragment step() {
        DomesticPaymentFragment host = (DomesticPaymentFragment) HomeScreens.shown(home);
        return host.getChildFragmentManager().findFragmentById(R.id.payment_pager);
    }

    /** Opens the payments tab and fills the first two steps up to the bank's validation. */
    private void fillAndValidate(long cents) throws Exception {
        home = HomeScreens.loginByPin();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_payments);
        AppStart.settle(500);
        assertTrue(String.valueOf(step()), step() instanceof DomesticPaymentStepOneFragment);
        View form = step().getView();
        form.findViewById(R.id.tvSourceAccount).performClick();
        PaymentSessionAccess.pick(1);
        assertTrue(AppStart.screenText(home).toString(),
                String.join("|", AppStart.screenText(home)).contains("RO49AAAA1B31007593840000"));
        ((EditText) form.findViewById(R.id.edit_destination_account)).setText(IBAN);
        ((EditText) form.findViewById(R.id.edit_recipient_name)).setText("Ioana Vl\u0103descu");
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(300);
        assertTrue(String.valueOf(step()), step() instanceof DomesticPaymentFragment2);

        View amounts = step().getView();
        amounts.findViewById(R.id.button_continue).performClick();
        assertEquals(home.getString(R.string.payment_domestic_amount_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls().contains("validatePayment"));

        ((AmountEdit) amounts.findViewById(R.id.edit_amount)).setAmountMinor(cents);
        String shown = ((AmountEdit) amounts.findViewById(R.id.edit_amount)).getText().toString();
        assertTrue(shown, shown.endsWith(" RON"));
        ((EditText) amounts.findViewById(R.id.edit_description)).setText("Rent December");
        amounts.findViewById(R.id.button_continue).performClick();
        AppStart.settle(800);
        assertTrue(server.calls().toString(), server.calls().contains("validatePayment"));
    }

    @Test
    public void aDomesticPaymentIsValidatedConfirmedWithTheSmsCodeAndStopsAtTheTokenPin() throws Exception {
        fillAndValidate(18725);
        // The amount sent for validation, in the domestic form's currency.
        assertEquals("{\"currencyCode\":\"RON\",\"amount\":18725}", server.request("validatePayment")
                .getAsJsonArray("params").get(0).getAsJsonObject().get("sourceAmount").toString());
        // The recipient's name reaches the bank whole, its Romanian letters included.
        assertTrue(server.request("validatePayment").toString(), server.request("validatePayment").toString().contains("Ioana Vl\u0103descu"));
        // The bank asks for the SMS code (otpRequired 120 s).
        assertTrue(String.valueOf(step()), step() instanceof PaymentOtpFragment);
        View otp = step().getView();
        ((EditText) otp.findViewById(R.id.verification_code)).setText("999");
        otp.findViewById(R.id.button_Trimite).performClick();
        AppStart.settle(800);
        assertEquals(home.getString(R.string.error_code), ShadowToast.getTextOfLatestToast());
        assertTrue(step() instanceof PaymentOtpFragment);

        ((EditText) otp.findViewById(R.id.verification_code)).setText("12345");
        otp.findViewById(R.id.button_Trimite).performClick();
        AppStart.settle(800);
        // The code step sends the validated payment's id, the code, then the action.
        String otpParams = server.request("postOtpAction").get("params").toString();
        assertTrue(otpParams, otpParams.matches("\\[\"V\\d+\",\"12345\",\"validate\"\\]"));
        assertTrue(String.valueOf(step()), step() instanceof PaymentFragment);
        PaymentFragment confirm = (PaymentFragment) step();
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("RO66 BACX 0000 0012 3456 7890"));
        // The fee the bank gave at validation.
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("Payment fee: 2.50 RON"));

        // The pay button opens the PIN keypad; the token SDK (no licence) refuses to load the
        // token, so the payment stops there: nothing goes out, no message, the balance stays.
        View pay = confirm.getView().findViewById(R.id.button_pay).getVisibility() == View.VISIBLE
                ? confirm.getView().findViewById(R.id.button_pay) : confirm.getView().findViewById(R.id.button_pay_finger);
        pay.performClick();
        enterPin();
        assertFalse(server.calls().toString(), server.calls().contains("setPayment_mac"));
        assertEquals("1250000", balanceOf("1001"));
        assertTrue(step() instanceof PaymentFragment);
        assertEquals(View.GONE, confirm.getView().findViewById(R.id.img_status).getVisibility());
    }

    @Test
    public void theConfirmedPaymentIsSavedAsATemplateOnce() throws Exception {
        fillAndValidate(18725);
        View otp = step().getView();
        ((EditText) otp.findViewById(R.id.verification_code)).setText("12345");
        otp.findViewById(R.id.button_Trimite).performClick();
        AppStart.settle(800);
        assertTrue(String.valueOf(step()), step() instanceof PaymentFragment);
        View save = step().getView().findViewById(R.id.button_save_as_template);
        save.performClick();
        AppStart.settle(300);
        android.app.Dialog naming = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.edit_template_name)).setText("Rent");
        naming.findViewById(R.id.btn_confirm).performClick();
        for (int i = 0; i < 60 && save.isEnabled(); i++) {
            AppStart.settle(50);
        }
        assertTrue(server.calls().toString(), server.calls().contains("setTemplate"));
        // Saved: the button is disabled, so the same template is not sent twice.
        assertFalse(save.isEnabled());
    }

    /** Keys 1397 on the PIN keypad the pay button opened and submits it. */
    private void enterPin() throws Exception {
        PopupWindow keypad = shadowOf(AppStart.app()).getLatestPopupWindow();
        assertTrue("no PIN keypad", keypad != null && keypad.isShowing());
        java.lang.reflect.Method key = keypad.getClass().getMethod("onKey2", int.class);
        key.setAccessible(true);
        for (int code : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_7, -1}) {
            key.invoke(keypad, code);
        }
        AppStart.settle(1000);
        assertFalse(keypad.isShowing());
    }

    private String balanceOf(String accountId) {
        for (com.google.gson.JsonElement account : server.data().getAsJsonArray("accounts")) {
            if (accountId.equals(account.getAsJsonObject().get("accountId").getAsString())) {
                return account.getAsJsonObject().getAsJsonArray("balances").get(0).getAsJsonObject()
                        .getAsJsonObject("value").get("amount").getAsString();
            }
        }
        return null;
    }
}
