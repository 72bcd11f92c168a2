/*
 * Runs the identity-document capture step of the check. After setParams supplies the parameters
 * and the host FragmentManager, onViewCreated activates the capture SDK with the token. On success
 * it adds a portrait ID-document IdcheckioView to the host's fragmentHolder container and starts
 * it online. The view reports back through onIdcheckioInteraction. A result hands its online
 * context to a new IDCheckLivenessFragment added to the same container, while an error or a failed
 * activation ends the flow through the service callback with an empty folder id.
 */
package com.fintech.digitaljourneysdk.IDCheck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welnolin.idcheckio.sdk.bean.DocumentType;
import com.welnolin.idcheckio.sdk.bean.OnlineConfig;
import com.welnolin.idcheckio.sdk.bean.OnlineContext;
import com.welnolin.idcheckio.sdk.bean.Orientation;
import com.welnolin.idcheckio.sdk.component.Idcheckio;
import com.welnolin.idcheckio.sdk.component.IdcheckioView;
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg;
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction;
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface;
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult;
import com.fintech.digitaljourneysdk.R;

public class IDCheckCaptureFragment extends Fragment implements IdcheckioInteractionInterface {

    private OnlineContext mOnlineContext;
    private IDCheckParams mParams;
    private IIDCheckService mEvent;

    /**
     * This is the host's manager, not this fragment's child manager, so every fragment this class
     * adds goes into the host's fragmentHolder container.
     */
    private FragmentManager mBaseFragmentManager;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public IDCheckCaptureFragment() {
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
        return inflater.inflate(R.layout.fragment_id_capture, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onIdcheckioInteraction(IdcheckioInteraction eventType, Object data) {

        // The two event checks are independent ifs, so an event that is neither RESULT nor ERROR
        // is ignored.
        if (eventType == IdcheckioInteraction.RESULT)
        {
            // For RESULT the data is cast to IdcheckioResult, and any other object here would
            // throw ClassCastException.
            IdcheckioResult result = (IdcheckioResult) data;
            OnlineContext context = result.getOnlineContext();
            // This context is passed on to the liveness step, which starts its own capture online
            // with it.
            mOnlineContext = context;

            IDCheckLivenessFragment fragment = new IDCheckLivenessFragment();
            fragment.setParams(mParams, mOnlineContext, mBaseFragmentManager);
            FragmentTransaction transaction = mBaseFragmentManager.beginTransaction();
            transaction.add(R.id.fragmentHolder, fragment);
            transaction.commit();
        }
        if (eventType == IdcheckioInteraction.ERROR) {
            ErrorMsg error = (ErrorMsg) data;
            // An empty folder id is passed because no capture result exists on this path.
            mEvent.flowIdEnded(false, error.getMessage(), "");
        }
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        // setParams must have run first, because the token comes from mParams and the callbacks
        // use mBaseFragmentManager and mEvent.
        super.onViewCreated(view, savedInstanceState);

        // The builder is created before activation and finished in the callback, where the
        // listener and online config are added.
        final IdcheckioView.Builder builder = new IdcheckioView.Builder()
                .docType(DocumentType.ID)
                .orientation(Orientation.PORTRAIT);

        // Initialize the SDK, then start the document capture once activation succeeded
         Idcheckio.activate(mParams.token, getActivity(), (isSuccess, errorMsg) -> {
            if (isSuccess) {
                IdcheckioView idcheckioView = builder
                        .listener(IDCheckCaptureFragment.this)
                        .onlineConfig(new OnlineConfig(true , null, null ,false, true))
                        .build();


                    // The capture view is itself added as a fragment to the host container, so it
                    // sits beside this fragment rather than inside its layout.
                    FragmentTransaction transaction = mBaseFragmentManager.beginTransaction();
                    transaction.add(R.id.fragmentHolder, idcheckioView);
                    transaction.commit();

                // Start the capture and display it
                idcheckioView.startOnline();
            } else {
                // A failed activation ends the flow, so the page is told.
                mEvent.flowIdEnded(false, errorMsg != null ? errorMsg.getMessage() : "", "");
            }
    }, true);
}

/**
 * Call this before the view is created; the event service is taken from params.event.
 */
public void setParams(IDCheckParams params, FragmentManager fragmentManager)
{
    this.mParams = params;
    this.mEvent = params.event;
    this.mBaseFragmentManager = fragmentManager;
}
}
