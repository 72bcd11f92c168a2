package hr.telleza.android.accounts.credit_line.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AccountDetailsViews;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;

/**
 * 
 * Shows details of the selected credit line account
 *
 */
public class CreditLineConfirmFragment extends Fragment implements View.OnClickListener {

    /** Full layout of this fragment. It is setup in onCreateView */
    private View fullView;
    /** Container for custom fields - filled from the selected account */
    private LinearLayout customFieldContainer;

    @Override
    public void onClick(View v) {
        // The host must be ActivityCreditLineDetails, because continue casts to it. Back finishes
        // without setResult, so the caller never gets RESULT_OK from it.
        switch( v.getId() ) {
        case R.id.button_back: {
            getActivity().finish();
            break;
        }
        case R.id.button_continue: {
            ((ActivityCreditLineDetails)getActivity()).confirmSelection();
            break;
        }
        }
    }

    /**
     * The account is read from the host each time the view is created. If it is null, the custom
     * field container stays empty but both buttons still work.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set title for this step
        getActivity().setTitle( R.string.credit_line_details_title );

        // Create full view
        fullView = inflater.inflate( R.layout.fragment_credit_line_details, container, false );

        // Container for the custom fields
        customFieldContainer = fullView.findViewById( R.id.custom_field_container );

        // Both buttons route to onClick, which tells them apart by view id.
        fullView.findViewById( R.id.button_continue ).setOnClickListener( this );
        fullView.findViewById( R.id.button_back ).setOnClickListener( this );

        // Get selected account from the activity
        Account mAccount = ((ActivityCreditLineDetails)getActivity()).getSelectedAccount();

        // We must have selected account so we can fill details
        if( mAccount != null ) {
            // Add credit line details in container
            AccountDetailsViews.addCreditLineDetails( getActivity(), customFieldContainer, mAccount );
        }
        
        // Return full view
        return fullView;
    }

}
