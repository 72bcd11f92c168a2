/*
 * Draws the camera-preview overlay for document capture: a sized, stroked capture frame with a
 * dimming mask around it, status, result and hint texts, a row of camera buttons, and animations
 * for guidance, page flips, glare and hologram hints. Arguments read in onCreate fix the
 * orientation and sizes, onAttach takes the host activity as the listener, and onCreateView
 * inflates one of three layouts, rotates it and binds the views. onViewCreated marks the view
 * ready and tells the listener, after which most setters act on views directly; before that they
 * return without effect. Other setters only store values that the next frame layout or the first
 * posted text placement reads. Frame geometry is computed in posted runnables so measured sizes
 * exist, and a one-shot layout listener then hands the frame rectangle to the mask.
 */
package com.ralnevio.documentreader.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.RoundedCorner;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.ralnevio.common.CommonDimens;
import com.ralnevio.common.customization.CustomizationHelper;
import com.ralnevio.common.enums.OrientationRotation;
import com.ralnevio.documentreader.api.internal.helpers.HologramAnimator;
import com.ralnevio.documentreader.api.internal.helpers.ProgressBarLayoutHelper;
import com.ralnevio.documentreader.api.internal.helpers.ShapeFactory;
import com.ralnevio.documentreader.api.internal.helpers.TextViewBiasHelper;
import com.ralnevio.documentreader.api.internal.helpers.TextViewPlacementHelper;
import com.ralnevio.documentreader.api.internal.helpers.TextViewPositionHelper;
import com.ralnevio.documentreader.api.internal.utils.ConstraintLayoutUtils;
import com.ralnevio.documentreader.api.internal.utils.DrawRectangleView;
import com.ralnevio.documentreader.api.internal.utils.HologramRectView;
import com.ralnevio.documentreader.api.internal.utils.PreviewMaskView;
import com.ralnevio.documentreader.api.internal.utils.orientation.OrientationUtils;
import com.ralnevio.documentreader.api.results.Scenario;

import java.util.List;

import org.json.JSONObject;

public class DocumentPreviewFragment extends Fragment {

    /**
     * Set from the host activity in onAttach and cleared in onDetach; every use checks for null
     * because animation end callbacks can fire after the fragment has detached.
     */
    protected DocumentViewListener listener;

    /**
     * Callbacks the host activity must implement. onButtonClick receives the resource id of the
     * clicked view, and onBusyChanged is sent true when a guidance or page animation starts and
     * false when it ends.
     */
    public interface DocumentViewListener {
        void onViewReady();
        void onButtonClick(int buttonId);
        void onPreviewTouch(MotionEvent event);
        void onBusyChanged(boolean busy);
    }

    /**
     * Set true once in onViewSetup and never reset; isReady also requires isAdded(), so setters
     * stay inert before the view exists and after removal.
     */
    private boolean viewReady;
    private boolean guidanceEnabled;
    /**
     * Read from the "Orientation" argument. 0, 1 and 2 select the layout in onCreateView; the
     * value 0 also gates the card-scale vertical bias and the default guideline move in
     * updateFrame.
     */
    private int orientation;

    private ConstraintLayout topContainer;
    private ConstraintLayout bottomContainer;
    private ConstraintLayout frameLayout;
    private ConstraintLayout overlayLayout;
    private ConstraintLayout footerLayout;
    private ConstraintLayout insetLayout;
    private ConstraintLayout rootLayout;

    private ProgressBar progressBar;

    private PreviewMaskView maskView;

    private ImageView frontImage;
    private ImageView stampImage;
    ImageView portraitImage;
    private ImageView photoImage;
    private ImageView toggleImage;
    private ImageView hologramImage;

    private TextView primaryText;
    private TextView secondaryText;
    private TextView hintText;
    private TextView subtitleText;

    private ImageButton switchCameraButton;
    private ImageButton torchButton;
    private ImageButton captureButton;
    private ImageButton frameModeButton;
    private ImageButton skipButton;
    private ImageButton closeButton;

    private HologramRectView hologramView;

    /**
     * Taken from the "Width" and "Height" arguments and used swapped as the layout size when
     * applyRotation turns the view.
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * Loaded from a dimension resource in onAttach and passed to ShapeFactory.calculateSize; it is
     * separate from strokeRadius, which shapes the drawn border.
     */
    private float cornerRadius;

    /**
     * Set by setFullScreen, with null treated as false; passed to both UiStyles ratio lookups in
     * layoutFrame.
     */
    private boolean interactive = false;
    /**
     * Last touch point on rectangleView in that view's own coordinates; setFrameBorder draws its
     * square there.
     */
    private int touchX;
    private int touchY;
    /**
     * Stored by setPreviewGeometry, swapped for rotated previews, and handed to
     * ShapeFactory.calculateSize.
     */
    private int offsetX;
    private int offsetY;

    private Drawable photoDrawable;

    /**
     * Corner radius of the frame shape and of the mask cutout; defaults to 10 until
     * setFrameCornerRadius is called.
     */
    private float strokeRadius = 10;
    private Paint.Cap capStyle;
    private int strokeWidth;
    /**
     * Shape kind passed to ShapeFactory.createShape; starts at 1 until setCameraFrame changes it.
     */
    private int shapeType = 1;
    private int shapeStyle;

    private int tintColor;

    /**
     * Frame container size, captured from the frame view by layoutFrame while either value is
     * still 0, then kept for every later layout.
     */
    private int containerWidth;
    private int containerHeight;
    /**
     * Frame size computed by the latest layoutFrame; both are 0 until then, and computeScale and
     * the single-page animation size their images from them.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * textScale, cardScale, progressValue and docScale are plain stored inputs: cardScale feeds
     * the frame's vertical bias on each layout, the others are read only by applyTextStyles.
     */
    private double textScale;
    private double cardScale;
    protected double progressValue;
    protected double docScale;
    private Scenario resultData;

    private DrawRectangleView rectangleView;
    /**
     * -1.0 is treated by updateFrame as the default position, which moves the guideline to the
     * bottom of the primary text in orientation 0.
     */
    private double guideValueX;

    private double guideValueY;

    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    private int marginTop;

    /**
     * Passed as the last argument to ShapeFactory.calculateSize; set by setFramePosition.
     */
    private int cropMode;
    /**
     * Dash length and gap for the frame border; the gap is raised to at least 1 pixel when the
     * dash effect is built.
     */
    private float frameDashLength;
    private float frameDashGap;
    /**
     * When true, setStatusText and setResultText fade their text view in from transparent on each
     * change.
     */
    private boolean statusAnimated;
    private boolean resultAnimated;

