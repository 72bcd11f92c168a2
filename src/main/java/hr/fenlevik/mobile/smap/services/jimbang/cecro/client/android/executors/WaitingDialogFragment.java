package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardsResponse;

/**
 * Stub fragment
 */
public class WaitingDialogFragment extends LoaderDialogFragment {
    /**
     * Starts false and is only ever set to true: by the timer in onCreate, by an error or by a
     * delivered result, whichever comes first. Nothing here sets it back to false.
     */
    private MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);

    // Marks loading as finished
    private void markLoaded() {
        // postValue may be called from any thread; several posts before dispatch collapse into
        // one, and each of them posts true.
        loadingState.postValue(true);
    }

    @Override
    protected boolean handleException(ClientException exception) {
        // Loading ends on error as well, before the handler lookup, so observers see true even
        // when no error handler is found.
        loadingState.postValue(true);
        ErrorHandler handler = (ErrorHandler) this.findTarget("errorHandler", ErrorHandler.class);
        // True only when an error handler is found and reports the exception as handled; with no
        // handler the exception counts as unhandled.
        return (handler != null) && handler.handleError(exception);
    }

    @Override
    protected void onResultValue(Object value) {
        deliverResult((CardsResponse) value);
    }

    // Exposes loading status for callers
    public LiveData getLoadingState() {
        return loadingState;
    }

    protected void deliverResult(CardsResponse data) {
        ResultHandler handler = (ResultHandler) this.findTarget("resultHanlder", ResultHandler.class);
        // The response is stored only when cards are present and the status is exactly the string
        // "200". Any other response, null included, still reaches the result handler.
        if (data != null && data.getCards() != null && data.getStatus() != null && data.getStatus().equals("200")) {
            RecurringSession.getInstance().store(data);
        }
        loadingState.postValue(true);
        if (handler != null) {
            handler.handleResult(data);
        }
    }

    // The client invocation should be preceded with setXXX calls that pass the required input parameters
    // Those setter methods should be reflected in the constructor and state saving logic
    // Important! Always return self (i.e. 'this')
    public WaitingDialogFragment setPersId(String persId) {
        this.persId = persId;
        return this;
    }

    // This method should instantiate the client
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Uses persId from setPersId or from the restored bundle; null if neither ran.
        return new CardholderCardsTask(getActivity(), persId);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Mark loading as finished after a fixed delay
        new Handler().postDelayed(() -> markLoaded(), 3000);
        // Restore the state of the properties previously saved by the onSaveInstanceState
        if (bundle != null) {
            this.persId = bundle.getString("persId");
        }
    }

    // The home of the parameters used by the client
    private String persId;

    // Customize dialog look-n-feel here
    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        // Customize dialog look here
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout layout = new FrameLayout(getActivity());
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // A 1 by 1 pixel window pinned top right keeps the dialog out of sight while the loader
        // runs.
        params.width = 1;
        params.height = 1;
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        // Not focusable and not touch modal, so keys and touches outside the tiny window reach the
        // window behind it.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save parameters also to survive potential activity recreation, so the fragment
        // can recreate its state upon return to the top activity
        outState.putString("persId", this.persId);
    }

    public interface ResultHandler {
        public void handleResult(CardsResponse data);
    }
    public interface ErrorHandler {
        public boolean handleError(ClientException ex);
    }

    /** Same as setPersId: the person id whose cards are loaded. */
    public WaitingDialogFragment setText(String persId) {
        return setPersId(persId);
    }
}
