/*
 * Edits the contactless limits of the session's current card: the number of transactions (0 to 5)
 * and the amount (up to 700 RON). When loading finishes, onContactlessLimitsLoaded keeps two
 * separate copies of the result, one to edit and one as the baseline, and binds each value to a
 * text field and seek bar pair that mirror each other. Save validates the fields, writes them into
 * the edited copy and starts biometric/PIN entry. onPinSuccess sends that copy through
 * ChangeContactlessLimitExecutor only if it differs from the baseline, and the outcome is shown in
 * a confirmation dialog whose dismissal pops the back stack.
 */
package hr.telleza.android.cards.limits.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.cards.limits.utilities.AmountTextWatcher;
import hr.telleza.android.cards.limits.utilities.SeekBarTextWatcher;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardStatistics;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ChangeContactlessLimitExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.GetContactlessLimitsExecutor;

public class ContactlessFragment extends Fragment implements View.OnClickListener, 
                                                        EnterPinCallback, 
                                                        GetContactlessLimitsExecutor.OnResultListener, 
                                                        GetContactlessLimitsExecutor.OnErrorListener,
                                                        ChangeContactlessLimitExecutor.OnResultListener,
                                                        ChangeContactlessLimitExecutor.OnErrorListener,
                                                        BackPressHandler {

    /**
     * Fixed currency for the amount field and its watcher; the max label appends " RON" on its
     * own.
     */
    private final String currency = "RON";

    /**
     * Static accessors let the anonymous seek bar listeners reach the edit fields of the enclosing
     * fragment.
     */
    private static FontEditText getTransactionNumberEdit(ContactlessFragment contactlessFragment){
        return contactlessFragment.transactionNumberEdit;
    }
    private static AmountEdit getTransactionValueEdit(ContactlessFragment contactlessFragment){
        return contactlessFragment.transactionValueEdit;
    }

    /**
     * Set true once limits arrive; initLimitControls does nothing before that.
     */
    private boolean                    dataLoaded;
    private EnterPinController         pinController;
    private FragmentManager            fragmentManager;
    private Button                     saveButton;
    private Button                     cancelButton;
    /**
     * The working copy that saveLimits overwrites and the change request sends; originalStatistics
     * stays as loaded so hasChanges can compare against it.
     */
    private CardStatistics          statistics;
    private CardStatistics          originalStatistics;
    private AppCompatSeekBar           transactionNumberSeekBar;
    private AppCompatSeekBar           transactionValueSeekBar;
    private FontEditText               transactionNumberEdit;
    private FontTextView               transactionNumberMaxText;
    private FontTextView               transactionValueMaxText;
    private AmountEdit                 transactionValueEdit;

    /**
     * Copies the field values into statistics. The amount is converted from minor units by integer
     * division, so cents are dropped: 12345 minor units become 123 and are stored as 123.0. The
     * count text must parse as an integer, and onClick rejects the empty case first.
     */
    private void saveLimits() {
        statistics.setContactlessTrnsCount(Integer.valueOf(transactionNumberEdit.getText().toString()));
        statistics.setContactlessTrnsAmt((double) (transactionValueEdit.getAmountMinor() / 100L));
    }

    /**
     * Fills both controls from statistics. Each field's text is set before its watcher is added
     * and each seek bar's progress before its listener, so these initial values do not fire them.
     */
    private void initLimitControls() {
        if(!dataLoaded) {
            return;
        }

        if (statistics != null) {
            transactionNumberEdit.setText(statistics.getContactlessTrnsCount().toString());

            // MAX VALUE OF TRANSACTION NUMBERS IS 5
            final int transactionNumberMaxLimit = 5;
            // Shows the count limit of 5 as the maximum label.
            transactionNumberMaxText.setText("" + transactionNumberMaxLimit);

            transactionNumberEdit.addTextChangedListener(new SeekBarTextWatcher(transactionNumberEdit,
                    this.transactionNumberSeekBar, transactionNumberMaxLimit));

            transactionNumberSeekBar.setMax(transactionNumberMaxLimit);
            // E.g. a count of 3 puts the bar at 3 of 5.
            transactionNumberSeekBar.setProgress(statistics.getContactlessTrnsCount().intValue());
            transactionNumberSeekBar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {}

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {}

                        // Unlike the amount bar, this updates the text on every progress change,
                        // whether it comes from the user or from code.
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            ContactlessFragment.getTransactionNumberEdit(ContactlessFragment.this).setText(progress+"");
                        }
                    }
            );


            // The amount is truncated to whole units, e.g. 250.75 becomes 250 and then 25000 minor
            // units for the field.
            int transactionAmount = statistics.getContactlessTrnsAmt().intValue();

            long transactionAmountMinor = transactionAmount * 100L;
            transactionValueEdit.setAmountMinor(transactionAmountMinor);
            // By default, we allow maximum limit of 700 RON
            transactionValueEdit.setCurrency(currency);
            // 700 RON becomes 70000 minor units for the watcher, while the seek bar works in whole
            // units with a max of 700.
            int transactionValueMaxLimit = 700;
            long transactionValueMaxLimitMinor = transactionValueMaxLimit * 100L;

            transactionValueMaxText.setText(AppUtils.formatInt(transactionValueMaxLimit) + " RON");

            transactionValueEdit.addTextChangedListener(new AmountTextWatcher(transactionAmountMinor,
                    transactionValueEdit,
                    transactionValueSeekBar,
                    transactionValueMaxLimitMinor,
                    currency));

            transactionValueSeekBar.setMax(transactionValueMaxLimit);
            transactionValueSeekBar.setProgress(transactionAmount);
            transactionValueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Only user drags write back, as whole units times 100, e.g. progress 150 sets
                // 15000 minor units.
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        getTransactionValueEdit(ContactlessFragment.this).setAmountMinor(progress * 100L);
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    private CardData getCard()
    {
        return RecurringSession.getInstance().getCurrentCard();
    }

    /**
     * Requests the contactless limits for the current card's account id; onContactlessLimitsLoaded
     * takes the loaded data.
     */
    private void showCardPicker()
    {
        GetContactlessLimitsExecutor executor = new GetContactlessLimitsExecutor();
        executor.setAccountId(getCard().getAccountId());
        executor.execute(getChildFragmentManager());
    }

    /**
     * True when either the amount or the count differs from the loaded baseline by equals. Because
     * saveLimits drops cents, a baseline of 250.75 saved unchanged becomes 250.0 and counts as a
     * change.
     */
    private boolean hasChanges() {
        if (!statistics.getContactlessTrnsAmt().equals(originalStatistics.getContactlessTrnsAmt())
                || !statistics.getContactlessTrnsCount()
                .equals(originalStatistics.getContactlessTrnsCount())) {
            return true;
        }
        return false;
    }

    private void bindViews(View view) {
        this.transactionNumberEdit = view.findViewById(R.id.etTransactionNumber);
        this.transactionNumberSeekBar = view.findViewById(R.id.sbTransactionNumber);
        this.transactionNumberMaxText = view.findViewById(R.id.tvTransactionNumberMax);
        this.transactionValueEdit = view.findViewById(R.id.etTransactionValue);
        this.transactionValueSeekBar = view.findViewById(R.id.sbTransactionValue);
        this.transactionValueMaxText = view.findViewById(R.id.tvTransactionValueMax);
        this.cancelButton = view.findViewById(R.id.btnContactlessCancel);
        this.cancelButton.setOnClickListener(this);
        this.saveButton = view.findViewById(R.id.btnContactlessSave);
        this.saveButton.setOnClickListener(this);
    }

    /**
     * True for empty text, which onClick treats as a missing field.
     */
    private boolean isTransactionNumberEmpty(FontEditText transactionNumberEdit) {
        return TextUtils.isEmpty(transactionNumberEdit.getText().toString());
    }

    /**
     * Compares minor units, so any amount below zero fails and zero passes.
     */
    private boolean isValueNegative(AmountEdit transactionValueEdit) {
        if (transactionValueEdit.getAmountMinor() < 0) {
            return true;
        }
        return false;
    }

    /**
     * Both close handlers clear logout-on-dismiss, dismiss the dialog and pop the back stack, so
     * success and failure leave the screen the same way.
     */
    private void closeAfterSuccess(DialogInterface dialog) {
        pinController.setLogoutOnDismiss(false);
        dialog.dismiss();
        goBack();
    }

    private void closeAfterError(DialogInterface dialog) {
        pinController.setLogoutOnDismiss(false);
        dialog.dismiss();
        goBack();
    }

    /**
     * Builds a new object holding the amount, count and pan; calling it twice gives the working
     * and baseline copies separate instances, so setters on one leave the other unchanged.
     */
    private CardStatistics copyLimit(CardStatistics currentLimits) {
        CardStatistics copiedLimits = new CardStatistics();
        copiedLimits.setContactlessTrnsAmt(currentLimits.getContactlessTrnsAmt());
        copiedLimits.setContactlessTrnsCount(currentLimits.getContactlessTrnsCount());
        copiedLimits.setPan(currentLimits.getPan());
        return copiedLimits;
    }

    /**
     * Code "0" shows the success text and any other code shows the server's message; either dialog
     * closes the screen when dismissed.
     */
    public void onChangeResult(StatusResponse4 status) {
        if ("0".equals(status.getCode())) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_info_title),
                    requireActivity().getResources().getString(R.string.card_usage_limits__success_message),
                    dialog -> closeAfterSuccess(dialog));
        } else {
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_info_title),
                    status.getMsg(),
                    dialog -> closeAfterError(dialog));
        }
    }

    private void goBack() {
        fragmentManager.popBackStack();
    }

    /**
     * Sends the working copy only when hasChanges finds a difference; otherwise nothing is sent
     * and the screen stays open.
     */
    public void onPinSuccess() {
        if (hasChanges()) {
            ChangeContactlessLimitExecutor changeContactlessLimitFragment = new ChangeContactlessLimitExecutor();
            changeContactlessLimitFragment.setLimits(statistics);
            changeContactlessLimitFragment.execute(getChildFragmentManager());
        }

    }

    /**
     * Replaces both copies and marks the data loaded before building the controls.
     */
    public void onContactlessLimitsLoaded(CardStatistics res) {
        // Data received from the server
        this.statistics = copyLimit(res);
        this.originalStatistics = copyLimit(res);

        dataLoaded = true;
        initLimitControls();
    }

    /**
     * onError and handleError both show the exception message in a dialog that only dismisses
     * itself, and both return true.
     */
    public boolean onError(Storage.ClientException ex) {
        AppConstants.showConfirmationActivity(requireActivity(),
                requireActivity().getResources().getString(R.string.common_alert_info_title),
                ex.getMessage(),
                dialog -> dialog.dismiss());

        return true;
    }

    @Override
    public boolean handleError(Storage.ClientException ex) {
        AppConstants.showConfirmationActivity(requireActivity(),
                requireActivity().getResources().getString(R.string.common_alert_info_title),
                ex.getMessage(),
                dialog -> dialog.dismiss());

        return true;
    }

    /**
     * Pops this screen itself and returns false in every case.
     */
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    /**
     * Buttons are matched by comparing ids with the bound buttons, so bindViews must have run.
     */
    public void onClick(View v) {

        if (v.getId() == saveButton.getId()) {
            // Check if number of transactions is empty or transaction value is negative
            if (isValueNegative(transactionValueEdit) || isTransactionNumberEmpty(transactionNumberEdit)) {
                // A negative amount or an empty count shows a fill-in-all-fields dialog and stops
                // there.
                AppConstants.showConfirmationActivity(requireActivity(),
                        requireActivity().getResources().getString(R.string.info),
                        requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),
                        dialog -> dialog.dismiss());
            } else if (statistics != null) {
                // Field values go into statistics before biometric/PIN entry so that hasChanges in
                // onPinSuccess sees them; nothing happens while statistics is still null.
                saveLimits();
                pinController.startBiometric();
            }
        }
        if (v.getId() == cancelButton.getId()) {
            // Cancel goes through the activity's back handling rather than calling goBack
            // directly.
            requireActivity().onBackPressed();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contactless, container, false);
        this.fragmentManager = requireActivity().getSupportFragmentManager();

        bindViews(view);
        // The controller is created after binding views and before loading starts, so it exists
        // when limits arrive and when Save is pressed.
        pinController = new EnterPinController((AppCompatActivity) this.requireActivity(), this);

        showCardPicker();

        return view;
    }

    public void onDismiss() {

    }

    /**
     * Clears logout-on-dismiss whenever the screen resumes, once the controller exists.
     */
    public void onResume() {
        super.onResume();
        if (pinController != null) {
            pinController.setLogoutOnDismiss(false);
        }
    }
}
