package com.ralnevio.documentreader.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.ralnevio.documentreader.api.internal.utils.DocReaderBitmap;
import com.ralnevio.documentreader.api.internal.utils.crop.PolygonView;
import com.ralnevio.documentreader.api.results.PageQuadResult;
import com.ralnevio.documentreader.api.results.Point2;

import java.util.HashMap;
import java.util.Map;

/**
 * A fragment that allows the user to crop a document image from the latest scanning results.
 */
public class CropFragment extends Fragment {
    /**
     * Bound to the main looper so the delayed setup in onViewCreated touches views on the UI
     * thread. Pending callbacks are removed in onDestroyView.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    private ImageView imageView;
    private PolygonView polygonView;
    private Bitmap bitmap;
    /**
     * Bitmap pixels per view pixel on each axis. They start at 1 so points mapped before
     * setupPolygonView are left in bitmap coordinates.
     */
    private float scaleX = 1, scaleY = 1;
    private ProgressBar progressBar;

    /**
     * Converts quad from {@link PageQuadResult} to the map of {@link PointF}, scaled by the preview resolution.
     *
     * @param from The quad from {@link PageQuadResult}.
     * @return The map of {@link PointF}.
     */
    private Map mapQuadToPoints(PageQuadResult from) {
        // Divides bitmap coordinates by the scale to get view coordinates. For example, a bitmap
        // 2000 px wide shown in a 1000 px view gives scaleX 2, so x 800 becomes 400.
        float leftTop_x = from.leftTop.x / scaleX;
        float topRight_x = from.rightTop.x / scaleX;
        float leftBottom_x = from.leftBottom.x / scaleX;
        float rightBottom_x = from.rightBottom.x / scaleX;

        float leftTop_y = from.leftTop.y / scaleY;
        float topRight_y =  from.rightTop.y / scaleY;
        float leftBottom_y = from.leftBottom.y / scaleY;
        float rightBottom_y = from.rightBottom.y / scaleY;

        Map pointFMap = new HashMap<>();

        // The key order is 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. It is not
        // clockwise, so bottom-left is 2.
        pointFMap.put(0, new PointF(leftTop_x, leftTop_y));
        pointFMap.put(1, new PointF(topRight_x, topRight_y));
        pointFMap.put(2, new PointF(leftBottom_x, leftBottom_y));
        pointFMap.put(3, new PointF(rightBottom_x, rightBottom_y));

        return pointFMap;
    }

    /**
     * Get cropping points which were detected for the document in the latest scanning results
     * @return The map of {@link PointF}. The keys are integers: 0 - top left, 1 - top right, 2 - bottom left, 3 - bottom right.
     */
    private Map getDetectedPoints() {
        // Stays null when there is no quad or a lookup fails. validatePoints then decides whether
        // to fall back to the full-image corners.
        Map points = null;
        try {
            // Only the first page quad is ever used.
            int pageIndex = 0;
            if (DocumentReader.getInstance().latestResults.documentPositions.size() > pageIndex) {
                PageQuadResult quad = (PageQuadResult)DocumentReader.getInstance().latestResults.documentPositions.get(pageIndex);
                points = mapQuadToPoints(quad);
            }
        }
        catch (NullPointerException e) {
            // A missing results object, quad list or corner field is logged, not rethrown. The
            // fallback corners are used instead.
            DocumentReader.getInstance().logger.logError(e);
        }
        return validatePoints(points);
    }

    /**
     * Creates cropping points that make the cropping result equal to the original image.
     * @param bitmap Internal preview image.
     * @return The map of {@link PointF}.
     */
    private Map defaultCornerPoints(Bitmap bitmap) {
        // These corners are in bitmap pixels. The bitmap must be non-null here; setupPolygonView
        // returns early when it is null.
        Map pointFMap = new HashMap<>();
        pointFMap.put(0, new PointF(0, 0));
        pointFMap.put(1, new PointF(bitmap.getWidth(), 0));
        pointFMap.put(2, new PointF(0, bitmap.getHeight()));
        pointFMap.put(3, new PointF(bitmap.getWidth(), bitmap.getHeight()));
        return pointFMap;
    }

    private void bindViews(View root) {
        imageView = root.findViewById(ViewIds.imageView);
        polygonView = root.findViewById(ViewIds.polygonView);
        progressBar = root.findViewById(ViewIds.progressBar);
    }

    private boolean isValidPointMap(Map map) {
        // Exactly four points are required. Any other count, or null, counts as an invalid crop.
        return map != null && map.size() == 4;
    }

