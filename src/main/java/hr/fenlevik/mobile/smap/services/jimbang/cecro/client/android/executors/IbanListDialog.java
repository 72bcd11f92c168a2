/*
 * Dialog fragment that sends a list of IBANs through a SetPushNotifStatusLoader and returns the
 * IbanResponse. withIbanList sets the list, and onCreateLoader passes it on. The result is
 * delivered to an IbanListResultHandler and errors to an IbanListErrorHandler. The list is saved
 * with putParcelableArrayList and read back with getParcelableArrayList under "ibanList", so its
 * elements must be Parcelable.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import java.util.ArrayList;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanResponse;

public class IbanListDialog extends LoaderDialogFragment {

    private ArrayList ibanList;

    public interface IbanListErrorHandler {

        boolean handleError(ClientException exc);

    }

    public interface IbanListResultHandler {

        void onResult(IbanResponse getIbanListResponse);

    }

    @Override
    protected boolean handleException(ClientException exc) {
        IbanListErrorHandler handler = findTarget("errorHandler", IbanListErrorHandler.class);
        // Returns true only if a handler exists and reports the error as handled.
        return handler != null && handler.handleError(exc);
    }

    @Override
    protected void onResultValue(Object result) {
        // A result of another type would make this cast throw.
        deliverResult((IbanResponse) result);
    }

    protected void deliverResult(IbanResponse result) {
        IbanListResultHandler handler = findTarget("resultHanlder", IbanListResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    };

    public IbanListDialog withIbanList(ArrayList ibanList) {
        this.ibanList = ibanList;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The list passed here is whatever ibanList holds when the loader is created.
        return new SetPushNotifStatusLoader(getActivity(),ibanList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            ibanList = savedInstanceState.getParcelableArrayList("ibanList");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving with putParcelableArrayList requires each element to be a Parcelable.
        outState.putParcelableArrayList("ibanList", ibanList);
    }
}
