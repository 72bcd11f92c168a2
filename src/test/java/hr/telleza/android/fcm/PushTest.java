package hr.telleza.android.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.ActivitySplash;
import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.romcard_3dsecure.Activity3DSecurePayment;
import hr.telleza.android.romcard_3dsecure.FcmDataService;
import hr.telleza.android.romcard_3dsecure.HmacSigner;
import hr.telleza.android.utils.CryptoUtils;

/**
 * Pushes: a 3-D Secure request signed by the card processor is shown as a notification whose tap
 * goes through FcmDataService (with no token loaded it routes to the start, where the token is
 * asked for); a forged one is dropped; the approval screen shows the purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule public final BankRule server = new BankRule();

    /** A 3-D Secure push as the card processor sends it, signed (m_sign) over its fields. */
    private static Map<String, String> secure3d(boolean signed) throws Exception {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("type", "SECURE3D");
        data.put("msgId", "3DS-1");
        data.put("amount", "249.90");
        data.put("currency", "RON");
        data.put("merchant", "eMAG");
        data.put("maskedCard", "4111 **** **** 1111");
        data.put("timestamp", "1765785600");
        data.put("nonce", "n-42");
        Map<String, String> signedFields = new LinkedHashMap<>();
        for (String key : new String[]{"msgId", "amount", "currency", "merchant", "maskedCard", "timestamp", "nonce"}) {
            signedFields.put(key, data.get(key));
        }
        data.put("m_sign", signed ? CryptoUtils.hmacRomcard(CryptoUtils.joinMapValues(signedFields),
                HmacSigner.getAlgorithm(), HmacSigner.getKey()) : "00");
        return data;
    }

    /** The message as Firebase hands it over: the data and a notification part (title, text). */
    private static RemoteMessage push(Map<String, String> data) {
        android.os.Bundle bundle = new android.os.Bundle();
        for (Map.Entry<String, String> field : data.entrySet()) bundle.putString(field.getKey(), field.getValue());
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Confirm your card payment");
        bundle.putString("gcm.n.body", "eMAG 249.90 RON");
        return new RemoteMessage(bundle);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) AppStart.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aSignedSecure3dPushIsShownAndItsTapRoutesThroughTheDataService() throws Exception {
        // FirebaseMessagingServiceBG.onMessageReceived logs the message with Gson (which the JVM host refuses), then hands it here.
        FcmMessageHandler.handleMessage(AppStart.app(), push(secure3d(true)));
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(FcmDataService.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("SECURE3D", false));
        assertEquals("eMAG", tap.getStringExtra("merchant"));

        Robolectric.buildService(FcmDataService.class, tap).create().startCommand(0, 1);
        Intent next = shadowOf(AppStart.app()).getNextStartedActivity();
        // No token is loaded (its activation stops at hidden strings): the push goes to the start.
        assertTrue(String.valueOf(next), next.getComponent().getClassName().equals(ActivitySplash.class.getName())
                || next.getComponent().getClassName().equals(ActivityLogin.class.getName()));
        assertEquals("3DS-1", next.getStringExtra("msgId"));
    }

    @Test
    public void aSecure3dPushWithAWrongSignatureIsDropped() throws Exception {
        // FirebaseMessagingServiceBG.onMessageReceived logs the message with Gson (which the JVM host refuses), then hands it here.
        FcmMessageHandler.handleMessage(AppStart.app(), push(secure3d(false)));
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void aMoneyRequestPushWithoutASchemeKeepsItsPaymentData() throws Exception {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("type", "NAVIGATE");
        data.put("targetLink", "https://mobile.bank.example/ropayRequestMoney");
        data.put("uniqueId", "RM-7");
        data.put("payerIban", "RO49AAAA1B31007593840000");
        data.put("amount", "25.00");
        FcmMessageHandler.handleMessage(AppStart.app(), push(data));
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Intent tap = shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("isRequestMoney", false));
        String payment = tap.getStringExtra("ropayPaymentData");
        assertTrue(String.valueOf(payment), payment != null && payment.contains("RM-7"));
    }

    @Test
    public void theApprovalScreenShowsThePurchase() throws Exception {
        Intent approval = new Intent(AppStart.app(), Activity3DSecurePayment.class);
        for (Map.Entry<String, String> field : secure3d(true).entrySet()) approval.putExtra(field.getKey(), field.getValue());
        Activity3DSecurePayment screen = Robolectric.buildActivity(Activity3DSecurePayment.class, approval).setup().get();
        AppStart.settle(300);
        String shown = String.join("|", AppStart.screenText(screen));
        assertTrue(shown, shown.contains("eMAG"));
        assertTrue(shown, shown.contains("249.90 RON"));
        assertTrue(shown, shown.contains("4111 **** **** 1111"));
    }

    @Test
    public void aDeclineCanBeTappedAgainAfterItsResultWasNotSent() throws Exception {
        Intent approval = new Intent(AppStart.app(), Activity3DSecurePayment.class);
        for (Map.Entry<String, String> field : secure3d(true).entrySet()) approval.putExtra(field.getKey(), field.getValue());
        Activity3DSecurePayment screen = Robolectric.buildActivity(Activity3DSecurePayment.class, approval).setup().get();
        AppStart.settle(300);
        // The card processor's address is not reached from this machine, so the post fails.
        screen.findViewById(R.id.btn_decline).performClick();
        AppStart.settle(1500);
        screen.findViewById(R.id.btn_decline).performClick();
        AppStart.settle(300);
        assertFalse(screen.isFinishing());
    }
}
