/*
 * Supplies the camera and RFID screens' colours, drawables, typefaces, sizes and scale values,
 * most read from the DocumentReader singleton's customization at call time. Each falls back to a
 * bundled resource or a fixed number when the setting is missing, empty, unparseable or out of
 * range. Colour strings go through Color.parseColor inside try blocks that log failures through
 * the reader's logger and keep the default. Range-checked numbers mostly return -1 as the not-set
 * value for callers to test, and a few methods return fixed values with no setting behind them. No
 * state is kept between calls.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ralnevio.common.CommonColors;
import com.ralnevio.common.CommonDimens;
import com.ralnevio.common.CommonDrawables;
import com.ralnevio.documentreader.api.enums.RfidScreenImage;
import com.ralnevio.documentreader.api.enums.RfidScreenElement;
import com.ralnevio.documentreader.api.enums.RfidScreenLabel;
import com.ralnevio.documentreader.api.results.Scenario;

import org.json.JSONObject;

/**
 * UI theme and style helpers, colors, drawables, typography, dimensions
 */
abstract class UiStyles {
    /**
     * Picks the dark or light bundled background, then lets a customization background drawable,
     * when set, replace it for both themes.
     */
    static Drawable screenBackground(Context context, boolean isDark) {
        int resId = isDark ? DrawableIds.backgroundDark : CommonDrawables.background;
        Drawable result = ResourcesCompat.getDrawable(context.getResources(), resId, null);
        if (DocumentReader.getInstance().getCustomization().getBackgroundDrawable() != null) {
            result = DocumentReader.getInstance().getCustomization().getBackgroundDrawable();
        }
        return result;
    }

    /**
     * Looks the element up in the customization's colour map and resolves the stored long through
     * resolveColorResource.
     */
    static long getResourceColor(RfidScreenElement element, Resources resources) {
        Long resId = DocumentReader.getInstance().getCustomization().getResourceColors().get(element);
        if (resId == null) {
            // A missing entry gives 0, which as a colour is fully transparent, so callers cannot
            // tell "unset" from a transparent setting.
            return 0;
        }
        return resolveColorResource(resources, resId);
    }

    /**
     * The stored long may be either a colour resource id or a raw colour. A colour resource
     * resolves to its ARGB int widened to long, so opaque red comes back as -65536. A raw
     * 0xFFFF0000L is not a known id, so getResourceTypeName throws NotFoundException and the value
     * is returned as given. Cast to int, both give the same colour.
     */
    private static long resolveColorResource(Resources resources, long resId) {
        try {
            String resourceType = resources.getResourceTypeName((int) resId);
            if (resourceType.equals("color")) {
                return resources.getColor((int) resId);
            }
        } catch (Resources.NotFoundException e) {
            return resId;
        }
        // An id that exists but is not of type color, such as a drawable id, is also returned
        // unchanged rather than resolved.
        return resId;
    }

    static SpannableString getSpannableText() {
        return DocumentReader.getInstance().getCustomization().getSpannableText();
    }

    /**
     * Returns the customization's override scale when it is set and not negative, else -1. Zero is
     * accepted, so -1 is the only not-set value.
     */
    static double activityIndicatorPosition() {
        return DocumentReader.getInstance().getCustomization().getOverrideScale() != null
                && DocumentReader.getInstance().getCustomization().getOverrideScale() >= 0
                ? DocumentReader.getInstance().getCustomization().getOverrideScale()
                : -1;
    }

    static int getDefaultColor(Context context) {
        return context.getResources().getColor(ColorIds.base);
    }

    // Maps an icon type code to its bundled drawable
    static int getIconResForType(int iconType) {
        // Codes without a case, such as 0, 3 or anything above 10, keep this default: for example,
        // 3 returns iconDefault.
        int iconDrawable = DrawableIds.iconDefault;

        switch (iconType) {
            case 1:
                iconDrawable = DrawableIds.iconMrz;
                break;
            case 2:
                iconDrawable = DrawableIds.iconType2;
                break;
            case 4:
                iconDrawable = DrawableIds.iconType4;
                break;
            case 5:
                iconDrawable = DrawableIds.iconType5;
                break;
            case 6:
                iconDrawable = DrawableIds.iconSecondary;
                break;
            case 7:
                iconDrawable = DrawableIds.iconBarcode;
                break;
            case 8:
                iconDrawable = DrawableIds.iconType8;
                break;
            case 9:
                iconDrawable = DrawableIds.iconCreditCard;
                break;
            case 10:
                iconDrawable = DrawableIds.iconType10;
                break;
            default: break;
        }

        return iconDrawable;
    }

    static Drawable guidanceImage(Context context, Scenario scenario) {
        Drawable icon = DocumentReader.getInstance().getCustomization().getDefaultIcon();

        // A customization default icon replaces every scenario-specific icon.
        if (icon != null) {
            return icon;
        }

        // Switching on a String calls its hashCode, so a null scenario name throws
        // NullPointerException. Any name other than the three listed gets iconDefault.
        switch (scenario.name) {
            case "Mrz":
                icon =  ResourcesCompat.getDrawable(context.getResources(), DrawableIds.iconMrz, null);
                break;
            case "Barcode":
                icon =  ResourcesCompat.getDrawable(context.getResources(), DrawableIds.iconBarcode, null);
                break;
            case "CreditCard":
                icon =  ResourcesCompat.getDrawable(context.getResources(), DrawableIds.iconCreditCard, null);
                break;
            default:
                icon =  ResourcesCompat.getDrawable(context.getResources(), DrawableIds.iconDefault, null);
                break;
        }
        return icon;
    }

