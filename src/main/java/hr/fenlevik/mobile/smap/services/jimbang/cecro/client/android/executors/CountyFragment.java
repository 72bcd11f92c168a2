/*
 * Stores a county string, creates a GetCitiesForCountiesExecutor from it when the loader is built,
 * and forwards outcomes to listeners looked up by key. onResultValue casts its value to ArrayList
 * and hands it to deliverResult, and handleException asks the ErrorHandler. The county is saved
 * and restored with the instance state, and the dialog window goes through
 * AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import java.util.ArrayList;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;

/**
 * Loads a list for one county string via GetCitiesForCountiesExecutor. The listener gets a raw ArrayList, so
 * element types are not checked at compile time.
 */
public class CountyFragment extends LoaderDialogFragment {
    private String county;

    public interface ErrorHandler {
        boolean onError(ClientException error);
    }

    public interface ResultHandler {
        void onResult(ArrayList result);
    }

    protected void deliverResult(ArrayList list) {
        ResultHandler targetHandler = findTarget("resultHanlder", ResultHandler.class);
        if (targetHandler != null) {
            targetHandler.onResult(list);
        }
    }

    @Override
    protected boolean handleException(ClientException exception) {
        ErrorHandler target = findTarget("errorHandler", ErrorHandler.class);
        // The exception is reported as handled only when a listener exists and returns true.
        return target != null && target.onError(exception);
    }

    @Override
    protected void onResultValue(Object result) {
        // Any ArrayList passes this cast whatever it holds, so a mismatch in element type shows up
        // only where the listener reads the elements.
        deliverResult((ArrayList) result);
    }

    public CountyFragment withCounty(String county) {
        this.county = county;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new GetCitiesForCountiesExecutor(this.getActivity(), this.county);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null, and the value from withCounty stays.
        if (savedInstanceState != null) {
            this.county = savedInstanceState.getString("county");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("county", this.county);
    }
}
