package hr.telleza.android.IntermediaryPage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;

/**
 * The marketing consent page of a campaign (its address shown in a web view), with "I understand"
 * and a close button. The actions dismiss the dialog themselves.
 */
public class MarketingDialogFragment extends DialogFragment {

    private static final String ARG_URL = "campaignUrl";

    private Runnable understandAction;
    private Runnable dismissAction;

    public static MarketingDialogFragment newInstance(String url) {
        MarketingDialogFragment fragment = new MarketingDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public void setUnderstandAction(Runnable action) {
        this.understandAction = action;
    }

    public void setDismissAction(Runnable action) {
        this.dismissAction = action;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String url = requireArguments().getString(ARG_URL);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(LegalDialogFragment.campaignView(this, url))
                .setPositiveButton(R.string.core_consent_understand, (d, w) -> {
                    if (understandAction != null) {
                        understandAction.run();
                    }
                })
                .setNegativeButton(R.string.core_menu_close, (d, w) -> {
                    if (dismissAction != null) {
                        dismissAction.run();
                    }
                })
                .create();
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }
}
