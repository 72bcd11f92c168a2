/*
 * Collects a one-time code that confirms a pending payment and sends it for validation through
 * PaymentOtpExecutor, whose replies come back to onResult or onError. A CountDownTimer counts down
 * the code's lifetime on the verify button. When it ends, the button is dimmed to alpha 0.5, and
 * click handlers later read that alpha as the "expired" signal; the resend button uses the same
 * signal once its resends are used up. Requesting a new code and validating a code share onResult,
 * and the regenerating flag tells the two replies apart. Leaving through back, the toolbar or the
 * bottom navigation first asks for confirmation. The resumed flag keeps the expiry dialog from
 * appearing while the screen is not visible.
 */
package hr.telleza.android.payment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.domestic.PaymentFragment;
import hr.telleza.android.payment.foreign.ForeignPaymentConfirmFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.MenuItemListener;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentOtpExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentOtpExecutor.PaymentOtpErrorHandler;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentOtpExecutor.PaymentOtpResultHandler;

public class PaymentOtpFragment extends Fragment implements View.OnClickListener, BackPressHandler, MenuItemListener,
        PaymentOtpResultHandler, PaymentOtpErrorHandler {

    /**
     * minutes and seconds hold the last time shown on the button. resendCount is how many new
     * codes may still be requested. menuItemId is the bottom-navigation item selected on creation,
     * restored when the user chooses to stay.
     */
    private int minutes = 0, seconds = 0, resendCount = 2, menuItemId;
    /**
     * Milliseconds left on the code; it is updated on every tick and is the starting value each
     * time the timer is restarted.
     */
    private long remainingMillis;
    /**
     * regenerating marks an outstanding "generate" request. verifyDisabled is set when the
     * countdown ends. resumed is true between onResume and onPause.
     */
    private boolean regenerating, verifyDisabled, resumed;
    private Button verifyButton, resendButton;
    private CountDownTimer timer;
    String paymentId = "";
    String paymentType = "";
    /**
     * Prevents stacking info dialogs; it is cleared when the dialog is dismissed or a resend
     * starts.
     */
    boolean errorShown;
    private ActivityHome activityHome;
    private ImageView topImage;
    private FontEditText codeInput;
    /**
     * Code lifetime from the arguments, also used as a fallback when a regenerate reply has no
     * numeric lifetime.
     */
    int timerSeconds = 0;

    /**
     * Buttons get their own listeners in onCreateView, so this does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_payment_otp, container, false);

        // The host must be ActivityHome or this cast throws; onDestroy and navigateToHomeItem
        // clear the handler set here.
        activityHome = (ActivityHome) requireActivity();
        activityHome.setMenuHandler(this);
        regenerating = false;
        menuItemId = activityHome.bottomNavigation.getSelectedItemId();
        Log.e("nav_item", menuItemId + "-");

        codeInput = view.findViewById(R.id.verification_code);

        // If reading the arguments throws, the ids fall back to empty, while timerSeconds keeps
        // whatever was already read.
        if (getArguments() != null) {
            try {
                paymentId = getArguments().getString("paymentID");
                paymentType = getArguments().getString("paymentType");
                timerSeconds = getArguments().getInt("timer");
            } catch (Exception e) {
                paymentId = "";
                paymentType = "";
            }
        }

        // With no positive timer argument, remainingMillis stays 0 and the countdown ends at once;
        // for timer 120 it becomes 120000 ms.
        if (timerSeconds > 0) {
            remainingMillis = timerSeconds * 1000L;
        }

        // "domestic" is matched ignoring case, "foreign" exactly, request money by equality with
        // the string resource, and anything else gets the deposit/withdraw title.
        String title = paymentType.equalsIgnoreCase("domestic") ? getString(R.string.title_make_a_domestic_payment) :
                paymentType.equals("foreign") ? getString(R.string.side_menu_title_make_a_payment_foreign_payment) :
                        paymentType.equals(getString(R.string.side_menu_title_send_request_money)) ?
                                getString(R.string.side_menu_title_send_request_money) :
                                getString(R.string.deposit_withdraw_confirmation);

        // The toolbar back action is routed to onMessageOk, which opens the leave confirmation.
        setTitleWithBack(title);

        topImage = view.findViewById(R.id.topImage);
        AppUtils.setTopImage(requireActivity(), topImage, "FragmentPaymentOTP");

        verifyButton = view.findViewById(R.id.button_Trimite);
        verifyButton.setOnClickListener(view1 -> {
            // Alpha 0.5 is set by onFinish or onResume once the code has expired.
            if (verifyButton.getAlpha() == 0.5f)
                showInfoDialog(getString(R.string.otp_expired));
            else {
                if (codeInput.getText().toString().isEmpty()) {
                    Toast.makeText(requireContext(), getString(R.string.error_code), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only 3 to 5 characters pass; for example "1234" is sent, while "12" or "123456"
                // only show a toast.
                if (codeInput.getText().toString().length() < 3 || codeInput.getText().toString().length() > 5) {
                    Toast.makeText(requireContext(), getString(R.string.error_code), Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // The "validate" request carries the payment id and the typed code and runs as
                    // a non-cancelable dialog in the child fragment manager; its reply reaches
                    // onResult with regenerating false.
                    PaymentOtpExecutor paymentValidate = new PaymentOtpExecutor();
                    paymentValidate.configure("validate", paymentId, codeInput.getText().toString());
                    paymentValidate.setCancelable(false);
                    paymentValidate.showDialog(this.getChildFragmentManager());
                } catch (Exception e) {
                }
            }
        });

        startTimer();

        resendButton = view.findViewById(R.id.button_resend_sms);
        // The label shows the remaining resends, starting at 2.
        resendButton.setText(getString(R.string.resend_sms_otp, resendCount));
        resendButton.setOnClickListener(this::onResendClicked);

        return view;
    }

    @Override
    public boolean onError(Storage.ClientException e) {
        // Clearing the flag keeps a later validate reply from being read as a new code lifetime.
        regenerating = false;
        showInfoDialog(getString(R.string.something_went_wrong));
        return true;
    }

    /**
     * Only acts when the arguments carry a non-empty accountID: it posts message, account and
     * payment id under "requestKey" to the parent manager and pops this screen. Otherwise the
     * screen stays open.
     */
    private void sendResultAndClose(String message) {
        String accountId = "";
        try {
            accountId = getArguments().getString("accountID");
        } catch (Exception e) {
        }

        if (accountId != null && !accountId.equals("")) {
            Bundle result = new Bundle();
            result.putString("msg", message);
            result.putString("accountID", accountId);
            result.putString("paymentID", paymentId);
            getParentFragmentManager().setFragmentResult("requestKey", result);
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * The countdown is stopped before leaving so its callbacks no longer touch this screen.
     */
    private void onLeaveConfirmed(View v) {
        timer.cancel();
        getParentFragmentManager().popBackStack();
    }

    /**
     * Re-checks the navigation item that was selected when the screen opened, undoing the tap that
     * led here.
     */
    private void onBackStayClicked(View v) {
        activityHome.bottomNavigation.getMenu().findItem(menuItemId).setChecked(true);
    }

    private void onResendClicked(View v) {
        errorShown = false;
        // Alpha 0.5 here means resendCount has reached 0.
        if (resendButton.getAlpha() == 0.5f) {
            showInfoDialog(getString(R.string.resend_exceeded));
        } else {
            try {
                // Set before the request so onResult reads the reply code as the new lifetime in
                // seconds.
                regenerating = true;
                PaymentOtpExecutor paymentValidate = new PaymentOtpExecutor();
                paymentValidate.configure("generate", paymentId, "");
                paymentValidate.setCancelable(false);
                paymentValidate.showDialog(this.getChildFragmentManager());
            } catch (Exception e) {
            }
        }
    }

    private void navigateToHomeItem(View v) {
        // The handler is cleared first so that re-selecting the current item below is no longer
        // handled by this fragment.
        activityHome.setMenuHandler(null);
        activityHome.bottomNavigation.getMenu().findItem(activityHome.bottomNavigation.getSelectedItemId()).setChecked(true);
        activityHome.bottomNavigation.setSelectedItemId(activityHome.bottomNavigation.getSelectedItemId());
    }

    private void onMenuStayClicked(View v) {
        activityHome.bottomNavigation.getMenu().findItem(menuItemId).setChecked(true);
    }

    private void onMessageOk(View v) {
        onBack();
    }

    /**
     * Lets the next expiry or error dialog appear.
     */
    private void onInfoDialogDismissed(DialogInterface d) {
        errorShown = false;
    }

    /**
     * Same result hand-off as sendResultAndClose, used for the request-money flow.
     */
    private void sendRequestMoneyResult(String message) {
        String accountId = "";
        try {
            accountId = getArguments().getString("accountID");
        } catch (Exception e) {
        }

        if (accountId != null && !accountId.equals("")) {
            Bundle result = new Bundle();
            result.putString("msg", message);
            result.putString("accountID", accountId);
            result.putString("paymentID", paymentId);
            getParentFragmentManager().setFragmentResult("requestKey", result);
            getParentFragmentManager().popBackStack();
        }
    }

    private void setTitleWithBack(String title) {
        AppUtils.setToolbarTitle((BaseSlidingMenuActivity) requireActivity(), title, false, this::onMessageOk);
    }

    private void showInfoDialog(String message) {
        // Set before showing so that onFinish skips its own expiry dialog while this one is open.
        errorShown = true;
        AppUtils.showMessageDialog(requireContext(), getString(R.string.info), message, this::onInfoDialogDismissed);
    }

    /**
     * Restarts the countdown from the remainingMillis that onResult just set, re-enables an
     * expired verify button, and uses up one resend. With resendCount 2, the first resend shows 1
     * and the second shows 0 and dims the button.
     */
    private void onOtpResent(String toastText) {
        Toast.makeText(requireActivity(), toastText, Toast.LENGTH_SHORT).show();
        try {
            if (timer != null) {
                timer.cancel();
                startTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (resendCount > 0)
            verifyDisabled = false;

        if (verifyButton.getAlpha() == 0.5f) {
            verifyButton.setEnabled(true);
            verifyButton.setAlpha(1f);
        }

        // Pre-decrement so the label shows what is left after this resend.
        resendButton.setText(getString(R.string.resend_sms_otp, --resendCount));
        if (resendCount == 0)
            resendButton.setAlpha(0.5f);
    }

    /**
     * Each timer starts from remainingMillis and ticks once a second. Every tick stores the time
     * left, so the label and a later restart both continue from it.
     */
    private void startTimer() {
        verifyDisabled = false;

        timer = new CountDownTimer(remainingMillis, 1000) {

            @Override
            public void onFinish() {
                // Shows the minutes and seconds from the last tick.
                verifyButton.setText(getString(R.string.ocr_timer, minutes, seconds));
                verifyDisabled = true;
                // When the screen is not visible, only verifyDisabled is set, and onResume applies
                // the dimming later.
                if (resumed) {
                    verifyButton.setAlpha(0.5f);
                    // The expiry dialog is skipped while a resend is pending or another dialog is
                    // already up.
                    if (!regenerating & !errorShown) {
                        errorShown = true;
                        showError(PaymentOtpFragment.this, getString(R.string.otp_expired));
                    }
                }

            }

            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                updateTimerText(PaymentOtpFragment.this);
            }
        }.start();
    }

    private void refreshTimerText() {
        // For example, 125000 ms gives 125 s, which is 2 minutes and 5 seconds.
        minutes = (int) (remainingMillis / 1000) / 60;
        seconds = (int) (remainingMillis / 1000) % 60;
        verifyButton.setText(getString(R.string.ocr_timer, minutes, seconds));
    }

    /**
     * Static accessors through which the anonymous timer reads and changes this fragment's state.
     */
    static boolean isRegenerating(PaymentOtpFragment fragment) {
        return fragment.regenerating;
    }

    static int getMinutes(PaymentOtpFragment fragment) {
        return fragment.minutes;
    }

    static boolean isResumed(PaymentOtpFragment fragment) {
        return fragment.resumed;
    }

    static int getSeconds(PaymentOtpFragment fragment) {
        return fragment.seconds;
    }

    static Button getVerifyButton(PaymentOtpFragment fragment) {
        return fragment.verifyButton;
    }

    static void setVerifyDisabled(PaymentOtpFragment fragment, boolean verifyDisabled) {
        fragment.verifyDisabled = verifyDisabled;
    }

    static void setRemainingMillis(PaymentOtpFragment fragment, long remainingMillis) {
        fragment.remainingMillis = remainingMillis;
    }

    static void showError(PaymentOtpFragment fragment, String message) {
        fragment.showInfoDialog(message);
    }

    static void updateTimerText(PaymentOtpFragment fragment) {
        fragment.refreshTimerText();
    }

    /**
     * Leave cancels the timer and pops this screen; stay restores the navigation item.
     */
    private void onBack() {
        AppUtils.showConfirmDialog(requireContext(), getString(R.string.attention), getString(R.string.ocr_leaving_otp_screen_warning), null,
                null, this::onLeaveConfirmed, this::onBackStayClicked, null);
    }

    /**
     * Checks run in order: a missing reply or code is an error; a pending regenerate treats the
     * code as the new lifetime; "1" is success, handled by payment type; "0" is a wrong code;
     * anything else is an error.
     */
    @Override
    public void onResult(StatusResponse4 resultItem) {
        if (resultItem == null) {
            showInfoDialog(getString(R.string.something_went_wrong));
        } else if (resultItem.getCode() == null) {
            showInfoDialog(resultItem.getMsg() != null ? resultItem.getMsg() : getString(R.string.something_went_wrong));
        } else if (regenerating) {
            try {
                // A code of "90" gives 90000 ms; a non-numeric code falls back to the original
                // timer argument.
                remainingMillis = Integer.parseInt(resultItem.getCode()) * 1000L;
            } catch (Exception e) {
                remainingMillis = timerSeconds * 1000L;
            }
            onOtpResent(getString(R.string.otp_regenerated));
            regenerating = false;
        } else if (resultItem.getCode().equals("1")) {
            if (paymentType.equalsIgnoreCase("domestic")) {
                // Removes back-stack entries down to and including the one named
                // "FragmentPaymentOTP", then shows a fresh PaymentFragment in payment_pager.
                getParentFragmentManager().popBackStack("FragmentPaymentOTP", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                PaymentFragment baseMenu = (PaymentFragment) ClassMapper.getInstance().createFragment(PaymentFragment.class, null);

                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
                        R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .addToBackStack(baseMenu.getClass().getCanonicalName())
                        .replace(R.id.payment_pager, baseMenu, PaymentFragment.TAG).commit();

            } else if (paymentType.equals("foreign")) {
                getParentFragmentManager().popBackStack("FragmentPaymentOTP", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ForeignPaymentConfirmFragment baseMenu = (ForeignPaymentConfirmFragment) ClassMapper.getInstance()
                        .createFragment(ForeignPaymentConfirmFragment.class, null);

                getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
                        R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .addToBackStack(baseMenu.getClass().getCanonicalName())
                        .replace(R.id.payment_pager, baseMenu, ForeignPaymentConfirmFragment.CLASS_NAME).commit();

            } else if (paymentType.equals(getString(R.string.side_menu_title_send_request_money))) {
                sendRequestMoneyResult(resultItem.getMsg());

            } else {
                // For other payment types, the host refreshes accounts with a delay of 1000L, and
                // the result is returned only when the reply has a non-empty message.
                if (requireActivity() instanceof BaseJimbaActivity)
                    ((BaseJimbaActivity) requireActivity()).refreshAccountsCards(1000L);
                if (resultItem.getMsg() != null && !resultItem.getMsg().equals(""))
                    sendResultAndClose(resultItem.getMsg());
            }
        } else if (resultItem.getCode().equals("0")) {
            // A rejected code only shows a toast, and the countdown keeps running.
            Toast.makeText(requireActivity(), getString(R.string.error_code), Toast.LENGTH_SHORT).show();
        } else {
            showInfoDialog(getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        // Any bottom-navigation selection asks first: leaving goes to navigateToHomeItem, and
        // staying restores menuItemId.
        AppUtils.showConfirmDialog(requireContext(), getString(R.string.attention), getString(R.string.ocr_leaving_otp_screen_warning), null,
                null, this::navigateToHomeItem, this::onMenuStayClicked, null);
    }

    @Override
    public boolean onBackPressed() {
        onBack();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is always created in onCreateView before this runs.
        timer.cancel();
        activityHome.setMenuHandler(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // The sliding menu's touch mode is set to 1 while paused, and onResume sets it to 2.
        if (getActivity() instanceof BaseSlidingMenuActivity) {

            ((BaseSlidingMenuActivity) getActivity()).getSlidingMenu().setTouchModeAbove(1);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Redraws the last time shown and applies any expiry or resend dimming that happened while
        // the screen was paused.
        verifyButton.setText(getString(R.string.ocr_timer, minutes, seconds));
        if (verifyDisabled)
            verifyButton.setAlpha(0.5f);
        if (resendCount == 0)
            resendButton.setAlpha(0.5f);

        if (getActivity() instanceof BaseSlidingMenuActivity) {

            ((BaseSlidingMenuActivity) getActivity()).getSlidingMenu().setTouchModeAbove(2);
        }

        Log.e("nav_item_resume", menuItemId + "-");
    }
}
