/*
 * Handles JSON messages from page JavaScript by matching their "type" field to one of three
 * actions. OpenUrl starts an ACTION_VIEW intent. DownloadFile writes Base64 content into a "pdfs"
 * folder under the app's private files directory and offers it through a share intent with a
 * FileProvider URI. GetBundleId sends the package name back to the page through a JavaScript
 * callback keyed by the message id. Malformed JSON, or a missing id or type, is logged and
 * otherwise ignored.
 */
package com.fintech.digitaljourneysdk.HybridWebView;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.fintech.digitaljourneysdk.base.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherNativeBridgeInterface {
    private final HybridWebViewFragment mFragment;
    private final WebView mWebView;

    /**
     * Constant names, through toString, are compared exactly with the message's "type" string, so
     * renaming a constant changes which message it accepts.
     */
    enum OtherMessageType {
        OpenUrl,
        DownloadFile,
        GetBundleId,
    }

    public OtherNativeBridgeInterface(HybridWebViewFragment fragment, WebView webView) {
        mFragment = fragment;
        mWebView = webView;
    }

    private void handleOpenUrl(JSONObject json) {
        String url = Utils.getJSONString(json, "url", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no installed activity can handle the URI, the exception is caught and logged, and the
        // page receives no callback in either case.
        try {
            mFragment.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void handleDownloadFile(JSONObject json) {
        String fileName = Utils.getJSONString(json, "fileName", "");
        String file = Utils.getJSONString(json, "fileContent", "");
        String name = fileName.substring(0, Math.max(0, fileName.length() - 4));
        String extension = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
        // The content is decoded before any file work, so decoding happens even when the file name
        // is later rejected.
        byte[] bytes = Base64.decode(file, Base64.DEFAULT);

        File pdfFile;
        try {
            // The folder sits inside the app's private files directory and is created on first
            // use.
            File sharingDir = new File(this.mFragment.getContext().getFilesDir() + "/pdfs");
            if (!sharingDir.exists()) sharingDir.mkdirs();
            pdfFile = new File(sharingDir, fileName);
            // Canonical paths resolve "..", so a name such as "../x.pdf" points outside pdfs and
            // returns without writing anything. An empty name gives the folder itself, which lacks
            // the trailing separator and is rejected too.
            if (!pdfFile.getCanonicalPath().startsWith(sharingDir.getCanonicalPath() + File.separator)) {
                return;
            }
            // Try-with-resources closes both streams, and any existing file with the same name is
            // overwritten.
            try (FileOutputStream fout = new FileOutputStream(pdfFile);
                 OutputStream out = new BufferedOutputStream(fout)) {
                out.write(bytes);
            }

            // The package name is used as the authority, so the manifest must declare a
            // FileProvider with that authority and a path that covers files/pdfs; otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri fileUri = FileProvider.getUriForFile(mFragment.getContext(), mFragment.getContext().getPackageName(), pdfFile);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The type is guessed from the file extension and comes back null for an unrecognized
            // extension.
            String mimeType = URLConnection.guessContentTypeFromName(pdfFile.getName());
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // Lets the app that receives the share intent read the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mFragment.getContext().grantUriPermission(mFragment.getContext().getPackageName(), fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mFragment.getActivity().startActivity(intent);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The script runs on the UI thread because WebView methods must be called there. The id is
     * quoted as a string, and the page's reply value is only logged.
     */
    private void handleGetBundleId(String idSessionID) {
        final String bundleId = this.mFragment.getContext().getPackageName();
        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("window.nativeBridge.ios.nativeBridgeCallbacks({id: '" + idSessionID + "', status: 'success', keepAlive: true, args: { status: 'success', bundleId: '" + bundleId + "' }})", s -> Log.d("hybrid_ocr", s));
            }
        });
    }

    @JavascriptInterface
    public void postMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String id = json.getString("id");
            String type = json.getString("type");
            // These are separate ifs, but one type string can match at most one constant; unknown
            // types do nothing. The id is required even for OpenUrl and DownloadFile, so a message
            // without it throws before dispatch.
            if (type.equals(OtherMessageType.OpenUrl.toString()))
                handleOpenUrl(json);

            if (type.equals(OtherMessageType.DownloadFile.toString()))
                handleDownloadFile(json);

            if (type.equals(OtherMessageType.GetBundleId.toString()))
                handleGetBundleId(id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