    static Matrix guidanceAlpha() {
        // Passes the customization's transform matrix through with no fallback.
        return DocumentReader.getInstance().getCustomization().getTransformMatrix();
    }

    /**
     * Returns the customization's image scale type, or CENTER_INSIDE when that is null.
     */
    static ImageView.ScaleType guidanceDuration() {
        ImageView.ScaleType defaultScaleType = ImageView.ScaleType.CENTER_INSIDE;

        ImageView.ScaleType scaleType = DocumentReader.getInstance().getCustomization().getImageScaleType();

        if (scaleType != null) {
            return scaleType;
        }

        return defaultScaleType;
    }

    static Drawable getDrawableForKind(RfidScreenImage imageKind, Drawable defaultDrawable) {
        Drawable imageOverride = DocumentReader.getInstance().getCustomization().getImageDrawables().get(imageKind);

        if (imageOverride != null) {
            return imageOverride;
        }

        return defaultDrawable;
    }

    /**
     * A customization icon drawable wins. Otherwise the icon comes from getIconResForType, so
     * iconType 9 loads iconCreditCard and 3 loads iconDefault.
     */
    static Drawable whiteLightImage(Context context, int iconType) {
        Drawable iconDrawable = DocumentReader.getInstance().getCustomization().getIconDrawable();

        if(iconDrawable != null) {
            return iconDrawable;
        }

        final int iconDrawableResId = UiStyles.getIconResForType(iconType);
        return ResourcesCompat.getDrawable(context.getResources(), iconDrawableResId, null);
    }

    static Matrix whiteLightOffsetY() {
        // Passes the customization's overlay matrix through with no fallback.
        return DocumentReader.getInstance().getCustomization().getOverlayMatrix();
    }

    /**
     * Returns the customization's overlay scale type, or CENTER_INSIDE when that is null.
     */
    static ImageView.ScaleType whiteLightOffsetX() {
        ImageView.ScaleType defaultScaleType = ImageView.ScaleType.CENTER_INSIDE;

        ImageView.ScaleType scaleType = DocumentReader.getInstance().getCustomization().getOverlayScaleType();

        if (scaleType != null) {
            return scaleType;
        }

        return defaultScaleType;
    }

    /**
     * Returns the overlay alpha when it is 0 or more, else 1. No upper bound is checked, so a
     * setting of 3 is returned as 3.
     */
    static double whiteLightScale() {
        return DocumentReader.getInstance().getCustomization().getOverlayAlpha() != null
                && DocumentReader.getInstance().getCustomization().getOverlayAlpha() >= 0
                ? DocumentReader.getInstance().getCustomization().getOverlayAlpha()
                : 1;
    }

    static Drawable pageBackImage(Context context, int[] types) {
        Drawable icon;

        // The back page uses the second type code: {1, 7} loads iconBarcode, while a null or
        // one-element array loads iconSecondary.
        if(types != null && types.length > 1) {
            icon = ResourcesCompat.getDrawable(context.getResources(), UiStyles.getIconResForType(types[1]), null);
        } else {
            icon = ResourcesCompat.getDrawable(context.getResources(), DrawableIds.iconSecondary, null);
        }

        Drawable styledIcon = DocumentReader.getInstance().getCustomization().getTrailingIconDrawable();

        // The customization's trailing icon, when set, replaces the icon chosen above, whatever
        // the types were.
        if(styledIcon != null) {
            return styledIcon;
        }

        return icon;
    }

    static Matrix pageBackOffset() {
        return DocumentReader.getInstance().getCustomization().getFrameMatrix();
    }

    /**
     * Returns the customization's rotation scale type, or CENTER_INSIDE when that is null.
     */
    static ImageView.ScaleType pageBackScale() {
        ImageView.ScaleType defaultScaleType = ImageView.ScaleType.CENTER_INSIDE;

        ImageView.ScaleType scaleType = DocumentReader.getInstance().getCustomization().getRotationScaleType();

        if (scaleType != null) {
            return scaleType;
        }

        return defaultScaleType;
    }

    static Drawable pageFrontImage(Context context, int[] types) {
        Drawable icon;

        // The front page uses the first type code: {1, 7} loads iconMrz, while null or an empty
        // array loads iconDefault.
        if (types != null && types.length > 0) {
            icon = ResourcesCompat.getDrawable(context.getResources(), UiStyles.getIconResForType(types[0]), null);
        } else {
            icon = ResourcesCompat.getDrawable(context.getResources(), DrawableIds.iconDefault, null);
        }

        Drawable styledIcon = DocumentReader.getInstance().getCustomization().getLeadingIconDrawable();

        // The customization's leading icon, when set, wins over the type-based icon.
        if (styledIcon != null) {
            return styledIcon;
        }

        return icon;
    }

