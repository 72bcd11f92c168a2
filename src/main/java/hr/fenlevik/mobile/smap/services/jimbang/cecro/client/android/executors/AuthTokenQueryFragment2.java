package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.ClientErrors.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IssuerResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.QueryParams;

/**
 * Runs AuthTokenQueryExecutor with a token and query parameters and delivers an IssuerResult.
 * onCreateDialog is not overridden, so the base dialog is used as is.
 */
public class AuthTokenQueryFragment2 extends LoaderDialogFragment {
    private String authToken;
    private QueryParams queryParams;

    public interface IssuerSuccessListener {
        void onResult(IssuerResult response);
    }

    public interface IssuerErrorListener {
        boolean onError(ClientException error);
    }

    protected void deliverResult(IssuerResult response) {
        // If no result target is found, the response is dropped with no error.
        IssuerSuccessListener targetHandler = (IssuerSuccessListener) findTarget("resultHanlder", IssuerSuccessListener.class);
        if (targetHandler != null) {
            targetHandler.onResult(response);
        }
    }

    @Override
    protected boolean handleException(ClientException exception) {
        IssuerErrorListener target = (IssuerErrorListener) findTarget("errorHandler", IssuerErrorListener.class);
        // Returns false when no listener is registered, leaving the error to the base class.
        return target != null && target.onError(exception);
    }

    @Override
    protected void onResultValue(Object result) {
        deliverResult((IssuerResult) result);
    }

    public AuthTokenQueryFragment2 withParams(String authToken, QueryParams queryParams) {
        this.authToken = authToken;
        this.queryParams = queryParams;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new AuthTokenQueryExecutor(this.getActivity(), this.authToken, this.queryParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.authToken = savedInstanceState.getString("authToken");
            // Both values are restored together. QueryParams must stay Parcelable for the
            // putParcelable call in onSaveInstanceState.
            this.queryParams = (QueryParams) savedInstanceState.getParcelable("queryParams");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("authToken", this.authToken);
        outState.putParcelable("queryParams", this.queryParams);
    }
}
