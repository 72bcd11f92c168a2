package com.cyvaren.mobile.sdk.extract.id;

/** Settings of the on-device quick extractor: the padding (percent of the face size) added round a found face. */
public class QuickExtractorSettings {
    private final float faceLeftPadding;
    private final float faceTopPadding;
    private final float faceRightPadding;
    private final float faceBottomPadding;

    public QuickExtractorSettings(float faceLeftPadding, float faceTopPadding, float faceRightPadding,
                                  float faceBottomPadding) {
        this.faceLeftPadding = faceLeftPadding;
        this.faceTopPadding = faceTopPadding;
        this.faceRightPadding = faceRightPadding;
        this.faceBottomPadding = faceBottomPadding;
    }

    public float getFaceLeftPadding() {
        return faceLeftPadding;
    }

    public float getFaceTopPadding() {
        return faceTopPadding;
    }

    public float getFaceRightPadding() {
        return faceRightPadding;
    }

    public float getFaceBottomPadding() {
        return faceBottomPadding;
    }
}