    static Matrix pageFrontOffset() {
        return DocumentReader.getInstance().getCustomization().getPhotoMatrix();
    }

    /**
     * Returns the customization's photo scale type, or CENTER_INSIDE when that is null.
     */
    static ImageView.ScaleType pageFrontScale() {
        ImageView.ScaleType defaultScaleType = ImageView.ScaleType.CENTER_INSIDE;

        ImageView.ScaleType scaleType = DocumentReader.getInstance().getCustomization().getPhotoScaleType();

        if (scaleType != null) {
            return scaleType;
        }

        return defaultScaleType;
    }

    /**
     * The fallback comes from getDefaultTextColor, which may itself be a customization colour; a
     * non-empty primary text colour then overrides it.
     */
    static int getPrimaryTextColor(Context context, boolean isDarkTheme) {
        int defaultColor = UiStyles.getDefaultTextColor(context, isDarkTheme);

        String colorHex = DocumentReader.getInstance().getCustomization().getPrimaryTextColor();
        int color = defaultColor;

        if(colorHex != null && !colorHex.isEmpty()) {
            try {
                // parseColor accepts #RRGGBB, #AARRGGBB and a set of colour names. Anything else
                // throws IllegalArgumentException, which is logged, and the default is kept.
                color = Color.parseColor(colorHex);
            } catch (Exception e) {
                DocumentReader.getInstance().logger.log(e);
            }
        }

        return color;
    }

    static String getTypefaceName() {
        return DocumentReader.getInstance().getCustomization().getTypefaceName();
    }

    /**
     * Starts from the bundled accent colour and replaces it with a parsable, non-empty
     * customization accent string.
     */
    static int frameActiveColor(Context context) {
        int color = context.getResources().getColor(ColorIds.accent);
        String colorHex = DocumentReader.getInstance().getCustomization().getAccentColor();

        if(colorHex != null && !colorHex.isEmpty()) {
            try {
                color = Color.parseColor(colorHex);
            } catch (Exception e) {
                DocumentReader.getInstance().logger.log(e);
            }
        }

        return color;
    }

    static Typeface resultFont() {
        Typeface defaultFont = Typeface.DEFAULT;
        Typeface font = DocumentReader.getInstance().getCustomization().getBodyTypeface();

        if (font != null) {
            return font;
        }

        return defaultFont;
    }

    /**
     * Header sizes below 8 are ignored and no upper bound is checked: 6 gives 20, 8 gives 8 and 40
     * gives 40.
     */
    static int hintTextSize() {
        if (DocumentReader.getInstance().getCustomization().getHeaderTextSize() != null
                && DocumentReader.getInstance().getCustomization().getHeaderTextSize() >= 8) {
            return DocumentReader.getInstance().getCustomization().getHeaderTextSize();
        }
        return 20;
    }

    /**
     * Same pattern as getPrimaryTextColor, using the customization's secondary colour string.
     */
    static int getSecondaryColor(Context context, boolean isDarkTheme) {
        int defaultColor = UiStyles.getDefaultTextColor(context, isDarkTheme);

        String colorHex = DocumentReader.getInstance().getCustomization().getSecondaryColor();
        int color = defaultColor;

        if(colorHex != null && !colorHex.isEmpty()) {
            try {
                color = Color.parseColor(colorHex);
            } catch (Exception e) {
                DocumentReader.getInstance().logger.log(e);
            }
        }

        return color;
    }

    static long getDurationMs() {
        Float durationSecs = DocumentReader.getInstance().getCustomization().getDuration();
        if (durationSecs != null) {
            // Converts seconds to milliseconds, truncating toward zero: 1.5 gives 1500 and 0.0004
            // gives 0. A negative setting comes back negative, and null gives 0.
            return (long) (durationSecs * 1000.0f);
        }
        return 0;
    }

    /**
     * Accepts the min scale only within 0 to 2 inclusive: 2.5 or -0.1 give -1, which frameOffset
     * turns into 1.0.
     */
    static double frameVerticalOffset() {
        if (DocumentReader.getInstance().getCustomization().getMinScale() != null
                && DocumentReader.getInstance().getCustomization().getMinScale() >= 0
                && DocumentReader.getInstance().getCustomization().getMinScale() <= 2f) {
            return DocumentReader.getInstance().getCustomization().getMinScale();
        }
        return -1;
    }

    static long getTimeoutMs() {
        // Same conversion as getDurationMs, applied to the timeout; null gives 0.
        Float timeoutSecs = DocumentReader.getInstance().getCustomization().getTimeout();
        if (timeoutSecs != null) {
            return (long) (timeoutSecs * 1000.0f);
        }
        return 0;
    }

    /**
     * Accepts the max scale within 0 to 2 inclusive, the same way frameVerticalOffset checks the
     * min scale; otherwise returns -1.
     */
    static double frameAspectRatio() {
        if (DocumentReader.getInstance().getCustomization().getMaxScale() != null
                && DocumentReader.getInstance().getCustomization().getMaxScale() >= 0
                && DocumentReader.getInstance().getCustomization().getMaxScale() <= 2f) {
            return DocumentReader.getInstance().getCustomization().getMaxScale();
        }
        return -1;
    }

