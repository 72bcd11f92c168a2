/*
 * Shows the screen between document capture and liveness capture. onViewCreated hands its launch
 * button and label to the host service to configure. It then wires the button so that each tap
 * builds an IDCheckLivenessCaptureFragment with the same parameters, online context and host
 * FragmentManager and adds it to the fragmentHolder container. setParams must supply these values
 * before the view is created.
 */
package com.fintech.digitaljourneysdk.IDCheck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welnolin.idcheckio.sdk.bean.OnlineContext;
import com.fintech.digitaljourneysdk.R;

public class IDCheckLivenessFragment extends Fragment {

    private OnlineContext mContext;
    private IDCheckParams mParams;
    private IIDCheckService mEvent;

    private FragmentManager mBaseFragmentManager;

    public IDCheckLivenessFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_liveness, container, false);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        Button btnLaunch = view.findViewById(R.id.idnow_liveness_btn);
        TextView lblIdInfo = view.findViewById(R.id.idnow_liveness_label);

        // The host sets up the button and label. configureIDLivenessLaunchStep is called here, not
        // configureIDLaunchStep.
        mEvent.configureIDLivenessLaunchStep(btnLaunch, lblIdInfo);

        btnLaunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IDCheckLivenessCaptureFragment fragment = new IDCheckLivenessCaptureFragment();
                // The stored context is passed on unchanged, so the liveness capture can start
                // online from it.
                fragment.setParams(mParams, mContext, mBaseFragmentManager);
                FragmentTransaction transaction = mBaseFragmentManager.beginTransaction();
             // Each tap adds another capture fragment, because the button stays active after the
             // first tap.
             transaction.add(R.id.fragmentHolder, fragment);
                transaction.commit();
            }
        });
    }

    /**
     * The document capture fragment calls this with the online context from its result.
     */
    public void setParams(IDCheckParams params, OnlineContext context, FragmentManager fragmentManager)
    {
        this.mParams = params;
        this.mEvent = params.event;
        this.mContext = context;
        this.mBaseFragmentManager = fragmentManager;
    }
}