    private Map validatePoints(Map map) {
        // Whatever polygonView rejects is replaced by corners covering the whole bitmap.
        if (!polygonView.isValidPoints(map)) {
            return defaultCornerPoints(bitmap);
        }
        return map;
    }

    /**
     * Loads internal preview image.
     */
    private void loadDocumentImage() {
        // Loads the first page only, matching the quad index used in getDetectedPoints.
        int currentIndex = 0;
        DocReaderBitmap newImage = DocumentReader.getInstance().latestResults.getPageImage(
                207,
                1,
                currentIndex,
                6);

        // On either early return the image view stays empty and the bitmap field is not usable.
        // setupPolygonView then skips itself.
        if (newImage == null)
            return;

        bitmap = newImage.getBitmap();

        if (bitmap == null)
            return;

        // When nothing was detected, a quad inset by 20% from each edge is stored in the shared
        // results, so getDetectedPoints finds it later. For a 1000x600 bitmap the corners are
        // (200,120), (800,120), (200,480) and (800,480).
        if (DocumentReader.getInstance().latestResults.documentPositions.size() == 0) {
            PageQuadResult quad = new PageQuadResult();
            quad.leftTop = new Point2((int)(bitmap.getWidth() * 0.2), (int)(bitmap.getHeight() * 0.2));
            quad.leftBottom = new Point2((int)(bitmap.getWidth() * 0.2), bitmap.getHeight() - (int)(bitmap.getHeight() * 0.2));
            quad.rightTop = new Point2(bitmap.getWidth() - (int)(bitmap.getWidth() * 0.2), (int)(bitmap.getHeight() * 0.2));
            quad.rightBottom = new Point2(bitmap.getWidth() - (int)(bitmap.getWidth() * 0.2), bitmap.getHeight() - (int)(bitmap.getHeight() * 0.2));

            DocumentReader.getInstance().latestResults.documentPositions.add(quad);
        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * A function to show an error dialog in case document was not properly cropped by user.
     */
    private void showCropError() {
        // Needs an attached activity, so this is only meaningful while the fragment is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(ResourceIds.positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle(ResourceIds.cropErrorTitle);
        String title = "Can't crop the image, change the points";
        builder.setMessage(title);
        builder.show();
    }

    private void setupPolygonView() {
        // Stops a detached fragment from reaching getResources, which throws when there is no host
        // context.
        if (this.getContext() == null) return;
        if (bitmap == null) return;

        float widthP = (float)bitmap.getWidth();
        // The image view must already be laid out. The 300 ms delay in onViewCreated is what gives
        // it time to measure.
        float widthV = (float)imageView.getWidth();

        float heightP = (float)bitmap.getHeight();
        float heightV = (float)imageView.getHeight();

        // The scales must be set before getDetectedPoints, because the quad mapping divides by
        // them.
        scaleX = widthP / widthV;
        scaleY = heightP / heightV;

        Map points = getDetectedPoints();

        polygonView.setScale(scaleX, scaleY);
        polygonView.setPoints(points);
        polygonView.setVisibility(View.VISIBLE);

        Resources resources = this.getResources();
        int px = (int)(resources.getDimension(DimenIds.iconResId));

        // The polygon view is centred and extends px beyond the image on every side. For example,
        // an 800 px wide image with a px of 24 gives a width of 848.
        int layoutWidth = imageView.getWidth() + px * 2;
        int layoutHeight = imageView.getHeight() + px * 2;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
        layoutParams.gravity = Gravity.CENTER;
        polygonView.setLayoutParams(layoutParams);
    }

    /**
     * Get the cropping points for the image, set by user in {@link CropFragment} or auto-detected by the document reader
     * @return The map of {@link PointF}. The keys are integers: 0 - top left, 1 - top right, 2 - bottom left, 3 - bottom right.
     */
    public Map getCropPoints() {
        // Returns null after showing an error dialog when the user's polygon is not exactly four
        // points, so callers must handle null.
        Map points = polygonView.getPoints();
        if (isValidPointMap(points)) {
            return points;
        } else {
            showCropError();
        }
        return null;
    }

    /**
     * Null until loadDocumentImage finds a page image.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params in the root of the layout file are not
        // applied.
        View result = inflater.inflate(LayoutIds.cropLayout, null);

        bindViews(result);
        // Loading here ensures the bitmap and any fallback quad exist before the delayed polygon
        // setup runs.
        loadDocumentImage();
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending setup callback so it cannot run against views that have been
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delay lets the image view be measured before scales are computed from its size.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                setupPolygonView();
            }
        }, 300);
    }
}
