/*
 * Connects WebView page events to the host: permission requests go to the fragment, progress goes
 * to the params' event object, and file-chooser requests open an image picker with a camera
 * option. The pending upload callback is a public field that the fragment's file-chooser result
 * handler answers and clears. The camera output URI is stored on the fragment so that handler can
 * return it when the result carries no data.
 */
package com.fintech.digitaljourneysdk.HybridWebView;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

public class HybridWebChromeClient extends WebChromeClient {

    private final HybridWebViewParams mParams;
    private final HybridWebViewFragment mFragment;
    /**
     * Page callback waiting for chosen files; each callback must be answered once, with URIs or
     * with null.
     */
    public ValueCallback<Uri[]> mUploadMessage;
    int requestCode = 123123;

    public HybridWebChromeClient(HybridWebViewParams params, HybridWebViewFragment fragment) {
        this.mParams = params;
        this.mFragment = fragment;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        Log.d("hybrid_tag", "onPermissionRequest " + TextUtils.join(", ", request.getResources()));

        // An empty resource list is neither granted nor denied here.
        if (request.getResources().length == 0) {
            return;
        }
        mFragment.delegateChromePermissionRequest(request);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        mParams.event.onProgressChanged(progress);
        Log.d("hybrid_tag", "onProgressChanged " + progress);
    }

    @Override

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // A callback still pending from an earlier chooser is answered with null before it is
        // replaced, so the older page request ends.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        mUploadMessage = filePathCallback;

        try {
            // The name is the current time in milliseconds, so a time of 1234 gives "1234.jpg".
            String filename = System.currentTimeMillis() + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, filename);
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");

            mFragment.mCapturedImageURI = mFragment.getContext().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mFragment.mCapturedImageURI);


            Intent intent_image = new Intent(Intent.ACTION_GET_CONTENT);
            intent_image.addCategory(Intent.CATEGORY_OPENABLE);
            intent_image.setType("image/*");

            Intent chooserIntent = Intent.createChooser(intent_image, "Image Chooser");

            // The camera intent is offered as an extra choice beside the gallery picker.
            Parcelable ps[] = new Parcelable[1];
            ps[0] = takePictureIntent;
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, ps);
            mFragment.launcherFileChooser.launch(chooserIntent);

        } catch (Exception e) {
            Toast.makeText(mFragment.getContext(), "Camera Exception:"+e, Toast.LENGTH_LONG).show();
            // Any failure while building or launching the chooser answers the page with null.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }

        // Returning true tells WebView that the callback will be answered.
        return true;
    }
}
