/*
 * Folds every non-empty field list from the secondary groups and then the primary groups into one
 * list using the FieldMerger. The merged result and any error are stored through the callback.
 */
package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extraction.FieldMerger;
import com.cyvaren.mobile.sdk.workflow.ExtractionRequest;

import java.util.Arrays;
import java.util.List;

public class FieldMergeHandler extends CancellableHandler {
    private final FieldMerger fieldMerger;
    private final FieldCallback callback;

    @Override
    public void handle(ExtractionRequest request) {
        Exception error = null;
        List<DataField> results = null;
        try {
            // Secondary comes first, and each merge receives the running result as its first
            // argument. For example, secondary [[a]] and primary [[b],[c]] give
            // merge(merge(merge(null, a), b), c).
            List<List<List<DataField>>> listsOfLists = Arrays.asList(
                    callback.getSecondaryFields(request),
                    callback.getPrimaryFields(request)
            );

            for (List<List<DataField>> lists : listsOfLists){
                // Null or empty groups and lists are skipped; if nothing is merged, the stored
                // result is null.
                if (lists != null && lists.size() > 0) {
                    for (List<DataField> dataFields : lists){
                        if (dataFields != null && dataFields.size() > 0) {
                            results = fieldMerger.mergeFields(results, dataFields);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On failure the result keeps the last successful merge, so partial fields are stored
            // alongside the error.
            error = e;
        }

        // setFields is called exactly once per request, whether or not an error occurred.
        callback.setFields(request, results, error);
    }

    public FieldMergeHandler(FieldMerger fieldMerger, FieldCallback callback) {
        this.fieldMerger = fieldMerger;
        this.callback = callback;
    }

    public interface FieldCallback {

        List<List<DataField>> getPrimaryFields(ExtractionRequest request);

        List<List<DataField>> getSecondaryFields(ExtractionRequest request);

        void setFields(ExtractionRequest request, List<DataField> results, Exception error);
    }
}