    private View holder;
    /**
     * Shared by the six camera buttons; it forwards only the clicked view's id, so the listener
     * tells buttons apart by id.
     */
    private View.OnClickListener clickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (listener != null) {
                        listener.onButtonClick(view.getId());
                    }
                }
            };

    /**
     * Non-null only between showWhiteLightFrame and hideWhiteLightFrame; onPause calls the latter
     * so the hologram animation stops with the fragment.
     */
    private HologramAnimator hologramHelper;

    /**
     * True while the two-page flip in showPageAnimation runs; showGuidance returns false while it
     * is set.
     */
    private boolean busy;
    /**
     * Static, so every instance of this fragment synchronizes on the same object when writing
     * busy.
     */
    private static final Object animationLock = new Object();
    private Guideline guideline;

    /**
     * One-shot: it removes itself on its first call, so each layoutFrame adds it again and the
     * mask follows only the layout that the frame resize causes.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            maskView.setPreviewRect(getFrameRect());
            maskView.invalidate();
            frameLayout.removeOnLayoutChangeListener(layoutChangeListener);
        }
    };
    /**
     * viewReady is set before the listener is told, so setters it calls from onViewReady pass
     * isReady. applyTextStyles is posted so it runs after the first layout, when the text views
     * and guideline values are in place.
     */
    protected void onViewSetup(View view) {
        view.post(this::applyTextStyles);
        viewReady = true;
        prepareLayout();
        applyRoundedCornerMargins(view);
        if (listener != null)
            listener.onViewReady();
    }

    /**
     * On API 31 and later, insets the inset layout by how far the screen's bottom-left rounded
     * corner exceeds the minimum corner dimension. With a 120 px corner and a 40 px minimum, left,
     * bottom and right margins become 80 px; a corner smaller than the minimum, or missing insets,
     * leaves the margins unchanged.
     */
    private void applyRoundedCornerMargins(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return;
        final WindowInsetsCompat compat = ViewCompat.getRootWindowInsets(view);
        if (compat == null) return;
        final WindowInsets insets = compat.toWindowInsets();
        if (insets == null) return;
        RoundedCorner roundedCorner =
                insets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT);
        if (roundedCorner == null) return;
        int cornerRadius = roundedCorner.getRadius();
        int desireCornerRadius =
                getResources().getDimensionPixelSize(CommonDimens.minCornerRadius);
        if (desireCornerRadius > cornerRadius) return;
        int marginSize = Math.abs(cornerRadius - desireCornerRadius);
        final var bounds = (ConstraintLayout.LayoutParams) insetLayout.getLayoutParams();
        bounds.leftMargin = marginSize;
        bounds.bottomMargin = marginSize;
        bounds.rightMargin = marginSize;
        insetLayout.setLayoutParams(bounds);
    }

    /**
     * Scale that makes the image cover the frame. With a 800x500 frame and a 400x400 view, scaleX
     * is 2.0 and scaleY 1.25, the minimum 1.25 is kept and 0.8 times it gives 1.0. A frame smaller
     * than the view yields a ratio under 1, which is raised to 1 and gives 0.8, the lowest
     * possible result.
     */
    private float computeScale(ImageView imageView) {
        int width = imageView.getMeasuredWidth();
        int height = imageView.getMeasuredHeight();

        // fit the image into the frame, but never scale below 1
        float scaleX = (float) imageWidth / width;
        float scaleY = (float) imageHeight / height;
        float scale = Math.min(scaleX, scaleY);

        float maximum = Math.max(scale, 1f);
        return 0.8f * maximum;
    }

    private void prepareLayout() {
    }

    /**
     * Caches every view the setters use, so it must run in onCreateView before any of them is
     * called.
     */
    private void bindViews(View view) {
        topContainer = view.findViewById(ViewIds.topContainer);
        bottomContainer = view.findViewById(ViewIds.bottomContainer);

        overlayLayout = view.findViewById(ViewIds.overlayLayout);
        progressBar = view.findViewById(ViewIds.progressBar);

        primaryText = view.findViewById(ViewIds.primaryText);
        secondaryText = view.findViewById(ViewIds.secondaryText);
        hintText = view.findViewById(ViewIds.hintText);
        frontImage = view.findViewById(ViewIds.frontImage);
        stampImage = view.findViewById(ViewIds.stampImage);
        portraitImage = view.findViewById(ViewIds.portraitImage);
        photoImage = view.findViewById(ViewIds.photoImage);
        hologramImage = view.findViewById(ViewIds.hologramImage);
        hologramView = view.findViewById(ViewIds.hologramView);
        insetLayout = view.findViewById(ViewIds.insetLayout);

        torchButton = view.findViewById(ViewIds.torchButton);
        switchCameraButton = view.findViewById(ViewIds.switchCameraButton);
        captureButton = view.findViewById(ViewIds.captureButton);
        frameModeButton = view.findViewById(ViewIds.frameModeButton);
        closeButton = view.findViewById(ViewIds.closeButton);
        skipButton = view.findViewById(ViewIds.skipButton);
        footerLayout = view.findViewById(ViewIds.footerLayout);
        rectangleView = view.findViewById(ViewIds.rectangleView);
        frameLayout = view.findViewById(ViewIds.frameLayout);
        rootLayout = view.findViewById(ViewIds.rootLayout);
        maskView = view.findViewById(ViewIds.maskView);
        toggleImage = view.findViewById(ViewIds.toggleImage);
        holder = view.findViewById(ViewIds.holder);
        subtitleText = view.findViewById(ViewIds.subtitleText);

        guideline = view.findViewById(ViewIds.guideline);

        skipButton.setOnClickListener(clickListener);
        torchButton.setOnClickListener(clickListener);
        switchCameraButton.setOnClickListener(clickListener);
        captureButton.setOnClickListener(clickListener);
        frameModeButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        // The rectangle view starts with color 0 until setFrameBorder sets a real color.
        rectangleView.setColor(0);
        // Returning true consumes the gesture so the view keeps receiving move and up events; each
        // event updates the stored touch point before it is forwarded.
        rectangleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                if (null != listener)
                    listener.onPreviewTouch(event);
                return true;
            }
        });
    }

    /**
     * Uses the guide, text-scale, progress and doc-scale values as they stand when this posted
     * call runs; setting them later has no effect because nothing else calls this method.
     */
    private void applyTextStyles() {
        TextViewPlacementHelper.setTextViewPlacement(primaryText, guideValueX, orientation);
        TextViewPositionHelper.setTextViewPosition(secondaryText, guideValueX, guideValueY, orientation, primaryText.getId());

        TextViewBiasHelper.setTextViewBias(hintText, textScale);
        ProgressBarLayoutHelper.setProgressBarGuideline(progressBar, progressValue, docScale, orientation);
    }

    private boolean isReady() {
        return viewReady && isAdded();
    }

    private boolean isLandscape(Context context) {
        return OrientationUtils.isLandscape(context);
    }

    /**
     * The listener and corner radius are read here, as soon as the fragment has a host activity
     * and resources.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initFromActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    /**
     * readArguments has already run in onCreate, so orientation is known here. The rotation is
     * applied before binding, and the view is not attached to the parent because the fragment
     * manager adds it.
     */
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             final ViewGroup parent,
                             final Bundle savedInstanceState) {
        // layouts & bindings
        final int layoutId =
                orientation == 2
                        ? LayoutIds.previewLayoutOrientationTwo
                        : (orientation == 1
                        ? LayoutIds.previewLayoutOrientationOne : LayoutIds.previewLayout);
        final var view = inflater.inflate(layoutId, parent, false);
        
        applyRotation(view);
        
        bindViews(view);
        return view;
    }

    /**
     * Dropping the listener stops callbacks to an activity that is no longer the host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideWhiteLightFrame();
    }

    /**
     * Forces the touch rectangle to redraw when the preview comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        redrawRectangle();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onViewSetup(view);
    }

    /**
     * Adds one more hop to the main-thread queue after the guideline change, placing the frame
     * computation behind it.
     */
    private void showLayoutDelayed(final String autoCrop, final int autoBorder) {
        postLayout(autoCrop, autoBorder);
    }

    private void postLayout(final String autoCrop, final int autoBorder) {
        frameLayout.post(() -> layoutFrame(autoCrop, autoBorder));
    }

    /**
     * Sizes and styles the capture frame. ShapeFactory turns the container size, offsets, corner
     * radius, crop mode and the UiStyles ratios into a size that becomes the frame's layout size
     * and is kept for the image scaling. autoCrop must be non-null, since it is compared with
     * equals; "none" leaves the frame without a border and "max" keeps it centered.
     */
    private void layoutFrame(String autoCrop, int autoBorder) {
        ConstraintLayout.LayoutParams bounds = (ConstraintLayout.LayoutParams) frameLayout.getLayoutParams();

        // take the container size once, from the first layout
        if (containerWidth == 0 || containerHeight == 0) {
            containerWidth = frameLayout.getWidth();
            containerHeight = frameLayout.getHeight();
        }

        double ratio = UiStyles.getRatioFor(autoCrop, interactive, resultData);
        double aspectRatio = UiStyles.getAspectRatioFor(autoCrop, interactive, resultData);
        ShapeFactory.Size size = ShapeFactory.calculateSize(autoCrop, orientation,
                containerWidth, containerHeight, offsetX, offsetY,
                ratio, aspectRatio, cornerRadius, cropMode
        );

        bounds.width = size.getWidth();
        imageWidth = bounds.width;
        bounds.height = size.getHeight();
        imageHeight = bounds.height;

        // In orientation 0 the card scale moves the frame vertically at half strength: a cardScale
        // of 0.6 gives a vertical bias of 0.3, nearer the top than the 0.5 center.
        if (orientation == 0 && !autoCrop.equals("max")) {
            final float ideal = (float) (cardScale * 50 / 100);
            bounds.verticalBias = ideal;

        } else {
            bounds.verticalBias = 0.5f;
        }
        frameLayout.setLayoutParams(bounds);

        if (DocumentReader.getInstance().getReaderConfig().isEnableDebug()) {
            holder.setVisibility(View.VISIBLE);
        }

        final float radius = strokeRadius;
        // Eight values, an x and y radius for each of the four corners, so the mask cutout rounds
        // like the border.
        final float[] cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        Shape shape = ShapeFactory.createShape(shapeType, radius, shapeStyle, size.getWidth(), size.getHeight());
        LayerDrawable drawable = autoCrop.equals("none")
                ? null
                : ShapeFactory.createStrokeDrawable(shape, capStyle, strokeWidth, autoBorder);

        // Every ShapeDrawable layer of the border gets the same dash pattern; with a dash length
        // of 12 and a gap of 0 the pattern is {12, 1}. A length of 0 skips this and keeps the
        // stroke solid.
        if (drawable != null && frameDashLength > 0) {
            for (int i = 0; i < drawable.getNumberOfLayers(); i++) {
                Drawable layer = drawable.getDrawable(i);
                if (layer instanceof ShapeDrawable) {
                    ((ShapeDrawable) layer).getPaint().setPathEffect(new DashPathEffect(new float[]{frameDashLength, Math.max(frameDashGap, 1)}, 0));
                }
            }
        }
        frameLayout.setBackground(drawable);
        maskView.setCornerRadii(cornerRadii);

        // update the mask rect once the frame has been laid out
        frameLayout.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Slides the portrait image in from 1.5 widths to the left, grows it from 60% of its target
     * scale, then fades it out after 200 ms; with a target of 1.0 it starts at 0.6. Playback
     * starts half the default duration after this call, and the end callback reports not-busy and
     * hides the view.
     */
    private void playIntroAnimation() {
        // clear anim to prevent interference
        portraitImage.clearAnimation();
        portraitImage.setAlpha(1f);
        ConstraintLayoutUtils.resetViewConstraints(portraitImage);

        float transformScale = computeScale(portraitImage);
        float initialScale = 0.6f * transformScale;

        portraitImage.setScaleX(initialScale);
        portraitImage.setScaleY(initialScale);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, initialScale, transformScale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, initialScale, transformScale);

        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(portraitImage, scaleX, scaleY);
        ObjectAnimator transparencyAnimator = ObjectAnimator.ofFloat(portraitImage, View.ALPHA, 0f);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(portraitImage, View.TRANSLATION_X, -1.5f * portraitImage.getWidth(), 0);

        translationAnimator.setDuration(getResources().getInteger(AnimationConfig.durationDefault));
        scaleAnimator.setDuration(getResources().getInteger(AnimationConfig.durationDefault));

        transparencyAnimator.setStartDelay(200);
        transparencyAnimator.setDuration(getResources().getInteger(AnimationConfig.durationDefault));
        transparencyAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Empty
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null)
                    listener.onBusyChanged(false);
                portraitImage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Empty
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Empty
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(translationAnimator, scaleAnimator, transparencyAnimator);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                portraitImage.setVisibility(View.VISIBLE);
                set.start();
            }
        }, getResources().getInteger(AnimationConfig.durationDefault) / 2);
    }

    /**
     * Only in landscape with a nonzero orientation: the view is counter-rotated by that
     * orientation's rotation and given swapped frame dimensions, with the top and bottom margins
     * used as its left and right margins, centered in the parent.
     */
    private void applyRotation(View view) {
        if (isLandscape(view.getContext()) && orientation != 0) {
            int rotation = OrientationRotation.toRotation(orientation);
            view.setRotation(-rotation);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(frameHeight, frameWidth);
            int move = Math.abs(frameHeight - frameWidth);
            containerParams.setMargins(marginTop, 0, marginBottom, 0);

            containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(containerParams);
        }
    }


    /**
     * Stored as the style argument for ShapeFactory.createShape at the next frame layout.
     */
    public void setFrameLineLength(int corner) {
        shapeStyle = corner;
    }

    /**
     * Shows hologram.
     */
    public void showWhiteLightFrame(final int startX, final int distance, final Drawable image, final double guideValueY, final ImageView.ScaleType scaleType, final Matrix matrix) {
        // Each call builds a new helper for the two hologram views, replacing the previous
        // reference. The camera distance, 3000 times the screen density, keeps the 3D rotation
        // from looking stretched. The guideValueY parameter, not the field of the same name, sets
        // the bias: 0.8 becomes 0.4, while exactly 1.0 keeps the layout's bias.
        hologramHelper = new HologramAnimator(hologramImage, hologramView);

        setHologramImage(image, scaleType, matrix);
        float transformScale = computeScale(hologramImage);

        hologramImage.setScaleX(transformScale);
        hologramImage.setScaleY(transformScale);

        float distance32 = 3000.0f * getResources().getDisplayMetrics().density;
        hologramImage.setCameraDistance(distance32);

        if (guideValueY != 1.0) {
            ConstraintLayout.LayoutParams bounds = (ConstraintLayout.LayoutParams) hologramImage.getLayoutParams();

            bounds.verticalBias = (float) (guideValueY * 50 / 100);
            hologramImage.setLayoutParams(bounds);
        }

        hologramHelper.startAnimation(distance);
    }


    /**
     * Stored as the crop mode for ShapeFactory.calculateSize at the next frame layout.
     */
    public void setFramePosition(int crop) {
        cropMode = crop;
    }


    /**
     * A non-empty list shows the glare rectangles; null or an empty list hides the view and
     * cancels its animation.
     */
    public void showGlares(List rects) {
        if (hologramView == null)
            return;

        if (rects != null && rects.size() > 0) {
            hologramView.setVisibility(View.VISIBLE);
            hologramView.setHighlights(rects);
        } else {
            hologramView.setVisibility(View.INVISIBLE);
            hologramView.cancelAnimation();
        }
    }

    /**
     * Stored as the shape kind for the next frame layout.
     */
    public void setCameraFrame(int shape) {
        shapeType = shape;
    }

    /**
     * SRC mode fills the whole background with tintColor; tintColor stays 0 until
     * setFrameActiveColor is called.
     */
    public void highlightSkipButton() {
        if (!isReady()) return;

        skipButton.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC);
        skipButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sets card scale.
     *
     * @param scale card scale
     */
    public void setFrameOffset(double scale) {
        // Read on each frame layout as the vertical bias source in orientation 0.
        cardScale = scale;
    }

    /**
     * Stops and releases the hologram animation.
     */
    public void hideWhiteLightFrame() {
        // Returns at once when no hologram is running, so repeated calls, as from onPause, do
        // nothing.
        if (hologramHelper == null)
            return;

        hologramHelper.reset();
        hologramHelper = null;
    }

    /**
     * Any rotation other than the one OrientationRotation gives for orientation 0 swaps the axes:
     * rotation 90 with offsets (20, 40) stores offsetX 40 and offsetY 20.
     */
    public void setPreviewGeometry(int rotation, int offsetX, int offsetY) {
        if (rotation != OrientationRotation.toRotation(0)) {
            this.offsetX = offsetY;
            this.offsetY = offsetX;
        } else {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }

    /**
     * Hiding uses GONE, so the progress bar also gives up its layout space, unlike the buttons,
     * which stay INVISIBLE.
     */
    public void showProgress(boolean visible) {
        if (!isReady()) return;

        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setCloseIcon(Drawable drawable) {
        if (!isReady()) return;

        closeButton.setImageDrawable(drawable);
    }

    /**
     * INVISIBLE keeps the button's space, so neighbouring views do not shift when it hides.
     */
    public void setCloseButtonVisible(boolean visible) {
        if (!isReady()) return;

        closeButton.setVisibility(visible
                ? View.VISIBLE
                : View.INVISIBLE);
    }


    /**
     * Enables or disables the capture button and dims its icon to alpha 180 of 255 while disabled.
     */
    public void setButtonThreeEnabled(boolean enabled) {
        if (!isReady()) return;

        captureButton.setEnabled(enabled);
        captureButton.setImageAlpha(enabled ? 255 : 180);
    }

    public void setCaptureButtonIcon(Drawable drawable) {
        if (!isReady()) return;

        captureButton.setImageDrawable(drawable);
    }

    public void setCaptureButtonVisible(boolean visible) {
        if (!isReady()) return;

        captureButton.setVisibility(visible
                ? View.VISIBLE
                : View.INVISIBLE);
    }

    public void setFrameModeIcon(Drawable drawable) {
        if (!isReady()) return;

        frameModeButton.setImageDrawable(drawable);
    }

    public void setFrameModeButtonVisible(boolean visible) {
        if (!isReady()) return;

        frameModeButton.setVisibility(visible
                ? View.VISIBLE
                : View.INVISIBLE);
    }

    public void setSwitchCameraIcon(Drawable drawable) {
        if (!isReady()) return;

        switchCameraButton.setImageDrawable(drawable);
    }

    public void setCameraSwitchAvailable(boolean visible) {
        if (!isReady()) return;

        switchCameraButton.setVisibility(visible
                ? View.VISIBLE
                : View.INVISIBLE);
    }

    /**
     * Acts on the switch-camera button: enables it and dims its icon to alpha 180 while disabled.
     */
    public void setSettingsButtonVisible(boolean enabled) {
        if (!isReady()) return;

        switchCameraButton.setEnabled(enabled);
        switchCameraButton.setImageAlpha(enabled ? 255 : 180);
    }

    /**
     * Stored for applyTextStyles, which runs once after view creation; set it before then for it
     * to take effect.
     */
    public void setHintPosition(double scale) {
        textScale = scale;
    }

    /**
     * Null hides the hint but keeps its previous text; a non-null text replaces it and shows the
     * view.
     */
    public void setHintText(SpannableString text) {
        if (!isReady()) return;

        if (text != null) {
            hintText.setText(text);
            hintText.setVisibility(View.VISIBLE);
        } else
            hintText.setVisibility(View.INVISIBLE);
    }

    public void setFrameBorderColor(int size) {
    }

    public void setFullScreen(Boolean interactive) {
        this.interactive = (interactive != null && interactive);
    }
    
    /**
     * Shows or hides the front, stamp and portrait images together, first clearing any view
     * Animation on them.
     */
    public void setOverlayVisible(boolean visible) {
        if (!isReady()) return;

        frontImage.clearAnimation();
        stampImage.clearAnimation();
        portraitImage.clearAnimation();

        int visibility = visible
                ? View.VISIBLE
                : View.INVISIBLE;

        frontImage.setVisibility(visibility);
        stampImage.setVisibility(visibility);
        portraitImage.setVisibility(visibility);
    }
    
    /**
     * A null scale type keeps the current one. MATRIX with a null matrix sets MATRIX and leaves
     * the view's existing image matrix in place.
     */
    public void setHologramImage(Drawable image, ScaleType scaleType, Matrix matrix) {
        if (!isReady()) return;

        hologramImage.setImageDrawable(image);

        if (scaleType == null)
            return;
        if (scaleType == ScaleType.MATRIX && matrix != null) {
            hologramImage.setScaleType(ScaleType.MATRIX);
            hologramImage.setImageMatrix(matrix);
        } else
            hologramImage.setScaleType(scaleType);
    }

    /**
     * Read by updateFrame to decide whether the guideline is repositioned before the frame is laid
     * out.
     */
    public void setGuidanceEnabled(boolean enabled) {
        guidanceEnabled = enabled;
    }

    /**
     * Checks only that the rectangle view exists, not readiness. Draws a square rectangleLength
     * pixels wide, with stroke 4 and duration 1000, at the last touch point.
     */
    public void setFrameBorder(int color, int rectangleLength, boolean drawCross) {

        if (null == rectangleView)
            return;
        rectangleView.setDuration(1000);
        rectangleView.setStrokeWidth(4);
        rectangleView.setColor(color);
        rectangleView.setRect(touchX, touchY, rectangleLength, rectangleLength, drawCross);
    }

    public void setTorchIcon(Drawable drawable) {
        if (!isReady()) return;

        torchButton.setImageDrawable(drawable);
    }


    /**
     * With guidance on, orientation 0 and the default guide value, the guideline is moved under
     * the primary text after it lays out; orientation 2 pins it to the start and orientation 1 to
     * the end. The frame computation is then queued behind the guideline, otherwise it is posted
     * straight away.
     */
    public void updateFrame(String autoCrop, int photoBorder, boolean shouldDelay) {
        if (!isReady()) return;

        if (guidanceEnabled && null != guideline) {
            if (orientation == 0) {
                boolean defaultGuideline = guideValueX == -1.0;
                if (defaultGuideline) {
                    primaryText.post(this::updateGuidelineToBottom);
                }
            } else if (orientation == 2) {
                guideline.setGuidelineBegin(0);
            } else {
                guideline.setGuidelineEnd(0);
            }
            guideline.post(() -> showLayoutDelayed(autoCrop, photoBorder));
        } else {
            postLayout(autoCrop, photoBorder);
        }
    }


    public void setTorchButtonVisible(boolean visible) {
        if (!isReady()) return;

        torchButton.setVisibility(visible
                ? View.VISIBLE
                : View.INVISIBLE);
    }

    /**
     * Returns the indicator image that setTorchConnected and setBleIndicatorVisible drive.
     */
    public ImageView getBatteryView() {
        return toggleImage;
    }


    public void setButtonTwoEnabled(boolean enabled) {
        if (!isReady()) return;

        torchButton.setEnabled(enabled);
        torchButton.setImageAlpha(enabled ? 255 : 180);
    }


    /**
     * Runs the torch button's click handler, so the listener receives the torch button id just as
     * from a real tap.
     */
    public void toggleFlashlight() {
        if (!isReady()) return;

        torchButton.callOnClick();
    }

    /**
     * Without an arguments bundle, orientation, sizes and margins all stay 0, which selects the
     * default layout and skips rotation.
     */
    protected void readArguments() {
        Bundle params = getArguments();
        if (params != null) {
            orientation = params.getInt("Orientation", 0);
            frameWidth = params.getInt("Width", 0);
            frameHeight = params.getInt("Height", 0);
            marginBottom = params.getInt("Bottom", 0);
            marginLeft = params.getInt("Left", 0);
            marginRight = params.getInt("Right", 0);
            marginTop = params.getInt("Top", 0);
        }
    }

    /**
     * SRC mode fills the text background with the given color in place of its original colors.
     */
    public void setMessageBackground(boolean primary, int val) {
        if (!isReady()) return;

        if (primary) {
            primaryText.getBackground().setColorFilter(val, PorterDuff.Mode.SRC);
        } else {
            secondaryText.getBackground().setColorFilter(val, PorterDuff.Mode.SRC);
        }
    }


    /**
     * Maps the frame's drawing rectangle into root layout coordinates. A 600x400 frame placed at
     * (40, 300) in the root gives Rect(40, 300, 640, 700). Returns null until the view is ready.
     */
    public Rect getFrameRect() {
        if (isReady() && (frameLayout != null) && (rootLayout != null)){
            Rect rect = new Rect();
            frameLayout.getDrawingRect(rect);
            rootLayout.offsetDescendantRectToMyCoords(frameLayout, rect);
            return rect;
        }
        return null;
    }

    public void setMessageTextColor(boolean primary, int val) {
        if (!isReady()) return;

        if (primary) {
            primaryText.setTextColor(val);
        } else {
            secondaryText.setTextColor(val);
        }
    }

    /**
     * Sizes are in scaled pixels, so they follow the user's font size setting.
     */
    public void setMessageTextSize(boolean primary, int val) {
        if (!isReady()) return;

        if (primary) {
            primaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, val);
        } else {
            secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, val);
        }
    }

    public void setMessageFont(boolean primary, Typeface font) {
        if (!isReady()) return;

        if (primary) {
            primaryText.setTypeface(font);
        } else {
            secondaryText.setTypeface(font);
        }
    }

    public void setHintFont(Typeface typeface) {
        if (!isReady()) return;

        hintText.setTypeface(typeface);
    }

    /**
     * The secondary text is not made visible while empty; hiding it always applies.
     */
    public void setMessageVisibility(boolean primary, int visibility) {
        if (!isReady()) return;

        if (primary) {
            primaryText.setVisibility(visibility);
        } else {
            if (visibility != View.VISIBLE || !secondaryText.getText().toString().isEmpty()) {
                secondaryText.setVisibility(visibility);
            }
        }
    }


    protected void redrawRectangle() {
        rectangleView.invalidate();
    }


    /**
     * Any debug text also makes the subtitle visible.
     */
    public void setDebugText(String subtitle) {
        if (!isReady()) return;

        subtitleText.setText(subtitle);
        setDebugTextVisible(true);
    }


    public void setDebugTextVisible(boolean visible) {
        if (!isReady()) return;

        subtitleText.setVisibility(visible
                ? View.VISIBLE
                : View.INVISIBLE);
    }


    /**
     * Stored and used only by highlightSkipButton.
     */
    public void setFrameActiveColor(int color) {
        tintColor = color;
    }

    public void onTitleChanged(String arg) {

    }

    /**
     * Called when the subtitle text changes; the new screen overrides it.
     */
    public void onSubtitleChanged(String text) {
    }

    public void setHintTextColor(int value) {
        if (!isReady()) return;

        hintText.setTextColor(value);
    }

    public void setHintTextSize(int event) {
        if (!isReady()) return;

        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, event);
    }

    /**
     * Posted from updateFrame so primaryText.getBottom() reflects a finished layout; the guideline
     * then starts at that edge.
     */
    private void updateGuidelineToBottom() {
        guideline.setGuidelineBegin(primaryText.getBottom());
    }


    /**
     * SRC_ATOP recolors the spinner only where the drawable already has pixels, keeping its shape.
     */
    public void setProgressColor(int color) {
        if (!isReady()) return;

        progressBar.getIndeterminateDrawable().setColorFilter(color,
                PorterDuff.Mode.SRC_ATOP);
    }


    /**
     * Sizes of 0 or less are ignored; the bar is made square.
     */
    public void setProgressSize(int size) {
        if (isReady() && size > 0) {
            ConstraintLayout.LayoutParams bounds = (ConstraintLayout.LayoutParams) progressBar.getLayoutParams();
            bounds.width = size;
            bounds.height = size;
            progressBar.setLayoutParams(bounds);
        }
    }

    /**
     * The host activity must implement DocumentViewListener or the cast throws ClassCastException;
     * a null activity leaves the listener null.
     */
    protected void initFromActivity() {
        Activity activity = getActivity();

        listener = (DocumentViewListener) activity;
        cornerRadius = getResources().getDimension(CommonDimens.cornerRadius);
    }


    public void setOffsetListener(androidx.core.util.Consumer callback) {

    }


    /**
     * Stored for applyTextStyles, which reads it once after view creation.
     */
    public void setGuideValueY(double v) {
        this.guideValueY = v;
    }


    /**
     * When result animation is on, each new text starts transparent and fades to opaque over 200
     * ms.
     */
    public void setResultText(String text) {
        if (!isReady()) return;

        secondaryText.setText(text);
        if (resultAnimated) {
            secondaryText.setAlpha(0f);
            secondaryText.animate().alpha(1f).setDuration(200).start();
        }
    }


    /**
     * Used only by applyTextStyles to place the progress bar, not by the frame size computation.
     */
    public void setFrameAspectRatio(double docScale) {
        this.docScale = docScale;
    }

    /**
     * Passed to both UiStyles ratio lookups in layoutFrame, so it affects the next frame size.
     */
    public void setScenario(Scenario data) {
        resultData = data;
    }

    public void setProgressValue(double v) {
        progressValue = v;
    }


    public void setSkipButtonVisible(boolean visible) {
        if (!isReady()) return;

        skipButton.setVisibility(visible
                ? View.VISIBLE
                : View.INVISIBLE);
    }


    /**
     * Sets the mask's corner radius; the next layoutFrame overwrites it with strokeRadius.
     */
    public void setShadowAlpha(float radius) {
        if (!isReady()) return;

        maskView.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }


    /**
     * Stored as guideValueX; -1.0 marks the default position handled by updateFrame.
     */
    public void setMessagePosition(double v) {
        this.guideValueX = v;
    }


    /**
     * Checks only viewReady, not isAdded, before changing the mask alpha.
     */
    public void setShadowColor(int alpha) {
        if (!viewReady) return;

        maskView.setMaskAlpha(alpha);
    }


    public void setStatusText(String text) {
        if (!isReady()) return;

        primaryText.setText(text);
        if (statusAnimated) {
            primaryText.setAlpha(0f);
            primaryText.animate().alpha(1f).setDuration(200).start();
        }
    }


    /**
     * True also shows the indicator; false only swaps the icon and leaves visibility as it is.
     */
    public void setTorchConnected(boolean state) {
        if (!isReady()) return;

        if (state) {
            setBleIndicatorVisible(true);
        }
        toggleImage.setImageResource(state
                ? DrawableIds2.toggleOn
                : DrawableIds2.toggleOff);
    }


    public void setButtonSixEnabled(boolean enabled) {
        if (!isReady()) return;

        closeButton.setEnabled(enabled);
        closeButton.setImageAlpha(enabled ? 255 : 180);
    }


    public void setBleIndicatorVisible(boolean visible) {
        if (!isReady()) return;

        toggleImage.setVisibility(visible
                ? View.VISIBLE
                : View.INVISIBLE);
    }


    /**
     * skipButton is not resized. The params are changed in place, so the new size applies on the
     * next layout pass.
     */
    public void setButtonSizes(int size) {
        if (!isReady()) return;

        captureButton.getLayoutParams().width = size;
        captureButton.getLayoutParams().height = size;
        torchButton.getLayoutParams().width = size;
        torchButton.getLayoutParams().height = size;
        closeButton.getLayoutParams().width = size;
        closeButton.getLayoutParams().height = size;
        switchCameraButton.getLayoutParams().width = size;
        switchCameraButton.getLayoutParams().height = size;
        frameModeButton.getLayoutParams().width = size;
        frameModeButton.getLayoutParams().height = size;
    }

    /**
     * No readiness check here; any exception, including one from an unbound image view, is logged
     * through the reader's logger rather than thrown. The drawable is kept in photoDrawable before
     * it is applied.
     */
    public void setPhotoImage(Drawable drawable, ScaleType scaleType, Matrix matrix) {
        try {

            photoDrawable = drawable;
            photoImage.setImageDrawable(drawable);

            if (scaleType == null)
                return;
            if (scaleType == ScaleType.MATRIX && matrix != null) {
                photoImage.setScaleType(ScaleType.MATRIX);
                photoImage.setImageMatrix(matrix);
            } else {
                photoImage.setScaleType(scaleType);
            }
        } catch (Exception exception) {
            DocumentReader.getInstance().logger.error(exception);
        }
    }

    /**
     * Used for views built from a customization JSON. The reader's global click listener, if set,
     * runs first; then integer tags 1001 to 1006 trigger switch camera, torch, capture, frame
     * mode, skip and close, so the host listener gets that button's id. Other tags, or non-integer
     * tags, stop after the global listener.
     */
    private final View.OnClickListener customClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DocumentReader.getInstance().clickListener != null) {
                DocumentReader.getInstance().clickListener.onClick(v);
            }
            final var tag = v.getTag();
            if (!(tag instanceof Integer)) return;
            int tagValue = (int) tag;
            switch (tagValue) {
                case 1001:
                    switchCameraButton.callOnClick();
                    break;
                case 1002:
                    torchButton.callOnClick();
                    break;
                case 1003:
                    captureButton.callOnClick();
                    break;
                case 1004:
                    frameModeButton.callOnClick();
                    break;
                case 1005:
                    skipButton.callOnClick();
                    break;
                case 1006:
                    closeButton.callOnClick();
                    break;
            }
        }
    };

    /**
     * Both containers are emptied on every call, so null JSON just clears custom views; new views
     * are built with customClickListener wired in.
     */
    public void applyCustomization(final JSONObject json) {
        if (this.topContainer == null || this.bottomContainer == null)
            return;

        topContainer.removeAllViews();
        bottomContainer.removeAllViews();

        if (json != null) {
            CustomizationHelper.applyTo(this.topContainer,
                    this.bottomContainer, json, this.customClickListener);
        }
        topContainer.requestLayout();
        bottomContainer.requestLayout();
    }

    /**
     * Stroke width for the next frame border built by ShapeFactory.createStrokeDrawable.
     */
    public void setFrameLineWidth(int strokeWidth) {
    	this.strokeWidth = strokeWidth;
    }
    
    /**
     * Returns false when not ready or while the page flip holds busy; otherwise reports busy to
     * the listener and returns true. The animation is posted so computeScale reads measured sizes,
     * and its end callback reports not-busy. This method does not set busy itself.
     */
    public boolean showGuidance(Drawable drawable, ImageView.ScaleType scaleType, Matrix matrix) {
        if (!isReady()) return false;

        if (busy)
            return false;

        if (listener != null)
            listener.onBusyChanged(true);

        portraitImage.setImageDrawable(drawable);

        if (scaleType != null) {
            if (scaleType == ScaleType.MATRIX && matrix != null) {
                portraitImage.setScaleType(ScaleType.MATRIX);
                portraitImage.setImageMatrix(matrix);
            } else {
                portraitImage.setScaleType(scaleType);
            }
        }

        // run on main thread
        portraitImage.post(this::playIntroAnimation);
        return true;
    }

    /**
     * Also sets the mask corner radius at the next frame layout.
     */
    public void setFrameCornerRadius(float strokeRadius) {
    	this.strokeRadius = strokeRadius;
    }
    
    /**
     * A flash: the overlay is made opaque and fades to transparent over 250 ms.
     */
    public void showCaptureAnimation() {
    	overlayLayout.setAlpha(1);
        overlayLayout.setVisibility(View.VISIBLE);
        overlayLayout.animate().alpha(0).setDuration(250).start();
    }

    /**
     * Stroke cap passed to ShapeFactory.createStrokeDrawable at the next frame layout.
     */
    public void setFrameLineCap(Paint.Cap style) {
        this.capStyle = style;
    }

    /**
     * Animates flip of document.
     *
     * @param frontImage image for front page
     * @param frontType scale type for front page image
     * @param frontMatrix matrix for front page image
     * @param backImage image for back page
     * @param backType scale type for back page image
     * @param backMatrix matrix for back page image
     * @param pageIndexList page indices; a single entry plays the one-page animation
     */
    public void showPageAnimation(Drawable frontImage, ScaleType frontType, Matrix frontMatrix,
                            Drawable backImage, ScaleType backType, Matrix backMatrix, int[] pageIndexList) {
        if (!isReady()) return;

        if (listener != null)
            listener.onBusyChanged(true);

        // timeout delays the fly-out or flip after the fade-in; duration delays the final
        // fade-out.
        long timeout = UiStyles.getTimeoutMs();
        long duration = UiStyles.getDurationMs();

        // single-page document, apply animated flyout effect
        if (pageIndexList != null && pageIndexList.length == 1) {
        	
        	// size the front image by the smaller side of the frame
            int finalWidth;
            // Sizes the front image from the frame. For an 800x500 frame, 0.8 of the height is
            // 400, giving a height of 800 and a width of 400 / 0.71 = 563. Otherwise the width is
            // 0.8 of the frame width and the height 1.42 times that: 600 gives 480 by 681.
            if (imageHeight < imageWidth) {
                int guideValue = (int) (imageHeight * 0.8f);
                this.frontImage.getLayoutParams().height = guideValue * 2;
                finalWidth = (int) (guideValue / 0.71f);
                this.frontImage.getLayoutParams().width = finalWidth;
            } else {
                finalWidth = (int) (imageWidth * 0.8f);
                this.frontImage.getLayoutParams().width = finalWidth;
                this.frontImage.getLayoutParams().height = (int) (finalWidth * 1.42f);
            }
        	
            this.frontImage.setRotationY(0);
            this.frontImage.setImageDrawable(frontImage);

            // The image starts raised by width / 2.8 and flies the same distance below center: 480
            // px wide gives -171.4 to +171.4.
            float translation = -finalWidth / 2.8f;
            this.frontImage.setTranslationY(translation);

            AnimatorSet imageAnim = new AnimatorSet();
            // front image
            ObjectAnimator frontAnim = ObjectAnimator.ofFloat(this.frontImage, View.ALPHA, 0f, 1f);
            frontAnim.setDuration(getResources().getInteger(AnimationConfig.durationShort));
            ObjectAnimator afterAnim = ObjectAnimator.ofFloat(this.frontImage, View.ALPHA, 0f);
            afterAnim.setStartDelay(duration);
            afterAnim.setDuration(getResources().getInteger(AnimationConfig.durationShort));
            // fly out
            ObjectAnimator flyOutAnim = ObjectAnimator.ofFloat(this.frontImage,
                    View.TRANSLATION_Y, translation, finalWidth / 2.8f);
            flyOutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            flyOutAnim.setDuration(1200);
            flyOutAnim.setStartDelay(timeout);

            imageAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (listener != null)
                        listener.onBusyChanged(false);
                }
            });
            // Fade in, fly out after timeout, then fade out after duration; this branch does not
            // set busy, only reports it through the listener.
            imageAnim.playSequentially(frontAnim, flyOutAnim, afterAnim);

            this.frontImage.setVisibility(View.VISIBLE);
            imageAnim.start();

            return;
        }

        // Two-page path: both pages take the same cover scale so the flip does not change size.
        float transformScale = computeScale(stampImage);

        stampImage.setScaleX(transformScale);
        stampImage.setScaleY(transformScale);

        this.frontImage.setScaleX(transformScale);
        this.frontImage.setScaleY(transformScale);

        portraitImage.clearAnimation();
        // A ViewPropertyAnimator starts on its own without start(), fading the guidance portrait
        // as the pages appear.
        portraitImage.animate().alpha(0).setDuration(300);
        this.frontImage.setImageDrawable(frontImage);
        stampImage.setImageDrawable(backImage);

        this.frontImage.setRotationY(0);
        stampImage.setRotationY(0);

        if (frontType != null) {
            if (frontType == ScaleType.MATRIX && frontMatrix != null) {
                this.frontImage.setScaleType(ScaleType.MATRIX);
                this.frontImage.setImageMatrix(frontMatrix);
            } else {
                this.frontImage.setScaleType(frontType);
            }
        }

        if (backType != null) {
            if (backType == ScaleType.MATRIX && backMatrix != null) {
                stampImage.setScaleType(ScaleType.MATRIX);
                stampImage.setImageMatrix(backMatrix);
            } else {
                stampImage.setScaleType(backType);
            }
        }

        // Set under the shared lock and cleared in the end callback, so showGuidance is refused
        // for the whole flip.
        synchronized (animationLock) {
            busy = true;
        }

        ObjectAnimator frontFadeIn =
                ObjectAnimator.ofFloat(
                        this.frontImage,
                        View.ALPHA,
                        0f,
                        1f);
        frontFadeIn.setDuration(getResources().getInteger(AnimationConfig.durationShort));

        // The front turns 0 to -180 while the back turns 180 to 0 together; durationShort into the
        // flip the front is hidden and the back shown instantly, swapping faces mid-turn.
        ObjectAnimator frontFlip =
                ObjectAnimator.ofFloat(
                        this.frontImage,
                        View.ROTATION_Y,
                        0f,
                        -180f);
        frontFlip.setDuration(getResources().getInteger(AnimationConfig.durationLong));

        ObjectAnimator frontHide =
                ObjectAnimator.ofFloat(
                        this.frontImage,
                        View.ALPHA,
                        0f);
        frontHide.setDuration(0);
        frontHide.setStartDelay(getResources().getInteger(AnimationConfig.durationShort));

        // show the back page
        ObjectAnimator backShow = ObjectAnimator.ofFloat(
                stampImage,
                View.ALPHA,
                1f);
        backShow.setDuration(0);
        backShow.setStartDelay(getResources().getInteger(AnimationConfig.durationShort));

        ObjectAnimator backFlip = ObjectAnimator.ofFloat(
                stampImage,
                View.ROTATION_Y,
                180f,
                0f);
        backFlip.setRepeatMode(ValueAnimator.REVERSE);
        backFlip.setDuration(getResources().getInteger(AnimationConfig.durationLong));

        AnimatorSet flipSet = new AnimatorSet();
        // The flip waits timeout after the front fade-in; backFadeOut then waits duration before
        // hiding the back page.
        flipSet.setStartDelay(timeout);
        flipSet.playTogether(
                frontFlip,
                frontHide,
                backShow,
                backFlip);

        ObjectAnimator backFadeOut = ObjectAnimator.ofFloat(
                stampImage,
                View.ALPHA,
                1f,
                0f);
        backFadeOut.setDuration(getResources().getInteger(AnimationConfig.durationShort));
        backFadeOut.setStartDelay(duration);

        AnimatorSet scanner = new AnimatorSet();
        scanner.playSequentially(frontFadeIn,
                flipSet,
                backFadeOut);

        // The camera distance scales with screen density times an integer resource, keeping the
        // flip's perspective alike across densities.
        float scale = this.getResources().getDisplayMetrics().density * getResources().getInteger(AnimationConfig.cameraFactor);
        this.frontImage.setCameraDistance(scale);
        stampImage.setCameraDistance(scale);

        this.frontImage.setVisibility(View.VISIBLE);
        scanner.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Empty
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                synchronized (animationLock) {
                    busy = false;
                }
                if (listener != null)
                    listener.onBusyChanged(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Empty
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Empty
            }
        });
        scanner.start();
    }

    /**
     * The skip button appears once the scenario's skip timeout has passed.
     */
    public void setTimeoutButtonVisible(boolean visible) {
        // Delegates to setSkipButtonVisible, so the same readiness check applies.
        setSkipButtonVisible(visible);
    }

    /**
     * This layout has no page counter; the count is not shown.
     */
    public void setPageCounterVisible(boolean visible) {
    }

    /**
     * The footer holds the camera controls.
     */
    public void setControlsVisible(boolean visible) {
        // INVISIBLE keeps the footer's space in the layout.
        if (!isReady() || footerLayout == null) return;

        footerLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The progress indicator's colour, size in pixels and position (guideline value).
     */
    public void setActivityIndicator(int color, int size, double position) {
        // Color and size apply at once when ready; the position is only stored for
        // applyTextStyles.
        setProgressColor(color);
        setProgressSize(size);
        setProgressValue(position);
    }

    /**
     * Dashes for the frame border, in pixels; a length of 0 draws a solid border.
     */
    public void setFrameDashLength(float length) {
        frameDashLength = length;
    }

    /**
     * Has effect only when the dash length is above 0, and is raised to at least 1 pixel.
     */
    public void setFrameDashGap(float gap) {
        frameDashGap = gap;
    }

    /**
     * Does nothing if the hint has no background drawable; SRC fills that background with the
     * color.
     */
    public void setHintBackground(int color) {
        if (!isReady() || hintText == null || hintText.getBackground() == null) return;

        hintText.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
    }

    /**
     * This layout has no logo view; a logo is not shown.
     */
    public void setLogo(Drawable logo) {
    }

    public void setScreenBackground(Drawable background) {
        if (!isReady() || footerLayout == null) return;

        footerLayout.setBackground(background);
    }

    public void setToolbarColor(int color) {
        if (!isReady() || topContainer == null) return;

        topContainer.setBackgroundColor(color);
    }

    /**
     * Heights of 0 or less are ignored, so MATCH_PARENT and WRAP_CONTENT cannot be set through it.
     */
    public void setToolbarHeight(int height) {
        if (!isReady() || topContainer == null || height <= 0) return;

        ViewGroup.LayoutParams params = topContainer.getLayoutParams();
        params.height = height;
        topContainer.setLayoutParams(params);
    }

    /**
     * Animated messages fade in when their text changes.
     */
    public void setStatusAnimated(boolean animated) {
        statusAnimated = animated;
    }

    /**
     * Controls the fade-in that setResultText applies to the secondary text.
     */
    public void setResultAnimated(boolean animated) {
        resultAnimated = animated;
    }
}
