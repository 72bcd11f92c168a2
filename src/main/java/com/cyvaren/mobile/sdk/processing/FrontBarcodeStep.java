/*
 * Barcode-field callback for the front side. It supplies the text, the main result's name and the
 * front barcode results, then stores the returned field groups in the front barcode slot.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.mobile.sdk.classification.DocumentType;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;
import com.cyvaren.mobile.sdk.pipeline.BarcodeFieldHandler;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FrontBarcodeStep implements BarcodeFieldHandler.BarcodeFieldCallback
{
    @Inject public FrontBarcodeStep() {}

    @Override
    public String getFirstParameter(ExtractionRequest request) {
        return request.getText();
    }

    @Override
    public String getSecondParameter(ExtractionRequest request) {
        // Reads the main result, where BackBarcodeStep reads the stripped one.
        DocumentType result = request.getResult();
        if (result == null) {return null;}
        return result.getName();
    }

    @Override
    public List<BarCodeResult> getBarcodes(ExtractionRequest request) {
        List<BarCodeResult> barcodes = request.getFrontBarcodeResults();
        // A missing list becomes a new empty list, so the caller never receives null.
        if(barcodes != null) {
            return barcodes;
        }
        return new ArrayList<BarCodeResult>();
    }

    @Override
    public void setFields(ExtractionRequest request, List<List<DataField>> fields, List<Exception> exceptions) {
        request.setFrontBarcodeFields(fields);
        // Same rule as the back side: a null exception list, or an empty list together with
        // non-null fields, marks fields ready.
        if(exceptions == null || (exceptions.size() == 0 && fields != null)) {
            request.setFieldsReady(true);
        }
        if(exceptions != null) {
            for(Exception exception : exceptions) {
                // Each exception is passed to setFallbackError in list order, whereas
                // BackBarcodeStep adds its exceptions to the error list.
                request.setFallbackError(exception);
            }
        }
    }
}
