/*
 * Lets the web page drive a native OCR photo capture. JavaScript posts JSON messages to
 * postMessage, which records the id of a start message and then builds an OCRFragment over the
 * WebView, shows an error on resubmission, removes the fragment on finish, or opens the app
 * settings screen. The fragment reports back through the IOCRService methods. A processed photo is
 * JPEG-compressed, Base64-encoded and passed to window.nativeBridge.ios.nativeBridgeCallbacks with
 * the recorded id, and each step is also relayed to the host's listener.
 */
package com.fintech.digitaljourneysdk.HybridWebView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import com.fintech.digitaljourneysdk.OCR.IOCRService;
import com.fintech.digitaljourneysdk.OCR.OCRFragment;
import com.fintech.digitaljourneysdk.OCR.OCRParams;
import com.fintech.digitaljourneysdk.R;
import com.fintech.digitaljourneysdk.base.Utils;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface for calling the OCR service from JavaScript
 */
public class OCRNativeBridgeInterface implements IOCRService {
    private final WebView mWebView;
    private final HybridWebViewFragment mFragment;
    /**
     * Id from the most recent OcrStart message, echoed in every callback; it is null until the
     * first start, and toJsValue then writes a bare null.
     */
    private String ocrSessionId;
    /**
     * Null before OcrStart and after the removal posted by handleOcrEnd, which checks it so a
     * second finish does nothing.
     */
    private OCRFragment ocrFragment;

    /**
     * @param mFragment WebViewFragment of the hybridWebView
     */
    OCRNativeBridgeInterface(HybridWebViewFragment mFragment, WebView mWebView) {
        this.mFragment = mFragment;
        this.mWebView = mWebView;
    }

    /**
     * Enum with the possible commands that can be given from JavaScript using this bridge
     */
    enum OcrMessageType {
        /**
         * postMessage compares the incoming type with toString(), which is the constant's name, so
         * renaming a constant changes the message the web side must send.
         */
        OcrStart,
        OcrResubmission,
        OcrFinish,
        OcrAppSettings,
    }

    /**
     * Handles request from the webview to change the app settings, and opens the system screen
     * with the details and settings of the app.
     */
    private void handleAppSettings() {
        // The data URI is package: followed by the activity's package name, the form the
        // details-settings action expects.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:".concat(mFragment.getActivity().getPackageName())));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mFragment.getActivity().startActivity(intent);
    }

