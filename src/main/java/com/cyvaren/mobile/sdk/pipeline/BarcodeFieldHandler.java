/*
 * Runs image-field extraction on each decoded barcode value, using the country and type read from
 * the callback, and reports the outcome barcode by barcode. Each barcode gets its own single-task
 * list and fresh captures. The calling thread blocks until that task ends. setFields is then
 * called with a fields list and an errors list, each holding at most one entry.
 */
package com.cyvaren.mobile.sdk.pipeline;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extraction.ImageFieldExtractor;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BarcodeFieldHandler extends CancellableHandler {

    private final ImageFieldExtractor extractor;
    private final BarcodeFieldCallback callback;

    public BarcodeFieldHandler(ImageFieldExtractor extractor, BarcodeFieldCallback callback) {
        this.extractor = extractor;
        this.callback = callback;
    }

    @Override
    public void handle(ExtractionRequest request) {
        String country = callback.getFirstParameter(request);
        String type = callback.getSecondParameter(request);

        List<BarCodeResult> barcodes = callback.getBarcodes(request);
        for (BarCodeResult barcode : barcodes) {
            // Barcodes with a null or empty value are skipped and produce no setFields call; an
            // empty barcode list produces no call at all.
            if (StringUtils.isEmpty(barcode.getValue())) continue;

            List<Task<Void>> tasks = new ArrayList<>();

            final Capture<List<List<DataField>>> fields =
                    new Capture<>(new ArrayList<List<DataField>>());
            final Capture<List<Exception>> errors =
                    new Capture<>(new ArrayList<Exception>());

            tasks.add(this.extractor.extract(
                    country,
                    type,
                    barcode.getValue(),
                    barcode.getType()
            ).continueWith(new Continuation<List<DataField>, Void>() {
                @Override
                public Void then(Task<List<DataField>> task) throws Exception {
                    // A faulted task contributes only its error; any other task contributes only
                    // its result.
                    if (task.isFaulted()) {
                        errors.get().add(task.getError());
                    } else {
                        fields.get().add(task.getResult());
                    }
                    return null;
                }
            }));

            try {
                // Blocks the handler thread until the continuation has recorded the outcome for
                // this one barcode.
                Task.whenAll(tasks).waitForCompletion();
            } catch (InterruptedException e) {
                errors.get().add(e);
                // The interruption is recorded as an error and the thread's interrupt flag is
                // restored; the remaining barcodes are not processed.
                Thread.currentThread().interrupt();
                return;
            } finally {
                // Runs on the return path too, so an interrupted barcode still reports its fields
                // list together with the InterruptedException.
                callback.setFields(request, fields.get(), errors.get());
            }
        }
    }

    /**
     * getFirstParameter and getSecondParameter supply the country and type passed to the
     * extractor.
     */
    public interface BarcodeFieldCallback {

        List<BarCodeResult> getBarcodes(ExtractionRequest request);

        void setFields(ExtractionRequest request, List<List<DataField>> results, List<Exception> errors);

        String getFirstParameter(ExtractionRequest request) ;

        String getSecondParameter(ExtractionRequest request) ;
    }
}
