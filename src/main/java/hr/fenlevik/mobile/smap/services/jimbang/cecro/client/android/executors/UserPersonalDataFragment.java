/*
 * Dialog fragment that loads personal data through UserPersonalDataLoader with no inputs. A
 * PersonalDataResponse goes to the ResultHandler found under "resultHanlder", and a
 * ClientException goes to the ErrorHandler under "errorHandler". The fragment has no fields, so
 * there is no state to save or restore.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PersonalDataResponse;

public class UserPersonalDataFragment extends LoaderDialogFragment {
    public UserPersonalDataFragment() {
    }

    @Override
    protected boolean handleException(ClientException exception) {
        ErrorHandler errorHandler =
                findTarget("errorHandler",
                            ErrorHandler.class);
            // Returns false when no ErrorHandler is found; otherwise returns the handler's answer.
            return errorHandler != null &&
                    errorHandler.handleError(exception);
    }

    @Override
    protected void onResultValue(@NonNull Object value) {
        // The result type here is PersonalDataResponse; a value of any other type throws
        // ClassCastException.
        deliverResult((PersonalDataResponse) value);
    }

    protected void deliverResult(@NonNull PersonalDataResponse result) {
        ResultHandler resultHandler =
                findTarget("resultHanlder",
                        ResultHandler.class);
        // If no handler is found, the response is dropped without notice.
        if (resultHandler != null) {
            resultHandler.handleResult(result);
        }
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader takes no arguments, so recreating the fragment needs no saved state.
        return new UserPersonalDataLoader(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    public interface ResultHandler {
        void handleResult(PersonalDataResponse result);
    }

    public interface ErrorHandler {
        boolean handleError(ClientException exception);
    }

}
