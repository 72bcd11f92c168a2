package com.cyvaren.mobile.sdk.events;

import android.graphics.Bitmap;
import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.mobile.sdk.config.PreviewState;

/** A preview image is ready with the page found in it (tetragon) and the preview state. */
public class ImageReadyEvent {
    public final Bitmap bitmap;
    public final BoundingTetragon tetragon;
    public final boolean pageDetected;
    public final PreviewState state;

    public ImageReadyEvent(Bitmap bitmap, BoundingTetragon tetragon, boolean pageDetected, PreviewState state) {
        this.bitmap = bitmap;
        this.tetragon = tetragon;
        this.pageDetected = pageDetected;
        this.state = state;
    }
}
