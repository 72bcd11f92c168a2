/*
 * Incoming HMS push messages are turned into system notifications. showNotification reads the data
 * map and chooses a content intent by "type": NAVIGATE or FORCE_NAVIGATE, PIS, AIS, SECURE3D and
 * NO_ACTION each get a PendingIntent that starts FcmDataService, and other types keep an empty
 * default intent. SECURE3D messages whose HMAC does not verify are dropped. publishNotification
 * then creates the channel and posts the notification, either at once or, when an "image" URL is
 * present, after an asynchronous Picasso load. Two static values are shared: notificationId gives
 * each post a fresh id, and pendingTargets keeps image targets alive until their load finishes.
 */
package hr.telleza.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hms.push.RemoteMessage;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.psd2.payflow.utils.PayflowPushPayload;
import hr.telleza.android.romcard_3dsecure.FcmDataService;
import hr.telleza.android.romcard_3dsecure.HmacSigner;
import hr.telleza.android.romcard_3dsecure.RomcardPushMessage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.CryptoUtils;
import hr.telleza.android.utils.TokenProvider;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class PushNotificationHelper {
    /**
     * Starts at 1. Each post takes the current value and then advances it, so a new notification
     * never replaces one posted earlier.
     */
    private static int notificationId = 1;

    /**
     * Keeps image targets reachable while loading, since Picasso holds them only weakly.
     */
    private static final Set<Target> pendingTargets = Collections.synchronizedSet(new HashSet<>());

    static int getNotificationId() {
        return notificationId;
    }

    static void setNotificationId(int id) {
        notificationId = id;
    }

    /**
     * Delegates directly to buildContentIntent.
     */
    static PendingIntent createContentIntent(Context context,
                                             RemoteMessage data,
                                             boolean navigate) {
        return buildContentIntent(context, data, navigate);
    }

    /**
     * The target is added to pendingTargets before the load starts and removed in both outcomes. A
     * failed load reports null, which makes the caller fall back to a text-only notification.
     */
    private static void loadBitmap(Context context,
                                   String imageUrl,
                                   BitmapCallback callback) {

        Target target = new Target() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        pendingTargets.remove(this);
                        callback.onBitmapLoaded(bitmap);
                    }

                    @Override
                    public void onPrepareLoad(Drawable errorDrawable) {
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        pendingTargets.remove(this);
                        callback.onBitmapLoaded(null);
                    }
                };

        pendingTargets.add(target);

        Picasso.with(context)
                .load(imageUrl)
                .into(target);
    }

    private static PendingIntent buildContentIntent(Context context,
                                                    RemoteMessage message,
                                                    boolean navigate) {

        Intent intent;

        // Without navigation the intent opens the login screen with an "extra" flag. With
        // navigation it opens the home screen and carries type, targetLink and userId.
        if (!navigate) {
            intent = new Intent(context, ActivityLogin.class)
                    .putExtra("extra", true)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = new Intent(context, ActivityHome.class)
                    .putExtra("type", message.getDataOfMap().get("type"))
                    .putExtra("targetLink", message.getDataOfMap().get("targetLink"))
                    .putExtra("userId", message.getDataOfMap().get("userId"))
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            String targetLink = message.getDataOfMap().get("targetLink");

            // Request-money links get extra payment extras; the payer IBAN is stored under the key
            // "iban".
            if (targetLink != null && targetLink.contains("ropayRequestMoney")) {
                intent.putExtra("uniqueId", message.getDataOfMap().get("uniqueId"));
                intent.putExtra("iban", message.getDataOfMap().get("payerIban"));
                intent.putExtra("isRequestMoney", true);

                String schNm = message.getDataOfMap().get("schNm");
                if (schNm != null && schNm.contains("P2M remote")) {
                    intent.putExtra("fromPendingPayments", true);
                }

                // The JSON extra is added only when toPaymentJson returns non-null; other extras
                // are still set either way.
                String ropayPaymentJson = AppUtils.toPaymentJson(message.getDataOfMap());

                if (ropayPaymentJson != null) {
                    intent.putExtra("ropayPaymentData", ropayPaymentJson);
                }
            }
        }

        // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
        // there. Older versions use FLAG_UPDATE_CURRENT.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;

        // The request code is the low 32 bits of the current time. A different code keeps a
        // separate PendingIntent for each tap target instead of reusing an existing one with stale
        // extras. Two calls within the same millisecond share a code.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, flags);
    }

    public static void showNotification(Context context, RemoteMessage message) {

        Map<String, String> data = message.getDataOfMap();

        // A missing "badge" makes requireNonNull throw and a non-numeric value makes parseInt
        // throw; either way the badge stays 0.
        int badge = 0;
        try {
            badge = Integer.parseInt(Objects.requireNonNull(data.get("badge")));
        } catch (Exception ignored) {
        }

        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            flags = PendingIntent.FLAG_IMMUTABLE;
        else
            flags = PendingIntent.FLAG_UPDATE_CURRENT;

        // This fallback opens an empty intent with request code 0. It remains the content intent
        // when no type below matches.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, new Intent(), flags);

        String type = "";
        String isSilent = "";

        try {
            type = data.get("type");
            isSilent = data.get("isSilent");
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean is3dSecure = false;
        boolean isNoAction = false;
        boolean isAis = false;
        boolean isPis = false;
        boolean isNavigate = false;

        // NAVIGATE/FORCE_NAVIGATE push notification

        if ("NAVIGATE".equalsIgnoreCase(message.getDataOfMap().get("type"))
                || "FORCE_NAVIGATE".equalsIgnoreCase(message.getDataOfMap().get("type"))) {

            // Only one type block can match a message, because the type strings are distinct even
            // when case is ignored. The NAVIGATE and NO_ACTION checks ignore case; the PIS, AIS
            // and SECURE3D checks are case-sensitive.
            isNavigate = true;

            int requestCode = (int) System.currentTimeMillis();

            Bundle bundle = new Bundle();

            bundle.putString("type", message.getDataOfMap().get("type"));
            bundle.putString("targetLink", message.getDataOfMap().get("targetLink"));
            bundle.putString("userId", message.getDataOfMap().get("userId"));

            Intent pushIntent = new Intent(context, FcmDataService.class);
            pushIntent.putExtras(bundle);

            if ("FORCE_NAVIGATE".equalsIgnoreCase(message.getDataOfMap().get("type"))) {
                pushIntent.putExtra("FORCE_NAVIGATE", true);
            }

            pushIntent.putExtra("NAVIGATE", true);
            pushIntent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
            pushIntent.putExtra("targetLink", message.getDataOfMap().get("targetLink"));
            pushIntent.putExtra("userId", message.getDataOfMap().get("userId"));

            // Any exception while adding the request-money extras is swallowed, and extras already
            // added stay on the intent.
            try {
                String targetLink = message.getDataOfMap().get("targetLink");

                if (targetLink != null && targetLink.contains("ropayRequestMoney")) {

                    String ropayPaymentJson = AppUtils.toPaymentJson(message.getDataOfMap());

                    pushIntent.putExtra("uniqueId", message.getDataOfMap().get("uniqueId"));
                    pushIntent.putExtra("iban", message.getDataOfMap().get("payerIban"));
                    pushIntent.putExtra("ropayPaymentData", ropayPaymentJson);
                    pushIntent.putExtra("isRequestMoney", true);

                    String schNm = message.getDataOfMap().get("schNm");

                    if (schNm != null && schNm.contains("P2M remote")) {
                        pushIntent.putExtra("fromPendingPayments", true);
                    }
                }
            } catch (Exception ignored) {
            }

            String targetLink = message.getDataOfMap().get("targetLink");
            // The target link is stored when the message arrives, not when the user taps the
            // notification.
            RecurringSession.getInstance().setTargetLink(targetLink);

            pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // getService means a tap starts FcmDataService rather than an activity.
            contentIntent = PendingIntent.getService(context, requestCode, pushIntent, flags);

        } else if (type != null && isSilent != null) {

            // A silent ROPAY message with isSilent "1" sends a local "QR-SCANNED" broadcast and
            // then still goes on to post a notification below.
            if (type.equalsIgnoreCase("ROPAY") && isSilent.equals("1")) {

                Intent intent = new Intent("QR-SCANNED");

                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }

        // PIS

        if ("PIS".equals(message.getDataOfMap().get("type"))) {

            int requestCode = (int) System.currentTimeMillis();

            Intent pushIntent = new Intent(context, FcmDataService.class);
            // All PIS payload fields travel as extras, alongside the "PIS" marker.
            pushIntent.putExtras(new PayflowPushPayload(message).toBundle());

            pushIntent.putExtra("PIS", true);
            pushIntent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
            pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            contentIntent = PendingIntent.getService(context, requestCode, pushIntent, flags);

            isPis = true;
        }

        // AIS

        if ("AIS".equals(message.getDataOfMap().get("type"))) {

            int requestCode = (int) System.currentTimeMillis();

            Intent pushIntent = new Intent(context, FcmDataService.class);
            pushIntent.putExtras(new hr.telleza.android.psd2.ais.utils.PushPayload(message).toBundle());

            pushIntent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
            pushIntent.putExtra("AIS", true);
            pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            contentIntent = PendingIntent.getService(context, requestCode, pushIntent, flags);

            isAis = true;
        }

        String title = "";
        String bodyText = "";

        // 3D SECURE

        if ("SECURE3D".equals(message.getDataOfMap().get("type"))) {

            int requestCode = (int) System.currentTimeMillis();

            Intent pushIntent = new Intent(context, FcmDataService.class);

            // The parsed message feeds both the intent extras and the signature check.
            RomcardPushMessage romcardMessage = new RomcardPushMessage(message);

            pushIntent.putExtras(romcardMessage.toBundle());
            pushIntent.putExtra("SECURE3D", true);
            pushIntent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
            pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            contentIntent = PendingIntent.getService(context, requestCode, pushIntent, flags);

            // The intent is built before the check, but a failed check returns here and nothing is
            // posted or badged.
            if (!verifySignature(romcardMessage)) {
                return;
            }

            is3dSecure = true;
        }

        // NO ACTION

        if ("NO_ACTION".equalsIgnoreCase(message.getDataOfMap().get("type"))) {

            int requestCode = (int) System.currentTimeMillis();

            Bundle bundle = new Bundle();

            // The only payload extra is this fixed title; nothing from the message itself is
            // forwarded.
            bundle.putString("title", "Peer to Peer Payment");

            Intent pushIntent = new Intent(context, FcmDataService.class);
            pushIntent.putExtras(bundle);
            pushIntent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
            pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            contentIntent = PendingIntent.getService(context, requestCode, pushIntent, flags);

            isNoAction = true;
        }

        // Title and body come from the data map, not from the notification part, and only when a
        // notification part exists. Otherwise both stay as "".
        if (message.getNotification() != null) {

            title = data.get("title");

            if (message.getNotification() != null && data.get("msgTxt") != null) {
                bodyText = data.get("msgTxt");
            }
        }

        publishNotification(context, title, bodyText, badge,
                contentIntent, is3dSecure, isNoAction,
                isAis, isPis, isNavigate, message);
    }

    // VERIFY SIGNATURE

    private static boolean verifySignature(RomcardPushMessage body) {

        // LinkedHashMap keeps insertion order, so the values are joined in exactly this order.
        // Reordering these puts changes the signed string, and every comparison would then fail.
        Map<String, String> signParams = new LinkedHashMap<>();

        signParams.put("msgId", body.getMsgId());
        signParams.put("amount", body.getAmount());
        signParams.put("currency", body.getCurrency());
        signParams.put("merchant", body.getMerchant());
        signParams.put("maskedCard", body.getMaskedCard());
        signParams.put("timestamp", body.getTimestamp());
        signParams.put("nonce", body.getNonce());

        String combinedParameters = CryptoUtils.joinMapValues(signParams);

        try {

            String signature = CryptoUtils.hmacRomcard(
                    combinedParameters,
                    HmacSigner.getAlgorithm(),
                    HmacSigner.getKey());

            // The computed signature must match the message's sign exactly, case included; a null
            // sign gives false.
            return signature.equals(body.getMSign());

        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException ignored) {
        }

        // An unknown algorithm, a bad key or a signing error all end here as a failed check, so
        // the message is dropped.
        return false;
    }

    // SHOW NOTIFICATION

    private static void publishNotification(Context context,
                                            String title,
                                            String bodyText,
                                            int badge,
                                            PendingIntent contentIntent,
                                            boolean is3dSecure,
                                            boolean isNoAction,
                                            boolean isAis,
                                            boolean isPis,
                                            boolean isNavigate,
                                            RemoteMessage message) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        try {

            Uri ringtoneUri = Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE +
                            "://" + context.getPackageName() +
                            "/" + R.raw.notification);

            // All message types share this one channel id. Android does not change the sound or
            // importance of a channel that already exists, so edits here reach only devices where
            // the channel has not been created yet.
            NotificationChannel channel = new NotificationChannel(
                    "3d_secure_channel_id",
                    "3D Secure",
                    NotificationManager.IMPORTANCE_HIGH);

            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);

            channel.setSound(ringtoneUri, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());

            channel.setShowBadge(true);

            notificationManager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(context,
                    "3d_secure_channel_id");

            builder.setContentTitle(title);
            builder.setContentText(bodyText);
            builder.setWhen(System.currentTimeMillis());
            builder.setShowWhen(true);
            builder.setSmallIcon(R.drawable.notification_smalll);

            String bigPicture = message.getDataOfMap().get("image");

            if (bigPicture == null) {
                bigPicture = "";
            }

            // An empty or missing "image" skips the download and posts at once as big text.
            if (!bigPicture.isEmpty()) {

                // Posting happens later, in the callback, after this method has returned.
                // Exceptions thrown in the callback are therefore not caught by the try below.
                loadBitmap(context, bigPicture, bitmap -> {

                    if (bitmap != null) {

                        builder.setLargeIcon(bitmap);

                        // Passing null to bigLargeIcon hides the large icon while the picture is
                        // expanded.
                        Notification.BigPictureStyle bigPictureStyle =
                                new Notification.BigPictureStyle()
                                        .bigPicture(bitmap)
                                        .bigLargeIcon((Bitmap) null)
                                        .setSummaryText(bodyText);

                        builder.setStyle(bigPictureStyle);
                        builder.setOngoing(true);
                        builder.setAutoCancel(true);
                        builder.createHeadsUpContentView();
                        // Timeout is 600000 ms, which is ten minutes, after which the system
                        // removes the notification.
                        builder.setTimeoutAfter(600000);
                        builder.setNumber(badge);

                        // Every recognised type keeps its prepared intent; only untyped or unknown
                        // messages fall through to the token check.
                        if (is3dSecure || isNoAction || isAis || isPis || isNavigate) {
                            builder.setContentIntent(contentIntent);
                        } else {

                            // The cast requires the passed context to be the application object
                            // itself; any other context throws ClassCastException.
                            TokenProvider token = ((JimbaApplication) context).getToken();

                            if (token.getTokenFacade() != null && token.getSerialNumber() != null) {
                                // isNavigate is always false on this branch, so this resolves to
                                // the login-screen intent.
                                builder.setContentIntent(createContentIntent(context, message, isNavigate));
                            } else {
                                builder.setContentIntent(contentIntent);
                            }
                        }

                        int id = getNotificationId();
                        setNotificationId(id + 1);

                        notificationManager.notify(id, builder.build());

                        // Sets the launcher-icon badge count to the parsed badge value, which is 0
                        // when it was absent.
                        me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, badge);
                    } else {

                        // A failed image load falls back to the same text-only layout as a message
                        // without an image.
                        builder.setStyle(new Notification.BigTextStyle().bigText(bodyText));
                        builder.setOngoing(true);
                        builder.setAutoCancel(true);
                        builder.createHeadsUpContentView();
                        builder.setTimeoutAfter(600000);
                        builder.setNumber(badge);

                        if (is3dSecure || isNoAction || isAis || isPis || isNavigate) {
                            builder.setContentIntent(contentIntent);
                        } else {

                            TokenProvider token = ((JimbaApplication) context).getToken();

                            if (token.getTokenFacade() != null && token.getSerialNumber() != null) {
                                builder.setContentIntent(createContentIntent(context, message, isNavigate));
                            } else {
                                builder.setContentIntent(contentIntent);
                            }
                        }

                        int id = getNotificationId();
                        setNotificationId(id + 1);

                        notificationManager.notify(id, builder.build());

                        me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, badge);
                    }
                });
            } else {

                // Text-only path for messages without an image; it posts synchronously, inside the
                // try.
                builder.setStyle(new Notification.BigTextStyle().bigText(bodyText));
                builder.setOngoing(true);
                builder.setAutoCancel(true);
                builder.createHeadsUpContentView();
                builder.setTimeoutAfter(600000);
                builder.setNumber(badge);

                if (is3dSecure || isNoAction || isAis || isPis || isNavigate) {
                    builder.setContentIntent(contentIntent);
                } else {

                    TokenProvider token = ((JimbaApplication) context).getToken();

                    if (token.getTokenFacade() != null && token.getSerialNumber() != null) {
                        // Same as createContentIntent; with isNavigate false here, it targets the
                        // login screen.
                        builder.setContentIntent(buildContentIntent(context, message, isNavigate));
                    } else {
                        builder.setContentIntent(contentIntent);
                    }
                }

                // Post-increment has the same effect as the get/set pair used in the image
                // branches.
                notificationManager.notify(notificationId++, builder.build());

                me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, badge);
            }

        } catch (Exception ignored) {
            // Any failure while building or posting on this synchronous path is only logged, and
            // no notification appears.
            Log.d("HMSMessageHandler", "publish8AndOver: exception");
        }
    }

    /**
     * Receives the loaded bitmap, or null when loading failed.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