    static String customStatusMessage() {
        return DocumentReader.getInstance().getCustomization().getLabelText();
    }

    static int getCornerRadiusPx(Context context) {
        Integer radiusDp = DocumentReader.getInstance().getCustomization().getCornerRadius();
        // Converts dp to pixels with the display density, so 12 dp at density 3 gives 36 px. A
        // null, zero or negative radius gives 0.
        if (radiusDp != null && radiusDp > 0) {
            return (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, radiusDp,
                    context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Same pattern as getPrimaryTextColor, using the customization's stroke colour string.
     */
    static int defaultFrameColor(Context context, boolean isDarkTheme) {
        int defaultColor = UiStyles.getDefaultTextColor(context, isDarkTheme);

        String colorHex = DocumentReader.getInstance().getCustomization().getStrokeColor();
        int color = defaultColor;

        if(colorHex != null && !colorHex.isEmpty()) {
            try {
                color = Color.parseColor(colorHex);
            } catch (Exception e) {
                DocumentReader.getInstance().logger.log(e);
            }
        }

        return color;
    }

    static float shadowAlpha(boolean valid) {
        // Alpha within 0 to 1 comes from the customization; anything else, such as 1.2, falls back
        // to 1.0 when valid and 0.3 when not.
        float defAlpha = valid ? 1.0f : 0.3f;
        return DocumentReader.getInstance().getCustomization().getAlpha() != null
                && DocumentReader.getInstance().getCustomization().getAlpha() >= 0
                && DocumentReader.getInstance().getCustomization().getAlpha() <= 1
                ? DocumentReader.getInstance().getCustomization().getAlpha() : defAlpha;
    }

    /**
     * Returns the padding scale when it is 0 or more, else -1.
     */
    static double hintPosition() {
        return DocumentReader.getInstance().getCustomization().getPaddingScale() != null
                && DocumentReader.getInstance().getCustomization().getPaddingScale() >= 0
                ? DocumentReader.getInstance().getCustomization().getPaddingScale()
                : -1;
    }

    /**
     * Has three outcomes: a transparent tint uses the tint resource or the customization tint,
     * light mode uses the tint or black, and otherwise the result is 0.
     */
    static int frameBorderColor(Context context, boolean lightMode, boolean transparentTint) {
        if (transparentTint) {
            int defaultColor = context.getResources().getColor(ColorIds.tint);

            // Only null is tested here, so an empty tint string reaches parseColor, throws, is
            // logged, and the resource tint is kept. The light-mode branch below skips empty
            // strings before parsing.
            if(DocumentReader.getInstance().getCustomization().getTintColor() != null) {
                try {
                    defaultColor = Color.parseColor(DocumentReader.getInstance().getCustomization().getTintColor());
                } catch (Exception e) {
                    DocumentReader.getInstance().logger.log(e);
                }
            }

            return defaultColor;
        }

        if (lightMode) {
            String colorHexWhenLightMode = DocumentReader.getInstance().getCustomization().getTintColor();
            int tintColor = Color.BLACK;
            if (colorHexWhenLightMode != null && !colorHexWhenLightMode.isEmpty()) {
                try {
                    tintColor = Color.parseColor(colorHexWhenLightMode);
                } catch (Exception e) {
                    DocumentReader.getInstance().logger.log(e);
                }
            }
            return tintColor;
        }

        // With neither a transparent tint nor light mode, the result is 0, a fully transparent
        // colour, whatever the tint setting holds.
        return 0;
    }

    static int resultTextColor() {
        String colorHex = DocumentReader.getInstance().getCustomization().getTextColor();

        if (colorHex != null && !colorHex.isEmpty()) {
            try {
                return Color.parseColor(colorHex);
            } catch (Exception e) {
                DocumentReader.getInstance().logger.log(e);
            }
        }

        // Reached when the text colour is unset, empty or unparseable.
        return Color.WHITE;
    }

    static Drawable frameIcon(Context context) {
        // The fallback is the platform's transparent colour loaded as a drawable, replaced by the
        // customization border drawable when one is set.
        Drawable defBorderDrawable = ResourcesCompat.getDrawable(context.getResources(), android.R.color.transparent, null);

        if (DocumentReader.getInstance().getCustomization().getBorderDrawable() != null) {
            return DocumentReader.getInstance().getCustomization().getBorderDrawable();
        }

        return defBorderDrawable;
    }

    static Typeface statusFont() {
        Typeface defaultFont = Typeface.DEFAULT;
        // Returns the customization title typeface, or Typeface.DEFAULT when that is null.
        Typeface font = DocumentReader.getInstance().getCustomization().getTitleTypeface();

        if (font != null) {
            return font;
        }

        return defaultFont;
    }

    static Matrix getRotationMatrix() {
        return DocumentReader.getInstance().getCustomization().getRotationMatrix();
    }

    static int resultTextSize() {
        if (DocumentReader.getInstance().getCustomization().getTextSize() != null
                && DocumentReader.getInstance().getCustomization().getTextSize() >= 8) {
            // Text sizes below 8 are ignored in favour of 14, and no upper bound is checked.
            return DocumentReader.getInstance().getCustomization().getTextSize();
        }
        return 14;
    }

    static ImageView.ScaleType getScaleTypeForRotationAlt() {
        ImageView.ScaleType defaultScaleType = ImageView.ScaleType.CENTER_INSIDE;

        ImageView.ScaleType scaleType = DocumentReader.getInstance().getCustomization().getRotationAltScaleType();

        if (scaleType != null) {
            return scaleType;
        }

        return defaultScaleType;
    }

    static String customResultMessage() {
        return DocumentReader.getInstance().getCustomization().getFooterText();
    }

    /**
     * A parsable, non-empty highlight colour wins; otherwise the result is Color.GREEN.
     */
    static int detectedFrameColor() {
        String colorHex = DocumentReader.getInstance().getCustomization().getHighlightColor();

        if (colorHex != null && !colorHex.isEmpty()) {
            try {
                return Color.parseColor(colorHex);
            } catch (Exception e) {
                DocumentReader.getInstance().logger.log(e);
            }
        }

        return Color.GREEN;
    }

    static int statusBackground(Context context, boolean enabled) {
        // The enabled flag is also passed to getDefaultTextColor as its lightTheme argument, so it
        // chooses which bundled text colour is the fallback.
        int defaultColor = UiStyles.getDefaultTextColor(context, enabled);
        String colorHex = DocumentReader.getInstance().getCustomization().getStateBackgroundColor();

        if (colorHex != null && !colorHex.isEmpty()) {
            try {
                return Color.parseColor(colorHex);
            } catch (Exception e) {
                DocumentReader.getInstance().logger.log(e);
            }
        } else if (colorHex == null){
            return !enabled ? Color.TRANSPARENT : defaultColor;
        }

        // An empty or unparseable colour string ends here, giving transparent whether or not the
        // status is enabled.
        return Color.TRANSPARENT;
    }

    static int toolbarHeight(Context context, boolean large) {
        // getDimension returns pixels, truncated here to int. A positive dp size from the
        // customization replaces it, so 56 dp at density 2 gives 112 px.
        int defSize = (int) context.getResources().getDimension(large ?
                CommonDimens.sizeLarge : CommonDimens.sizeSmall);
        Integer sizeDp = DocumentReader.getInstance().getCustomization().getDimension();

        if (sizeDp != null && sizeDp > 0) {
            Resources r = context.getResources();
            int px = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    sizeDp, r.getDisplayMetrics());
            return px;
        }
        return defSize;
    }

    /**
     * Returns the spacing scale when it is 0 or more, else -1.
     */
    static double messagePosition() {
        return DocumentReader.getInstance().getCustomization().getSpacingScale() != null
                && DocumentReader.getInstance().getCustomization().getSpacingScale() >= 0
                ? DocumentReader.getInstance().getCustomization().getSpacingScale()
                : -1;
    }

    static float frameCornerRadius(boolean active) {
        // A shadow radius of 0 or more comes from the customization; otherwise the default is 40
        // when active and 10 when not.
        float defRadius = active ? 40.0f : 10.0f;
        return DocumentReader.getInstance().getCustomization().getShadowRadius() != null
                && DocumentReader.getInstance().getCustomization().getShadowRadius() >= 0
                ? DocumentReader.getInstance().getCustomization().getShadowRadius() : defRadius;
    }

    static int statusTextColor(boolean withBackground) {
        // The fallback is black when there is a background and white otherwise; a parsable border
        // colour string replaces either.
        int defaultColor = withBackground ? Color.BLACK : Color.WHITE;
        String colorHex = DocumentReader.getInstance().getCustomization().getBorderColor();

        if (colorHex != null && !colorHex.isEmpty()) {
            try {
                return Color.parseColor(colorHex);
            } catch (Exception e) {
                DocumentReader.getInstance().logger.log(e);
            }
        }

        return defaultColor;
    }

    static int shadowColor(Context context, boolean visible) {
        // The fallback is the bundled divider colour when visible and white otherwise; a parsable
        // divider colour string replaces either.
        int defaultColor = visible ?
                context.getResources().getColor(ColorIds.divider) :
                Color.WHITE;
        String colorHex = DocumentReader.getInstance().getCustomization().getDividerColor();

        if (colorHex != null && !colorHex.isEmpty()) {
            try {
                return Color.parseColor(colorHex);
            } catch (Exception e) {
                DocumentReader.getInstance().logger.log(e);
            }
        }

        return defaultColor;
    }

    static Typeface hintFont() {
        Typeface defaultFont = Typeface.DEFAULT;
        Typeface font = DocumentReader.getInstance().getCustomization().getLabelTypeface();

        if (font != null) {
            return font;
        }

        return defaultFont;
    }

    static double getAspectRatioFor(String documentPosition, boolean isFullAuth, Scenario scenario) {
        // "max" returns 0 before any override is read. documentPosition must not be null, because
        // equals is called on it.
        if (documentPosition.equals("max")) {
            return 0;
        }

        // A positive customization aspect ratio beats everything below, scenario values included.
        if(DocumentReader.getInstance().getCustomization().getAspectRatio() != null
                && DocumentReader.getInstance().getCustomization().getAspectRatio() > 0f) {
            return DocumentReader.getInstance().getCustomization().getAspectRatio();
        }

        // FullAuth takes the scenario's alternate ratio only when it is positive; otherwise it
        // falls through, so a FullAuth scenario at "document" still gets 1.59.
        if (isFullAuth && scenario.aspectRatioAlt > 0) {
            return scenario.aspectRatioAlt;
        } else if (documentPosition.equals("document")) {
            return 1.59;
        } else {
            // For any other position, a scenario aspect ratio of 1.42 gives 1.42, while 0 or a
            // negative value gives 1.59.
            return scenario.aspectRatio > 0 ? scenario.aspectRatio : 1.59;
        }
    }

    static int statusTextSize(boolean alt) {
        // The fallback is 20 for the alternate style and 14 otherwise; caption sizes below 8 are
        // ignored.
        int defSize = alt ? 20 : 14;
        if (DocumentReader.getInstance().getCustomization().getCaptionTextSize() != null
                && DocumentReader.getInstance().getCustomization().getCaptionTextSize() >= 8) {
            return DocumentReader.getInstance().getCustomization().getCaptionTextSize();
        }
        return defSize;
    }

    static Paint.Cap frameLineCap() {
        // Returns the customization's stroke cap, or ROUND when that is null.
        Paint.Cap defaultCap = Paint.Cap.ROUND;

        Paint.Cap capFromStyles = DocumentReader.getInstance().getCustomization().getStrokeCap();
        if (capFromStyles != null) {
            return capFromStyles;
        }

        return defaultCap;
    }

    static int getDefaultTextColor(Context context, boolean lightTheme) {
        // A light theme picks ColorIds.base through getDefaultColor, otherwise
        // CommonColors.defaultText; a non-empty, parsable default text colour string overrides
        // both.
        int defaultColor = lightTheme ? UiStyles.getDefaultColor(context) : context.getResources().getColor(CommonColors.defaultText);
        String colorHex = DocumentReader.getInstance().getCustomization().getDefaultTextColor();

        if (colorHex != null && !colorHex.isEmpty()) {
            try {
                return Color.parseColor(colorHex);
            } catch (Exception ex) {
                DocumentReader.getInstance().logger.log(ex);
            }
        }

        return defaultColor;
    }

    static int getIconSizePx(Context context) {
        Integer sizeDp = DocumentReader.getInstance().getCustomization().getIconSize();
        int defSize = 25;
        // Uses 25 dp when the icon size is unset or not positive, which is 50 px at density 2; the
        // float result is truncated.
        int sizePx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                sizeDp != null && sizeDp > 0 ? sizeDp : defSize,
                context.getResources().getDisplayMetrics());
        return sizePx;
    }

    static float getStrokeWidthPx(Context context, boolean emphasize) {
        // The resource dimension is already in pixels. A positive stroke width in dp replaces it
        // after conversion, so 1.5 dp at density 2 gives 3.0 px, kept as a float.
        float defWidth = context.getResources().getDimension(emphasize ?
                CommonDimens.strokeWidthEmphasized : CommonDimens.strokeWidthRegular);
        float widthDp = DocumentReader.getInstance().getCustomization().getStrokeWidth() != null
                && DocumentReader.getInstance().getCustomization().getStrokeWidth() > 0 ?
                DocumentReader.getInstance().getCustomization().getStrokeWidth() : -1;
        return widthDp > 0 ? TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                widthDp,
                context.getResources().getDisplayMetrics()) : defWidth;
    }