    /**
     * null becomes null; a numeric string is emitted as a number ("42" parses to 42.0 and
     * numberToString prints 42); anything else, including NaN, which numberToString rejects, is
     * quoted, so abc becomes "abc".
     */
    private static String toJsValue(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return JSONObject.numberToString(Double.valueOf(value));
        } catch (NumberFormatException | JSONException e) {
            return JSONObject.quote(value);
        }
    }

    private void handleOcrEnd() {
        Log.d("hybrid_ocr", "handle ocr end");
        // The listener hears of the end before the fragment removal is queued on the UI thread.
        mFragment.getEvent().onOcrEnd();
        mFragment.getActivity().runOnUiThread(() -> {
            if (ocrFragment == null) return;
            Utils.removeFragment(mFragment, ocrFragment);
            ocrFragment = null;
            mFragment.getView().findViewById(R.id.webview).setVisibility(View.VISIBLE);
        });
    }

    private void handleOcrResubmission(final String message) {
        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the indicator that processImage showed, then shows the message text from
                // the OcrResubmission payload.
                ocrFragment.hideLoadingIndicator();
                ocrFragment.showError(message);
            }
        });
    }

    private void handleOcrStart(final JSONObject options) {
        Log.d("hybrid_ocr", "handle ocr start");
        // postMessage runs off the UI thread, so the fragment work is posted there after the
        // listener is told.
        mFragment.getEvent().onOcrStart();

        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initFragment(options);
            }
        });
    }

    /**
     * Method to start the ocr fragment from the mFragment
     * @param object object containing data used to configure the params for the ocr service
     */
    private void initFragment(JSONObject object) {
        OCRParams params = new OCRParams();
        // The frame layout and colours are fixed here; only the texts below come from the message,
        // each falling back to its default when its key is absent.
        params.aspectRatio = 1.5f;
        params.padding = 6;
        params.titleTextColor = Color.WHITE;
        params.cornerColor = Color.WHITE;
        params.titleTextVideoPreview = Utils.getJSONString(object, "titleTextVideoPreview", "Place the ID in the guiding rectangle");
        params.titleTextPhotoTaken = Utils.getJSONString(object, "titleTextPhotoTaken", "Check if photo is clear and press Process");
        params.titleTextFontSize = 24;
        params.titleTextFont = Typeface.DEFAULT;
        params.btnTakePhotoText = Utils.getJSONString(object, "btnTakePhotoText", "");
        params.btnRetakePhotoText = Utils.getJSONString(object, "btnRetakePhotoText", "Reincearca");
        params.btnRetakePhotoErrorText = Utils.getJSONString(object, "btnRetakePhotoErrorText", "Reincearca");
        params.btnProcessPhotoText = Utils.getJSONString(object, "btnProcessPhotoText", "Proceseaza");

        params.event = OCRNativeBridgeInterface.this;

        ocrFragment = new OCRFragment(params);

        // transaction
        FragmentTransaction trans = mFragment.getActivity().getSupportFragmentManager().beginTransaction();
        // Added over the WebView, which is only made INVISIBLE, so its page is kept for when
        // handleOcrEnd shows it again.
        trans.add(R.id.webViewFragmentHolder,ocrFragment);
        trans.commit();

        mFragment.getView().findViewById(R.id.webViewFragmentHolder).setVisibility(View.VISIBLE);
        mFragment.getView().findViewById(R.id.webview).setVisibility(View.INVISIBLE);
    }

    private void processImage(String imageData) {
        // The indicator stays until an OcrResubmission hides it or OcrFinish removes the fragment.
        ocrFragment.showLoadingIndicator();

        // pass back to web UI
        mWebView.evaluateJavascript("window.nativeBridge.ios.nativeBridgeCallbacks({id: "
                + toJsValue(ocrSessionId) +
                ", status: 'success', keepAlive: true, args: "
                + "{ img:'" + imageData + "'}})", s -> Log.d("hybrid_ocr", s));
    }

    @Override
    public void customizeButton(Button btnTakePhoto) {
        Log.d("hybrid_ocr", "on customize button");
        mFragment.getEvent().onOcrCustomizeButton(btnTakePhoto);
    }

    @Override
    public void permissionDenied() {
        Log.d("hybrid_video", "handle permission denied");
        // Ends the capture first, then reports a failure with permissionDenied: true under the
        // start id.
        handleOcrEnd();
        mWebView.evaluateJavascript("window.nativeBridge.ios.nativeBridgeCallbacks({id: "
                + toJsValue(ocrSessionId) +
                ", status: 'failure', keepAlive: true, args: { permissionDenied: true }})", s -> Log.d("hybrid_ocr", s));
    }

    @Override
    public void photoProcessed(Bitmap bmp) {
        Log.d("hybrid_ocr", "handle photo processed");

        // prepare image to send back to web UI
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 80; NO_WRAP keeps the Base64 text on one line, and since Base64 has no
        // quote characters it fits inside the single-quoted img literal.
        bmp.compress(Bitmap.CompressFormat.JPEG,80,byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        processImage(Base64.encodeToString(byteArray, Base64.NO_WRAP));

        mFragment.getEvent().onOcrPhotoProcessed(bmp);
    }

    @Override
    public void photoReady(Bitmap bmp) {
        Log.d("hybrid_ocr", "handle photo ready");

        mFragment.getEvent().onOcrPhotoReady(bmp);
    }

    /**
     * This is called from the web part of the workflow, to launch using the native sdk.
     * @param messageJson Sent from the js caller
     */
    @JavascriptInterface
    public void postMessage(String messageJson) {
        // Invalid JSON or a missing id or type throws JSONException, which is only logged; an
        // unknown type is ignored.
        try {
            // The payload has to be JSON formatted, more precisely it needs a property
            // called 'type' which specifies the current action
            JSONObject jo = new JSONObject(messageJson);
            String id = jo.getString("id"); // Sent back with the callbacks to the web side
            String type = jo.getString("type");

            if (type.equals(OcrMessageType.OcrStart.toString())) {
                // Only a start records the id, so later callbacks keep using it.
                ocrSessionId = id;
                handleOcrStart(jo);
            } else if (type.equals(OcrMessageType.OcrResubmission.toString())) {
                // Needs a message key; without one the JSONException is caught and no error is
                // shown.
                handleOcrResubmission(jo.getString("message"));
            } else if (type.equals(OcrMessageType.OcrFinish.toString())) {
                handleOcrEnd();
            } else if (type.equals(OcrMessageType.OcrAppSettings.toString())) {
                handleAppSettings();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
