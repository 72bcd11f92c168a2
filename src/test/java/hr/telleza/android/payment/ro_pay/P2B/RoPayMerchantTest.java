package hr.telleza.android.payment.ro_pay.P2B;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.PaymentSessionAccess;
import hr.telleza.android.payment.ro_pay.RoPayFragment;
import hr.telleza.android.payment.ro_pay.RopayPaymentFragment;
import hr.telleza.android.payment.ro_pay.P2B.Refund.RefundFragment;
import hr.telleza.android.payment.ro_pay.P2B.Refund.RefundTransactionsFragment;

/**
 * RoPay for a company (PJ) user, whose login answer says userType "J": the merchant enrolment and
 * the refunds of received payments, reached from the RoPay hub of the side menu.
 */
@RunWith(RobolectricTestRunner.class)
public class RoPayMerchantTest {

    @Rule public final BankRule server = new BankRule();
    private ActivityHome home;

    @Before
    public void companyUser() {
        // The bank's user, as a company: userType "J" and its fiscal code (cui).
        server.setUserProperty("userType", "J");
        server.setUserProperty("cui", "RO1234567");
    }

    private Fragment screen() {
        return HomeScreens.shown(home);
    }

    private void openHub() throws Exception {
        home = HomeScreens.onDashboard(HomeScreens.loginByPin());
        assertTrue(String.valueOf(HomeScreens.fromSideMenu(home, RoPayFragment.class)), screen() instanceof RoPayFragment);
        assertTrue(server.calls().toString(), server.calls().contains("roPayRequestMerchantDetails"));
    }

    @Test
    public void theMerchantEnrolsAnAccount() throws Exception {
        openHub();
        screen().requireView().findViewById(R.id.btnSettingsPJ).performClick();
        AppStart.settle(1000);
        assertTrue(String.valueOf(screen()), screen() instanceof RopayEnrollmentFragment);
        assertTrue(server.calls().toString(), server.calls().contains("roPayEnrollmentStatus"));
        View form = screen().requireView();
        form.findViewById(R.id.accountTV).performClick();
        AppStart.settle(200);
        PaymentSessionAccess.pick(1);
        assertTrue(((android.widget.CompoundButton) form.findViewById(R.id.agreeSwitch)).isChecked());
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("roPayEnroll"));
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.enroll_stat_succes)));
    }

    /** The enrolment is kept on the account chosen: the settings opened again show that account, ready to deactivate. */
    @Test
    public void theEnrolledAccountIsShownWhenTheSettingsOpenAgain() throws Exception {
        openHub();
        screen().requireView().findViewById(R.id.btnSettingsPJ).performClick();
        AppStart.settle(1000);
        View form = screen().requireView();
        form.findViewById(R.id.accountTV).performClick();
        AppStart.settle(200);
        PaymentSessionAccess.pick(2);
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1000);
        assertEquals("1002", server.request("roPayEnroll").getAsJsonArray("params").get(3).getAsString());
        HomeScreens.fromSideMenu(home, RoPayFragment.class).requireView().findViewById(R.id.btnSettingsPJ).performClick();
        AppStart.settle(1000);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("RO09BCYP0000001234567890"));
        assertEquals(View.VISIBLE, screen().requireView().findViewById(R.id.btnDeActivate).getVisibility());
    }

    /** A collect without an amount (the switch left off) asks for no description: continue opens its code. */
    @Test
    public void aCollectWithoutAnAmountOpensItsCode() throws Exception {
        openHub();
        screen().requireView().findViewById(R.id.btnCollectPJ).performClick();
        AppStart.settle(1000);
        assertTrue(String.valueOf(screen()), screen() instanceof CorporateCollectFragment);
        screen().requireView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(1000);
        assertTrue(HomeScreens.dialogTexts(), screen() instanceof CollectStep2Fragment);
    }

    @Test
    public void aReceivedPaymentIsRefundedUpToTheTokenPin() throws Exception {
        openHub();
        View refunds = screen().requireView().findViewById(R.id.btnRefundPJ);
        assertTrue(refunds.getVisibility() == View.VISIBLE);
        refunds.performClick();
        AppStart.settle(1000);
        assertTrue(String.valueOf(screen()), screen() instanceof RefundTransactionsFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getRefundTransactionsList"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Ion Vasilescu"));
        RecyclerView list = screen().requireView().findViewById(R.id.recycler);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonRefund).performClick();
        AppStart.settle(600);
        assertTrue(String.valueOf(screen()), screen() instanceof RefundFragment);
        hr.telleza.android.widget.AmountEdit amount = screen().requireView().findViewById(R.id.amountTxt);
        // More than the payment's refundable 120.00 RON is refused before anything is sent.
        amount.setAmountMinor(12001L);
        screen().requireView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(300);
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(
                home.getString(R.string.amount_to_be_refunded_is_greater_than_the_maximum_amount)));
        assertFalse(server.calls().toString(), server.calls().contains("validatePayment"));
        amount.setAmountMinor(4260L);
        screen().requireView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(1000);
        // The refund is validated in RoPay's currency.
        assertEquals("{\"currencyCode\":\"RON\",\"amount\":4260}", server.request("validatePayment")
                .getAsJsonArray("params").get(0).getAsJsonObject().get("sourceAmount").toString());
        assertTrue(String.valueOf(screen()), screen() instanceof RopayPaymentFragment);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Ion Vasilescu"));
        View pay = screen().requireView().findViewById(R.id.button_pay);
        if (pay.getVisibility() != View.VISIBLE) pay = screen().requireView().findViewById(R.id.button_pay_finger);
        pay.performClick();
        AppStart.settle(300);
        HomeScreens.enterPin();
        // The token SDK has no licence: the refund stops at the PIN and is not sent.
        assertFalse(server.calls().toString(), server.calls().contains("setPayment_mac"));
    }
}
