/*
 * Front-side counterpart of BackBarcodeRule. It checks the front barcodes against the stripped
 * result, and writes any result it receives into the stripped slot instead of the main one.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.UnknownTypeHandler;

import java.util.List;

import javax.inject.Inject;

public class FrontBarcodeRule implements UnknownTypeHandler.Classifier
{
    @Inject public FrontBarcodeRule() {}

    @Override
    public boolean hasResult(ExtractionRequest request) {
        DocumentType result = request.getStrippedResult();
        List<BarCodeResult> barcodes = request.getParameters().getFrontBarcodes();

        // True when nothing remains to do, for example when a stripped result already exists or
        // when the front barcode list is null or empty.
        return result != null || barcodes == null || barcodes.isEmpty();
    }

    @Override
    public void setResult(ExtractionRequest request, DocumentType results) {
        request.setStrippedResult(results);
    }
}
