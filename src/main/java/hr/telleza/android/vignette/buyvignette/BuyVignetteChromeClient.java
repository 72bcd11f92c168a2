/*
 * Turns JavaScript alerts from the vignette form into the activity's result. A parsed message
 * stores its authority in session preferences, sets RESULT_OK with the VignetteResponse and
 * finishes the activity.
 */
package hr.telleza.android.vignette.buyvignette;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.Gson;

import hr.telleza.android.vignette.model.VignetteResponse;

class BuyVignetteChromeClient extends WebChromeClient {
    private static final String FORM_HOST = "services.evignette.com";

    final BuyVignetteActivity activity;
    BuyVignetteChromeClient(BuyVignetteActivity activity) {
        this.activity = activity;
    }

    /**
     * Every alert is confirmed and true is returned, so no dialog appears and the page's script
     * resumes. Alerts from other hosts, and messages Gson cannot map, end there without a result.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (!isFormPage(url)) {
            result.confirm();
            return true;
        }
        try {
            VignetteResponse vignetteResponse = new Gson().fromJson(message, VignetteResponse.class);
            BuyVignetteActivity.getLanguageStore(activity)
                    .setCountryAuthority(vignetteResponse.authority);
            activity.setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("vignette_transaction_id", vignetteResponse));

            activity.finish();
        } catch (Exception e) {
            // Alerts that are not a vignette result are ignored
        }
        result.confirm();
        return true;
    }

    /**
     * Same test as the activity's: the scheme must be exactly https and the host exactly
     * FORM_HOST.
     */
    private static boolean isFormPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equals(uri.getScheme()) && FORM_HOST.equals(uri.getHost());
    }
}
