/*
 * Runs the email one-time-code step. It shows the address passed in its arguments, counts down a
 * five-minute window on the submit button, and sends either the typed code or a resend request
 * through EmailOtpDialogFragment. Both kinds of request report back to handleResult, which uses
 * emailRequestSent to tell a resend answer from a code check. A successful resend restarts the
 * countdown and spends one of two resends. A successful check stops the timer and, once confirmed,
 * rebuilds the back stack so the personal data overview is shown again.
 */
package hr.telleza.android.self_care;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.MenuItemListener;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.EmailOtpDialogFragment;

public class EmailOtpFragment extends Fragment implements View.OnClickListener, BackPressHandler,
        EmailOtpDialogFragment.EmailOtpResultHandler, EmailOtpDialogFragment.EmailOtpErrorHandler, MenuItemListener {

    public static final String CLASS_NAME = EmailOtpFragment.class.getName();

    /**
     * Bottom navigation item that was selected when the view was created; its check mark is put
     * back when the user keeps the current screen in the force update dialog.
     */
    private int selectedMenuId;

    /**
     * Remaining time in milliseconds. It starts at 5 * 60 * 1000 = 300000, is overwritten on every
     * tick, and is the start value for the next startCountdown.
     */
    private long timeLeftMillis = 5 * 60 * 1000;
    private CountDownTimer countDownTimer;
    private Button timerButton, resendButton;

    /**
     * Last values computed by updateTimerText; onResume and onFinish redraw the button from these
     * rather than from timeLeftMillis.
     */
    private int minutesLeft = 0, secondsLeft = 0;
    /**
     * Resends still allowed. It is decremented only after a successful resend in onResendAllowed,
     * and the resend button is disabled once it reaches 0.
     */
    private int resendsLeft = 2;
    /**
     * True from a resend tap until that request's answer or error arrives, so handleResult can
     * tell a resend answer from a code check.
     */
    private boolean emailRequestSent;
    /**
     * timerExpired records that the countdown ran out. resumed is true only between onResume and
     * onPause, so onFinish greys the button only while the screen is visible; otherwise onResume
     * applies that state.
     */
    private boolean timerExpired, resumed;
    private FontEditText verificationCodeField;
    private String email;

    private ActivityHome activity;
    /**
     * Set from RecurringSession.isValid() on every resume. When true, bottom menu taps offer only
     * keeping the saved item or logging out.
     */
    private boolean forceUpdateRequired;

    public EmailOtpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_personal_data_email_otp, container, false);
        activity = ((ActivityHome) requireActivity());
        // Registers as the activity's menu handler so bottom navigation taps reach
        // onMenuItemSelected; onDestroy and goToHome unregister it.
        activity.setMenuHandler(this);
        selectedMenuId = activity.bottomNavigation.getSelectedItemId();
        emailRequestSent = false;


        // The toolbar back arrow goes through the same leave confirmation as the hardware back
        // button.
        AppUtils.setupToolbarWithBackPress((BaseSlidingMenuActivity) requireActivity(), getString(R.string.ocr_personal_data_title),
                false, v -> EmailOtpFragment.this.onBack());

        verificationCodeField = view.findViewById(R.id.verification_code);

        // Without arguments, email stays null and is passed as null to setParameters for both
        // kinds of request.
        if (getArguments() != null) {
            email = getArguments().getString("Email");
            FontEditText emailField = view.findViewById(R.id.email);
            emailField.setText(email);
        }

        timerButton = view.findViewById(R.id.button_Trimite);
        timerButton.setOnClickListener(this::submitOtp);

        // The countdown starts as soon as the view exists, so countDownTimer is non-null for
        // onResume, onDestroy and the dialog callbacks.
        startCountdown();

        resendButton = view.findViewById(R.id.button_resend_email);
        // The label shows the number of remaining resends, 2 at first.
        resendButton.setText(getString(R.string.resend_email_number, resendsLeft));
        resendButton.setOnClickListener(this::resendOtp);

        return view;
    }

    /**
     * Checks only the length of the code before sending it together with the stored email. An
     * empty field prompts the user to check the email instead.
     */
    private void submitOtp(View v) {
        if (verificationCodeField.getText().toString().isEmpty()) {
            Toast toast = Toast.makeText(requireContext(), getString(R.string.ocr_email_request_received_check_email), Toast.LENGTH_SHORT);
            toast.show();
        }
        else if (verificationCodeField.getText().toString().length() < 3 || verificationCodeField.getText().toString().length() > 5) {
            Toast toast = Toast.makeText(requireContext(), getString(R.string.ocr_otp_code_incorrect), Toast.LENGTH_SHORT);
            toast.show();
        }
        else {
            // The answer or failure comes back through handleResult or handleError on this
            // fragment. emailRequestSent stays false, so a success is treated as a verified code.
            EmailOtpDialogFragment emailOtpFragment = new EmailOtpDialogFragment();
            emailOtpFragment.setParameters(email, verificationCodeField.getText().toString());
            emailOtpFragment.showDialog(getChildFragmentManager());
        }
    }

    /**
     * An empty code together with emailRequestSent set to true marks this as a resend; the flag is
     * cleared when the answer arrives.
     */
    private void resendOtp(View v) {
        emailRequestSent = true;
        EmailOtpDialogFragment emailOtpFragment = new EmailOtpDialogFragment();
        emailOtpFragment.setParameters(email, "");
        emailOtpFragment.showDialog(getChildFragmentManager());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on each resume so that a change made while another screen was shown takes effect
        // here.
        forceUpdateRequired = RecurringSession.getInstance().isValid();

        resumed = true;
        // Redraws from the stored minutes and seconds and reapplies the expired and no-resend
        // states, because onFinish skips the button styling while paused.
        timerButton.setText(getString(R.string.ocr_timer, minutesLeft, secondsLeft));
        if (timerExpired == true) {
            timerButton.setEnabled(false);
            timerButton.setAlpha(.5f);
        }

        if (resendsLeft == 0 ) {
            resendButton.setEnabled(false);
            resendButton.setAlpha(.5f);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks, which would otherwise keep updating timerButton after the fragment
        // is destroyed.
        countDownTimer.cancel();
        activity.setMenuHandler(null);
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        // With forceUpdateRequired, the only choices are keeping the saved menu item or logging
        // out. Otherwise a leave warning is shown, where the first listener runs goToHome and the
        // second runs goToMore.
        if (forceUpdateRequired) {
            AppUtils.showConfirmDialog(requireContext(),
                    getString(R.string.attention),
                    getString(R.string.force_retail_update),
                    getString(R.string.common_alert_ok),
                    getString(R.string.logout),
                    this::selectSavedMenuItem,
                    this::logout,
                    false);
        } else {
            AppUtils.showConfirmDialog(requireContext(),
                    getString(R.string.attention),
                    getString(R.string.ocr_leaving_otp_screen_warning),
                    null, null,
                    this::goToHome,
                    this::goToMore,
                    null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Shows the leave confirmation and returns false; the screen is left only if the user
        // confirms.
        onBack();
        return false;
    }

    /**
     * Unregisters this fragment first so the following selection is not routed back to
     * onMenuItemSelected, then re-selects the item currently selected in the bottom bar.
     */
    private void goToHome(View view) {
        activity.setMenuHandler(null);
        activity.bottomNavigation.getMenu().findItem(activity.bottomNavigation.getSelectedItemId()).setChecked(true);
        activity.bottomNavigation.setSelectedItemId(activity.bottomNavigation.getSelectedItemId());
    }

    private void goToMore(View view) {
        // Only sets the check mark on the More item; no navigation is triggered here.
        activity.bottomNavigation.getMenu().findItem(R.id.nav_more).setChecked(true);
    }

    private void selectSavedMenuItem(View view) {
        // Puts the check mark back on the item saved in onCreateView.
        activity.bottomNavigation.getMenu().findItem(selectedMenuId).setChecked(true);
    }

    private void logout(View view) {
        AppUtils.logoutAndRestart(requireActivity(), new SessionPreferences(requireContext()));
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Reached after a successful code check, when showSubmittedDialog has already cancelled the
     * timer; apart from that it matches openOverview.
     */
    private void openOverviewFragment() {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();

        // Pops the email change entry and any overview entry, each inclusively, then pops the top
        // remaining entry before adding a fresh overview. The queued pops run in order before the
        // replace commit. CLASS_NAME and the canonical name used when adding are the same string
        // for this top-level class.
        fragmentManager.popBackStack(EmailChangeFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.popBackStack(PersonalDataOverviewFragment.CLASS_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        fragmentManager.popBackStack();
        PersonalDataOverviewFragment fragment = new PersonalDataOverviewFragment();
        fragmentManager.beginTransaction().replace(R.id.container_menu, fragment,
                PersonalDataOverviewFragment.class.getCanonicalName()).addToBackStack(
                PersonalDataOverviewFragment.class.getCanonicalName()).commit();
    }

    //ResultHandler implementation
    @Override
    public void handleResult(StatusResponse4 status) {
        // A missing status shows a generic error. A status without a code shows the server message
        // if there is one, otherwise the generic error.
        if (status == null) {
            showErrorDialog(getString(R.string.something_went_wrong));
            return;
        }

        if (status.getCode() == null){
            showErrorDialog(status.getMsg() != null ? status.getMsg() : getString(R.string.something_went_wrong));
            return;
        }

        // On code "1" the flag decides the outcome. A resend answer opens the info dialog that
        // restarts the timer, while a code answer stops the timer and marks the personal data
        // status as "1" in RecurringSession. The flag is then cleared so the next answer is read
        // as a code check.
        if (status.getCode().equals("1")) {
            if (emailRequestSent) {
                showInfoDialog(getString(R.string.ocr_email_request_received_check_email));
            } else {
                showSubmittedDialog(getString(R.string.ocr_submitted_data_updated));
                RecurringSession.getInstance().setPersonalDataStatus("1");
            }
            emailRequestSent = false;
        }

        else if (status.getCode().equals("0")) {
            showErrorDialog(getString(R.string.ocr_wrong_otp_error_message));
            return;
        }

        else {
            showErrorDialog(getString(R.string.something_went_wrong));
            return;
        }
    }

    @Override
    public boolean handleError(Storage.ClientException exception) {
        // Clears the resend flag so that a later code check is not mistaken for a resend answer.
        emailRequestSent = false;
        return false;
    }

    private void showErrorDialog(String message) {
        AppUtils.showConfirmOnlyDialog(requireContext(),
                getString(R.string.common_alert_error_title),
                message,
                EmailOtpFragment::ignoreDialog);
    }

    private static void ignoreDialog(DialogInterface dialog) {
    }

    /**
     * Used only for a successful resend; closing the dialog calls onResendAllowed, which restarts
     * the countdown.
     */
    private void showInfoDialog(String message) {
        AppUtils.showConfirmOnlyDialog(requireContext(),
                getString(R.string.info),
                message,
                EmailOtpFragment.this::onResendAllowed);
    }

    private void onResendAllowed(DialogInterface dialog) {
        // Setting 299000 ms makes the new countdown start from 4:59. The old timer's onFinish is
        // run directly to mark it expired and redraw the button, then startCountdown cancels that
        // timer and clears timerExpired.
        timeLeftMillis = (5 * 60 * 1000) - 1000;
        countDownTimer.onFinish();
        startCountdown();
        if (resendsLeft > 0) {
            timerExpired=false;
        }
        // The submit button is re-enabled only when it carries the expired styling, meaning it is
        // disabled with alpha 0.5.
        if (!timerButton.isEnabled() && timerButton.getAlpha() == .5f) {
            timerButton.setEnabled(true);
            timerButton.setAlpha(1f);
        }

        // Each successful resend spends one: 2 becomes 1, then 0, and at 0 the resend button is
        // disabled and dimmed.
        resendsLeft--;
        resendButton.setText(getString(R.string.resend_email_number, resendsLeft));
        if (resendsLeft == 0) {
            resendButton.setEnabled(false);
            resendButton.setAlpha(.5f);
        }

    }

    private void showSubmittedDialog(String message) {
        // Stops the countdown and leaves the submit button at 0:00, disabled and dimmed, so the
        // verified code cannot be sent again; confirming the dialog opens the overview.
        countDownTimer.cancel();
        timerButton.setText(getString(R.string.ocr_timer, 0, 0));
        timerButton.setEnabled(false);
        timerButton.setAlpha(.5f);
        AppUtils.showConfirmOnlyDialog(requireContext(),
                getString(R.string.info),
                message,
                EmailOtpFragment.this::onTimerDialogConfirmed);
    }

    private void onTimerDialogConfirmed(DialogInterface dialog) {
        openOverviewFragment();
    }

    private void onBack() {
        EmailOtpFragment fragment = this;
        // The positive choice runs openOverview and the negative does nothing, so the fragment
        // stays in place until the user confirms.
        View.OnClickListener listener = view -> fragment.openOverview(view);
        AppUtils.showConfirmDialog(requireContext(), getString(R.string.attention),
                getString(R.string.ocr_leaving_otp_screen_warning), null, null,
                listener, EmailOtpFragment::ignoreClick, null);
    }

    private static void ignoreClick(View view) {
    }

    private void startCountdown() {
        // Cancels any running timer before replacing it, so two timers never tick at once; the new
        // one counts down from timeLeftMillis in one-second steps.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timerExpired = false;
        countDownTimer = new CountDownTimer(timeLeftMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stores the remaining time so a later restart or redraw continues from it.
                EmailOtpFragment.this.timeLeftMillis = millisUntilFinished;
                EmailOtpFragment.this.updateTimerText();
            }

            @Override
            public void onFinish() {
                // Redraws with the last values from updateTimerText. The button is disabled and
                // dimmed here only if the fragment is resumed; otherwise onResume does it from
                // timerExpired.
                timerButton.setText(getString(R.string.ocr_timer, minutesLeft, secondsLeft));
                timerExpired = true;
                if (resumed) {
                    timerButton.setEnabled(false);
                    timerButton.setAlpha(.5f);
                }
            }
        };
        countDownTimer.start();
    }

    private void updateTimerText() {
        // Whole seconds are split into minutes and seconds: 299000 ms gives 299 s, which is 4
        // minutes and 59 seconds.
        minutesLeft = (int) (timeLeftMillis / 1000) / 60;
        secondsLeft = (int) (timeLeftMillis / 1000) % 60;
        timerButton.setText(getString(R.string.ocr_timer, minutesLeft, secondsLeft));
    }

    private void openOverview(View view) {
        // Unlike openOverviewFragment, this cancels the timer first, because the path is reached
        // from the leave confirmation while the countdown may still be running.
        countDownTimer.cancel();
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();

        fragmentManager.popBackStack(EmailChangeFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.popBackStack(PersonalDataOverviewFragment.CLASS_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        fragmentManager.popBackStack();
        PersonalDataOverviewFragment fragment = new PersonalDataOverviewFragment();
        fragmentManager.beginTransaction().replace(R.id.container_menu, fragment,
                PersonalDataOverviewFragment.class.getCanonicalName()).addToBackStack(
                PersonalDataOverviewFragment.class.getCanonicalName()).commit();
    }
}
