package com.cyvaren.mobile.sdk._internal.detection;

import android.graphics.PointF;

/** A face found in a selfie frame: head angles, size, position and expression probabilities (-1 when unknown). */
public interface IFaceDetectionResult {
    float getEulerY();

    float getEulerZ();

    float getHeight();

    float getIsLeftEyeOpenProbability();

    float getIsRightEyeOpenProbability();

    float getIsSmilingProbability();

    PointF getPosition();

    float getWidth();
}
