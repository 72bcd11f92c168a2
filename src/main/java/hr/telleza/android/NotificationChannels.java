/*
 * Registers a high-importance channel with id "3d_secure_channel_id" that uses lights, vibration,
 * a badge and a sound from a raw resource.
 */
package hr.telleza.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;

import hr.telleza.android.jimba.cecro.R;

public abstract class NotificationChannels {

    public static void createThreeDSecureChannel(Context context) {
        // Builds an android.resource URI from the package name and the raw resource id.
        Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
        // NotificationChannel exists only from API level 26, and this method makes no version
        // check.
        NotificationChannel channel = new NotificationChannel("3d_secure_channel_id", "3D Secure", NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.enableVibration(true);
        channel.setSound(alarmSound,new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        channel.setShowBadge(true);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if(notificationManager != null) {
            // Re-registering an existing id does not change its sound, lights or vibration; only
            // the settings from the first creation remain.
            notificationManager.createNotificationChannel(channel);
        }
    }
}
