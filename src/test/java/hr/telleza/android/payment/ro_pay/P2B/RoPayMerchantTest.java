package hr.telleza.android.payment.ro_pay.P2B;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
        JsonArray properties = new JsonArray();
        for (JsonElement property : server.data().getAsJsonObject("user").getAsJsonArray("userProperties")) {
            if (!"userType".equals(property.getAsJsonObject().get("key").getAsString())) properties.add(property);
        }
        properties.add(property("userType", "J"));
        properties.add(property("cui", "RO1234567"));
        JsonObject login = new JsonObject();
        login.add("userProperties", properties);
        server.setAnswer("login", login.toString());
    }

    private static JsonObject property(String key, String value) {
        JsonObject property = new JsonObject();
        property.addProperty("_type", "KeyValuePair");
        property.addProperty("key", key);
        property.addProperty("value", value);
        return property;
    }

    private Fragment screen() {
        return HomeScreens.shown(home);
    }

    private void openHub() throws Exception {
        home = HomeScreens.onDashboard(HomeScreens.loginByPin());
        // The session takes the user's kind (userType) from a login answer on the login screen,
        // which stops at the token here, or on the dashboard's pull-to-refresh (its login again).
        pullToRefresh(home.findViewById(R.id.swipeRefreshLayout));
        assertTrue(String.valueOf(HomeScreens.fromSideMenu(home, RoPayFragment.class)), screen() instanceof RoPayFragment);
        assertTrue(server.calls().toString(), server.calls().contains("roPayRequestMerchantDetails"));
    }

    private static void pullToRefresh(View layout) throws Exception {
        HomeScreens.screenText((android.app.Activity) layout.getContext());
        long now = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1200; y += 40) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1300, android.view.MotionEvent.ACTION_UP, x, 1200, 0));
        assertTrue(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) layout).isRefreshing());
        // The spinner's animation, ended by the next drawn frames, then calls the screen's refresh
        // listener; no frames are drawn here, so the listener the screen set is called.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        AppStart.settle(1500);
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
