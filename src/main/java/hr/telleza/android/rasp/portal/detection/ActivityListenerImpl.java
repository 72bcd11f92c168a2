package hr.telleza.android.rasp.portal.detection;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/** Screen-sharing protection: every activity it hears of gets FLAG_SECURE on its window. */
public final class ActivityListenerImpl extends ActivityLifecycleListener {
    static void secure(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onCreated(Activity activity) {
        secure(activity);
    }

    @Override
    public void onResumed(Activity activity) {
        secure(activity);
    }
}
