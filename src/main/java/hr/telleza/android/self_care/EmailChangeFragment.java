/*
 * Collects a new email address, checks it locally and sends it through an EmailOtpDialogFragment
 * shown in the child fragment manager. The dialog's response comes back through handleResult, and
 * a status of "1" leads, after an info dialog, to EmailOtpFragment carrying the typed email under
 * the "Email" key. onCreateView must run first: it registers the fragment as the activity's menu
 * handler, captures the selected bottom-navigation id and reads forceRetailUpdate, which onResume
 * refreshes and onMenuItemSelected uses to pick which confirmation dialog to show. Back, toolbar
 * back and the close button all ask for confirmation before replacing this screen with
 * PersonalDataOverviewFragment.
 */
package hr.telleza.android.self_care;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.MenuItemListener;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.EmailOtpDialogFragment;

public class EmailChangeFragment extends Fragment implements View.OnClickListener, BackPressHandler, EmailOtpDialogFragment.EmailOtpResultHandler, EmailOtpDialogFragment.EmailOtpErrorHandler, MenuItemListener {
    public static final String TAG = "hr.telleza.android.self_care.n";
    private FontEditText emailField;
    /**
     * Mirrors RecurringSession validity; when true, menu taps show the force-update dialog with an
     * OK or logout choice instead of the leaving warning.
     */
    private boolean forceRetailUpdate;
    /**
     * Bottom-navigation item selected when the view was created; selectCurrentMenuItem re-checks
     * it after the force-update dialog's OK.
     */
    private int selectedMenuId;
    private ActivityHome activityHome;

    /**
     * Runs when the success info dialog is confirmed, so the OTP screen opens only after the user
     * has acknowledged the request.
     */
    private void onInfoDialogConfirmed(DialogInterface dialogInterface) {
        showEmailConfirmationFragment();
    }

    /**
     * Passes the field text under the "Email" key, the same key onCreateView reads, and adds the
     * transaction to the back stack so back navigation can return to this screen.
     */
    private void showEmailConfirmationFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("Email", emailField.getText().toString());
        EmailOtpFragment emailOtpFragment = (EmailOtpFragment)ClassMapper.getInstance().createFragment(EmailOtpFragment.class, null);