    static int activityIndicatorSize() {
        // Returns the max samples setting when it is positive, else 0.
        if (DocumentReader.getInstance().getCustomization().getMaxSamples() != null
                && DocumentReader.getInstance().getCustomization().getMaxSamples() > 0) {
            return DocumentReader.getInstance().getCustomization().getMaxSamples();
        }
        return 0;
    }

    static Drawable torchOnIcon(Context context, boolean isPlus) {
        // Picks the plus or regular check icon, and the customization check icon replaces either.
        Drawable icon = ResourcesCompat.getDrawable(context.getResources(), isPlus ?
                CommonDrawables.checkIconPlus : CommonDrawables.checkIcon, null);
        if (DocumentReader.getInstance().getCustomization().getCheckIcon() != null) {
            icon = DocumentReader.getInstance().getCustomization().getCheckIcon();
        }
        return icon;
    }

    static double getRatioFor(String documentPosition, boolean isFullAuth, Scenario scenario) {
        // Follows the same steps as getAspectRatioFor, with 1.42 in place of 1.59 and the
        // scenario's ratio and ratioAlt fields.
        if (documentPosition.equals("max")) {
            return 0;
        }

        if(DocumentReader.getInstance().getCustomization().getRatio() != null
                && DocumentReader.getInstance().getCustomization().getRatio() > 0f) {
            return DocumentReader.getInstance().getCustomization().getRatio();
        }

        if (isFullAuth && scenario.ratioAlt > 0) {
            return scenario.ratioAlt;
        } else if (documentPosition.equals("document")) {
            return 1.42;
        } else {
            // For example, a FullAuth scenario with no ratioAlt at "frame" falls through to here:
            // scenario.ratio when positive, else 1.42.
            return scenario.ratio > 0 ? scenario.ratio : 1.42;
        }
    }

