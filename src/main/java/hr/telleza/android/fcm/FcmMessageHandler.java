/*
 * Turns an incoming Firebase Cloud Messaging message into a posted Android notification.
 * handleMessage reads the badge count from the data payload and picks the tap action by the data
 * "type". Navigation, PIS, AIS, SECURE3D and NO_ACTION messages each get a PendingIntent that
 * starts FcmDataService with payload extras. A SECURE3D message must pass the HMAC check in
 * isSignatureValid or nothing is shown, and a silent ROPAY message sends a local "QR-SCANNED"
 * broadcast. showNotification then sets up the channel, adds an optional downloaded image and
 * chooses the content intent from the flags handleMessage set. It posts under the shared,
 * increasing notificationId and updates the launcher badge.
 */
package hr.telleza.android.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.ActivitySplash;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.psd2.ais.utils.PushPayload;
import hr.telleza.android.psd2.payflow.utils.PayflowPushPayload;
import hr.telleza.android.romcard_3dsecure.FcmDataService;
import hr.telleza.android.romcard_3dsecure.HmacSigner;
import hr.telleza.android.romcard_3dsecure.RomcardPushMessage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.CryptoUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.TokenProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import me.leolin.shortcutbadger.ShortcutBadger;

public abstract class FcmMessageHandler {
    /**
     * Shared by all calls and advanced on every post, so each message gets its own notification
     * instead of replacing the previous one.
     */
    private static int notificationId = 1;

