package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;
import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings;
import com.cyvaren.kmc.ken.engines.data.DetectionResult;

/** A detector of cheques in a bitmap. */
public interface ICheckDetector {
    DetectionResult detect(CheckDetectionSettings settings, Bitmap bitmap);

    void destroy();
}
