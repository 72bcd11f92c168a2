/*
 * Callbacks for an OCR flow: processed and ready photos, button styling and a denied permission.
 */
package com.fintech.digitaljourneysdk.OCR;

import android.graphics.Bitmap;
import android.widget.Button;

public interface IOCRService {

    void photoProcessed(Bitmap bitmap);
    void photoReady(Bitmap bitmap);

    void customizeButton(Button button);
    void permissionDenied();
}
