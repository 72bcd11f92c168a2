package hr.telleza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import bankserver.BankServer;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.prelogin.util.LoginUser;

/**
 * Runs the app's start in Robolectric as its host: the bank server stand-in on loopback with the
 * app's server setting pointed at it, the launcher intent through ActivitySplash (its video is made
 * to end), and the screen it routes to. Used by StartRun (the start command) and StartTest.
 */
public final class AppStart {

    private AppStart() {
    }

    public static BankServer startServer() throws IOException {
        BankServer server = BankServer.start(0);
        ServerSettings.setBaseUrl(server.baseUrl());
        // The device counts as registered for push: Firebase Messaging's runtime chain needs
        // firebase-common 21, which the only served dynamic-links (18) cannot run with.
        hr.telleza.android.gcm.GcmUtils.storeRegistrationId(app(), "registered-before");
        return server;
    }

    public static JimbaApplication app() {
        return (JimbaApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Stores users as a personalised device has them (the splash counts them).
     */
    public static void storeUsers(int count) {
        List<LoginUser> users = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            users.add(new LoginUser("Ana" + i, "Popescu", "download-" + i, "TokenMbanking" + i, "SN" + i, null,
                    false, false, false, "ana" + i));
        }
        new SessionPreferences(app()).storeLoginUsers(users);
    }

    public static Intent launcherIntent(Context context, String deepLink) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setClass(context, ActivitySplash.class);
        }
        if (deepLink != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setClass(context, ActivitySplash.class);
        }
        return intent;
    }

    /**
     * On a device Firebase starts from its content provider (FirebaseInitProvider); here the default
     * app is made by hand. The splash's dynamic-link request then fails (no Play services), and the
     * splash takes its failure path to the same routing.
     */
    public static void initFirebase(Context context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setApiKey("placeholder-api-key")
                    .setProjectId("jimba-placeholder")
                    .build());
        }
    }

    /**
     * Runs the splash for the intent until it starts the next screen and returns that intent.
     */
    public static Intent runSplash(Intent launcher) throws InterruptedException {
        Application application = app();
        initFirebase(application);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
        // The dynamic-link answer comes from another thread, then 1.8 s pass before the splash
        // waits for the end of its video; the video is then made to end.
        VideoView video = splash.findViewById(R.id.videoView);
        for (int i = 0; i < 300 && shadowOf(video).getOnCompletionListener() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(application).getNextStartedActivity();
            if (next == null) Thread.sleep(10);
        }
        return next;
    }

    /**
     * Creates the activity the intent names, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Lets background loaders finish and their answers reach the screen.
     */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * The visible texts of the activity and of the dialog on top of it.
     */
    public static List<String> screenText(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /**
     * Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE)).
     */
    public static File writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
