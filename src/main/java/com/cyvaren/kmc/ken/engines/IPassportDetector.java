package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;
import com.cyvaren.kmc.ken.engines.data.PassportDetectionResult;
import com.cyvaren.kmc.ken.engines.data.PassportDetectionSettings;

/** A detector of passports in a bitmap or a raw preview frame. */
public interface IPassportDetector {
    PassportDetectionResult detect(PassportDetectionSettings settings, Bitmap data);

    PassportDetectionResult detect(PassportDetectionSettings settings, byte[] data, int width, int height);

    void destroy();
}
