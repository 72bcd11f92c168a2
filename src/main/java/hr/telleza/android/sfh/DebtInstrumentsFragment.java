/*
 * Entry screen for debt instruments, with an info link and save and cancel buttons. Save sends the
 * stored user id to UserDetailsFragment; a status code matching R.string.ok stores the session id
 * in AppConstants.zeroCode and opens DebtInstrumentsStatusFragment. Any other answer shows an
 * alert, and the alert for an error or for a non-ok status leaves this screen when it is
 * dismissed. onViewReady binds the views and then loads the user id, so the id is set before any
 * click.
 */
package hr.telleza.android.sfh;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SessionStatus2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UserDetailsFragment;

public class DebtInstrumentsFragment extends ActionBarFragment implements View.OnClickListener, UserDetailsFragment.UserDetailsResultHandler, UserDetailsFragment.UserDetailsErrorHandler {
    //UI
    private TextView infoText;
    private Button saveButton, cancelButton;
    private ImageView topImage;
    //data
    private String userId;

    @Override
    public void onUserDetailsResult(SessionStatus2 session) {
        if (session.getStatusCode() != null) {
            if (session.getStatusCode().equalsIgnoreCase(requireActivity().getResources().getString(R.string.ok))) {
                AppConstants.zeroCode = session.getSessionId();
                DebtInstrumentsStatusFragment debtInstrumentsStatusFragment = new DebtInstrumentsStatusFragment();
                requireActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).addToBackStack(DebtInstrumentsStatusFragment.class.getSimpleName()).replace(R.id.container_menu, debtInstrumentsStatusFragment).commit();
            } else {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), session.getStatusMessage(), this::closeOnErrorDismiss);
            }
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.sfh_error_occurred), DialogInterface::dismiss);
        }
    }

    /**
     * A null user id becomes an empty string, so setParams never receives null from here.
     */
    private void loadUserId() {
        RecurringSession session = RecurringSession.getInstance();
        userId = this.nonNullOrEmpty(session.getUserId());
    }

    private void bindViews(View view) {
        infoText = view.findViewById(R.id.tvDeptInfo);
        cancelButton = view.findViewById(R.id.btnCancelDep);
        saveButton = view.findViewById(R.id.btnSaveDep);
        topImage = view.findViewById(R.id.topImage);
        infoText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Loads the header image for this view, using the given key string.
        AppUtils.loadImage(requireContext(), topImage, "DebitInstrumentFragment");
    }

    /**
     * Both dismiss callbacks ignore the dialog and press back on the activity.
     */
    private void closeOnInfoDismiss(DialogInterface dialog) {
        requireActivity().onBackPressed();
    }

    private void closeOnErrorDismiss(DialogInterface dialog) {
        requireActivity().onBackPressed();
    }

    private String nonNullOrEmpty(String value) {
        return value != null ? value : "";
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return new ActionBarConfiguration();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_debt_instruments;
    }

    @Override
    public boolean onUserDetailsError(Storage.ClientException clientException) {
        // Shows the exception message, and dismissing the alert leaves the screen; returns true.
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), clientException.getMessage(), this::closeOnInfoDismiss);
        return true;
    }

    @Override
    protected void onViewReady(View rooView) {
        this.bindViews(rooView);
        this.loadUserId();
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.sfh_instruments), true, requireActivity());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == infoText.getId()) {
            AppConstants.showPaymentInfo(requireActivity(), getResources().getString(R.string.sfh_cut_off));
        }
        if (view.getId() == cancelButton.getId()) {
            requireActivity().onBackPressed();
        }
        // Starts the user details request with the id loaded in onViewReady and an empty second
        // parameter; the answer comes back in onUserDetailsResult or onUserDetailsError.
        if (view.getId() == saveButton.getId()) {
            UserDetailsFragment userDetailsFragment = new UserDetailsFragment();
            userDetailsFragment.setParams(this.userId, "");
            userDetailsFragment.showDialog(this.getChildFragmentManager());
        }
    }
}
