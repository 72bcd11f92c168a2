package hr.telleza.android.P2P_payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.ClassMapper;

/**
 * P2P incoming requests: a money request from another client arrives as a signed deep link that
 * the dashboard opens in RequestMoneyConfirmFragment; Decline reports status -1 to the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingRequestTest {

    @Rule public final BankRule server = new BankRule();

    /** The request screen, opened with the bundle the dashboard builds from the link. */
    private RequestMoneyConfirmFragment openRequest(ActivityHome home) throws Exception {
        Bundle request = new Bundle();
        request.putString("destinationAccount", "RO66BACX0000001234567890");
        request.putString("userNameA", "Maria Popescu");
        request.putString("amount", "40");
        request.putString("userIdA", "U77");
        request.putString("tranId", "TR1001");
        request.putString("tranDescription", "Concert tickets");
        request.putString("deviceId", "dev-1");
        RequestMoneyConfirmFragment screen = (RequestMoneyConfirmFragment) ClassMapper.getInstance().createFragment(RequestMoneyConfirmFragment.class, request);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, screen).commit();
        AppStart.settle(500);
        return screen;
    }

    @Test
    public void anIncomingRequestIsDeclinedAndTheRequesterNotified() throws Exception {
        // The link as the splash stores it: the dashboard's deep-link key is a placeholder in the
        // code, so the link does not decrypt and the request screen does not open from it.
        SessionPreferences prefs = new SessionPreferences(AppStart.app());
        prefs.setDeepLinkP2PType("rmp2p");
        prefs.setDeepLink("c2lnbmVkLXJlcXVlc3Q=");
        ActivityHome home = HomeScreens.loginByPin();
        assertFalse(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof RequestMoneyConfirmFragment);

        RequestMoneyConfirmFragment screen = openRequest(home);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Maria Popescu"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("(12.500,00 RON)"));
        screen.requireView().findViewById(R.id.button_decline).performClick();
        AppStart.settle(1500);
        assertTrue(server.calls().toString(), server.calls().contains("sendReqMoneyPaymentStatus"));
        assertTrue(String.valueOf(server.request("sendReqMoneyPaymentStatus")), server.request("sendReqMoneyPaymentStatus").toString().contains("-1"));
        String notified = home.getString(R.string.p2p_beneficiary_notified, "Maria Popescu");
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(notified));

        // Closing the notice records the request as answered and goes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(300);
        assertTrue(String.valueOf(prefs.getTransactionIdsAndTimestamp()), String.valueOf(prefs.getTransactionIdsAndTimestamp()).contains("TR1001;"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aRequestAlreadyAnsweredIsNotPaid() throws Exception {
        new SessionPreferences(AppStart.app()).setTransactionIdsAndTimestamp(Collections.singleton("TR1001;" + System.currentTimeMillis()));
        ActivityHome home = HomeScreens.loginByPin();
        openRequest(home).requireView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(500);
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.p2p_duplicate_actions)));
        assertFalse(server.calls().toString(), server.calls().contains("validatePayment"));
    }
}
