package com.ralnevio.documentreader.api;

import android.content.Context;

import com.ralnevio.common.utils.FileUtils;
import com.ralnevio.documentreader.api.params.BaseParams;

/**
 * Prepares the core on the processor's executor: the data directory the database goes to, then
 * the native wrapper. Failure leaves CoreWrapper.getInstance() null, which the caller checks.
 */
abstract class CoreInstaller {

    static void createAndInstall(Context context, String filesPath, BaseParams params) {
        FileUtils.prepareDirectory(filesPath);
        if (CoreWrapper.getInstance() != null) return;
        try {
            CoreWrapper.initialize();
        } catch (Exception e) {
            DocumentReader.getInstance().logger.logException(e);
        }
    }
}
