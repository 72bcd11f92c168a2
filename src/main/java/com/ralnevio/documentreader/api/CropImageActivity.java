/*
 * Screen where the user adjusts a document's four corners on a bitmap held by CropFragment and
 * then runs recognition on that bitmap with those corners. Tapping crop starts a new session,
 * stores the corners as the document position in the shared process params, and calls
 * recognizeImage with one-shot params. The completion hides the loader, clears the stored position
 * and hands the outcome to DocumentReader, which finishes the activity. Back and close both report
 * code 3 to DocumentReader.
 */
package com.ralnevio.documentreader.api;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralnevio.common.BaseActivity;
import com.ralnevio.documentreader.api.completions.ResultCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.params.CaptureParams2;
import com.ralnevio.documentreader.api.internal.params.OneShotParams;
import com.ralnevio.documentreader.api.results.DocumentResults;
import com.ralnevio.documentreader.api.results.PageQuadResult;
import com.ralnevio.documentreader.api.results.Point2;

import java.util.Map;

public class CropImageActivity extends BaseActivity {

    private CropFragment cropFragment;
    private View loadingView;
    /**
     * Guards against repeated taps while recognition is running.
     */
    private boolean cropRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityCropImage);
        loadingView = findViewById(ViewIds.loadingLayout);
        ProgressBar cropProgressBar = findViewById(ViewIds.progressBar);
        cropProgressBar.getIndeterminateDrawable().setColorFilter(UiStyles.getSecondaryColor(this, false), PorterDuff.Mode.SRC_ATOP);
        // With a positive corner radius, the spinner becomes a square with that many pixels per
        // side; otherwise it keeps its layout size.
        int cornerRadius = UiStyles.getCornerRadiusPx(this);
        if (cornerRadius > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropProgressBar.getLayoutParams();
            layoutParams.width = cornerRadius;
            layoutParams.height = cornerRadius;
            cropProgressBar.setLayoutParams(layoutParams);
        }

        // Looking the fragment up by tag first reuses one the FragmentManager restored after
        // recreation, instead of adding a second CropFragment.
        final String fragmentTag = "cropFragmentTag";
        FragmentManager fm = getSupportFragmentManager();
        cropFragment = (CropFragment) fm.findFragmentByTag(fragmentTag);

        if (cropFragment == null) {
            cropFragment = new CropFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(ViewIds.fragmentContainer, cropFragment, fragmentTag);
            transaction.commit();
        }
    }

    /**
     * Capture size comes from the bitmap being cropped: a 1920x1080 bitmap gives params of 1920 by
     * 1080 with rotation 0. The bitmap must be non-null, which onCropButtonClicked checks before
     * calling this.
     */
    private CaptureParams2 createCropParams() {
        Bitmap bitmap = cropFragment.getBitmap();

        CaptureParams2 params = new CaptureParams2(bitmap.getWidth(), bitmap.getHeight(), 254);
        params.rotation = 0;
        return params;
    }

    /**
     * Expects keys 0 to 3 in the order left-top, right-top, left-bottom, right-bottom; a missing
     * key throws NullPointerException. The int cast truncates coordinates, so 12.8 becomes 12.
     */
    private void storeCropPoints(Map<Integer, PointF> cropPoints) {
        PageQuadResult pageQuadResult = new PageQuadResult();
        pageQuadResult.leftTop = new Point2();
        pageQuadResult.leftBottom = new Point2();
        pageQuadResult.rightTop = new Point2();
        pageQuadResult.rightBottom = new Point2();

        pageQuadResult.leftTop.x = (int) cropPoints.get(0).x;
        pageQuadResult.leftTop.y = (int) cropPoints.get(0).y;
        pageQuadResult.rightTop.x = (int) cropPoints.get(1).x;
        pageQuadResult.rightTop.y = (int) cropPoints.get(1).y;
        pageQuadResult.leftBottom.x = (int) cropPoints.get(2).x;
        pageQuadResult.leftBottom.y = (int) cropPoints.get(2).y;
        pageQuadResult.rightBottom.x = (int) cropPoints.get(3).x;
        pageQuadResult.rightBottom.y = (int) cropPoints.get(3).y;

        // Written into the shared process params so the recognizeImage call reads it; the
        // completion resets it to null.
        DocumentReader.getInstance().getProcessParams().docPosition = pageQuadResult;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DocumentReader.getInstance().deliverError(3, null);
    }

    public void onCloseButtonClicked(View view) {
        DocumentReader.getInstance().failActivity(this, 3, null);
    }

    public void onCropButtonClicked(View view) {
        // Only the first tap proceeds; the flag is cleared only when the crop input is invalid.
        if (cropRequested) {
            return;
        } else {
            cropRequested = true;
        }

        Map<Integer, PointF> cropPoints = cropFragment.getCropPoints();

        // Clearing the flag here lets the user tap again once the fragment has points and a
        // bitmap.
        if (cropPoints == null || cropFragment.getBitmap() == null) {
            cropRequested = false;
            return;
        }

        loadingView.setVisibility(View.VISIBLE);

        CaptureParams2 params = createCropParams();

        // The session restarts before the points are written, and the process params are read for
        // OneShotParams after both steps, so this recognition gets the crop quad.
        DocumentReader.getInstance().restartSession();
        storeCropPoints(cropPoints);
        // Recognition gets its own copy with the same config and mutability, instead of the bitmap
        // the fragment displays.
        Bitmap input = cropFragment.getBitmap().copy(cropFragment.getBitmap().getConfig(), cropFragment.getBitmap().isMutable());
        DocumentReader.getInstance().recognizeImage(input, new OneShotParams(params, DocumentReader.getInstance().getProcessParams()), new ResultCompletion() {
            @Override public void onResult(int action, DocumentResults results, DocumentReaderException error) {
                loadingView.setVisibility(View.GONE);
                // Cleared so later recognitions that use the same process params do not inherit
                // this crop quad.
                DocumentReader.getInstance().getProcessParams().docPosition = null;
                DocumentReader.getInstance().finishWithError(CropImageActivity.this, action, results, error);
            }
        });
    }
}
