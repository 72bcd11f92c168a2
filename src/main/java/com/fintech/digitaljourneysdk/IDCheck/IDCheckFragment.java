/*
 * Runs the onboarding variant of the identity check, which the SDK handles from start to finish.
 * After setParams provides the parameters, onViewCreated hides its launch button and label and
 * activates the SDK with the token. On success it starts onboarding for the configured folder id,
 * with this fragment as the result callback and a day/night color theme. The SDK's success and
 * failure callbacks both end the flow through the service, passing the same folder id, and a
 * failed activation goes down the failure path too.
 */
package com.fintech.digitaljourneysdk.IDCheck;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welnolin.idcheckio.sdk.bean.DayNightTheme;
import com.welnolin.idcheckio.sdk.bean.OnboardingCustomization;
import com.welnolin.idcheckio.sdk.bean.OnlineContext;
import com.welnolin.idcheckio.sdk.component.Idcheckio;
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg;
import com.welnolin.idcheckio.sdk.interfaces.result.ips.OnboardingResultCallback;
import com.fintech.digitaljourneysdk.R;

public class IDCheckFragment extends Fragment implements OnboardingResultCallback {

    private OnlineContext mOnlineContext;
    /**
     * This is set only through setParams, and the token, folder id and event service are all read
     * from it.
     */
    private IDCheckParams mParams;
    private IIDCheckService mEvent;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public IDCheckFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_id, container, false);
    }

    @Override
    public void onSessionFailure(ErrorMsg errorMsg) {
        // errorMsg can be null, for example on an activation failure that has no message, so the
        // text falls back to an empty string.
        Log.i("hybrid_idnow", "idnow onsession failure: " + (errorMsg != null ? errorMsg.getMessage() : ""));
        // Unlike the document capture path, this path reports the folder id even on failure.
        mEvent.flowIdEnded(false, errorMsg != null ? errorMsg.getMessage() : "", mParams.adrFolderId);
    }

    @Override
    public void onSessionSuccess() {
        // Success reports an empty message and the folder id from the params, not one returned by
        // the SDK.
        mEvent.flowIdEnded(true, "", mParams.adrFolderId);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        Button btnLaunch = view.findViewById(R.id.idnow_id_btn);
        TextView lblIdInfo = view.findViewById(R.id.idnow_id_label);

        // Onboarding starts straight after activation without a tap, so these controls are never
        // shown here.
        btnLaunch.setVisibility(View.GONE);
        lblIdInfo.setVisibility(View.GONE);

        // Activate the SDK, then start the onboarding flow
        Idcheckio.activate(mParams.token , getActivity(), (b, errorMsg) -> {
                if(b) {
                    Log.i("hybrid_idnow", "activation ok, idnow startOnboarding");

                    // The colors are resource ids from this module, wrapped into the onboarding
                    // customization below.
                    DayNightTheme theme = new DayNightTheme(R.color.onboarding_foreground_color, R.color.onboarding_border_color, R.color.onboarding_background_color, R.color.onboarding_primary_color, R.color.onboarding_title_color,R.color.onboarding_text_color);
                    // Results come back to this fragment's onSessionSuccess or onSessionFailure.
                    Idcheckio.startOnboarding(getActivity(), mParams.adrFolderId, IDCheckFragment.this, new OnboardingCustomization(theme), null);
                }
                else
                {
                    // A failed activation ends the flow, so the page is told.
                    Log.i("hybrid_idnow", "idnow activation not ok, received errormsg :" +  (errorMsg != null ? errorMsg.getMessage() : ""));
                    // Routing through onSessionFailure means activation errors are logged and
                    // reported with the folder id, just like session failures.
                    onSessionFailure(errorMsg);
                }
        },true);
    }

    /**
     * This must run before the view is created, because onViewCreated and both callbacks read
     * mParams and mEvent.
     */
    public void setParams(IDCheckParams params)
    {
        this.mParams = params;
        this.mEvent = params.event;
    }
}
