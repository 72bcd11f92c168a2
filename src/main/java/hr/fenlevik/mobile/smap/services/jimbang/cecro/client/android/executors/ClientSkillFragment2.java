/*
 * Keeps three strings, passes them in a fixed order to GetSessionsPsd2Executor when the loader is
 * built, and forwards a cast AuthSession to the ScaListener looked up under the result key. All
 * three strings go into the saved state and come back in onCreate, so a recreated fragment
 * rebuilds the same request. The dialog comes from the base class, and its window goes through
 * AppUtils.applySecureWindow before it is returned.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AuthSession;

/**
 * Runs GetSessionsPsd2Executor with a client id, a skill and a tenant user id, and delivers a
 * AuthSession. handleException always returns false here.
 */
public class ClientSkillFragment2 extends LoaderDialogFragment {
    private String clientId;
    private String skill;
    private String tenantUserId;

    /**
     * Declares no methods, so nothing can be called on a target found with this type.
     */
    public interface ErrorListener {
    }

    public interface ScaListener {
        void onResult(AuthSession result);
    }

    protected void deliverResult(AuthSession result) {
        ScaListener targetHandler = findTarget("resultHanlder", ScaListener.class);
        if (targetHandler != null) {
            targetHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(ClientException exception) {
        // The error listener has no callback, so the error is never reported as handled.
        findTarget("errorHandler", ErrorListener.class);
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        deliverResult((AuthSession) result);
    }

    /**
     * The first argument is stored as the client id, and the argument order here matches the
     * constructor order used in onCreateLoader.
     */
    public ClientSkillFragment2 withParams(String params, String skill, String tenantUserId) {
        this.clientId = params;
        this.skill = skill;
        this.tenantUserId = tenantUserId;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new GetSessionsPsd2Executor(this.getActivity(), this.clientId, this.skill, this.tenantUserId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is read separately, and a key missing from the bundle yields null for that
        // field.
        if (savedInstanceState != null) {
            this.clientId = savedInstanceState.getString("clientId");
            this.skill = savedInstanceState.getString("skill");
            this.tenantUserId = savedInstanceState.getString("tenantUserId");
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
        // These keys must match those read in onCreate, and a null field is written as null.
        outState.putString("clientId", this.clientId);
        outState.putString("skill", this.skill);
        outState.putString("tenantUserId", this.tenantUserId);
    }
}
