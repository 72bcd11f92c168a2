/*
 * Holds a token and a TransactionSearchFilter, builds the executor from them in onCreateLoader,
 * and routes outcomes to listeners looked up by key. A value reaching onResultValue is cast to
 * PagedResult2 and forwarded through deliverResult, while an exception reaching handleException
 * goes to the IssuerErrorListener. Both inputs are saved in onSaveInstanceState and read back in
 * onCreate, so a recreated fragment builds the same request.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PagedResult2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionSearchFilter;

/**
 * Runs GetBillPresentmentSubscriptionsExecutor with a token and query parameters and delivers an PagedResult2.
 * onCreateDialog is not overridden, so the base dialog is used as is.
 */
public class AuthTokenQueryFragment2 extends LoaderDialogFragment {
    private String authToken;
    /**
     * Passed to the executor as the object that was set or restored, and null when neither has
     * happened.
     */
    private TransactionSearchFilter queryParams;

    public interface IssuerSuccessListener {
        void onResult(PagedResult2 response);
    }

    public interface IssuerErrorListener {
        boolean onError(ClientException error);
    }

    protected void deliverResult(PagedResult2 response) {
        IssuerSuccessListener targetHandler = findTarget("resultHanlder", IssuerSuccessListener.class);
        if (targetHandler != null) {
            targetHandler.onResult(response);
        }
    }

    @Override
    protected boolean handleException(ClientException exception) {
        IssuerErrorListener target = findTarget("errorHandler", IssuerErrorListener.class);
        // Returns false when no IssuerErrorListener is found, and onError is then not called.
        return target != null && target.onError(exception);
    }

    @Override
    protected void onResultValue(Object result) {
        // The cast throws ClassCastException if the value is not a PagedResult2, while null passes
        // through.
        deliverResult((PagedResult2) result);
    }

    public AuthTokenQueryFragment2 withParams(String authToken, TransactionSearchFilter queryParams) {
        this.authToken = authToken;
        this.queryParams = queryParams;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new GetBillPresentmentSubscriptionsExecutor(this.getActivity(), this.authToken, this.queryParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.authToken = savedInstanceState.getString("authToken");
            // Both values are restored together. TransactionSearchFilter must stay Parcelable for the
            // putParcelable call in onSaveInstanceState.
            this.queryParams = (TransactionSearchFilter) savedInstanceState.getParcelable("queryParams");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("authToken", this.authToken);
        // A null filter is written too when withParams never ran, and onCreate then restores null.
        outState.putParcelable("queryParams", this.queryParams);
    }
}
