package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RopayEnrollment;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;

/**
 * Enrols (or moves) the user's RoPay business payments on one account (RopayEnrollTask, "roPayEnroll");
 * the answer's status is "REJECTED" with a message when the server refuses.
 */
public class RopayEnrollExecutor extends LoaderDialogFragment {

    public interface ResultListener {
        void onEnrollmentResult(RopayEnrollment result);
    }

    public interface ErrorListener {
        boolean handleError(Storage.ClientException error);
    }

    private String sessionId;
    private ArrayList<String> policyList;
    private ArrayList<String> challengeOtpList;
    private String accountId;

    public RopayEnrollExecutor setParams(String sessionId, ArrayList<String> policyList, ArrayList<String> challengeOtpList, String accountId) {
        this.sessionId = sessionId;
        this.policyList = policyList;
        this.challengeOtpList = challengeOtpList;
        this.accountId = accountId;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new RopayEnrollTask(getActivity(), sessionId, policyList, challengeOtpList, accountId);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.handleError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than RopayEnrollment fails the cast.
        ResultListener handler = findTarget("resultHanlder", ResultListener.class);
        if (handler != null) {
            handler.onEnrollmentResult((RopayEnrollment) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            sessionId = savedInstanceState.getString("sessionId");
            policyList = savedInstanceState.getStringArrayList("policyList");
            challengeOtpList = savedInstanceState.getStringArrayList("challengeOtpList");
            accountId = savedInstanceState.getString("accountId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sessionId", sessionId);
        outState.putStringArrayList("policyList", policyList);
        outState.putStringArrayList("challengeOtpList", challengeOtpList);
        outState.putString("accountId", accountId);
    }
}
