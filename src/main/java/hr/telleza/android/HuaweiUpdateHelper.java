package hr.telleza.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.VersionCheckResponse;
import hr.telleza.android.utils.RecurringSession;

/**
 * Update check for devices without Google Play (Huawei), used by SecurityKitFragment. Huawei's
 * AppGallery update client is not available, so the check reads the answer of the bank's own
 * version check (VersionInfoFragment, stored in RecurringSession at login): status code "1" means
 * a newer version is published. The answer is kept for the process, so a new helper instance
 * reads the result of the last check.
 */
public class HuaweiUpdateHelper {

    private static volatile boolean appOutdated;

    /**
     * Runs the check and then onComplete on the main thread.
     */
    public void checkForUpdate(Context context, Runnable onComplete) {
        VersionCheckResponse response = RecurringSession.getInstance().getVersionCheck();
        appOutdated = response != null && "1".equals(response.getStatusCode());
        new Handler(Looper.getMainLooper()).post(onComplete);
    }

    /** The result of the last completed check; false before any check. */
    public boolean isAppOutdated() {
        return appOutdated;
    }
}
