/*
 * Receives JSON messages from page JavaScript and shows an OnfidoFragment built from the message's
 * sdkToken, workflowRunId and optional language. postMessage parses the message, then posts
 * initFragment to the UI thread, because WebView calls JavascriptInterface methods on a background
 * thread. initFragment creates and configures the fragment, adds it to the webViewFragmentHolder
 * container and registers a result listener. When a result arrives, the listener removes the
 * fragment and clears the shared onfidoFragment field.
 */
package com.fintech.digitaljourneysdk.HybridWebView;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentTransaction;

import com.fintech.digitaljourneysdk.Onfido.OnfidoFragment;
import com.fintech.digitaljourneysdk.Onfido.OnfidoParams;
import com.fintech.digitaljourneysdk.R;
import com.fintech.digitaljourneysdk.base.Utils;
import com.onfido.android.sdk.capture.internal.util.annotation.InternalOnfidoApi;

import org.json.JSONObject;

public class OnfidoNativeBridgeInterface {
    /**
     * Holds the fragment currently shown; it is assigned in initFragment and set back to null once
     * the result listener has removed it.
     */
    private OnfidoFragment onfidoFragment;
    private final HybridWebViewFragment mFragment;
    private final WebView mWebView;
    public OnfidoNativeBridgeInterface(HybridWebViewFragment fragment, WebView webView) {
        mFragment = fragment;
        mWebView = webView;
    }

    private void initFragment(OnfidoParams params, String id) {
        onfidoFragment = new OnfidoFragment(params, id, mWebView);
        // No pre-configuration when the event does not say which kind to use
        if (mFragment.getEvent().hasWorkflowConfiguration() != null) {
            // Unboxed only after the null check above, so a null Boolean cannot throw here; true
            // selects workflow pre-configuration and false selects static pre-configuration.
            if(mFragment.getEvent().hasWorkflowConfiguration()) {
                mFragment.getEvent().preConfigureOnfidoWorkflow(onfidoFragment);
            } else {
                mFragment.getEvent().preConfigureOnfidoStatic(onfidoFragment);
            }
        }

        // Fragment transactions and view changes need the UI thread, which is why postMessage
        // reaches this method through runOnUiThread.
        FragmentTransaction transaction = mFragment.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.webViewFragmentHolder, onfidoFragment);
        transaction.commit();
        mFragment.getView().findViewById(R.id.webViewFragmentHolder).setVisibility(View.VISIBLE);

        onfidoFragment.setOnfidoResultEventListener(() -> {
            removeFragment();
        });
    }

    private void removeFragment() {
        // Removal and clearing of the field are posted to the UI thread, so they stay ordered with
        // the UI-thread code that set the field.
        mFragment.getActivity().runOnUiThread(() -> {
            Utils.removeFragment(mFragment, onfidoFragment);
            onfidoFragment = null;
        });
    }

    @JavascriptInterface
    @InternalOnfidoApi
    public void postMessage(String message) {
        // A missing id, sdkToken or workflowRunId makes getString throw; the catch below logs the
        // error, and no fragment is shown.
        try {
            JSONObject json = new JSONObject(message);
            String id = json.getString("id");
            String lang = Utils.getJSONString(json, "language", "");
            OnfidoParams params = new OnfidoParams(json.getString("sdkToken"), json.getString("workflowRunId"), lang);
            mFragment.getActivity().runOnUiThread(() -> initFragment(params, id));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
