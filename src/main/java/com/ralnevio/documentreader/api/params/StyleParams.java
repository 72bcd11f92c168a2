/*
 * Holds display settings for a screen: texts, fonts, sizes, colors, paddings, drawables with their
 * matrix and scale type, visibility flags and keyed maps. The constructor sets the defaults,
 * including default color resource ids for RFID processing screen elements in the color map.
 * Getters are public and setters are package-private, so code outside the package changes values
 * through the nested builder or by changing the maps the getters return. newBuilder copies every
 * value into a fresh staging object, the builder's with-methods change only that copy, and build
 * copies everything back onto the original, so build must be called for staged values to take
 * effect.
 */
package com.ralnevio.documentreader.api.params;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.ImageView;

import com.ralnevio.documentreader.api.ScreenResourceIds;
import com.ralnevio.documentreader.api.enums.RfidScreenElement;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A boxed Float or Integer field left at null means no value was given; only strokeWidth,
 * progressColor, pivotX, rotation, maxWidth and scale get non-null defaults in the constructor.
 */
public class StyleParams {
    /**
     * A styled title kept apart from titleText; the two are set independently and nothing here
     * keeps them in step.
     */
    private SpannableString titleSpan;

    private String closeText;
    private String closeLabel;

    private String progressText;

    private String resultText;

    private String buttonText;
    private String buttonLabel;

    private String helpText;

    private String footerText;

    private String subtitleText;

    private String cancelText;

    private String infoText;

    private String titleText;

    private Typeface titleFont;

    private Typeface progressFont;

    private Float titleSize;

    private Integer titleColor;

    private Float subtitleSize;

    private Integer strokeWidth;

    private Float progressSize;

    private Paint.Cap strokeCap;

    private Integer progressColor;

    private Integer buttonColor;

    private Float resultSize;

    private Float footerSize;

    private Float startPadding;

    private Float pivotX;

    private boolean showFlash;

    private Float topPadding;

    private boolean showHelp;

    private Float hintSize;

    private Typeface hintFont;

    private Integer hintColor;

    private boolean showTorch;

    private String hintText;

    private Integer footerColor;

    private Float bottomPadding;

    private Float leftPadding;

    private Float rightPadding;

    private Integer subtitleColor;

    private Float maxWidth;

    private String locale;

    private boolean showProgress;

    private boolean showLabel;

    /**
     * Background, hint, result, progress and loading each pair a drawable with a matrix and a
     * scale type; the parts of a group are set independently and none is checked against the
     * others.
     */
    private Drawable background;
    private Matrix backgroundMatrix;
    private ImageView.ScaleType backgroundScale;

    private Drawable iconBase;

    private Drawable icon;

    private Drawable hintIcon;

    private Drawable hintImage;
    private Matrix hintMatrix;
    private ImageView.ScaleType hintScale;

    private Drawable resultIcon;
    private Matrix resultMatrix;
    private ImageView.ScaleType resultScale;

    private Drawable progressIcon;
    private Matrix progressMatrix;
    private ImageView.ScaleType progressScale;

    private Drawable loadingIcon;
    private Matrix loadingMatrix;
    private ImageView.ScaleType loadingScale;

    private Drawable overlay;

    private Drawable resultBar;

    private Drawable loadingBar;

    private Drawable progressBar;

    private Integer color;

    private Float rotation;

    private Float scale;

    private String iconName;

    /**
     * Starts as null and is stored by reference; it is only set through the package-private
     * setConfig, which the builder copy also uses.
     */
    private JSONObject config;

    /**
     * Raw HashMaps, so keys and values are unchecked Objects; after construction colorMap maps
     * RfidScreenElement keys to Long resource ids (see initDefaults), and readers must cast to
     * match.
     */
    private HashMap colorMap;
    private HashMap fontMap;
    private HashMap iconMap;
    private HashMap extraMap;
    private HashMap labelMap;

