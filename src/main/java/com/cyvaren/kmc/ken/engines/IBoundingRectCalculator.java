package com.cyvaren.kmc.ken.engines;

import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;

/**
 * The upright rectangle that stands for a detected tetragon (TetragonRectCalculator).
 */
interface IBoundingRectCalculator {
    Rect calculate(BoundingTetragon bounds);
}
