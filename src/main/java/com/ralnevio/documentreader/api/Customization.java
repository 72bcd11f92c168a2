package com.ralnevio.documentreader.api;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.ImageView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The look of the capture and chip reading screens as the integrator customised it. Every value
 * starts unset (null, an empty map): UiStyles then uses the theme's default; colours are hex
 * text, sizes dp or sp, durations seconds. Animations are on by default.
 */
class Customization {
    private Drawable backgroundDrawable;
    private Map<Object, Long> resourceColors = new HashMap<>();
    private SpannableString spannableText;
    private Float overrideScale;
    private Drawable defaultIcon;
    private Matrix transformMatrix;
    private ImageView.ScaleType imageScaleType;
    private Map<Object, Drawable> imageDrawables = new HashMap<>();
    private Drawable iconDrawable;
    private Matrix overlayMatrix;
    private ImageView.ScaleType overlayScaleType;
    private Float overlayAlpha;
    private Drawable trailingIconDrawable;
    private Matrix frameMatrix;
    private ImageView.ScaleType rotationScaleType;
    private Drawable leadingIconDrawable;
    private Matrix photoMatrix;
    private ImageView.ScaleType photoScaleType;
    private String primaryTextColor;
    private String typefaceName;
    private String accentColor;
    private Typeface bodyTypeface;
    private Integer headerTextSize;
    private String secondaryColor;
    private Float duration;
    private Float minScale;
    private Float timeout;
    private Float maxScale;
    private String labelText;
    private Integer cornerRadius;
    private String strokeColor;
    private Float alpha;
    private Float paddingScale;
    private String tintColor;
    private String textColor;
    private Drawable borderDrawable;
    private Typeface titleTypeface;
    private Matrix rotationMatrix;
    private Integer textSize;
    private ImageView.ScaleType rotationAltScaleType;
    private String footerText;
    private String highlightColor;
    private String stateBackgroundColor;
    private Integer dimension;
    private Float spacingScale;
    private Float shadowRadius;
    private String borderColor;
    private String dividerColor;
    private Typeface labelTypeface;
    private Float aspectRatio;
    private Integer captionTextSize;
    private Paint.Cap strokeCap;
    private String defaultTextColor;
    private Integer iconSize;
    private Float strokeWidth;
    private Integer maxSamples;
    private Drawable checkIcon;
    private Float ratio;
    private Drawable errorIcon;
    private Integer orientation;
    private JSONObject configJson;
    private Float rotationAngle;
    private boolean closeButtonHidden;
    private String secondaryTextColor;
    private boolean enabledFlag;
    private Float sizeLimit;
    private boolean vibrationEnabled;
    private Drawable placeholderIcon;
    private boolean soundEnabled;
    private Drawable arrowIcon;
    private boolean animationEnabled = true;
    private Drawable closeIcon;
    private Map<Object, Typeface> typefaces = new HashMap<>();
    private Map<Object, Integer> fontResources = new HashMap<>();
    private Drawable backIcon;
    private Map<Object, Integer> textSizes = new HashMap<>();

    Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    Map<Object, Long> getResourceColors() {
        return resourceColors;
    }

    SpannableString getSpannableText() {
        return spannableText;
    }

    Float getOverrideScale() {
        return overrideScale;
    }

    Drawable getDefaultIcon() {
        return defaultIcon;
    }

    Matrix getTransformMatrix() {
        return transformMatrix;
    }

    ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    Map<Object, Drawable> getImageDrawables() {
        return imageDrawables;
    }

    Drawable getIconDrawable() {
        return iconDrawable;
    }

    Matrix getOverlayMatrix() {
        return overlayMatrix;
    }

    ImageView.ScaleType getOverlayScaleType() {
        return overlayScaleType;
    }

    Float getOverlayAlpha() {
        return overlayAlpha;
    }

    Drawable getTrailingIconDrawable() {
        return trailingIconDrawable;
    }

    Matrix getFrameMatrix() {
        return frameMatrix;
    }

    ImageView.ScaleType getRotationScaleType() {
        return rotationScaleType;
    }