    /**
     * Every new instance runs these defaults and initDefaults, including the staging copy each
     * builder makes; for a builder copy they are then overwritten by the original's values, so the
     * defaults only last in instances made directly.
     */
    public StyleParams() {
        showFlash = true;
        showHelp = true;

        progressColor = 0;

        showLabel = true;

        pivotX = 0.f;
        rotation = 0.f;

        showProgress = true;

        strokeWidth = 25;

        strokeCap = Paint.Cap.ROUND;

        // Starts at -1 rather than null, so getMaxWidth returns null only after an explicit
        // setMaxWidth(null).
        maxWidth = -1.f;

        scale = 1.f;

        // The maps must exist before initDefaults runs, since it writes into colorMap; calling it
        // above these lines would throw a NullPointerException.
        this.colorMap = new HashMap();
        this.fontMap = new HashMap();
        this.iconMap = new HashMap();
        this.extraMap = new HashMap();
        this.labelMap = new HashMap();

        initDefaults();
    }

    /**
     * Returns the live map, not a copy, as all the map getters here do: a caller that puts into it
     * changes this object directly, outside the builder.
     */
    public HashMap getExtraMap() {
        return extraMap;
    }

    public String getIconName() {
        return iconName;
    }

    public JSONObject getConfig() {
        return config;
    }

    /**
     * Package-private like every setter in this class, so values can only be set from this
     * package.
     */
    void setConfig(JSONObject config) {
        this.config = config;
    }

    public Float getRotation() {
        return rotation;
    }

    public Float getPivotX() {
        return pivotX;
    }

    public Float getScale() {
        return scale;
    }

    void setRightPadding(Float rightPadding) {
        this.rightPadding = rightPadding;
    }

    void setLeftPadding(Float leftPadding) {
        this.leftPadding = leftPadding;
    }