        emailOtpFragment.setArguments(bundle);

        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .addToBackStack(emailOtpFragment.getClass().getCanonicalName())
                .replace(R.id.container_menu, emailOtpFragment, EmailOtpFragment.CLASS_NAME)
                .commit();

    }

    /**
     * Shows the message with a confirm button that only closes the dialog.
     */
    private void showErrorDialog(String message) {
        AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.common_alert_error_title), message, dialogInterface -> {

        });
    }

    private void showInfoDialog(String message) {
        AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), message, dialogInterface -> onInfoDialogConfirmed(dialogInterface));
    }

    private void onBack() {
        // Only the positive choice navigates away; the negative one does nothing, so the user
        // stays on this screen.
        AppUtils.showConfirmDialog(requireContext(), getString(R.string.attention), getString(R.string.ocr_leaving_otp_screen_warning), null, null, view -> showMainMenuFragment(view), view -> {
        }, null);
    }

    /**
     * Maps the response onto a dialog: a null response gives the generic error; a null status
     * shows the server message or, if that is null too, the generic error; "1" shows the info
     * dialog that leads on to EmailOtpFragment; "0" shows the already-updated message; any other
     * status, such as "2", shows the generic error.
     */
    @Override
    public void handleResult(StatusResponse4 response) {
        if (response == null) {
            showErrorDialog(getString(R.string.something_went_wrong));
            return;
        }
        if (response.getStatus() == null) {
            String responseMessage = response.getMsg() != null ? response.getMsg() : getString(R.string.something_went_wrong);
            showErrorDialog(responseMessage);
            return;
        }
        if (response.getStatus().equals("1")) {
            showInfoDialog(getString(R.string.ocr_email_request_received_check_email));
        } else {
            if (response.getStatus().equals("0")) {
                showErrorDialog(getString(R.string.ocr_email_already_updated_message));
            } else {
                showErrorDialog(getString(R.string.something_went_wrong));
            }
        }
    }

    /**
     * Returns false for every client exception without showing anything here.
     */
    @Override
    public boolean handleError(Storage.ClientException e) {
        return false;
    }

    /**
     * With forceRetailUpdate set, OK restores the highlight of selectedMenuId and the other button
     * logs out; otherwise the leaving warning's positive choice re-selects the current bottom item
     * and the negative one only checks the more item.
     */
    @Override
    public void onMenuItemSelected(MenuItem item) {
        if (forceRetailUpdate) {
            AppUtils.showConfirmDialog(requireContext(), getString(R.string.attention), getString(R.string.force_retail_update), getString(R.string.common_alert_ok), getString(R.string.logout), view -> selectCurrentMenuItem(view), view -> logout(view), false);
        } else {
            AppUtils.showConfirmDialog(requireContext(), getString(R.string.attention), getString(R.string.ocr_leaving_otp_screen_warning), null, null, view -> selectHomeMenuItem(view), view -> selectMoreMenuItem(view), null);
        }
    }

    /**
     * Only shows the leaving confirmation; any navigation happens in its positive callback, and
     * false is returned in either case.
     */
    @Override
    public boolean onBackPressed() {
        onBack();
        return false;
    }

    @Override
    public void onClick(View v) {
        // The two id checks are separate ifs, but a view has one id, so at most one branch runs
        // per click.
        if (v.getId() == R.id.button_close) {
            AppUtils.showConfirmDialog(requireContext(), getString(R.string.attention), getString(R.string.ocr_leaving_otp_screen_warning), null, null, view -> returnToMenuFromClose(view), view -> ignoreCloseAction(view), null);
        }
        if (v.getId() == R.id.button_continue) {
            // Empty input stops here before the format check, so the user sees the fill-all-fields
            // message rather than the invalid-email one.
            if (emailField.getText().toString().isEmpty()) {
                AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.common_alert_please_fill_all_fields), dialogInterface -> {
                });
                return;
            }
            if (!AppUtils.isValidEmail(emailField.getText().toString())) {
                AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.ocr_email_not_valid), dialogInterface -> {
                });
                return;
            }
            // The dialog gets the email and an empty second parameter; this fragment implements
            // the dialog's result and error handler interfaces, which is why it has handleResult
            // and handleError.
            EmailOtpDialogFragment emailOtpDialogFragment = new EmailOtpDialogFragment();
            emailOtpDialogFragment.setParameters(emailField.getText().toString(), "");
            emailOtpDialogFragment.showDialog(getChildFragmentManager());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_data_email, container, false);
        // The host must be an ActivityHome, otherwise the cast throws; the menu-handler
        // registration here is undone in onDestroy.
        activityHome = (ActivityHome)requireActivity();
        activityHome.setMenuHandler(this);
        selectedMenuId = activityHome.bottomNavigation.getSelectedItemId();
        // Read here for first use and again in onResume, so a change made while the fragment was
        // paused is seen.
        forceRetailUpdate = RecurringSession.getInstance().isValid();
        AppUtils.setupToolbar((BaseSlidingMenuActivity)requireActivity(), getString(R.string.ocr_personal_data_title), false, (view1) -> {
            onBack();
        });

        View buttonClose = view.findViewById(R.id.button_close);
        buttonClose.setOnClickListener(this);

        View buttonContinue = view.findViewById(R.id.button_continue);
        buttonContinue.setOnClickListener(this);
        emailField = view.findViewById(R.id.email);
        // Prefills the field when the fragment is created with arguments, using the same "Email"
        // key that the confirmation step writes.
        if (getArguments() != null) {
            emailField.setText(getArguments().getString("Email"));
        }
        return view;
    }

    /**
     * Positive action of the close dialog; it makes the same back-stack changes as
     * showMainMenuFragment.
     */
    private void returnToMenuFromClose(View view) {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        // Pops back to and including the overview entry, then one more entry, before pushing a
        // fresh overview; the pops are queued and run before this commit in the order issued, so
        // the new overview lands on the shortened stack.
        fragmentManager.popBackStack(PersonalDataOverviewFragment.CLASS_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.popBackStack();

        PersonalDataOverviewFragment personalDataOverviewFragment = new PersonalDataOverviewFragment();
        fragmentManager.beginTransaction().replace(R.id.container_menu, personalDataOverviewFragment, PersonalDataOverviewFragment.class.getCanonicalName()).addToBackStack(PersonalDataOverviewFragment.class.getCanonicalName()).commit();
    }

    /**
     * Positive action of the back confirmation.
     */
    private void showMainMenuFragment(View view) {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        fragmentManager.popBackStack(PersonalDataOverviewFragment.CLASS_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.popBackStack();

        PersonalDataOverviewFragment personalDataOverviewFragment = new PersonalDataOverviewFragment();
        fragmentManager.beginTransaction().replace(R.id.container_menu, personalDataOverviewFragment, PersonalDataOverviewFragment.class.getCanonicalName()).addToBackStack(PersonalDataOverviewFragment.class.getCanonicalName()).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreateView so the activity no longer holds this fragment
        // as its menu handler.
        activityHome.setMenuHandler(null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads session validity each time the fragment resumes.
        forceRetailUpdate = RecurringSession.getInstance().isValid();
    }

    private void selectHomeMenuItem(View view) {
        // Detaches this fragment as menu handler before re-checking and re-selecting whatever item
        // id is selected at that moment.
        activityHome.setMenuHandler(null);
        activityHome.bottomNavigation.getMenu().findItem(activityHome.bottomNavigation.getSelectedItemId()).setChecked(true);
        activityHome.bottomNavigation.setSelectedItemId(activityHome.bottomNavigation.getSelectedItemId());
    }

    private void selectMoreMenuItem(View view) {
        // Negative action of the leaving warning: it only checks the more item and keeps this
        // fragment as menu handler.
        activityHome.bottomNavigation.getMenu().findItem(R.id.nav_more).setChecked(true);
    }

    private void logout(View view) {
        // Hands the activity and a new SessionPreferences to logoutAndRestart.
        AppUtils.logoutAndRestart(requireActivity(), new SessionPreferences(requireContext()));
    }

    private void selectCurrentMenuItem(View view) {
        activityHome.bottomNavigation.getMenu().findItem(selectedMenuId).setChecked(true);
    }

    /**
     * Negative action of the close dialog; it does nothing, so the screen stays as it is.
     */
    private static void ignoreCloseAction(View view) {
    }
}