    static Drawable torchOffIcon(Context context, boolean isPlus) {
        // Picks the plus or regular error icon, and the customization error icon replaces either.
        Drawable errorIcon = ResourcesCompat.getDrawable(context.getResources(), isPlus ?
                CommonDrawables.errorIconPlus : CommonDrawables.errorIcon, null);
        if (DocumentReader.getInstance().getCustomization().getErrorIcon() != null) {
            errorIcon = DocumentReader.getInstance().getCustomization().getErrorIcon();
        }
        return errorIcon;
    }

    static int getOrientation() {
        Integer orientation = DocumentReader.getInstance().getCustomization().getOrientation();
        // Only 0 and 1 pass; null, negative values and 2 or more give 0.
        return orientation != null && orientation >= 0 && orientation <= 1
                ? orientation : 0;
    }

    static JSONObject getConfigJson() {
        return DocumentReader.getInstance().getCustomization().getConfigJson();
    }

    static double getRotationAngle(boolean rotated) {
        // A rotation angle within 0 to 2 comes from the customization; otherwise the result is -1
        // when rotated and 1 when not, widened to double.
        int defaultAngle = rotated ? -1 : 1;
        return DocumentReader.getInstance().getCustomization().getRotationAngle() != null
                && DocumentReader.getInstance().getCustomization().getRotationAngle() >= 0
                && DocumentReader.getInstance().getCustomization().getRotationAngle() <= 2
                ? DocumentReader.getInstance().getCustomization().getRotationAngle() : defaultAngle;
    }