    void setBottomPadding(Float bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    void setTopPadding(Float topPadding) {
        this.topPadding = topPadding;
    }

    void setColor(Integer color) {
        this.color = color;
    }

    /**
     * Copies the given map into a new HashMap, so later changes to the caller's map don't reach
     * this object; a null argument makes the HashMap copy constructor throw NullPointerException.
     */
    void setFontMap(HashMap fontMap) {
        this.fontMap = new HashMap(fontMap);
    }

    public HashMap getFontMap() {
        return fontMap;
    }

    /**
     * Follows the same copy-on-set rule as setFontMap, and the same null rule.
     */
    void setColorMap(HashMap colorMap) {
        this.colorMap = new HashMap(colorMap);
    }

    public HashMap getColorMap() {
        return colorMap;
    }

    public Float getHintSize() {
        return hintSize;
    }

    void setStartPadding(Float startPadding) {
        this.startPadding = startPadding;
    }

    public Drawable getBackground() {
        return background;
    }

    public Float getFooterSize() {
        return footerSize;
    }

    void setIconBase(Drawable iconBase) {
        this.iconBase = iconBase;
    }

    public SpannableString getTitleSpan() {
        return titleSpan;
    }

    public String getResultText() {
        return resultText;
    }

    void setHintSize(Float hintSize) {
        this.hintSize = hintSize;
    }

    void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public String getProgressText() {
        return progressText;
    }

    public Typeface getHintFont() {
        return hintFont;
    }

    /**
     * Unlike the other map setters, this keeps the caller's map itself. After a builder copy the
     * staging object and the original share one labelMap, so a change made through either
     * getLabelMap is seen by both.
     */
    void setLabelMap(HashMap labelMap) {
        this.labelMap = labelMap;
    }

    public HashMap getLabelMap() {
        return labelMap;
    }

    void setProgressSize(Float progressSize) {
        this.progressSize = progressSize;
    }

    public Drawable getLoadingIcon() {
        return loadingIcon;
    }

    public Float getMaxWidth() {
        return maxWidth;
    }

    void setResultMatrix(Matrix resultMatrix) {
        this.resultMatrix = resultMatrix;
    }

    public Matrix getResultMatrix() {
        return resultMatrix;
    }

    public Matrix getLoadingMatrix() {
        return loadingMatrix;
    }

    public Drawable getHintIcon() {
        return hintIcon;
    }

    void setHintIcon(Drawable hintIcon) {
        this.hintIcon = hintIcon;
    }

    void setSubtitleColor(Integer subtitleColor) {
        this.subtitleColor = subtitleColor;
    }

    void setMaxWidth(Float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public Drawable getProgressIcon() {
        return progressIcon;
    }

    public HashMap getIconMap() {
        return iconMap;
    }

    void setIconMap(HashMap iconMap) {
        this.iconMap = new HashMap(iconMap);
    }

    void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Matrix and Drawable setters store the reference, so a builder copy shares these objects with
     * the original, and changing a matrix from one side changes it for the other.
     */
    void setBackgroundMatrix(Matrix backgroundMatrix) {
        this.backgroundMatrix = backgroundMatrix;
    }

    void setProgressColor(Integer progressColor) {
        this.progressColor = progressColor;
    }

    public Drawable getIcon() {
        return icon;
    }

    void setBackground(Drawable background) {
        this.background = background;
    }

    void setResultSize(Float resultSize) {
        this.resultSize = resultSize;
    }

    void setLoadingMatrix(Matrix loadingMatrix) {
        this.loadingMatrix = loadingMatrix;
    }

    void setProgressFont(Typeface progressFont) {
        this.progressFont = progressFont;
    }

    void setHintImage(Drawable hintImage) {
        this.hintImage = hintImage;
    }

    void setResultText(String resultText) {
        this.resultText = resultText;
    }

    void setIconName(String iconName) {
        this.iconName = iconName;
    }

    void setFooterSize(Float footerSize) {
        this.footerSize = footerSize;
    }

    void setLoadingScale(ImageView.ScaleType loadingScale) {
        this.loadingScale = loadingScale;
    }

    public ImageView.ScaleType getHintScale() {
        return hintScale;
    }

    public Float getLeftPadding() {
        return leftPadding;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public String getFooterText() {
        return footerText;
    }

    void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public Float getBottomPadding() {
        return bottomPadding;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public String getCancelText() {
        return cancelText;
    }

    void setHintColor(Integer hintColor) {
        this.hintColor = hintColor;
    }

    public Float getProgressSize() {
        return progressSize;
    }

    public String getCloseText() {
        return closeText;
    }

    public String getTitleText() {
        return titleText;
    }

    /**
     * Takes a primitive float, so the boxed field stays non-null after its 0 default, and the
     * builder copy that unboxes getRotation() cannot meet a null.
     */
    void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Takes a primitive float like setRotation, which keeps pivotX non-null.
     */
    void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public String getButtonText() {
        return buttonText;
    }

    public Drawable getResultIcon() {
        return resultIcon;
    }

    public Float getTopPadding() {
        return topPadding;
    }

    void setOverlay(Drawable overlay) {
        this.overlay = overlay;
    }

    void setFooterColor(Integer footerColor) {
        this.footerColor = footerColor;
    }

    public Integer getFooterColor() {
        return footerColor;
    }

    public Float getRightPadding() {
        return rightPadding;
    }

    public Paint.Cap getStrokeCap() {
        return strokeCap;
    }

    void setHintMatrix(Matrix hintMatrix) {
        this.hintMatrix = hintMatrix;
    }

    public Matrix getHintMatrix() {
        return hintMatrix;
    }

    void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    public boolean isShowFlash() {
        return showFlash;
    }

    public boolean isShowTorch() {
        return showTorch;
    }

    public String getInfoText() {
        return infoText;
    }

    public ImageView.ScaleType getResultScale() {
        return resultScale;
    }

    void setTitleColor(Integer titleColor) {
        this.titleColor = titleColor;
    }

    public Integer getTitleColor() {
        return titleColor;
    }

    public ImageView.ScaleType getProgressScale() {
        return progressScale;
    }

    void setTitleFont(Typeface titleFont) {
        this.titleFont = titleFont;
    }

    void setStrokeCap(Paint.Cap strokeCap) {
        this.strokeCap = strokeCap;
    }

    void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public Matrix getProgressMatrix() {
        return progressMatrix;
    }

    void setLoadingIcon(Drawable loadingIcon) {
        this.loadingIcon = loadingIcon;
    }

    void setShowHelp(boolean showHelp) {
        this.showHelp = showHelp;
    }

    public Float getTitleSize() {
        return titleSize;
    }

    void setSubtitleSize(Float subtitleSize) {
        this.subtitleSize = subtitleSize;
    }

    public Typeface getProgressFont() {
        return progressFont;
    }

    void setLocale(String locale) {
        this.locale = locale;
    }

    void setTitleSpan(SpannableString titleSpan) {
        this.titleSpan = titleSpan;
    }

    public boolean isShowHelp() {
        return showHelp;
    }

    public Drawable getHintImage() {
        return hintImage;
    }

    void setProgressIcon(Drawable progressIcon) {
        this.progressIcon = progressIcon;
    }

    public ImageView.ScaleType getLoadingScale() {
        return loadingScale;
    }

    void setProgressMatrix(Matrix progressMatrix) {
        this.progressMatrix = progressMatrix;
    }

    void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public Typeface getTitleFont() {
        return titleFont;
    }

    public String getHelpText() {
        return helpText;
    }

    void setCloseText(String closeText) {
        this.closeText = closeText;
    }

    void setResultIcon(Drawable resultIcon) {
        this.resultIcon = resultIcon;
    }

    public Integer getStrokeWidth() {
        return strokeWidth;
    }

    void setResultBar(Drawable resultBar) {
        this.resultBar = resultBar;
    }

    public Float getResultSize() {
        return resultSize;
    }

    void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public Drawable getLoadingBar() {
        return loadingBar;
    }

    void setLoadingBar(Drawable loadingBar) {
        this.loadingBar = loadingBar;
    }

    void setShowTorch(boolean showTorch) {
        this.showTorch = showTorch;
    }

    void setShowFlash(boolean showFlash) {
        this.showFlash = showFlash;
    }

    public Float getStartPadding() {
        return startPadding;
    }

    void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public Drawable getIconBase() {
        return iconBase;
    }

    void setBackgroundScale(ImageView.ScaleType backgroundScale) {
        this.backgroundScale = backgroundScale;
    }

    void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public Integer getButtonColor() {
        return buttonColor;
    }

    void setTitleSize(Float titleSize) {
        this.titleSize = titleSize;
    }

    public Integer getSubtitleColor() {
        return subtitleColor;
    }

    void setCloseLabel(String closeLabel) {
        this.closeLabel = closeLabel;
    }

    public String getCloseLabel() {
        return closeLabel;
    }

    void setScale(Float scale) {
        this.scale = scale;
    }

    void setProgressScale(ImageView.ScaleType progressScale) {
        this.progressScale = progressScale;
    }

    void setHintFont(Typeface hintFont) {
        this.hintFont = hintFont;
    }

    void setHintScale(ImageView.ScaleType hintScale) {
        this.hintScale = hintScale;
    }

    public String getHintText() {
        return hintText;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public Integer getProgressColor() {
        return progressColor;
    }

    void setResultScale(ImageView.ScaleType resultScale) {
        this.resultScale = resultScale;
    }

    /**
     * Each call makes a separate builder with its own snapshot. Two builders from one object each
     * overwrite all fields on build: if builder A stages a hint text and builder B stages a close
     * text, B's build afterwards puts back the hint text from B's snapshot, so the later build
     * wins for every value.
     */
    public StyleParamsBuilder newBuilder() {
        return new StyleParamsBuilder(this);
    }

    void setStrokeWidth(Integer strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Matrix getBackgroundMatrix() {
        return backgroundMatrix;
    }

    public Float getSubtitleSize() {
        return subtitleSize;
    }

    public Integer getHintColor() {
        return hintColor;
    }

    public ImageView.ScaleType getBackgroundScale() {
        return backgroundScale;
    }

    void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    void setButtonColor(Integer buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getLocale() {
        return locale;
    }

    public Integer getColor() {
        return color;
    }

    public Drawable getOverlay() {
        return overlay;
    }

    public Drawable getResultBar() {
        return resultBar;
    }

    void setExtraMap(HashMap extraMap) {
        this.extraMap = new HashMap(extraMap);
    }

    /**
     * Stages changes on a private copy and writes them back only in build; build returns nothing,
     * so the caller keeps using the original StyleParams reference.
     */
    public static class StyleParamsBuilder {

        /**
         * The object the builder was made from, and the one build writes into.
         */
        private StyleParams that;
        /**
         * Staging copy that the with-methods change; it holds every value of the original as it
         * was when the builder was made.
         */
        private StyleParams another;

        /**
         * Package-private, so code outside the package reaches it only through newBuilder.
         */
        StyleParamsBuilder(StyleParams that) {
            this.that = that;
            this.another = new StyleParams();
            // The helper copies from its second argument into its first, so this call fills the
            // staging copy from the original; build calls it with the arguments the other way
            // round.
            setParamsRawData(another, that);
        }

        // Copies every style value of another into that.
        private static void setParamsRawData(StyleParams that, StyleParams another) {
            // Here the first parameter is the destination and the second is the source, the
            // reverse of the builder's own field names, which is why the constructor passes
            // (another, that) and build passes (that, another).
            that.setTitleSpan(another.getTitleSpan());
            that.setCloseLabel(another.getCloseLabel());
            that.setFooterColor(another.getFooterColor());
            that.setTopPadding(another.getTopPadding());
            that.setHelpText(another.getHelpText());
            that.setHintImage(another.getHintImage());
            that.setResultMatrix(another.getResultMatrix());
            that.setResultScale(another.getResultScale());
            that.setHintText(another.getHintText());
            that.setTitleColor(another.getTitleColor());
            that.setLeftPadding(another.getLeftPadding());
            that.setSubtitleText(another.getSubtitleText());
            that.setSubtitleSize(another.getSubtitleSize());
            that.setStrokeCap(another.getStrokeCap());
            that.setStrokeWidth(another.getStrokeWidth());
            that.setProgressSize(another.getProgressSize());
            that.setProgressColor(another.getProgressColor());
            that.setResultSize(another.getResultSize());
            that.setBottomPadding(another.getBottomPadding());
            that.setStartPadding(another.getStartPadding());
            that.setButtonColor(another.getButtonColor());
            that.setFooterSize(another.getFooterSize());
            that.setMaxWidth(another.getMaxWidth());
            that.setBackground(another.getBackground());
            that.setBackgroundMatrix(another.getBackgroundMatrix());
            that.setBackgroundScale(another.getBackgroundScale());
            that.setProgressIcon(another.getProgressIcon());
            that.setHintMatrix(another.getHintMatrix());
            that.setProgressScale(another.getProgressScale());
            that.setHintIcon(another.getHintIcon());
            that.setProgressMatrix(another.getProgressMatrix());
            that.setHintScale(another.getHintScale());
            that.setCancelText(another.getCancelText());
            that.setInfoText(another.getInfoText());
            that.setButtonLabel(another.getButtonLabel());
            that.setColor(another.getColor());
            that.setProgressFont(another.getProgressFont());
            that.setTitleText(another.getTitleText());
            that.setButtonText(another.getButtonText());
            that.setShowHelp(another.isShowHelp());
            that.setHintSize(another.getHintSize());
            that.setResultText(another.getResultText());
            that.setHintFont(another.getHintFont());
            that.setHintColor(another.getHintColor());
            that.setLocale(another.getLocale());
            that.setShowProgress(another.isShowProgress());
            that.setShowTorch(another.isShowTorch());
            that.setShowLabel(another.isShowLabel());
            that.setPivotX(another.getPivotX());
            that.setRotation(another.getRotation());
            that.setShowFlash(another.isShowFlash());
            that.setTitleSize(another.getTitleSize());
            that.setFooterText(another.getFooterText());
            that.setProgressText(another.getProgressText());
            that.setTitleFont(another.getTitleFont());
            that.setSubtitleColor(another.getSubtitleColor());
            that.setCloseText(another.getCloseText());
            that.setOverlay(another.getOverlay());
            that.setScale(another.getScale());
            that.setLoadingScale(another.getLoadingScale());
            that.setLoadingMatrix(another.getLoadingMatrix());
            that.setIcon(another.getIcon());
            that.setIconBase(another.getIconBase());
            that.setResultBar(another.getResultBar());
            that.setLoadingIcon(another.getLoadingIcon());
            that.setLoadingBar(another.getLoadingBar());
            that.setProgressBar(another.getProgressBar());
            that.setResultIcon(another.getResultIcon());
            that.setRightPadding(another.getRightPadding());
            that.setConfig(another.getConfig());
            that.setIconName(another.getIconName());
            // The color, font, extra and icon map setters copy, so the staging object owns
            // separate maps. An entry put into the original's colorMap through getColorMap after
            // newBuilder is lost when build replaces the map with a copy of the staging one.
            that.setColorMap(another.getColorMap());
            that.setFontMap(another.getFontMap());
            that.setExtraMap(another.getExtraMap());
            that.setLabelMap(another.getLabelMap());
            that.setIconMap(another.getIconMap());
            that.setHelpText(another.getHelpText());
        }

        /**
         * Copies every field of the staging copy onto the original, including ones no with-method
         * touched. Those fields carry the snapshot taken at newBuilder, so any changes made to the
         * original in between are undone; calling build again repeats the whole copy.
         */
        public void build() {
            setParamsRawData(that, another);
        }

        /**
         * Each with-method changes only the staging copy and returns the builder for chaining, so
         * params.newBuilder().withCloseLabel(x).build() sets closeLabel on params only at build;
         * these four are the only values a caller can stage.
         */
        public StyleParamsBuilder withCloseLabel(String closeLabel) {
            another.setCloseLabel(closeLabel);
            return this;
        }

        public StyleParamsBuilder withHintText(String hintText) {
            another.setHintText(hintText);
            return this;
        }

        public StyleParamsBuilder withShowLabel(boolean value) {
            another.setShowLabel(value);
            return this;
        }

        public StyleParamsBuilder withCloseText(String closeText) {
            another.setCloseText(closeText);
            return this;
        }
    }

    /**
     * Read and written by setParamsRawData like every other field, although it is declared after
     * the nested class.
     */
    public Drawable getProgressBar() {
        return progressBar;
    }

    void setProgressBar(Drawable progressBar) {
        this.progressBar = progressBar;
    }

    // Default color resource ids of the RFID processing screen elements.
    private void initDefaults() {
        // Each int resource id is widened to long before boxing, so the map values are Long, not
        // Integer; a reader that casts one to Integer gets a ClassCastException. For example,
        // android.R.color.white is stored as a Long with the same numeric value.
        colorMap.put(RfidScreenElement.RFID_PROCESSING_SCREEN_BACKGROUND, (long) ScreenResourceIds.backgroundColor);
        colorMap.put(RfidScreenElement.RFID_PROCESSING_SCREEN_HINT_LABEL_BACKGROUND, (long) android.R.color.white);
        colorMap.put(RfidScreenElement.RFID_PROCESSING_SCREEN_HINT_LABEL_TEXT, (long) android.R.color.black);
        colorMap.put(RfidScreenElement.RFID_PROCESSING_SCREEN_PROGRESS_LABEL_TEXT, (long) ScreenResourceIds.progressColor);
        colorMap.put(RfidScreenElement.RFID_PROCESSING_SCREEN_PROGRESS_BAR, (long) ScreenResourceIds.progressColor);
        colorMap.put(RfidScreenElement.RFID_PROCESSING_SCREEN_LOADING_BAR, (long) ScreenResourceIds.progressColor);
        colorMap.put(RfidScreenElement.RFID_PROCESSING_SCREEN_PROGRESS_BAR_BACKGROUND, (long) android.R.color.transparent);
        colorMap.put(RfidScreenElement.RFID_PROCESSING_SCREEN_RESULT_LABEL_TEXT, (long) ScreenResourceIds.resultTextColor);
    }

}