    /**
     * Blocks the caller while the image downloads and decodes. Returns null on an I/O error, and
     * BitmapFactory also yields null when the bytes are not a decodable image.
     */
    private static Bitmap downloadBitmap(String url) {
        try {
            URLConnection urlConnection = new URL(url).openConnection();
            try (InputStream input = urlConnection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Builds the tap action for a message of no known type when the user has a token. By default
     * it opens ActivityLogin. When secure3dNotification is true it targets ActivityHome with the
     * routing fields instead, plus money-request data when targetLink contains ropayRequestMoney.
     */
    private static PendingIntent buildContentIntent(Context context, RemoteMessage message, boolean secure3dNotification) {
        // CLEAR_TOP with SINGLE_TOP makes an activity instance already on the back stack receive
        // the intent, instead of a new copy being stacked.
        Intent intent = new Intent(context, ActivityLogin.class)
                .putExtra("extra", true)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (secure3dNotification) {
            intent = new Intent(context, ActivityHome.class)
                    .putExtra("type", message.getData().get("type"))
                    .putExtra("targetLink", message.getData().get("targetLink"))
                    .putExtra("userId", message.getData().get("userId"))
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


            if (message.getData().get("targetLink") != null) {
                if (Objects.requireNonNull(message.getData().get("targetLink")).contains("ropayRequestMoney")) {
                    intent.putExtra("uniqueId", message.getData().get("uniqueId"));
                    intent.putExtra("iban", message.getData().get("payerIban"));
                    intent.putExtra("isRequestMoney", true);

                    if (message.getData().get("schNm").contains("P2M remote")) {
                        intent.putExtra("fromPendingPayments", true);
                    }

                    // Transfer full payment data for Ropay request_money
                    String paymentJson = AppUtils.toPaymentJson(message.getData());
                    // toPaymentJson can return null, and then the extra is left out entirely.
                    if (paymentJson != null) {
                        intent.putExtra("ropayPaymentData", paymentJson);
                    }
                }
            }
        }

        // The current time as request code keeps this PendingIntent apart from earlier ones, so an
        // older notification's extras aren't reused. From API level S on, a mutability flag is
        // required, hence FLAG_IMMUTABLE there.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void handleMessage(Context context, RemoteMessage m) {
        Map<String, String> data = m.getData();

        // The badge stays 0 when "badge" is missing or not an integer, e.g. "5" gives 5 and "five"
        // gives 0; the catch covers both the null check and the parse.
        int badge = 0;
        try {
            Objects.requireNonNull(badge = Integer.parseInt(Objects.requireNonNull(data.get("badge"))));
        } catch (Exception e) {
            // not valid badge info
        }

        int pendingIntentFlag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // Fallback tap action with an empty intent and request code 0. It stays in use for any
        // message that matches no branch below, including silent ROPAY ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                new Intent(),
                pendingIntentFlag
        );

        boolean navigatePush = false;
        boolean noActionPush = false;
        boolean aisPush = false;
        boolean pisPush = false;
        boolean secure3dPush = false;

        String type = "";
        String isSilent = "";

        // Either value is null when its key is missing; the ROPAY branch checks both before use.
        try {
            type = data.get("type");
            isSilent = data.get("isSilent");
        } catch (Exception ex) {
            type = "";
        }

        // Both navigation types match case-insensitively, so "navigate" also qualifies. The tap
        // action starts FcmDataService with the routing fields rather than opening an activity
        // directly.
        if ("NAVIGATE".equalsIgnoreCase(m.getData().get("type"))
                || "FORCE_NAVIGATE".equalsIgnoreCase(m.getData().get("type"))) {
            int requestCode = (int) System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("type", m.getData().get("type"));
            bundle.putString("targetLink", m.getData().get("targetLink"));
            bundle.putString("userId", m.getData().get("userId"));
            Intent pushIntent = new Intent(context, FcmDataService.class);
            pushIntent.putExtras(bundle);
            // FORCE_NAVIGATE messages carry both flags and NAVIGATE messages only NAVIGATE, so the
            // receiver tells them apart by FORCE_NAVIGATE.
            if ("FORCE_NAVIGATE".equalsIgnoreCase(m.getData().get("type"))) {
                pushIntent.putExtra("FORCE_NAVIGATE", true);
            }
            pushIntent.putExtra("NAVIGATE", true);
            pushIntent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
            pushIntent.putExtra("targetLink", m.getData().get("targetLink"));
            pushIntent.putExtra("userId", m.getData().get("userId"));
            Log.d("FcmMessageHandler", "Processing ropayRequestMoney notification");
            Log.d("FcmMessageHandler", "uniqueId: " + m.getData().get("uniqueId"));
            Log.d("FcmMessageHandler", "payerIban: " + m.getData().get("payerIban"));

            try {
                // A missing targetLink throws here. The navigation extras already set are
                // kept, and only the money-request extras are skipped.
                if (Objects.requireNonNull(m.getData().get("targetLink")).contains("ropayRequestMoney")) {
                    pushIntent.putExtra("uniqueId", m.getData().get("uniqueId"));
                    pushIntent.putExtra("iban", m.getData().get("payerIban"));
                    pushIntent.putExtra("isRequestMoney", true);

                    if (m.getData().get("schNm") != null && m.getData().get("schNm").contains("P2M remote")) {
                        pushIntent.putExtra("fromPendingPayments", true);
                    }

                    // Transfer full payment data for Ropay request_money
                    pushIntent.putExtra("ropayPaymentData", AppUtils.toPaymentJson(m.getData()));
                }
            } catch (Exception exception) {
                // swallowed
            }

            // This sits outside the try, so the shared RecurringSession gets the link even when
            // the money-request extras were skipped; the stored value may be null.
            RecurringSession.getInstance().setTargetLink(m.getData().get("targetLink"));

            pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            pendingIntent = PendingIntent.getService(context, requestCode, pushIntent, pendingIntentFlag);
            navigatePush = true;
        } else if (type != null && isSilent != null
                && type.equalsIgnoreCase("ROPAY")
                && isSilent.equals("1")) {
            // Reached only when type is ROPAY in any letter case and isSilent is exactly "1". No
            // tap intent is built, so execution still reaches showNotification with the fallback
            // intent.
            Intent intent = new Intent("QR-SCANNED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            // These type checks are case-sensitive, unlike NO_ACTION and the navigation types.
            // Each matching branch replaces pendingIntent and sets its own flag so
            // showNotification uses that intent.
            if ("PIS".equals(m.getData().get("type"))) {
                int requestCode = (int) System.currentTimeMillis();
                Intent pushIntent = new Intent(context, FcmDataService.class);
                // The payload object turns the message into a Bundle that becomes the service
                // intent's extras.
                PayflowPushPayload payflowPushPayload = new PayflowPushPayload(m);
                Bundle payflowBundle = payflowPushPayload.toBundle();
                pushIntent.putExtras(payflowBundle);
                pushIntent.putExtra("PIS", true);
                pushIntent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
                pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                pendingIntent = PendingIntent.getService(context, requestCode, pushIntent, pendingIntentFlag);
                pisPush = true;
            }

            if ("AIS".equals(m.getData().get("type"))) {
                int requestCode = (int) System.currentTimeMillis();
                Intent pushIntent = new Intent(context, FcmDataService.class);

                PushPayload pushPayload = new PushPayload(m);
                Bundle bundle = pushPayload.toBundle();
                pushIntent.putExtras(bundle);
                pushIntent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
                pushIntent.putExtra("AIS", true);

                pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                pendingIntent = PendingIntent.getService(context, requestCode, pushIntent, pendingIntentFlag);
                aisPush = true;
            }

            if ("SECURE3D".equals(m.getData().get("type"))) {
                int requestCode = (int) System.currentTimeMillis();
                Intent pushIntent = new Intent(context, FcmDataService.class);
                RomcardPushMessage romcardPushMessage = new RomcardPushMessage(
                        m
                );
                Bundle bundle = romcardPushMessage.toBundle();
                pushIntent.putExtras(bundle);
                pushIntent.putExtra("SECURE3D", true);
                pushIntent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);

                pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                pendingIntent = PendingIntent.getService(context, requestCode, pushIntent, pendingIntentFlag);
                // The intent is built before the check, but a failed check returns here, so no
                // notification is posted and the badge is not updated; secure3dPush is set only
                // for a valid signature.
                boolean result = isSignatureValid(romcardPushMessage);
                if (!result) {
                    return;
                }
                secure3dPush = true;
            }

            if ("NO_ACTION".equalsIgnoreCase(m.getData().get("type"))) {
                int requestCode = (int) System.currentTimeMillis();
                // A NO_ACTION tap carries only this fixed title to the service.
                Bundle bundle = new Bundle();
                bundle.putString("title", "Peer to Peer Payment");
                Intent pushIntent = new Intent(context, FcmDataService.class);
                pushIntent.putExtras(bundle);
                pushIntent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
                pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                pendingIntent = PendingIntent.getService(context, requestCode, pushIntent, pendingIntentFlag);
                noActionPush = true;
            }

            if ("NAVIGATE".equalsIgnoreCase(m.getData().get("type"))
                    || "FORCE_NAVIGATE".equalsIgnoreCase(m.getData().get("type"))) {
                int requestCode = (int) System.currentTimeMillis();
                Intent pushIntent = new Intent(context, ActivitySplash.class);
                pushIntent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
                if ("FORCE_NAVIGATE".equalsIgnoreCase(m.getData().get("type"))) {
                    pushIntent.putExtra("FORCE_NAVIGATE", true);
                }
                pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                pendingIntent = PendingIntent.getService(context, requestCode, pushIntent, pendingIntentFlag);
            }
        }

        // Without a notification payload the title and body are empty strings. With one, a missing
        // body becomes "" while a missing title is passed on as null.
        showNotification(
                context,
                m.getNotification() != null ? m.getNotification().getTitle() : "",
                m.getNotification() != null
                        ? (m.getNotification().getBody() != null
                        ? m.getNotification().getBody() : "") : "",
                badge,
                pendingIntent,
                secure3dPush,
                noActionPush,
                aisPush,
                pisPush,
                navigatePush,
                m
        );
    }

    /**
     * Rebuilds the signed text from seven payload fields and compares a freshly computed HMAC with
     * the message's mSign. LinkedHashMap keeps insertion order, so values are joined as msgId,
     * amount, currency, merchant, maskedCard, timestamp, nonce; reordering them changes the
     * digest. Any crypto exception is logged and yields false.
     */
    private static boolean isSignatureValid(RomcardPushMessage romcardMessage) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("msgId", romcardMessage.getMsgId());
        fields.put("amount", romcardMessage.getAmount());
        fields.put("currency", romcardMessage.getCurrency());
        fields.put("merchant", romcardMessage.getMerchant());
        fields.put("maskedCard", romcardMessage.getMaskedCard());
        fields.put("timestamp", romcardMessage.getTimestamp());
        fields.put("nonce", romcardMessage.getNonce());

        String valuesConcatenated = CryptoUtils.joinMapValues(fields);

        try {
            String systemMSign = CryptoUtils.hmacRomcard(
                    valuesConcatenated,
                    HmacSigner.getAlgorithm(),
                    HmacSigner.getKey()
            );
            // String.equals needs an exact match, including the letter case of the encoded digest.
            return systemMSign.equals(romcardMessage.getMSign());
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            Log.d(FcmMessageHandler.class.getSimpleName(), "isSignatureValid: exception");
        }
        return false;
    }

    private static void showNotification(
            Context context,
            String notificationTitle,
            String notificationContent,
            int badge,
            PendingIntent pendingIntent,
            boolean secure3dPush,
            boolean noActionPush,
            boolean aisPush,
            boolean pisPush,
            boolean navigatePush,
            RemoteMessage m
    ) {
        String picture = m.getNotification() != null && m.getNotification().getBody() != null
                ? m.getNotification().getBody() : null;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            // Every message is posted to this single high-importance channel.
            String CHANNEL_ID = "3d_secure_channel_id";
            String CHANNEL_NAME = "3D Secure";

            // android.resource URI pointing at the raw notification sound in this app's package.
            Uri path = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.notification);
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel.setSound(path, audioAttributes);
            channel.setShowBadge(true);

            // Calling this on every message is allowed. Once a channel with this id exists, the
            // sound, light, vibration and importance set above no longer change it.
            notificationManager.createNotificationChannel(channel);

            Notification.Builder notificationBuilder =
                    new Notification.Builder(context, CHANNEL_ID);

            notificationBuilder.setContentTitle(notificationTitle)
                    .setContentText(notificationContent)
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setSmallIcon(R.drawable.pinned_ic_notification);

            // requireNonNull throws for a message without a notification payload. The outer catch
            // then logs it, and nothing is posted, not even the badge update.
            if (Objects.requireNonNull(m.getNotification()).getImageUrl() != null) {
                String imageUrlMessage = m.getNotification().getImageUrl().toString();
                // The URL is fetched once for this check and again for each of the two uses below.
                // When this first fetch fails, no style is set at all.
                if (downloadBitmap(imageUrlMessage) != null) {
                    Bitmap picture_2;
                    Bitmap large_icon;
                    large_icon = downloadBitmap(imageUrlMessage);

                    if (large_icon != null) {
                        notificationBuilder.setLargeIcon(large_icon);
                    }
                    picture_2 = downloadBitmap(imageUrlMessage);
                    if (picture_2 != null) {
                        // bigLargeIcon(null) hides the large icon while expanded, so only the big
                        // picture shows, with the body as summary text.
                        notificationBuilder.setStyle(new Notification.BigPictureStyle()
                                .bigPicture(picture_2)
                                .bigLargeIcon((Bitmap) null)
                                .setSummaryText(notificationContent));
                    } else {
                        notificationBuilder.setStyle(new Notification.BigTextStyle().bigText(notificationContent));
                    }
                }
            } else {
                notificationBuilder.setStyle(new Notification.BigTextStyle().bigText(notificationContent));
            }

            // Ongoing stops the user swiping it away and auto-cancel removes it on tap. The
            // timeout of 10 × 60000 ms = 600000 ms removes it after ten minutes.
            notificationBuilder.setOngoing(true);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.createHeadsUpContentView();
            notificationBuilder.setTimeoutAfter(10 * 60000);
            notificationBuilder.setNumber(badge);

            // Any recognized type uses the intent handleMessage built. Otherwise the token state
            // decides: with both a token facade and a serial number the buildContentIntent action
            // is used, else the empty fallback.
            if (secure3dPush || noActionPush || aisPush || pisPush || navigatePush) {
                notificationBuilder.setContentIntent(pendingIntent);
            } else {
                // The cast needs the application object as context; FirebaseMessagingServiceBG
                // passes getApplicationContext(). A failed cast lands in the catch below.
                TokenProvider token = ((JimbaApplication) context).getToken();
                if (token.getTokenFacade() != null && token.getSerialNumber() != null) {
                    notificationBuilder.setContentIntent(
                            buildContentIntent(
                                    context,
                                    m,
                                    navigatePush
                            )
                    );
                } else {
                    notificationBuilder.setContentIntent(pendingIntent);
                }
            }

            // The postfix increment posts under the current id and advances the shared counter for
            // the next message.
            notificationManager.notify(notificationId++, notificationBuilder.build());

            ShortcutBadger.applyCount(context, badge);
        } catch (Exception e) {
            // Any failure while building or posting is only logged, so the message produces no
            // notification.
            Log.d(FcmMessageHandler.class.getSimpleName(), "publish8AndOver: exception");
        }
    }
}