    static boolean shouldHideCloseButton(Scenario scenario, int fileNamesArrSize, int fileImagesListEmpty) {
        // Returns false, keeping the close button, only when all three hold: the scenario is
        // Capture or FullAuth, DocumentReaderUtils.hasFileInput is true, and the device is
        // restricted or limited. Every other case returns the customization's hide flag.
        return (scenario.name.equals("Capture") || scenario.name.equals("FullAuth"))
                && DocumentReaderUtils.hasFileInput(fileNamesArrSize, fileImagesListEmpty)
                && (com.ralnevio.common.utils.DeviceUtils.isRestrictedDevice() || com.ralnevio.common.utils.DeviceUtils.isLimitedDevice())
                ? false : DocumentReader.getInstance().getCustomization().isCloseButtonHidden();
    }

    static int resultBackground(Context context, boolean lightTheme) {
        // The fallback is the bundled tint colour in a light theme and black otherwise; a parsable
        // secondary text colour string replaces either.
        int defaultColor = lightTheme ? context.getResources().getColor(ColorIds.tint) : Color.BLACK;
        String colorHex = DocumentReader.getInstance().getCustomization().getSecondaryTextColor();

        if (colorHex != null && !colorHex.isEmpty()) {
            try {
                return Color.parseColor(colorHex);
            } catch (Exception e) {
                DocumentReader.getInstance().logger.log(e);
            }
        }

        return defaultColor;
    }

    static boolean isGuidanceEnabled() {
        return DocumentReader.getInstance().getCustomization().isEnabledFlag();
    }

    static double getSizeLimit() {
        // Accepts the size limit within 0 to 2 inclusive, else -1.
        return DocumentReader.getInstance().getCustomization().getSizeLimit() != null
                && DocumentReader.getInstance().getCustomization().getSizeLimit() >= 0f
                && DocumentReader.getInstance().getCustomization().getSizeLimit() <= 2f
                ? DocumentReader.getInstance().getCustomization().getSizeLimit() : -1;
    }

    static boolean isVibrationEnabled() {
        return DocumentReader.getInstance().getCustomization().isVibrationEnabled();
    }

    static Drawable captureButtonIcon(Context context, boolean alt) {
        // Picks the alternate or regular placeholder icon, and the customization placeholder icon
        // replaces either.
        Drawable defaultIcon = ResourcesCompat.getDrawable(context.getResources(),  alt ?
                CommonDrawables.placeholderIconAlt : CommonDrawables.placeholderIcon, null);

        if (DocumentReader.getInstance().getCustomization().getPlaceholderIcon() != null) {
            return DocumentReader.getInstance().getCustomization().getPlaceholderIcon();
        }

        return defaultIcon;
    }

    static boolean isSoundEnabled() {
        return DocumentReader.getInstance().getCustomization().isSoundEnabled();
    }

    static Drawable switchCameraIcon(Context context, boolean left) {
        // Picks the left or regular arrow icon, and the customization arrow icon replaces either.
        Drawable defaultIcon = ResourcesCompat.getDrawable(context.getResources(), left ?
                CommonDrawables.arrowIconLeft : CommonDrawables.arrowIcon, null);

        if (DocumentReader.getInstance().getCustomization().getArrowIcon() != null) {
            return DocumentReader.getInstance().getCustomization().getArrowIcon();
        }

        return defaultIcon;
    }

    static boolean isPageAnimationEnabled() {
        return DocumentReader.getInstance().getCustomization().isAnimationEnabled();
    }

