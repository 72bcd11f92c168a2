/*
 * Intercepts confirmed single taps on the WebView. When the last hit is a link whose target is an
 * octet-stream data URL, it passes that URL to the activity to be decoded and opened. Every other
 * tap is reported as not handled.
 */
package hr.telleza.android.online_products;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

class DataUrlTapListener extends GestureDetector.SimpleOnGestureListener {

    DataUrlTapListener(final OnlineProductsActivity activity) {
        this.activity = activity;
    }

    private final OnlineProductsActivity activity;

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        WebView webView = OnlineProductsActivity.getWebView(activity);
        WebView.HitTestResult result = webView.getHitTestResult();

        // Only link anchors carry their URL in getExtra here; any other hit type falls through to
        // false.
        if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            String urlExtra = result.getExtra();
            if (urlExtra != null && urlExtra.startsWith("data:application/octet-stream")) {
                OnlineProductsActivity.handleDataUrl(activity, urlExtra);
                return true;
            }
        }

        return false;
    }
}
