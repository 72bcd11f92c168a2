/*
 * Submits a SkillRequest through a SubmitStepDataExecutor loader and delivers the
 * ConsentStepResponse to a DataResultHandler looked up by key. The request is set with setData
 * before the dialog shows. It is saved as a Parcelable so a recreated fragment rebuilds the loader
 * with it.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ConsentStepResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillRequest;

public class DataExecutor extends LoaderDialogFragment {

    private SkillRequest data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads back the Parcelable that onSaveInstanceState wrote under "data".
            data = savedInstanceState.getParcelable("data");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    protected void onResultValue(Object resultValue) {
        // Throws ClassCastException for any result type other than ConsentStepResponse; a null
        // result passes through.
        ConsentStepResponse result = (ConsentStepResponse) resultValue;
        deliverResult(result);
    }

    protected void deliverResult(ConsentStepResponse result) {
        // When no handler is found, the response is dropped.
        DataResultHandler resultHandler = findTarget("resultHanlder", DataExecutor.DataResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(Storage.ClientException e) {
        DataExecutor.ErrorHandler errorHandler = findTarget("errorHandler", DataExecutor.ErrorHandler.class);

        return false;
    }

    /**
     * Returns this for chaining. onCreateLoader reads the field when the loader is created, so
     * this must be set first or null is passed on.
     */
    public DataExecutor setData(SkillRequest data) {
        this.data = data;
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new SubmitStepDataExecutor(getActivity(), data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onCreate.
        outState.putParcelable("data", data);
    }

    public interface DataResultHandler {
        void onResult(ConsentStepResponse result);
    }

    public interface ErrorHandler {
    }
}
