/*
 * Drives the overlay drawn over the document-scanning camera preview. It inflates a layout chosen
 * by the orientation code, binds its views, then sizes and places the frame view (previewLayout),
 * with its mask, title, progress bar and cards shifted to match. Most frame setters only store
 * values such as corner radius, stroke width, shape type, bias and colors; applyLayout reads them
 * later, after updateFrame posts it. Setters that touch views return early until onViewSetup marks
 * the view ready while the fragment is attached. applyLayout registers a one-shot layout listener
 * that feeds the frame rectangle to the mask and passes savedOffset to a pending offset consumer.
 * The card, guidance and hologram animations report busy state through listener.onBusyChanged, and
 * the animating flag blocks new guidance while the two-card flip runs.
 */
package com.ralnevio.documentreader.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.ralnevio.common.CommonDimens;
import com.ralnevio.common.customization.CustomizationHelper;
import com.ralnevio.common.enums.Orientation2;
import com.ralnevio.documentreader.api.internal.helpers.HologramAnimator;
import com.ralnevio.documentreader.api.internal.helpers.ProgressBarLayoutHelper;
import com.ralnevio.documentreader.api.internal.helpers.ShapeFactory;
import com.ralnevio.documentreader.api.internal.helpers.TextViewBiasHelper;
import com.ralnevio.documentreader.api.internal.helpers.TextViewPlacementHelper;
import com.ralnevio.documentreader.api.internal.utils.ConstraintLayoutUtils;
import com.ralnevio.documentreader.api.internal.utils.DrawRectangleView;
import com.ralnevio.documentreader.api.internal.utils.HologramRectView;
import com.ralnevio.documentreader.api.internal.utils.PreviewMaskView;
import com.ralnevio.documentreader.api.internal.utils.orientation.OrientationUtils;
import com.ralnevio.documentreader.api.results.Scenario;

import java.util.List;

import org.json.JSONObject;

/**
 * Fragment responsible for displaying and managing the camera preview of document scanning.
 * <p>
 * Provides UI customization such as scaling, rotation, animations, and handling visual elements 
 * like progress bars, text labels, images, and buttons during document scanning or recognition.
 */
public class DocumentPreviewFragment2 extends DocumentPreviewFragment {

    /**
     * Camera size and margins read by readArguments. applyRotation builds the rotated root's
     * params with width and height swapped, and uses the top and bottom margins as its left and
     * right margins.
     */
    private int cameraWidth;
    private int cameraHeight;
    private int marginBottom2;
    private int marginLeft2;
    private int marginRight2;
    private int marginTop2;
    /**
     * Container size is captured from previewLayout on the first applyLayout in which either value
     * is still zero. computeCenterOffset and ShapeFactory.calculateSize reuse it after that.
     */
    private int containerHeight2;
    /**
     * Orientation code from the arguments. It selects the inflated layout, and it selects the axis
     * for every shift: code 0 works on Y, codes 1 and 2 work on X.
     */
    private int orientation2;
    /**
     * Earlier orientation code. rotateView uses it for the starting angle when the current code is
     * 0.
     */
    private int lastOrientation;
    private int containerWidth2;
    /**
     * Shape type passed to ShapeFactory.createShape. The value 1 also selects the mask-radius
     * formula in applyLayout that subtracts the full stroke width.
     */
    private int shapeType2 = 1;
    /**
     * Camera frame size stored by setPreviewGeometry and passed to ShapeFactory.calculateSize. In
     * none mode, applyLayout compares frameHeight2 with the room between the guides.
     */
    private int frameWidth2;
    private int frameHeight2;
    /**
     * Frame size from the latest applyLayout. computeScale, computeCenterOffset and
     * showPageAnimation read these, so they see zero until applyLayout has run.
     */
    private int targetWidth;
    private int targetHeight;
    /**
     * Last touch point on rectangleView2. setFrameBorder places its square here.
     */
    private int touchX2;
    private int touchY2;
    private Guideline topGuideline;
    private ConstraintLayout guideContainer;
    private ConstraintLayout hintLayout;
    private ConstraintLayout resultsContainer;
    private ConstraintLayout secondaryContainer;
    private ConstraintLayout footerLayout2;
    private TextView titleText;
    private TextView messageText;
    private ImageView primaryCard;
    private ImageView secondaryCard;
    ImageView frontImage2;
    private ImageView mainImage;
    private ImageView photoImage;
    private ImageView portraitImage2;
    private HologramRectView hologramView2;
    private ImageButton primaryButton;
    private ImageButton secondaryButton;
    private ImageButton tertiaryButton;
    private ImageButton backButton;
    private TextView actionText;
    private TextView subtitleText2;
    private DrawRectangleView rectangleView2;
    private ConstraintLayout previewLayout;
    private ConstraintLayout parentLayout;
    private PreviewMaskView maskView2;
    private ProgressBar progressBar2;

    /**
     * Frame line width. applyLayout draws with it, and both the mask radii and the mask rectangle
     * are reduced by it.
     */
    private int strokeWidth2;
    private float cornerRadius2 = 20;
    private boolean overlayEnabled;
    /**
     * The value -1 keeps the title in its default placement. Only in that case do shiftTitle and
     * adjustTitleBelowPreview move or re-anchor titleText.
     */
    private double titleScale;
    private double messageScale;
    /**
     * Set by setFrameOffset. A value from 0 to 2 in orientation 0, outside max mode, pins the
     * frame between the guides with a vertical bias of half this value.
     */
    private double layoutBias;
    /**
     * Stored by setFrameLineLength and passed to ShapeFactory.createShape as its color argument.
     */
    private int shapeColor;
    
    /**
     * Corner radius dimension in pixels. It is loaded in initFromActivity and passed to
     * ShapeFactory.calculateSize.
     */
    private float radiusPx;
    private Paint.Cap strokeCap;
    private float savedY;
    private Drawable mainDrawable;
    /**
     * Set by setFullScreen and passed to both UiStyles ratio lookups in applyLayout.
     */
    private boolean mirrored = false;
    private Scenario resultsCallback;
    private View overlayView;
    /**
     * Stored by setFramePosition and passed to ShapeFactory.calculateSize.
     */
    private int borderWidth;
    /**
     * Frame position along the orientation axis before any shift, captured on the first
     * applyLayout; -1 means it has not been captured yet. shiftLayout places the frame relative to
     * this value. applyLayout shifts only while the frame still sits here, so a second shift is
     * not added on top of the first.
     */
    private float basePosition = -1;
    /**
     * Shift applied by shiftLayout. While it is non-zero, getFrameRect offsets its rectangle and
     * applyLayout neither reapplies the layout params nor takes the fallback branches.
     */
    private int scrollOffset = 0;
    private boolean viewReady2;

    /**
     * One-shot consumer set by setOffsetListener. The next layout change after applyLayout passes
     * savedOffset to it and then clears it.
     */
    private androidx.core.util.Consumer pendingCallback;
    private String currentMode;

    /**
     * highlightSkipButton tints the action text only when these two colors differ.
     */
    private int inactiveColor;
    private int activeColor;

    /**
     * True while the two-card flip in showPageAnimation runs, and showGuidance refuses to start
     * while it is set. It is written only under lock.
     */
    private boolean animating;
    /**
     * Offset handed to pendingCallback. applyLayout sets it in the shift branch and in the
     * fallback branches, even where no shift is applied.
     */
    private int savedOffset = 0;

