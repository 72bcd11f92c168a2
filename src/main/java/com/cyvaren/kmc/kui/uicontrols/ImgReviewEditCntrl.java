package com.cyvaren.kmc.kui.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

/**
 * Shows an Image for review, scaled to fit the control.
 */
public class ImgReviewEditCntrl extends ImageView {
    private Image image;

    public ImgReviewEditCntrl(Context context) {
        this(context, null);
    }

    public ImgReviewEditCntrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }

    /** Shows the image; refuses a null image or one that holds no bitmap, keeping the one shown. */
    public void setImage(Image image) throws KmcException {
        if (image == null) {
            throw new KmcException(ErrorInfo.KMC_UI_NO_IMAGE);
        }
        if (image.getImageBitmap() == null || image.getImageBitmap().isRecycled()) {
            throw new KmcException(ErrorInfo.KMC_IP_NO_REPRESENTATION);
        }
        this.image = image;
        setImageBitmap(image.getImageBitmap());
    }

    public Image getImage() {
        return image;
    }

    /** Takes the image off the control; its bitmap is left to its other holders. */
    public void clearImage() {
        image = null;
        setImageDrawable(null);
    }
}