    static Drawable closeIcon(Context context) {
        // The customization close icon, when set, is returned instead of the bundled one.
        Drawable defaultIcon = context.getResources().getDrawable(CommonDrawables.closeIcon);

        if (DocumentReader.getInstance().getCustomization().getCloseIcon() != null) {
            return DocumentReader.getInstance().getCustomization().getCloseIcon();
        }

        return defaultIcon;
    }

    static void applyTypeface(RfidScreenLabel label, Context context, TextView textView) {
        // A null context or view makes this a no-op.
        if (textView != null && context != null) {
            Typeface typeface = DocumentReader.getInstance().getCustomization().getTypefaces().get(label);
            // A Typeface object in the per-label map wins and returns at once; the font resource
            // map is read only when there is none.
            if (typeface != null) {
                textView.setTypeface(typeface);
                return;
            }

            Integer resId = DocumentReader.getInstance().getCustomization().getFontResources().get(label);
            // A resource id of 0 is skipped, and a font that fails to load leaves the view's
            // typeface unchanged because the exception is swallowed.
            if (resId != null && resId != 0) {
                try {
                    Typeface loadedTypeface = ResourcesCompat.getFont(context, resId);
                    textView.setTypeface(loadedTypeface);
                } catch (Exception e) {}
            }
        }
    }

    static Drawable getBackIcon(Context context) {
        Drawable defaultIcon = context.getResources().getDrawable(CommonDrawables.backIcon);

        // The customization back icon, when set, is returned instead of the bundled one.
        if (DocumentReader.getInstance().getCustomization().getBackIcon() != null) {
            return DocumentReader.getInstance().getCustomization().getBackIcon();
        }

        return defaultIcon;
    }

    static void applyTextSize(RfidScreenLabel label, Context context, TextView textView) {
        if (textView != null && context != null) {
            Integer sizeSp = DocumentReader.getInstance().getCustomization().getTextSizes().get(label);
            if (sizeSp != null && sizeSp > 0) {
                // TextView.setTextSize(float) takes scaled pixels, so the map holds sp values.
                // Zero, negative and missing entries leave the view's size as it was.
                textView.setTextSize(sizeSp);
            }
        }
    }

    static boolean isStatusVisible() {
        // Returns true with no setting read, as isResultVisible does below.
        return true;
    }

    static boolean isResultVisible() {
        return true;
    }

    /**
     * Status and result messages change without animation unless a style asks for it; none does.
     */
    static boolean isStatusAnimated() {
        return false;
    }

    static boolean isResultAnimated() {
        // Fixed at false, like isStatusAnimated.
        return false;
    }

    /**
     * No style sets these colours: the hint, toolbar and cover stay transparent, so the camera
     * preview shows through.
     */
    static int hintBackground(Context context, boolean newUi) {
        return Color.TRANSPARENT;
    }

    static int toolbarColor(Context context) {
        return Color.TRANSPARENT;
    }

    static int coverColor(Context context, boolean newUi) {
        return Color.TRANSPARENT;
    }

    static int hintTextColor(Context context) {
        // Passing false as lightTheme makes CommonColors.defaultText the fallback, but a
        // customization default text colour still overrides it.
        return getDefaultTextColor(context, false);
    }

    static int activityIndicatorColor(Context context) {
        // Same colour as the active frame: the bundled accent or the customization accent.
        return frameActiveColor(context);
    }

    /**
     * The frame's vertical place (0 top .. 2 bottom; 1 centred) as the preview lays it out.
     */
    static double frameOffset() {
        double offset = frameVerticalOffset();
        // The not-set value -1 from frameVerticalOffset becomes 1.0, while accepted values pass
        // through, so 0.5 stays 0.5.
        return offset >= 0 ? offset : 1.0;
    }

    /**
     * The infrared camera's frames are framed with square corners, all others with rounded ones.
     */
    static boolean isRoundedFrame(Scenario scenario, int cameraId, int irCameraId) {
        // Inverts DocumentReaderUtils.isIrCamera for the two camera ids.
        return !DocumentReaderUtils.isIrCamera(cameraId, irCameraId);
    }

    /**
     * Frame border width and corner bracket length, in pixels.
     */
    static int frameLineWidth(boolean newUi) {
        // Returns 4 for the older layout and 6 when newUi is true.
        return newUi ? 6 : 4;
    }

    static int frameLineLength() {
        // Fixed at 40, with no customization value read.
        return 40;
    }

    /**
     * A dash length of 0 draws the frame border solid.
     */
    static float frameDashLength() {
        return 0;
    }

    static float frameDashGap() {
        // The gap is 0 as well, matching the zero dash length.
        return 0;
    }

    static int framePosition() {
        // Fixed at 0, with no customization value read.
        return 0;
    }

    /**
     * No logo is shown unless a style sets one; none does.
     */
    static Drawable logo(Context context, boolean newUi) {
        // Returns null, so a caller that draws a logo has to check for it.
        return null;
    }

    static Drawable maxFrameIcon(Context context) {
        // Returns the same drawable as frameIcon: the customization border drawable, or the
        // transparent one.
        return frameIcon(context);
    }
}
