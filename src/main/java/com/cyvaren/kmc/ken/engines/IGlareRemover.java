package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;
import com.cyvaren.kmc.ken.engines.data.IGlareResult;
import com.cyvaren.kmc.ken.engines.data.Image;
import java.util.ArrayList;

/** Estimates the glare on an image and removes glare from a pair of shots of one document. */
public interface IGlareRemover {
    float getGlareFraction(Image image);

    IGlareResult removeGlare(ArrayList<Bitmap> images);

    void destroy();
}
