/*
 * Runs the liveness capture, the last step of the document-then-liveness path. Once setParams has
 * supplied the parameters, the online context from the document capture and the host
 * FragmentManager, onViewCreated builds a portrait liveness IdcheckioView that asks for
 * confirmation before aborting. It adds that view to the host's fragmentHolder container and
 * starts it online within the given context. A result ends the flow as a success with the folder
 * uid from the returned context, and an error ends it as a failure with an empty folder uid.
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
import com.welnolin.idcheckio.sdk.bean.OnlineContext;
import com.welnolin.idcheckio.sdk.bean.Orientation;
import com.welnolin.idcheckio.sdk.component.IdcheckioView;
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg;
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction;
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface;
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult;
import com.fintech.digitaljourneysdk.R;

public class IDCheckLivenessCaptureFragment extends Fragment implements IdcheckioInteractionInterface {

    /**
     * This is the online context from the document capture, and startOnline uses it so liveness
     * continues from that context.
     */
    private OnlineContext mContext;
    private IDCheckParams mParams;
    private IIDCheckService mEvent;

    private FragmentManager mBaseFragmentManager;

    public IDCheckLivenessCaptureFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_liveness_capture, container, false);
    }

    @Override
    public void onIdcheckioInteraction(IdcheckioInteraction eventType, Object data) {

        if (eventType == IdcheckioInteraction.RESULT)
        {
            IdcheckioResult result = (IdcheckioResult) data;
            OnlineContext onlineContext = result.getOnlineContext();

            // Here the folder uid comes from the context the SDK returns, not from
            // IDCheckParams.adrFolderId as in the onboarding path.
            mEvent.flowIdEnded(true, "", onlineContext.getFolderUid());
        }
        // This is a separate if, so other event types fall through without ending the flow.
        if (eventType == IdcheckioInteraction.ERROR) {
            ErrorMsg error = (ErrorMsg) data;
            mEvent.flowIdEnded(false, error.getMessage(), "");
        }
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // mContext and mBaseFragmentManager must already be set, so setParams has to be called
        // before the view is created.
        final IdcheckioView idcheckioView = new IdcheckioView.Builder()
                .docType(DocumentType.LIVENESS)
                .orientation(Orientation.PORTRAIT)
                .confirmAbort(true)
                .listener(this)
                .build();


        // The view is added to the host's container rather than through a child manager, the same
        // way the document capture view is added.
        FragmentTransaction transaction = mBaseFragmentManager.beginTransaction();
        transaction.add(R.id.fragmentHolder, idcheckioView);
        transaction.commit();

        // Start the liveness capture within the existing online session
        idcheckioView.startOnline(mContext);
        }

    public void setParams(IDCheckParams params, OnlineContext context, FragmentManager fragmentManager)
    {
        this.mParams = params;
        this.mEvent = params.event;
        this.mContext = context;
        this.mBaseFragmentManager = fragmentManager;
    }
}
