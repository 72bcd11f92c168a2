/*
 * Classifier that tells an unknown-type handler whether the main result still needs filling from
 * back-side barcodes, and writes any result it is given into the request's main result slot rather
 * than the stripped one.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.UnknownTypeHandler;

import java.util.List;

import javax.inject.Inject;

public class BackBarcodeRule implements UnknownTypeHandler.Classifier
{
    @Inject public BackBarcodeRule() {}

    @Override
    public boolean hasResult(ExtractionRequest request) {
        DocumentType result = request.getResult();
        List<BarCodeResult> barcodes = request.getParameters().getBackBarcodes();

        // True means nothing is left to do: there are no back barcodes to work from, or a main
        // result already exists.
        return barcodes == null || barcodes.isEmpty() ||
                result != null;
    }

    @Override
    public void setResult(ExtractionRequest request, DocumentType results) {
        request.setResult(results);
    }
}