    Drawable getLeadingIconDrawable() {
        return leadingIconDrawable;
    }

    Matrix getPhotoMatrix() {
        return photoMatrix;
    }

    ImageView.ScaleType getPhotoScaleType() {
        return photoScaleType;
    }

    String getPrimaryTextColor() {
        return primaryTextColor;
    }

    String getTypefaceName() {
        return typefaceName;
    }

    String getAccentColor() {
        return accentColor;
    }

    Typeface getBodyTypeface() {
        return bodyTypeface;
    }

    Integer getHeaderTextSize() {
        return headerTextSize;
    }

    String getSecondaryColor() {
        return secondaryColor;
    }

    Float getDuration() {
        return duration;
    }

    Float getMinScale() {
        return minScale;
    }

    Float getTimeout() {
        return timeout;
    }

    Float getMaxScale() {
        return maxScale;
    }

    String getLabelText() {
        return labelText;
    }

    Integer getCornerRadius() {
        return cornerRadius;
    }

    String getStrokeColor() {
        return strokeColor;
    }

    Float getAlpha() {
        return alpha;
    }

    Float getPaddingScale() {
        return paddingScale;
    }

    String getTintColor() {
        return tintColor;
    }

    String getTextColor() {
        return textColor;
    }

    Drawable getBorderDrawable() {
        return borderDrawable;
    }

    Typeface getTitleTypeface() {
        return titleTypeface;
    }

    Matrix getRotationMatrix() {
        return rotationMatrix;
    }

    Integer getTextSize() {
        return textSize;
    }

    ImageView.ScaleType getRotationAltScaleType() {
        return rotationAltScaleType;
    }

    String getFooterText() {
        return footerText;
    }

    String getHighlightColor() {
        return highlightColor;
    }

    String getStateBackgroundColor() {
        return stateBackgroundColor;
    }

    Integer getDimension() {
        return dimension;
    }

    Float getSpacingScale() {
        return spacingScale;
    }

    Float getShadowRadius() {
        return shadowRadius;
    }

    String getBorderColor() {
        return borderColor;
    }

    String getDividerColor() {
        return dividerColor;
    }

    Typeface getLabelTypeface() {
        return labelTypeface;
    }

    Float getAspectRatio() {
        return aspectRatio;
    }

    Integer getCaptionTextSize() {
        return captionTextSize;
    }

    Paint.Cap getStrokeCap() {
        return strokeCap;
    }

    String getDefaultTextColor() {
        return defaultTextColor;
    }

    Integer getIconSize() {
        return iconSize;
    }

    Float getStrokeWidth() {
        return strokeWidth;
    }

    Integer getMaxSamples() {
        return maxSamples;
    }

    Drawable getCheckIcon() {
        return checkIcon;
    }

    Float getRatio() {
        return ratio;
    }

    Drawable getErrorIcon() {
        return errorIcon;
    }

    Integer getOrientation() {
        return orientation;
    }

    JSONObject getConfigJson() {
        return configJson;
    }

    Float getRotationAngle() {
        return rotationAngle;
    }

    boolean isCloseButtonHidden() {
        return closeButtonHidden;
    }

    String getSecondaryTextColor() {
        return secondaryTextColor;
    }

    boolean isEnabledFlag() {
        return enabledFlag;
    }

    Float getSizeLimit() {
        return sizeLimit;
    }

    boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    Drawable getPlaceholderIcon() {
        return placeholderIcon;
    }

    boolean isSoundEnabled() {
        return soundEnabled;
    }

    Drawable getArrowIcon() {
        return arrowIcon;
    }

    boolean isAnimationEnabled() {
        return animationEnabled;
    }

    Drawable getCloseIcon() {
        return closeIcon;
    }

    Map<Object, Typeface> getTypefaces() {
        return typefaces;
    }

    Map<Object, Integer> getFontResources() {
        return fontResources;
    }

    Drawable getBackIcon() {
        return backIcon;
    }

    Map<Object, Integer> getTextSizes() {
        return textSizes;
    }
}
