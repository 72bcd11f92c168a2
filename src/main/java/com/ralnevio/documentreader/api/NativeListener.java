/*
 * Receives the license task's callbacks for the reader whose onWrapperCreated started it, and
 * copies what they deliver onto the DocumentReader singleton. Null values are skipped, so earlier
 * license info, status and core info survive a partial result.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.internal.init.InitResultNotifier;
import com.ralnevio.documentreader.api.results.CoreInfo;

import java.util.List;

/**
 * Stores the license task's results in DocumentReader and notifies whatever owner.initCallback
 * holds at that moment.
 */
class NativeListener implements LicenseInitTask.Callback {
    final DocumentReaderBase owner;

    NativeListener(DocumentReaderBase base) {
        owner = base;
    }

    @Override
    public void onTransceiverReady(UniversalDataTransceiver transceiver) {
        DocumentReader.getInstance().transceiver = transceiver;
    }

    @Override
    public void onInitialized(LicenseInfo licenseInfo, LicenseStatus licenseStatus, CoreInfo coreInfo) {
        if(licenseInfo != null)
            DocumentReader.getInstance().licenseInfo = licenseInfo;

        if(licenseStatus != null)
            DocumentReader.getInstance().licenseStatus = licenseStatus;

        if(coreInfo != null)
            DocumentReader.getInstance().sessionResults = coreInfo;

        // Without a license status, the code passed on is -1 and the message is "unknown".
        InitResultNotifier.notifyInitResult(licenseStatus != null ? licenseStatus.getErrorCode() : -1,
                licenseStatus != null ? licenseStatus.getMessage() : "unknown",
                owner.initCallback);
        // Clearing the callback afterwards lets a later initWithDb start a new initialization.
        owner.initCallback = null;
    }

    @Override
    public void onScenariosLoaded(List scenarios) {
        // Loaded scenarios are added to the existing pendingOperations list instead of replacing
        // it.
        DocumentReader.getInstance().pendingOperations.addAll(scenarios);
    }
}