    /**
     * Hologram animator created by showWhiteLightFrame and released by hideWhiteLightFrame.
     */
    private HologramAnimator flipHelper;

    private static final Object lock = new Object();

    /**
     * Fits an image to the frame. It takes the smaller of the width and height ratios, raises it
     * to at least 1, then keeps 80%. Example: a 800x500 frame and a 400x400 image give ratios 2.0
     * and 1.25, so 1.25 * 0.8 = 1.0. A frame smaller than the image still yields 0.8.
     */
    private float computeScale(@NonNull ImageView targetImage) {
        int imgWidth = targetImage.getMeasuredWidth();
        int imgHeight = targetImage.getMeasuredHeight();

        float widthScale = (float) targetWidth / imgWidth;
        float heightScale = (float) targetHeight / imgHeight;

        float scale = Math.min(widthScale, heightScale);
        scale = Math.max(scale, 1f);

        scale *= 0.80f;

        return scale;
    }

    /**
     * Half the free space around the frame when it is centered along the orientation axis: height
     * for code 0, width for codes 1 and 2, and 0 for any other code. Example: a container height
     * of 1600 and a frame height of 600 give 500.
     */
    private int computeCenterOffset(int orientation) {
        switch (orientation) {
            case 0:
                int maxHeight = containerHeight2;

                return (maxHeight - targetHeight) / 2;
            case 2:
            case 1:
                int maxWidth = containerWidth2;

                return (maxWidth - targetWidth) / 2;
        }
        return 0;
    }

