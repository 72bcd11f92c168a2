package com.cyvaren.kmc.ken.engines;

import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.ken.engines.data.OrientationGuidance;

/**
 * Whether a detected document lies the other way round from the target rectangle
 * (OrientationCalculator).
 */
interface IOrientationGuidanceCalculator {
    OrientationGuidance calculate(Rect targetRect, BoundingTetragon detectedBounds);
}
