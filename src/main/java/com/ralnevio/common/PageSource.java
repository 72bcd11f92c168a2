package com.ralnevio.common;

import android.content.Context;

/**
 * The pages of a multi-page capture: which one is being captured and which camera each needs.
 */
public interface PageSource {
    int getCurrentPageIndex();

    /**
     * A CameraFacing value.
     */
    int getPageSide(Context context, int pageIndex);
}