    // Обработчик кликов по кнопкам и тексту
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is null after onDetach, so clicks made then are dropped.
            if (listener != null) {
                listener.onButtonClick(v.getId());
            }
        }
    };

    private void prepareLayout() {
    }

    /**
     * Room between guideContainer and topGuideline along the orientation axis. applyLayout
     * compares it with the frame size. Code 1 measures from the container's far edge (x + width),
     * and codes 1 and 2 take the absolute value.
     */
    private int getEdgeDistance(int orientation) {
        switch (orientation) {
            case 0:
                return (int) (guideContainer.getY() - topGuideline.getY());
            case 2:

                return (int) Math.abs(guideContainer.getX() - topGuideline.getX());

            case 1:
                return (int) Math.abs(guideContainer.getX() + guideContainer.getWidth() - topGuideline.getX());

            default:
                return 0;
        }
    }

    // Перенаправляет клик на кнопку по значению tag
    private final View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click on a customized view goes to the reader's global click listener first.
            // An Integer tag then replays the click on the built-in control that the switch maps
            // it to, so the click reaches buttonClickListener and reports that control's id. Other
            // tags get only the global call.
            if (DocumentReader.getInstance().clickListener != null)
                DocumentReader.getInstance().clickListener.onClick(v);
            if (v.getTag() instanceof Integer) {
                switch ((int) v.getTag()) {
                    case 1001:
                        secondaryButton.callOnClick();
                        break;
                    case 1002:
                        primaryButton.callOnClick();
                        break;
                    case 1003:
                        tertiaryButton.callOnClick();
                        break;
                    case 1005:
                        actionText.callOnClick();
                        break;
                    case 1006:
                        backButton.callOnClick();
                        break;
                }
            }
        }
    };

    /**
     * Looks up every view the fragment drives except backButton and photoImage, which onCreateView
     * binds earlier. backButton must already be bound here, because it receives a click listener
     * below.
     */
    private void bindViews(@NonNull View rootView) {
        hintLayout = rootView.findViewById(ViewIds.HINT_LAYOUT);
        resultsContainer = rootView.findViewById(ViewIds.RESULTS_CONTAINER);
        secondaryContainer = rootView.findViewById(ViewIds.SECONDARY_CONTAINER);
        progressBar2 = rootView.findViewById(ViewIds.PROGRESS_BAR);
        titleText = rootView.findViewById(ViewIds.TITLE_TEXT);
        messageText = rootView.findViewById(ViewIds.MESSAGE_TEXT);
        primaryCard = rootView.findViewById(ViewIds.PRIMARY_CARD);
        secondaryCard = rootView.findViewById(ViewIds.SECONDARY_CARD);
        frontImage2 = rootView.findViewById(ViewIds.FRONT_IMAGE);
        mainImage = rootView.findViewById(ViewIds.MAIN_IMAGE);
        portraitImage2 = rootView.findViewById(ViewIds.PORTRAIT_IMAGE);
        hologramView2 = rootView.findViewById(ViewIds.HOLOGRAM_VIEW);

        primaryButton = rootView.findViewById(ViewIds.PRIMARY_BUTTON);
        secondaryButton = rootView.findViewById(ViewIds.SECONDARY_BUTTON);
        tertiaryButton = rootView.findViewById(ViewIds.TERTIARY_BUTTON);
        actionText = rootView.findViewById(ViewIds.ACTION_TEXT);
        footerLayout2 = rootView.findViewById(ViewIds.FOOTER_LAYOUT);
        rectangleView2 = rootView.findViewById(ViewIds.RECTANGLE_VIEW);
        previewLayout = rootView.findViewById(ViewIds.PREVIEW_LAYOUT);
        parentLayout = rootView.findViewById(ViewIds.PARENT_LAYOUT);
        maskView2 = rootView.findViewById(ViewIds.MASK_VIEW);
        overlayView = rootView.findViewById(ViewIds.OVERLAY_VIEW);
        subtitleText2 = rootView.findViewById(ViewIds.SUBTITLE_TEXT);
        topGuideline = rootView.findViewById(ViewIds.TOP_GUIDELINE);
        guideContainer = rootView.findViewById(ViewIds.GUIDE_CONTAINER);

        // Обработчики нажатий
        actionText.setOnClickListener(buttonClickListener);
        primaryButton.setOnClickListener(buttonClickListener);
        secondaryButton.setOnClickListener(buttonClickListener);
        tertiaryButton.setOnClickListener(buttonClickListener);
        backButton.setOnClickListener(buttonClickListener);

        // The rectangle view stays transparent until setFrameBorder gives it a color.
        rectangleView2.setColor(Color.TRANSPARENT);
        // Stores the touch point for setFrameBorder and forwards the event. It returns true, so
        // the rectangle view consumes every touch it receives.
        rectangleView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX2 = (int) event.getX();
                touchY2 = (int) event.getY();
                if (listener != null)
                    listener.onPreviewTouch(event);
                return true;
            }
        });
    }

    /**
     * Distance from the guides to the far end of a span of the given size along the orientation
     * axis. applyLayout passes the larger container side and uses half of the result, negated, as
     * its fallback shift.
     */
    private int getDistanceToEdge(int orientation, int size) {

        switch (orientation) {
            case 0:

                return (int) (size - guideContainer.getY() - topGuideline.getY());

            case 2:
                return (int) (size - guideContainer.getX() - topGuideline.getX());

            case 1:
                return (int) Math.abs(guideContainer.getX() + guideContainer.getWidth() - (size - topGuideline.getX()));

            default:
                return 0;
        }
    }

    /**
     * Sizes and places the frame for a mode. It gets ratios from UiStyles, lets ShapeFactory
     * compute the size, sets the stroke background and mask radii, then may shift the frame away
     * from the buttons. It runs posted through layoutLater so the views are measured. At the end
     * it adds layoutChangeListener2, which updates the mask once the new params are laid out.
     */
    private void applyLayout(@NonNull String mode, int baseWidth, boolean crop) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) previewLayout.getLayoutParams();

        // The container size is captured once; later calls keep it even after the frame has been
        // resized.
        if (this.containerWidth2 == 0 || this.containerHeight2 == 0) {
            containerWidth2 = previewLayout.getWidth();
            containerHeight2 = previewLayout.getHeight();
        }
        // Taken before any shift, so shiftLayout always offsets from the unshifted position.
        if (basePosition == -1) basePosition = orientation2 == 0 ? previewLayout.getY() : previewLayout.getX();

        double ratio = UiStyles.getRatioFor(mode, mirrored, resultsCallback);
        double targetAspectRatio = UiStyles.getAspectRatioFor(mode, mirrored, resultsCallback);

        ShapeFactory.Size targetSize = ShapeFactory.calculateSize(
                mode,
                orientation2,
                containerWidth2,
                containerHeight2,
                frameWidth2,
                frameHeight2,
                ratio,
                targetAspectRatio,
                radiusPx,
                borderWidth);

        int newWidth = targetSize.getWidth();
        int newHeight = targetSize.getHeight();

        layoutParams.width = newWidth;
        layoutParams.height = newHeight;

        // Stored for computeScale, computeCenterOffset and the card sizing in showPageAnimation.
        targetWidth = newWidth;
        targetHeight = newHeight;

        // The cast truncates the dimension before the integer division. Example: 5.5 becomes 5,
        // then 2.
        final int strokePx = (int) getResources().getDimension(CommonDimens.STROKE_WIDTH) / 2;
        // Forced placement requires a bias from 0 to 2 (never -1), orientation 0 and a mode other
        // than max. (bias * 50) / 100 is half the bias, so 1.0 gives a vertical bias of 0.5
        // between topGuideline and guideContainer.
        boolean forcedCenter = layoutBias != -1 && layoutBias >= 0f && layoutBias <= 2f && orientation2 == 0 && !mode.equals("max");

        if (forcedCenter) {
            layoutParams.verticalBias = (float) ((layoutBias * 50) / 100);
            layoutParams.topToTop = topGuideline.getId();
            layoutParams.bottomToTop = guideContainer.getId();
            previewLayout.setLayoutParams(layoutParams);
        }
        // The params are reapplied only while no shift has been made.
        if (scrollOffset == 0)
            previewLayout.setLayoutParams(layoutParams);

        // With debug enabled in the reader config, the overlay view is shown.
        if (DocumentReader.getInstance().getReaderConfig().isEnableDebug())
            overlayView.setVisibility(View.VISIBLE);

        // The shape is built at the final frame size, so the stroke drawable matches the new
        // bounds.
        Shape shape = ShapeFactory.createShape(
                shapeType2,
                cornerRadius2,
                shapeColor,
                newWidth,
                newHeight
        );

        previewLayout.setAlpha(1f);
        // Mode none removes the frame background altogether.
        previewLayout.setBackground(
                mode.equals("none") ? null : ShapeFactory.createScaledStrokeDrawable(shape,
                        strokeCap,
                        strokeWidth2,
                        strokePx,
                        baseWidth, crop
                )
        );

        // Расчёт радиусов для маски с учётом обводки
        float radius2 = (int) (cornerRadius2 - (shapeType2 == 1
                ? ((crop ? 1 : 0) * strokePx) + strokeWidth2
                : (float) strokeWidth2 / 2));
        // The mask radius is the frame radius minus the stroke. For type 1 it subtracts the stroke
        // width, plus half the stroke dimension when cropping; otherwise it subtracts half the
        // stroke width. Example: radius 20, stroke 4, type 1, no crop gives 16.
        float[] radii = {radius2, radius2, radius2, radius2, radius2, radius2, radius2, radius2};
        maskView2.setCornerRadii(radii);

        // Проверяем нужно ли сдвинуть layout чтобы он не наезжал на кнопки
        int buttonHeight = secondaryButton.getHeight();

        // Inputs for choosing a shift: free space on each side when centered, current room between
        // the guides, the fallback distance, and the frame size along the orientation axis.
        int centerOffset = computeCenterOffset(orientation2);
        int currentEdge = getEdgeDistance(orientation2);
        int maxSize = Math.max(containerWidth2, containerHeight2);

        int distanceEdge = getDistanceToEdge(orientation2, maxSize);
        int maxSize2 = orientation2 == 0 ? targetHeight : targetWidth;

        // Shifts only when the frame is still at basePosition and the room exceeds the frame size.
        // In orientation 0, outside max and none, if half the free space is more than 2.3 button
        // heights the frame moves up by the excess. Example: offset 500 and button height 100 give
        // -270. Otherwise the shift is half the fallback distance.
        if (!forcedCenter && (basePosition == (orientation2 == 0 ? previewLayout.getY() : previewLayout.getX())) && currentEdge > maxSize2) {
            if (((centerOffset) > (buttonHeight * 2.3f)) && orientation2 == 0 && (!mode.equals("max")) && !mode.equals("none")) {
                savedOffset = (int) -((centerOffset) - (buttonHeight * 2.3f));
                scrollOffset = (int) -((centerOffset) - (buttonHeight * 2.3f));
            } else {
                savedOffset = -distanceEdge / 2;
                scrollOffset = -distanceEdge / 2;
            }
            // Half the spare room decides whether the title still fits beside the frame.
            adjustTitleBelowPreview((currentEdge - maxSize2) / 2);
            shiftLayout(orientation2, scrollOffset);
        } else if (orientation2 == 0 && (scrollOffset == 0) && (mode.equals("max")) && currentEdge < maxSize2) {
            layoutParams = (ConstraintLayout.LayoutParams) previewLayout.getLayoutParams();
            layoutParams.height = 0;

            layoutParams.topToTop = topGuideline.getId();
            layoutParams.bottomToTop = guideContainer.getId();
            savedOffset = -distanceEdge / 2;
            adjustTitleBelowPreview((currentEdge - maxSize2) / 2);
        } else if (orientation2 == 1 && (scrollOffset == 0) && (!mode.equals("none"))) {
            layoutParams = (ConstraintLayout.LayoutParams) previewLayout.getLayoutParams();
            if (currentEdge < maxSize2) {
                layoutParams.leftToRight = guideContainer.getId();
                layoutParams.rightToRight = topGuideline.getId();
                layoutParams.leftToLeft = -1;
                layoutParams.width = 0;
                previewLayout.setLayoutParams(layoutParams);
                savedOffset = -distanceEdge / 2;
            }

        } else if (orientation2 == 2 && (scrollOffset == 0) && (!mode.equals("none"))) {
            layoutParams = (ConstraintLayout.LayoutParams) previewLayout.getLayoutParams();
            if (currentEdge < maxSize2) {
                layoutParams.rightToRight = -1;
                layoutParams.leftToLeft = topGuideline.getId();
                layoutParams.rightToLeft = guideContainer.getId();
                layoutParams.width = 0;

                previewLayout.setLayoutParams(layoutParams);
                savedOffset = -distanceEdge / 2;
            }
        } else if (orientation2 == 0 && mode.equals("none") && frameHeight2 > currentEdge) {
            resetTitleConstraints();
        }
        // Runs on every call, so action text placement follows the current mode.
        alignSubtitle();
        previewLayout.addOnLayoutChangeListener(layoutChangeListener2);
    }

    private final View.OnLayoutChangeListener layoutChangeListener2 = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
            // Frame rectangle in parent coordinates. Outside none mode it is inset by the stroke
            // width on every side, so the mask opening sits inside the drawn line.
            Rect rect = getFrameRect();
            if (!"none".equals(currentMode)) {
                rect.bottom -= strokeWidth2;
                rect.top += strokeWidth2;
                rect.right -= strokeWidth2;
                rect.left += strokeWidth2;
            }
            maskView2.setPreviewRect(rect);
            maskView2.invalidate();

            // Records the frame's Y after this layout pass.
            savedY = previewLayout.getY();

            // The offset consumer fires at most once and is cleared after delivery.
            if (pendingCallback != null) {
                Rect rect2 = new Rect();
                previewLayout.getDrawingRect(rect2);

                pendingCallback.accept(savedOffset);
                pendingCallback = null;
            }
            // Removed so later layout passes do not touch the mask; the next applyLayout adds it
            // again.
            previewLayout.removeOnLayoutChangeListener(layoutChangeListener2);
        }
    };

    /**
     * True only after onViewSetup and while the fragment is added. Every setter guarded by it
     * returns without effect otherwise.
     */
    private boolean isReady() {
        return viewReady2 && isAdded();
    }

    /**
     * Clears both top constraints (-1 means unset) and anchors the title's bottom to the top of
     * guideContainer.
     */
    private void resetTitleConstraints() {
        ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
        titleParams.topToTop = -1;
        titleParams.topToBottom = -1;
        titleParams.bottomToTop = guideContainer.getId();
        titleText.setLayoutParams(titleParams);
    }

    private boolean isLandscape(@NonNull Context context) {
        return OrientationUtils.isLandscape(context);
    }

    /**
     * When the title is in its default placement (titleScale -1), the orientation is 0, and the
     * spare room is under 2.5 title heights, the title is anchored to the frame's bottom. Example:
     * a 40-pixel title sets a limit of 100 pixels.
     */
    private void adjustTitleBelowPreview(int currentEdge) {

        if (titleScale == -1 && orientation2 == 0 && currentEdge < titleText.getHeight() * 2.5) {
            ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
            titleParams.topToTop = -1;
            titleParams.topToBottom = -1;
            titleParams.bottomToBottom = previewLayout.getId();
            titleText.setLayoutParams(titleParams);
        }
    }

    /**
     * Sets a starting angle, then animates the view to 0 over 200 ms. A current code of 1 or 2
     * overrides the angle taken from lastOrientation. For code 0 the start is the reverse of
     * lastOrientation's turn, and when both codes are 0 nothing rotates.
     */
    private void rotateView(@NonNull View view) {
        if (this.lastOrientation == 1) {
            view.setRotation(-90);
        } else if (this.lastOrientation == 2) {
            view.setRotation(90);
        }
        if (this.orientation2 == 1) {
            view.setRotation(90);
        } else if (this.orientation2 == 2) {
            view.setRotation(-90);
        }
        view.animate().rotation(0).setDuration(200).start();
    }

    /**
     * In orientation 0 with none or max mode, actionText is placed directly above titleText.
     */
    private void alignSubtitle() {
        if ((("none"
                .equals(this.currentMode)) || ("max".equals(currentMode))) && this.orientation2 == 0) {
            ConstraintLayout.LayoutParams nodeParams = (ConstraintLayout.LayoutParams) this.actionText.getLayoutParams();
            nodeParams.bottomToTop = this.titleText.getId();
            this.actionText.setLayoutParams(nodeParams);
        }
    }


    @Override
    protected void initFromActivity() {
        listener = (DocumentViewListener) getActivity();
        radiusPx = getResources().getDimension(CommonDimens.CORNER_RADIUS);
    }

    /**
     * Acts only in landscape with a non-zero orientation code. It rotates the root by the negative
     * angle for that code and gives it swapped camera dimensions, centered in a RelativeLayout
     * parent, so the rotated root spans the camera area.
     */
    private void applyRotation(@NonNull View rootView) {
        if (isLandscape(rootView.getContext()) && this.orientation2 != 0) {
            rootView.setRotation(-Orientation2.getAngle(this.orientation2));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cameraHeight, cameraWidth);
            int diffX = (Math.abs(cameraHeight - cameraWidth));
            layoutParams.setMargins(marginTop2, 0, marginBottom2, 0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Posted from onViewSetup so the helpers work on laid-out views. progressValue and docScale
     * come from the base fragment.
     */
    private void applyTextStyles() {

        TextViewPlacementHelper.setTextViewPlacement(this.titleText, this.titleScale, this.orientation2);
        TextViewBiasHelper.setTextViewBias(this.messageText, this.messageScale);
        ProgressBarLayoutHelper.setProgressBarGuideline(this.progressBar2, this.progressValue, this.docScale, this.orientation2);
    }

    /**
     * Moves the frame by the offset from basePosition and moves companion views by the same amount
     * from where they are now. Code 0 moves the title, progress bar, both cards and portrait. Code
     * 1 negates the offset for the frame and title. Code 2 moves the frame and title forward.
     */
    private void shiftLayout(int orientation, int currentEdge) {
        if (orientation == 0) {
            previewLayout.setY(basePosition + currentEdge);
            shiftTitle(orientation, currentEdge);
            shiftProgress(orientation, currentEdge);
            int previewY = (int) primaryCard.getY();
            int hologramY = (int) secondaryCard.getY();

            primaryCard.setY(previewY + currentEdge);
            secondaryCard.setY(hologramY + currentEdge);
        } else if (orientation == 1) {
            previewLayout.setX(basePosition - currentEdge);
            shiftTitle(orientation, -currentEdge);
        } else if (orientation == 2) {
            previewLayout.setX(basePosition + currentEdge);
            shiftTitle(orientation, currentEdge);
        }
        shiftPortrait(orientation, currentEdge);
    }

    /**
     * Intro for the guidance image. It starts at 60% of its fitted scale, slides in from 1.5
     * widths to the left, grows to full scale, then fades out after 200 ms. FrontShowRunnable
     * starts the set after half the configured duration, and FrontFadeListener hides the image and
     * clears busy at the end.
     */
    private void playIntroAnimation() {
        frontImage2.clearAnimation();
        // Alpha is restored because the previous run ended faded out.
        frontImage2.setAlpha(1f);

        ConstraintLayoutUtils.resetViewConstraints(frontImage2);

        float targetScale = computeScale(frontImage2);

        frontImage2.setScaleX(targetScale * 0.6f);
        frontImage2.setScaleY(targetScale * 0.6f);

        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, targetScale * 0.6f, targetScale);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, targetScale * 0.6f, targetScale);
        final ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(frontImage2, scaleX, scaleY);

        // Fades from the current alpha to 0. The accelerating curve puts most of the fade near the
        // end.
        final ObjectAnimator anim3 = ObjectAnimator.ofFloat(frontImage2, View.ALPHA, new float[]{0});
        anim3.setInterpolator(new AccelerateInterpolator());

        final ObjectAnimator anim1 = ObjectAnimator.ofFloat(frontImage2, View.TRANSLATION_X, new float[]{-1.5f * frontImage2.getWidth(), 0});
        anim1.setDuration(getResources().getInteger(AnimationConfig.DURATION_MS));

        anim2.setDuration(getResources().getInteger(AnimationConfig.DURATION_MS));
        anim3.setStartDelay(200);
        anim3.setDuration(getResources().getInteger(AnimationConfig.DURATION_MS));
        anim3.addListener(new FrontFadeListener(this));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(anim1, anim2, anim3);
        new Handler(Looper.getMainLooper()).postDelayed(new FrontShowRunnable(this, animatorSet), getResources()
                .getInteger(AnimationConfig.DURATION_MS) / 2);
    }

    // Сдвигает rect на scrollOffset в соответствии с ориентацией
    private void offsetRectByOrientation(@NonNull Rect rect) {
        switch (orientation2) {
            case 0:
                rect.top = (int) (rect.top + scrollOffset);
                rect.bottom = (int) (rect.bottom + scrollOffset);
                break;
            case 1:
                rect.left = (int) (rect.left + (-scrollOffset));
                rect.right = (int) (rect.right + (-scrollOffset));
                break;
            case 2:
                rect.left = (int) (rect.left + scrollOffset);
                rect.right = (int) (rect.right + scrollOffset);
                break;
            default:
                break;
        }
    }

    /**
     * Only orientation 0 moves the portrait.
     */
    private void shiftPortrait(int orientation, int offset) {
        switch (orientation) {
            case 0:
                portraitImage2.setY(portraitImage2.getY() + offset);
                break;
            default:
                break;
        }
    }

    /**
     * Posts applyLayout to previewLayout's message queue, so it runs on the UI thread after the
     * current work.
     */
    private void layoutLater(String mode, int baseWidth, boolean crop) {
        previewLayout.post(() -> applyLayout(mode, baseWidth, crop));
    }

    /**
     * The progress bar follows the frame only in its default placement (progressValue -1) and only
     * in orientation 0.
     */
    private void shiftProgress(int orientation, int currentEdge) {
        if (progressValue == -1 && orientation == 0) {
            int progressY = (int) progressBar2.getY();
            progressBar2.setY(progressY + currentEdge);
        }
    }

    /**
     * The title moves only in its default placement. In orientations 1 and 2 the hint message
     * always moves along X.
     */
    private void shiftTitle(int orientation, int currentEdge) {
        if (titleScale == -1) {
            if (orientation == 0) {
                int itemY = (int) titleText.getY();
                titleText.setY(itemY + currentEdge);
            } else {
                int itemX = (int) titleText.getX();
                titleText.setX(itemX + currentEdge);
            }
        }

        if (orientation == 1 || orientation == 2) {
            int itemX = (int) messageText.getX();
            messageText.setX(itemX + currentEdge);
        }
    }
    // ==============================================================================
    // LIFECYCLE METHODS
    // ==============================================================================

    @Override
    public void onAttach(@NonNull Context context) {
        // initFromActivity needs the activity, so it runs at attach, before any view exists.
        super.onAttach(context);
        initFromActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Layout выбирается в зависимости от orientation
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // orientation2 must already be set by readArguments, because it picks the layout. Any code
        // other than 1 or 2 uses the default layout.
        int layoutId;

        if (orientation2 == 2) layoutId = LayoutIds.LAYOUT_ORIENT_2;
        else if (orientation2 == 1) layoutId = LayoutIds.LAYOUT_ORIENT_1;
        else layoutId = LayoutIds.LAYOUT_DEFAULT;

        View rootView = inflater.inflate(layoutId, container, false);

        // Bound before bindViews, because rotateView needs them and bindViews attaches
        // backButton's click listener.
        backButton = rootView.findViewById(ViewIds.BACK_BUTTON);
        photoImage = rootView.findViewById(ViewIds.PHOTO_IMAGE);

        rotateView(backButton);
        rotateView(photoImage);
        applyRotation(rootView);
        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks that arrive after detach reach no activity.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any hologram animation when the screen is left.
        hideWhiteLightFrame();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSubtitleChanged(@Nullable String text) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setScenario(Scenario callback) {
        resultsCallback = callback;
    }

    @Override
    public void setSkipButtonVisible(final boolean visible) {
        if (!isReady()) return;

        // INVISIBLE keeps the view's space in the layout.
        actionText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setButtonThreeEnabled(final boolean enabled) {
        if (!isReady()) return;

        tertiaryButton.setEnabled(enabled);
        // A disabled button is dimmed to alpha 180 of 255 rather than hidden.
        tertiaryButton.setImageAlpha(enabled ? 255 : 180);
    }

    @Override
    public void setShadowAlpha(float radius) {
        if (!isReady()) return;

        maskView2.setMaskAlpha(radius);
    }

    @Override
    public void setMessagePosition(final double scale) {
        // Stored only. applyTextStyles and the shift logic read it, and -1 means default
        // placement.
        titleScale = scale;
    }

    @Override
    public void setFullScreen(Boolean interactive) {
        // A null value counts as false.
        mirrored = interactive != null && interactive ? true : false;
    }

    @Override
    public void setShadowColor(int alpha) {
        if (!isReady()) return;

        maskView2.setMaskColor(alpha);
    }

    @Override
    public Rect getFrameRect() {
        // Returns null before the view is ready or bound. Otherwise it gives the frame bounds in
        // parentLayout coordinates, moved by scrollOffset once a shift has been made.
        if (!isReady() || previewLayout == null || parentLayout == null) return null;

        Rect rect = new Rect();

        previewLayout.getDrawingRect(rect);
        parentLayout.offsetDescendantRectToMyCoords(previewLayout, rect);
        if (basePosition != -1 && scrollOffset != 0)
            offsetRectByOrientation(rect);

        return rect;
    }

    @Override
    public void setCameraSwitchAvailable(boolean visible) {
        if (!isReady()) return;

        secondaryButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setFrameModeButtonVisible(boolean visible) {

    }

    @Override
    public void setButtonSixEnabled(boolean enabled) {
        if (!isReady()) return;

        backButton.setEnabled(enabled);
        backButton.setImageAlpha(enabled ? 255 : 180);
    }

    @Override
    public void setMessageVisibility(final boolean replace, final int visibility) {
        // When replace is false the title is left untouched.
        if (!isReady() || !replace) return;

        if (replace) {
            titleText.setVisibility(visibility);
        }
    }

    @Override
    protected void redrawRectangle() {
        rectangleView2.invalidate();
    }

    @Override
    public void setStatusText(String text) {
        if (!isReady()) return;

        titleText.setText(text);
    }

    @Override
    public void setOverlayVisible(boolean visible) {
        if (!isReady()) return;

        // Running view animations on both cards and the guidance image are cleared before
        // visibility changes.
        primaryCard.clearAnimation();
        secondaryCard.clearAnimation();
        frontImage2.clearAnimation();
        primaryCard.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        secondaryCard.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        frontImage2.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean showGuidance(Drawable image, @Nullable ImageView.ScaleType scaleType, Matrix matrix) {
        // Returns false and does nothing when not ready or during the card flip. Otherwise it
        // reports busy and posts the intro, so computeScale measures the image after the new
        // drawable is set. MATRIX with a null matrix still switches to MATRIX but keeps the
        // current matrix.
        if (!isReady()) return false;

        if (animating) {
            return false;
        }

        if (listener != null) listener.onBusyChanged(true);

        frontImage2.setImageDrawable(image);
        if (scaleType != null) {
            if (scaleType == ImageView.ScaleType.MATRIX && matrix != null) {
                frontImage2.setScaleType(ImageView.ScaleType.MATRIX);
                frontImage2.setImageMatrix(matrix);
            } else
                frontImage2.setScaleType(scaleType);
        }

        frontImage2.post(() -> playIntroAnimation());

        return true;
    }

    @Override
    public void setPhotoImage(Drawable photoDrawable, @Nullable ImageView.ScaleType scaleType, Matrix matrix) {
        // Not guarded by isReady. Exceptions, for example from a mainImage that is not bound yet,
        // are logged rather than thrown.
        try  {
            this.mainDrawable = photoDrawable;
            mainImage.setImageDrawable(photoDrawable);

            if (scaleType != null) {
                if (scaleType == ImageView.ScaleType.MATRIX && matrix != null) {
                    mainImage.setScaleType(ImageView.ScaleType.MATRIX);
                    mainImage.setImageMatrix(matrix);
                } else
                    mainImage.setScaleType(scaleType);
            }
        } catch (Exception e) {
            DocumentReader.getInstance().logger.logError(e);
        }

    }

    @Override
    public void setBleIndicatorVisible(boolean visible2) {
        if (!isReady()) return;

        photoImage.setVisibility(visible2 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setFrameLineLength(final int mode) {
        shapeColor = mode;
    }

    @Override
    public void showCaptureAnimation() {
        // Not guarded by isReady. The hint layout is shown fully opaque, then fades to transparent
        // over 250 ms.
        hintLayout.setAlpha(1f);
        hintLayout.setVisibility(View.VISIBLE);
        hintLayout.animate()
                .alpha(0f)
                .setDuration(250)
                .start();
    }

    @Override
    public void setHintFont(@Nullable Typeface font) {
        if (!isReady()) return;

        actionText.setTypeface(font);
    }

    @Override
    public void setTorchConnected(boolean state) {
        if (!isReady()) return;

        // Connecting also shows the indicator. Disconnecting only swaps the icon and leaves
        // visibility as it is.
        if (state) setBleIndicatorVisible(true);
        photoImage.setImageResource(state ? DrawableIds2.toggleOn : DrawableIds2.toggleOff);
    }

    @Override
    public void setMessageTextSize(final boolean replace, final int textSize) {
        if (!isReady() || !replace) return;

        // The size is given in sp.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    @Override
    public void setButtonSizes(int dimension) {
        if (!isReady()) return;

        // Orientation 0 sets button heights and other codes set widths. The params are changed in
        // place, so the new size shows at the next layout pass.
        if (orientation2 == 0) {

            tertiaryButton.getLayoutParams().height = dimension;
            primaryButton.getLayoutParams().height = dimension;
            backButton.getLayoutParams().height = dimension;
        } else {
            tertiaryButton.getLayoutParams().width = dimension;
            primaryButton.getLayoutParams().width = dimension;
            backButton.getLayoutParams().width = dimension;
        }
    }

    @Override
    public void toggleFlashlight() {
        if (!isReady()) return;

        // Simulates a click, so it goes through buttonClickListener and reports primaryButton's
        // id.
        primaryButton.callOnClick();
    }

    @Override
    public void setSettingsButtonVisible(boolean enabled) {
        if (!isReady()) return;

        secondaryButton.setEnabled(enabled);
        secondaryButton.setImageAlpha(enabled ? 255 : 180);
    }

    @Override
    public void setProgressColor(int color) {
        if (!isReady()) return;

        // Tints the spinner by applying the color over its indeterminate drawable.
        progressBar2.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void highlightSkipButton() {
        if (!isReady()) return;

        // Tints only when the active and inactive colors differ. The action text is shown in
        // either case.
        if (activeColor != inactiveColor) {
            Drawable background = actionText.getBackground();
            background.setColorFilter(activeColor, PorterDuff.Mode.SRC);
        }
        actionText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDebugText(String subtitleText2) {
        if (!isReady()) return;

        // The parameter has the same name as the field, hence this.
        this.subtitleText2.setText(subtitleText2);
        setDebugTextVisible(true);
    }

    @Override
    public void setMessageTextColor(final boolean replace, final int color) {
        if (!isReady() || !replace) return;

        titleText.setTextColor(color);
    }

    @Override
    public void setSwitchCameraIcon(Drawable image) {
        if (!isReady()) return;

        secondaryButton.setImageDrawable(image);
    }

    @Override
    public void onTitleChanged(@Nullable String title) {
        if (!isReady()) return;

        if (title != null) {
            actionText.setText(title);
        }
    }

    @Override
    public void setCloseIcon(Drawable image) {
        if (!isReady()) return;

        backButton.setImageDrawable(image);
    }

    @Override
    public void setCaptureButtonIcon(Drawable image) {
        if (!isReady()) return;

        tertiaryButton.setImageDrawable(image);
    }

    @Override
    public void setGuidanceEnabled(boolean enabled) {
        this.overlayEnabled = enabled;
    }

    @Override
    public void setFrameCornerRadius(final float radius) {
        this.cornerRadius2 = radius;
    }

    @Override
    public void setHintTextColor(int color) {
        if (!isReady()) return;

        actionText.setTextColor(color);
    }

    @Override
    public void setCameraFrame(int type) {
        // Read by applyLayout through ShapeFactory and the mask-radius formula.
        this.shapeType2 = type;
    }

    @Override
    public void setFrameLineCap(Paint.Cap cap) {
        this.strokeCap = cap;
    }

    @Override
    public void setFrameLineWidth(int style) {
        strokeWidth2 = style;
    }

    @Override
    public void setHintTextSize(int size) {
        if (!isReady()) return;

        // setTextSize without a unit uses sp.
        actionText.setTextSize(size);
    }

    @Override
    public void setTorchIcon(Drawable image) {
        if (!isReady()) return;

        primaryButton.setImageDrawable(image);
    }

    @Override
    public void setFrameOffset(double scale) {
        layoutBias = scale;
    }

    @Override
    public void showProgress(final boolean visible) {
        if (!isReady()) return;

        // GONE frees the progress bar's space, unlike the INVISIBLE used by most setters here.
        progressBar2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDebugTextVisible(boolean visible) {
        if (!isReady()) return;

        subtitleText2.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setFrameModeIcon(Drawable image) {

    }

    @Override
    public void setHologramImage(Drawable image, @Nullable ImageView.ScaleType scaleType, Matrix matrix) {
        if (!isReady()) return;

        // Same scale-type rule as showGuidance: MATRIX is used with the matrix only when one is
        // given.
        portraitImage2.setImageDrawable(image);
        if (scaleType != null) {
            if (scaleType == ImageView.ScaleType.MATRIX && matrix != null) {
                portraitImage2.setScaleType(ImageView.ScaleType.MATRIX);
                portraitImage2.setImageMatrix(matrix);
            } else
                portraitImage2.setScaleType(scaleType);
        }
    }

    @Override
    public void setMessageFont(boolean replaces, Typeface typeface) {
        if (!isReady() || !replaces) return;

        titleText.setTypeface(typeface);
    }

    @Override
    public void setCaptureButtonVisible(boolean visible) {
        if (!isReady()) return;

        tertiaryButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setFrameBorderColor(int color) {
        inactiveColor = color;
    }

    @Override
    public void setHintPosition(double scale) {
        messageScale = scale;
    }

    @Override
    public void setFrameActiveColor(int color) {
        activeColor = color;
    }

    @Override
    public void setCloseButtonVisible(boolean visible) {
        if (!isReady()) return;

        backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setProgressSize(int dimension) {
        // Sizes of zero or less are ignored.
        if (!isReady() || dimension <= 0) return;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) progressBar2.getLayoutParams();

        layoutParams.width = dimension;
        layoutParams.height = dimension;

        progressBar2.setLayoutParams(layoutParams);
    }

    @Override
    public void setButtonTwoEnabled(boolean enabled) {
        if (!isReady()) return;

        primaryButton.setEnabled(enabled);
        primaryButton.setImageAlpha(enabled ? 255 : 180);
    }

    @Override
    public void setTorchButtonVisible(boolean visible) {
        if (!isReady()) return;

        // GONE lets constrained neighbours take the torch button's space.
        primaryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFramePosition(final int cropAllDetections) {
        this.borderWidth = cropAllDetections;
    }

    @Override
    public void setMessageBackground(final boolean replace, final int color) {
        if (!isReady() || !replace) return;

        Drawable background = titleText.getBackground();

        // SRC mode replaces the background drawable's pixels with the given color.
        background.setColorFilter(color, PorterDuff.Mode.SRC);
    }

    @Override
    public void showPageAnimation(Drawable image1, @Nullable ImageView.ScaleType scaleType1, Matrix matrix1,
                            Drawable image2, @Nullable ImageView.ScaleType scaleType2, Matrix matrix2,
                            int[] frame) {

        // A one-element frame array plays a single-card fade and slide. Any other array, null
        // included, plays the two-card flip.
        if (!isReady()) return;

        if (listener != null) listener.onBusyChanged(true);

        // Время паузы в ms
        long pauseDuration = UiStyles.getTimeoutMs();
        long animDuration = UiStyles.getDurationMs();

        // Один кадр: карта плавно появляется и сдвигается по Y
        if (frame != null && frame.length == 1) {
            float previousY = primaryCard.getY();
            int cardWidth;
            // In a frame wider than tall, 80% of the frame height sets the height (twice that
            // value) and the width (that value / 0.71). Otherwise the width is 80% of the frame
            // width and the height 1.42 times that. Example: a 1000x600 frame gives 480, so width
            // 676 and height 960.
            if (targetHeight < targetWidth) {
                int fixedWidth = (int) (0.8f * targetHeight);
                primaryCard.getLayoutParams().height = fixedWidth * 2;
                cardWidth = (int) (fixedWidth / 0.71f);
                primaryCard.getLayoutParams().width = cardWidth;
            } else {
                cardWidth = (int) (0.8f * targetWidth);
                primaryCard.getLayoutParams().width = cardWidth;
                primaryCard.getLayoutParams().height = (int) ((1.42f) * cardWidth);
            }

            primaryCard.setRotationY(0);
            primaryCard.setImageDrawable(image1);

            // The translation starts at previousY minus width / 2.8 and, after pauseDuration,
            // animates over 1200 ms to previousY plus width / 2.8. Example: width 676 gives 241
            // pixels each way.
            float intermediateY = previousY - (cardWidth / 2.8f);
            primaryCard.setTranslationY(intermediateY);

            AnimatorSet animatorSet = new AnimatorSet();
            int fadeDuration = getResources().getInteger(AnimationConfig.FADE_DURATION);

            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(primaryCard, View.ALPHA, new float[]{0, 1});
            fadeIn.setDuration(fadeDuration);

            ObjectAnimator normalImage = ObjectAnimator.ofFloat(primaryCard, View.ALPHA, new float[]{0});
            normalImage.setStartDelay(animDuration);
            normalImage.setDuration(fadeDuration);

            ObjectAnimator translateUp = ObjectAnimator.ofFloat(primaryCard, View.TRANSLATION_Y, new float[]{intermediateY, previousY + cardWidth / 2.8f});
            translateUp.setInterpolator(new AccelerateDecelerateInterpolator());
            translateUp.setDuration(1200);
            translateUp.setStartDelay(pauseDuration);

            // At the end the card's Y is restored and busy is cleared. This path never sets
            // animating.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    primaryCard.setY(previousY);
                    if (listener != null)
                        listener.onBusyChanged(false);
                }
            });
            // Order: fade in, slide after the pause, then fade out after animDuration.
            animatorSet.playSequentially(fadeIn, translateUp, normalImage);

            primaryCard.setVisibility(View.VISIBLE);
            animatorSet.start();
            return;
        }

        // Определим множитель scale для обеих задействованных в анимации cardView (они всегда одинаковые)
        float targetScale = computeScale(secondaryCard);
        secondaryCard.setScaleX(targetScale);
        secondaryCard.setScaleY(targetScale);

        primaryCard.setScaleX(targetScale);
        primaryCard.setScaleY(targetScale);

        frontImage2.clearAnimation();
        frontImage2.animate().alpha(0f).setDuration(300);
        primaryCard.setImageDrawable(image1);
        secondaryCard.setImageDrawable(image2);
        primaryCard.setRotationY(0);
        secondaryCard.setRotationY(0);

        if (scaleType1 != null) {
            if (scaleType1 == ImageView.ScaleType.MATRIX && matrix1 != null) {
                primaryCard.setScaleType(ImageView.ScaleType.MATRIX);
                primaryCard.setImageMatrix(matrix1);
            } else
                primaryCard.setScaleType(scaleType1);
        }

        if (scaleType2 != null) {
            if (scaleType2 == ImageView.ScaleType.MATRIX && matrix2 != null) {
                secondaryCard.setScaleType(ImageView.ScaleType.MATRIX);
                secondaryCard.setImageMatrix(matrix2);
            } else
                secondaryCard.setScaleType(scaleType2);
        }

        // Set before the flip starts, so showGuidance is refused until onAnimationEnd clears it.
        synchronized (lock) {
            animating = true;
        }

        int fadeDuration = getResources().getInteger(AnimationConfig.FADE_DURATION);
        int rotationDuration = getResources().getInteger(AnimationConfig.ROTATION_DURATION);
        // The primary fades in. After pauseDuration it turns from 0 to -180 while the secondary
        // turns from 180 to 0. fadeDuration into the turn, the primary is hidden and the secondary
        // shown at once. The secondary then fades out after animDuration.
        ObjectAnimator primaryShow = ObjectAnimator.ofFloat(primaryCard, View.ALPHA, new float[]{0, 1});
        primaryShow.setDuration(fadeDuration);
        ObjectAnimator primaryRotate = ObjectAnimator.ofFloat(primaryCard, View.ROTATION_Y, new float[]{0.0f, -180.0f});
        primaryRotate.setDuration(rotationDuration);
        ObjectAnimator primaryHide = ObjectAnimator.ofFloat(primaryCard, View.ALPHA, new float[]{0});

        primaryHide.setDuration(0);
        primaryHide.setStartDelay(fadeDuration);
        ObjectAnimator secondaryShow = ObjectAnimator.ofFloat(secondaryCard, View.ALPHA, new float[]{1});
        // Анимация та же что и primary - но вьюха становится видимой - потому анимация 0 секунд, только
        // стартовая задержка
        secondaryShow.setDuration(0);
        secondaryShow.setStartDelay(fadeDuration);
        ObjectAnimator secondaryFlip = ObjectAnimator.ofFloat(secondaryCard, View.ROTATION_Y, new float[]{180.0f, 0.0f});
        secondaryFlip.setRepeatMode(ObjectAnimator.REVERSE);
        secondaryFlip.setDuration(rotationDuration);
        AnimatorSet flipAnimation = new AnimatorSet();
        flipAnimation.setStartDelay(pauseDuration);
        flipAnimation.playTogether(primaryRotate, primaryHide, secondaryShow, secondaryFlip);

        ObjectAnimator secondaryHide = ObjectAnimator.ofFloat(secondaryCard, View.ALPHA, new float[]{1, 0});
        secondaryHide.setDuration(fadeDuration);
        secondaryHide.setStartDelay(animDuration);
        AnimatorSet finalAnimation = new AnimatorSet();
        finalAnimation.playSequentially(primaryShow, flipAnimation, secondaryHide);
        // Camera distance is scaled by screen density, so the 3D turn has a similar perspective on
        // every density.
        float scale = getResources().getDisplayMetrics().density * (float) getResources().getInteger(AnimationConfig.CAMERA_DISTANCE);
        primaryCard.setCameraDistance(scale);
        secondaryCard.setCameraDistance(scale);
        primaryCard.setVisibility(View.VISIBLE);
        // Only the end callback matters: it clears animating under lock and reports idle. A
        // cancelled Animator also calls onAnimationEnd.
        finalAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                return;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                return;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                return;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                synchronized (lock) {
                    animating = false;
                }
                if (listener != null)
                    listener.onBusyChanged(false);
            }
        });
        finalAnimation.start();
    }

    @Override
    public void updateFrame(String mode, int baseWidth, boolean crop) {
        // Ignored until the view is ready. currentMode is stored before the posted applyLayout,
        // which alignSubtitle and the layout listener read.
        if (!isReady()) return;

        currentMode = mode;
        layoutLater(mode, baseWidth, crop);
    }

    @Override
    public void setPreviewGeometry(int orientation, int width, int height) {
        // Width and height are swapped whenever the angle differs from that of code 0. Example:
        // 1920x1080 gives a frame 1080 wide and 1920 high.
        if (orientation != Orientation2.getAngle(0)) {
            frameWidth2 = height;
            frameHeight2 = width;
        } else {
            frameWidth2 = width;
            frameHeight2 = height;
        }
    }

    @Override
    public void setFrameBorder(int color, int size, boolean createMarker) {
        // Returns before views are bound. Otherwise it sets the color, a duration of 1000 and a
        // stroke of 4, and places a square of side size at the last touch point.
        if (rectangleView2 == null) return;

        rectangleView2.setDuration(1000);
        rectangleView2.setStrokeWidth(4);
        rectangleView2.setColor(color);
        rectangleView2.setRect(touchX2, touchY2, size, size, createMarker);
    }

    @Override
    public void showWhiteLightFrame(int orientation, int direction, Drawable image,
                             double scale, ImageView.ScaleType scaleType, Matrix matrix) {
        // Sets up the hologram image at the fitted scale with a large camera distance, positions
        // it from scale, and starts flipHelper in the given direction.
        flipHelper = new HologramAnimator(portraitImage2, hologramView2);

        setHologramImage(image, scaleType, matrix);

        final float imageScale = computeScale(portraitImage2);

        portraitImage2.setScaleX(imageScale);
        portraitImage2.setScaleY(imageScale);

        float scale2 = getResources().getDisplayMetrics().density * 3000;

        portraitImage2.setCameraDistance(scale2);

        double baseBias = 1.0;
        // Положение portraitImage зависит от scale и ориентации
        if (scale != 1.0) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) portraitImage2.getLayoutParams();
            // A scale of exactly 1.0 leaves the bias unchanged. With a non-zero orientation and an
            // image scale above 1, values below 1 become 0.2 * scale + 0.8 and values above 1
            // become 0.2 * (scale - 1) + 1. Half the result is the vertical bias. Examples: 0.5
            // gives 0.9, so bias 0.45; an unmapped 1.5 gives bias 0.75.
            if ((orientation != 0 && imageScale > 1f)) {
                if (scale < 1.0) {
                    baseBias = 0.80f;
                } else scale -= 1.0;
                scale = 0.2f *
                        scale + baseBias;
            }

            params.verticalBias = (float) ((scale * 50) / 100);
            portraitImage2.setLayoutParams(params);
        }
        flipHelper.startAnimation(direction);
    }

    @Override
    public void setOffsetListener(androidx.core.util.Consumer callback) {
        pendingCallback = callback;
    }

    @Override
    public void setHintText(SpannableString text) {
        if (!isReady()) return;

        // A null text hides the hint but keeps its space.
        if (text != null) {
            messageText.setText(text);
            messageText.setVisibility(View.VISIBLE);
        } else
            messageText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideWhiteLightFrame() {
        // Does nothing when no hologram animation exists. Otherwise it resets the animation and
        // drops the reference.
        if (flipHelper == null) return;

        flipHelper.reset();
        flipHelper = null;
    }

    @Override
    public void showGlares(List highlightInfos) {
        if (hologramView2 == null) return;

        // A null or empty list hides the view and cancels its animation.
        if (highlightInfos != null && highlightInfos.size() > 0) {
            hologramView2.setVisibility(View.VISIBLE);
            hologramView2.setHighlights(highlightInfos);
        } else {
            hologramView2.setVisibility(View.INVISIBLE);
            hologramView2.cancelAnimation();
        }
    }

    @Override
    public ImageView getBatteryView() {
        // The torch indicator image is returned as the battery view.
        return photoImage;
    }

    @Override
    protected void readArguments() {
        // Without a bundle every value stays 0, and each missing key also defaults to 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            orientation2 = arguments.getInt("Orientation", 0);
            lastOrientation = arguments.getInt("LastOrientation", 0);
            cameraWidth = arguments.getInt("Width", 0);
            cameraHeight = arguments.getInt("Height", 0);
            marginBottom2 = arguments.getInt("Bottom", 0);
            marginLeft2 = arguments.getInt("Left", 0);
            marginRight2 = arguments.getInt("Right", 0);
            marginTop2 = arguments.getInt("Top", 0);
        }
    }

    @Override
    protected void onViewSetup(final View rootView) {
        // Text styles are posted so they apply after layout. viewReady2 is set before onViewReady,
        // so setters that the listener calls then pass isReady while the fragment is added.
        rootView.post(() -> applyTextStyles());

        viewReady2 = true;
        prepareLayout();
        // Уведомляем, что вью готово
        if (listener != null)
            listener.onViewReady();
    }

    @Override
    public void applyCustomization(final JSONObject json) {
        // Returns when the containers are not bound. Both are cleared first, so a null json leaves
        // them empty. Built views get tagClickListener, which maps Integer tags to the built-in
        // controls.
        if (resultsContainer == null || secondaryContainer == null)
            return;

        resultsContainer.removeAllViews();
        secondaryContainer.removeAllViews();

        if (json != null) {
            CustomizationHelper.applyTo(resultsContainer, secondaryContainer, json, tagClickListener);
        }

        resultsContainer.requestLayout();
        secondaryContainer.requestLayout();
    }
}
