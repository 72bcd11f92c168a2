/*
 * Shows and edits a card's national usage limits: a money amount and a count for each of ATM, POS,
 * transaction and e-commerce, each with an edit field, a seek bar and a max label. onCreateView
 * binds the views and starts a PanExecutor with the session card's PAN, and handleResult stores a
 * working copy and a baseline copy of the returned limits and then fills the widgets. Save
 * validates the fields, builds a pending national set and asks for a PIN. onPinSuccess installs
 * that set into the working limits and sends it with CardUsageLimitsExecutor only if it differs
 * from the baseline. The outcome arrives in onCardUsageLimitsUpdated or
 * handleCardUsageLimitsError.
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
import hr.telleza.android.SessionPreferences;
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
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardLimits;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardLimits2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PanExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardUsageLimitsExecutor;

/**
 * Acts as its own click listener, PIN callback, result and error handler for both executors, and
 * back-press handler, so every step of the load/PIN/save cycle comes back into this class.
 */
public class NationalLimitsFragment extends Fragment implements View.OnClickListener, EnterPinCallback, PanExecutor.ResultHandler, CardUsageLimitsExecutor.ResultHandler, CardUsageLimitsExecutor.ErrorHandler, BackPressHandler {
    /**
     * Amount fields hold minor units (value × 100), while the limits object stores whole currency
     * units, so values are converted on the way in and out.
     */
    private AmountEdit atmAmount,
            posAmount,
            transactionAmount,
            eCommerceAmount;
    private FontEditText atmNumber,
            posNumber,
            transactionNumber,
            eCommerceNumber;
    /**
     * Amount bars run in whole currency units (max = limit max, progress = limit value), and
     * number bars run in plain counts.
     */
    private AppCompatSeekBar atmAmountSeekBar,
            atmNumberSeekBar,
            posAmountSeekBar,
            posNumberSeekBar,
            transactionAmountSeekBar,
            transactionNumberSeekBar,
            eCommerceAmountSeekBar,
            eCommerceNumberSeekBar;
    private FontTextView atmAmountMax,
            atmNumberMax,
            posAmountMax,
            posNumberMax,
            transactionAmountMax,
            transactionNumberMax,
            eCommerceAmountMax,
            eCommerceNumberMax;
    private Button cancelButton, saveButton;

    /**
     * Set by onClick just before the PIN is requested and consumed by onPinSuccess, so it carries
     * the edited values across the PIN dialog.
     */
    private CardLimits2 pendingLimits;
    /**
     * limits is the working set that edits are written into, and originalLimits is the untouched
     * baseline for hasChanges. Both come from separate copyLimits calls, so changing one never
     * changes the other.
     */
    private CardLimits limits, originalLimits;
    /**
     * Becomes true only in handleResult, so bindLimits stays a no-op until the first load has
     * finished.
     */
    private boolean dataLoaded;
    private EnterPinController pinPresenter;
    private FragmentManager fragmentManager;
    /**
     * Shown in each amount field and appended to each amount max label.
     */
    private final String currency = "RON";

    /**
     * Reuses the working set's existing national object when there is one, so the edits are
     * written straight into limits and only a missing set gets a fresh object. Count fields are
     * parsed with Integer.valueOf and rely on onClick having rejected empty text first.
     */
    private CardLimits2 buildLimits() {
        CardLimits2 nationalLimits;
        if (limits.getNational() == null) {
            nationalLimits = new CardLimits2();
        } else {
            nationalLimits = limits.getNational();
        }

        // atm
        nationalLimits.setAtmNumber(Integer.valueOf(atmNumber.getText().toString()));
        // Integer division drops the minor part, for example 150050 minor becomes 1500, matching
        // the whole-unit values the limits carry.
        nationalLimits.setAtmAmount((int) (atmAmount.getAmountMinor() / 100));

        // pos
        nationalLimits.setPosNumber(Integer.valueOf(posNumber.getText().toString()));
        nationalLimits.setPosAmount((int) (posAmount.getAmountMinor() / 100));

        // transaction
        nationalLimits.setTransactionNumber(Integer.valueOf(transactionNumber.getText().toString()));
        nationalLimits.setTransactionAmount((int) (transactionAmount.getAmountMinor() / 100));

        // eComerce
        nationalLimits.setECommerceNumber(Integer.valueOf(eCommerceNumber.getText().toString()));
        nationalLimits.setECommerceAmount((int) (eCommerceAmount.getAmountMinor() / 100));

        return nationalLimits;
    }

    /**
     * Takes whole-unit value and max, scales them by 100L so the multiplication is done in long,
     * and sets up the field, label and bar. For value 2000 and max 5000: field 200000 minor,
     * watcher max 500000, bar max 5000, progress 2000.
     */
    private void bindAmountLimit(int value, int max, AmountEdit amountEdit, FontTextView tvMax, AppCompatSeekBar seekBar) {
        long amountMinor = value * 100L;
        long maxMinor = max * 100L;
        amountEdit.setAmountMinor(amountMinor);
        amountEdit.setCurrency(currency);
        tvMax.setText(AppUtils.formatInt(max) + " " + currency);
        // The AmountTextWatcher that syncs typing back to the bar is attached only when the set
        // amount is above zero.
        if (amountEdit.getAmountMinor() > 0) {
            amountEdit.addTextChangedListener(new AmountTextWatcher(amountMinor, amountEdit, seekBar, maxMinor, currency));
        }
        seekBar.setMax(max);
        seekBar.setProgress(value);

        // Only drags by the user write into the field, so progress set from code does not rewrite
        // the amount. For example, progress 350 becomes 35000 minor.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    amountEdit.setAmountMinor(progress * 100L);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Value and max are Integer and are unboxed via toString and setMax/setProgress, so both must
     * be non-null. The max label shows the bare count with no currency.
     */
    private void bindNumberLimit(Integer value, Integer max, FontEditText etLimit, FontTextView tvMaxLimit, AppCompatSeekBar seekBar) {
        String valueText = value.toString();
        String maxText = max.toString();
        etLimit.setText(valueText);
        tvMaxLimit.setText(maxText);
        etLimit.addTextChangedListener(new SeekBarTextWatcher(etLimit, seekBar, max));

        seekBar.setMax(max);
        seekBar.setProgress(value);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Unlike the amount bars, the text is rewritten on every progress change, whether
                // it comes from the user or from code.
                etLimit.setText(progress + "");
                seekBar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Runs only once limits exist and have been loaded. When the national set is absent, every
     * field stays at its layout default.
     */
    private void bindLimits() {
        if (limits == null) return;
        if (!dataLoaded) return;
        CardLimits2 nationalLimits = limits.getNational();
        if (nationalLimits != null) {

            // Each category binds its amount and then its count, using the matching max getter for
            // each widget set.
            bindAmountLimit(nationalLimits.getAtmAmount(), nationalLimits.getAtmAmountMax(), atmAmount, atmAmountMax, atmAmountSeekBar);
            bindNumberLimit(nationalLimits.getAtmNumber(), nationalLimits.getAtmNumberMax(), atmNumber, atmNumberMax, atmNumberSeekBar);

            bindAmountLimit(nationalLimits.getPosAmount(), nationalLimits.getPosAmountMax(), posAmount, posAmountMax, posAmountSeekBar);
            bindNumberLimit(nationalLimits.getPosNumber(), nationalLimits.getPosNumberMax(), posNumber, posNumberMax, posNumberSeekBar);

            bindAmountLimit(nationalLimits.getTransactionAmount(), nationalLimits.getTransactionAmountMax(), transactionAmount, transactionAmountMax, transactionAmountSeekBar);
            bindNumberLimit(nationalLimits.getTransactionNumber(), nationalLimits.getTransactionNumberMax(), transactionNumber, transactionNumberMax, transactionNumberSeekBar);

            bindAmountLimit(nationalLimits.getECommerceAmount(), nationalLimits.getECommerceAmountMax(), eCommerceAmount, eCommerceAmountMax, eCommerceAmountSeekBar);
            bindNumberLimit(nationalLimits.getECommerceNumber(), nationalLimits.getECommerceNumberMax(), eCommerceNumber, eCommerceNumberMax, eCommerceNumberSeekBar);
        }
    }

    /**
     * Card data comes from the shared RecurringSession, and its PAN keys the limits load.
     */
    private CardData getClientConfig() {
        return RecurringSession.getInstance().getCardData();
    }

    /**
     * Starts the load through the child fragment manager. The result comes back through
     * handleResult, the PanExecutor.ResultHandler implementation.
     */
    private void showLimitsPicker() {
        PanExecutor executor = new PanExecutor();
        executor.withParams(getClientConfig().getPan());
        executor.execute(getChildFragmentManager());
    }

    /**
     * True if any of the eight editable values differ. Max values are not compared. A side without
     * national limits (none were loaded) counts as changed. The national fields must be non-null,
     * or equals is called on null.
     */
    private boolean hasChanges(CardLimits originalLimits, CardLimits newLimits) {
        // All eight comparisons run even after one differs, and the outcome is the same either
        // way.
        boolean hasChanges = false;
        if (originalLimits.getNational() == null || newLimits.getNational() == null) return true;
        if (!originalLimits.getNational().getAtmNumber().equals(newLimits.getNational().getAtmNumber())) hasChanges = true;
        if (!originalLimits.getNational().getAtmAmount().equals(newLimits.getNational().getAtmAmount())) hasChanges = true;
        if (!originalLimits.getNational().getTransactionAmount().equals(newLimits.getNational().getTransactionAmount())) hasChanges = true;
        if (!originalLimits.getNational().getPosAmount().equals(newLimits.getNational().getPosAmount())) hasChanges = true;
        if (!originalLimits.getNational().getPosNumber().equals(newLimits.getNational().getPosNumber())) hasChanges = true;
        if (!originalLimits.getNational().getTransactionNumber().equals(newLimits.getNational().getTransactionNumber())) hasChanges = true;
        if (!originalLimits.getNational().getECommerceAmount().equals(newLimits.getNational().getECommerceAmount())) hasChanges = true;
        if (!originalLimits.getNational().getECommerceNumber().equals(newLimits.getNational().getECommerceNumber())) hasChanges = true;
        return hasChanges;
    }

    /**
     * Must run before bindLimits or onClick, since both read these fields. Both buttons route to
     * onClick, which tells them apart by view id.
     */
    private void bindViews(View v) {

        atmAmount = v.findViewById(R.id.etATMAmount);
        posAmount = v.findViewById(R.id.etPOSAmount);
        transactionAmount = v.findViewById(R.id.etTransactionAmount);
        atmNumber = v.findViewById(R.id.etATMNumber);
        posNumber = v.findViewById(R.id.etPosNumber);
        transactionNumber = v.findViewById(R.id.etTransactionNumber);
        atmAmountSeekBar = v.findViewById(R.id.sbATMAmount);
        atmNumberSeekBar = v.findViewById(R.id.sbATMNumber);
        posAmountSeekBar = v.findViewById(R.id.sbPOSAmount);
        posNumberSeekBar = v.findViewById(R.id.sbPOSNumber);
        transactionAmountSeekBar = v.findViewById(R.id.sbTransactionAmount);
        transactionNumberSeekBar = v.findViewById(R.id.sbTransactionNumber);
        atmAmountMax = v.findViewById(R.id.tvATMAmountMax);
        atmNumberMax = v.findViewById(R.id.tvATMNumberMax);
        posAmountMax = v.findViewById(R.id.tvPOSAmountMax);
        posNumberMax = v.findViewById(R.id.tvPOSNumberMax);
        transactionAmountMax = v.findViewById(R.id.tvTransactionAmountMax);
        transactionNumberMax = v.findViewById(R.id.tvTransactionNumberMax);
        eCommerceAmount = v.findViewById(R.id.etECommerceAmount);
        eCommerceNumber = v.findViewById(R.id.etECommerceNumber);
        eCommerceAmountSeekBar = v.findViewById(R.id.sbECommerceAmount);
        eCommerceNumberSeekBar = v.findViewById(R.id.sbECommerceNumber);
        eCommerceAmountMax = v.findViewById(R.id.tvECommerceAmountMax);
        eCommerceNumberMax = v.findViewById(R.id.tvECommerceNumberMax);

        cancelButton = v.findViewById(R.id.btnNationalCancel);
        cancelButton.setOnClickListener(this);

        saveButton = v.findViewById(R.id.btnNationalSave);
        saveButton.setOnClickListener(this);

    }

    /**
     * Uses TextUtils.isEmpty, so only zero-length text counts as empty, and text made of spaces
     * passes.
     */
    private boolean isFieldEmpty(FontEditText fontEditText) {
        boolean isfieldEmpty = false;
        if (TextUtils.isEmpty(fontEditText.getText().toString())) {
            isfieldEmpty = true;
        }
        return isfieldEmpty;
    }

    /**
     * Only a value below zero fails, so a zero amount is accepted as a valid limit.
     */
    private boolean isAmountNegative(AmountEdit amountEdit) {
        boolean isAmountNegative = false;
        if (amountEdit.getAmountMinor() < 0L) {
            isAmountNegative = true;
        }
        return isAmountNegative;
    }

    /**
     * Leaves the screen, clears the PIN error flag and closes the dialog. The error path below
     * does the same steps, so the screen closes after any update result.
     */
    private void onSuccessDismissed(DialogInterface dialog) {
        goBack();
        pinPresenter.setPinError(false);
        dialog.dismiss();
    }

    private void onErrorDismissed(DialogInterface dialog) {
        goBack();
        pinPresenter.setPinError(false);
        dialog.dismiss();
    }

    /**
     * Copies every field by hand into new objects, so the copy shares no limit objects with the
     * source. A missing national or international set stays missing in the copy.
     */
    private CardLimits copyLimits(CardLimits limits) {
        CardLimits2 nationalLimits = new CardLimits2();
        CardLimits2 internationalLimits = new CardLimits2();
        CardLimits limitsCopy = new CardLimits();
        limitsCopy.setPan(limits.getPan());
        limitsCopy.setCardId(limits.getPan());

        // national limits
        if (limits.getNational() != null) {
        nationalLimits.setAtmAmount(limits.getNational().getAtmAmount());
        nationalLimits.setAtmAmountMax(limits.getNational().getAtmAmountMax());
        nationalLimits.setAtmNumber(limits.getNational().getAtmNumber());
        nationalLimits.setAtmNumberMax(limits.getNational().getAtmNumberMax());
        nationalLimits.setTransactionAmount(limits.getNational().getTransactionAmount());
        nationalLimits.setTransactionAmountMax(limits.getNational().getTransactionAmountMax());
        nationalLimits.setTransactionNumber(limits.getNational().getTransactionNumber());
        nationalLimits.setTransactionNumberMax(limits.getNational().getTransactionNumberMax());
        nationalLimits.setPosAmount(limits.getNational().getPosAmount());
        nationalLimits.setPosAmountMax(limits.getNational().getPosAmountMax());
        nationalLimits.setPosNumber(limits.getNational().getPosNumber());
        nationalLimits.setPosNumberMax(limits.getNational().getPosNumberMax());
        nationalLimits.setECommerceAmount(limits.getNational().getECommerceAmount());
        nationalLimits.setECommerceAmountMax(limits.getNational().getECommerceAmountMax());
        nationalLimits.setECommerceNumber(limits.getNational().getECommerceNumber());
        nationalLimits.setECommerceNumberMax(limits.getNational().getECommerceNumberMax());
        limitsCopy.setNational(nationalLimits);
        }

        // international limits
        if (limits.getInternational() != null) {
        internationalLimits.setAtmAmount(limits.getInternational().getAtmAmount());
        internationalLimits.setAtmAmountMax(limits.getInternational().getAtmAmountMax());
        internationalLimits.setAtmNumber(limits.getInternational().getAtmNumber());
        internationalLimits.setAtmNumberMax(limits.getInternational().getAtmNumberMax());
        internationalLimits.setTransactionAmount(limits.getInternational().getTransactionAmount());
        internationalLimits.setTransactionAmountMax(limits.getInternational().getTransactionAmountMax());
        internationalLimits.setTransactionNumber(limits.getInternational().getTransactionNumber());
        internationalLimits.setTransactionNumberMax(limits.getInternational().getTransactionNumberMax());
        internationalLimits.setPosAmount(limits.getInternational().getPosAmount());
        internationalLimits.setPosAmountMax(limits.getInternational().getPosAmountMax());
        internationalLimits.setPosNumber(limits.getInternational().getPosNumber());
        internationalLimits.setPosNumberMax(limits.getInternational().getPosNumberMax());
        internationalLimits.setECommerceAmount(limits.getInternational().getECommerceAmount());
        internationalLimits.setECommerceAmountMax(limits.getInternational().getECommerceAmountMax());
        internationalLimits.setECommerceNumber(limits.getInternational().getECommerceNumber());
        internationalLimits.setECommerceNumberMax(limits.getInternational().getECommerceNumberMax());
        limitsCopy.setInternational(internationalLimits);
        }

        return limitsCopy;
    }

    /**
     * Puts the edited set into the working limits, which covers the case where buildLimits created
     * a new object, and compares against the baseline. With no difference nothing is sent and no
     * dialog appears.
     */
    private void saveLimits(CardLimits2 nationalLimits) {
        limits.setNational(nationalLimits);
        boolean hasChanges = hasChanges(limits, originalLimits);
        if (hasChanges) {
            // The executor's reply arrives in onCardUsageLimitsUpdated or
            // handleCardUsageLimitsError.
            CardUsageLimitsExecutor executor = new CardUsageLimitsExecutor();
            executor.withParams(limits);
            executor.execute(getChildFragmentManager());
        }
    }

    /**
     * Pops the activity-level back stack captured in onCreateView, not the child manager the
     * executors use.
     */
    private void goBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void handleResult(CardLimits limits) {
        // Two independent copies: edits go into limits, while originalLimits keeps the loaded
        // values that hasChanges compares against.
        this.limits = copyLimits(limits);
        this.originalLimits = copyLimits(limits);
        dataLoaded = true;
        bindLimits();
    }

    @Override
    public boolean handleCardUsageLimitsError(Storage.ClientException clientException) {
        // Error codes 100000002 and 9 flag a PIN error and reopen PIN entry so the user can retry.
        // 100000007 saves the message to SessionPreferences and cancels PIN entry. Any other code
        // shows the message in an info dialog.
        if (clientException.getErrorCode().intValue() == 100000002 || clientException.getErrorCode().intValue() == 9) {
            pinPresenter.setPinError(true);
            pinPresenter.showPinEntry(null);

        } else if (clientException.getErrorCode().intValue() == 100000007) {
            new SessionPreferences(getActivity()).saveMessage(clientException.getMessage());
            pinPresenter.cancel();

        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                    clientException.getMessage(), DialogInterface::dismiss);
        }
        // Returns true in every branch.
        return true;
    }

    @Override
    public void onPinSuccess() {
        // pendingLimits was built in onClick right before requestPin, so it holds the values the
        // user confirmed.
        saveLimits(pendingLimits);
    }

    @Override
    public void onCardUsageLimitsUpdated(StatusResponse4 statusResponse) {
        // Success means a status equal to the string "0". Any other status, including null, takes
        // the error dismissal path, and both paths show the server message.
        if ("0".equals(statusResponse.getStatus())) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                    statusResponse.getMsg(), dialog -> onSuccessDismissed(dialog));
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                    statusResponse.getMsg(), dialog -> onErrorDismissed(dialog));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always pops the back stack itself before returning false.
        goBack();
        return false;
    }

    /**
     * The save button checks the four categories in a fixed order: amount not negative and count
     * not empty. The first failure shows a fill-all-fields dialog and stops. After that, the
     * pending limits are built and a PIN is requested.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == saveButton.getId()) {
            if (isAmountNegative(atmAmount) || isFieldEmpty(atmNumber)) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info),
                        requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
                return;
            }

            if (isAmountNegative(posAmount) || isFieldEmpty(posNumber)) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info),
                        requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
                return;
            }

            if (isAmountNegative(transactionAmount) || isFieldEmpty(transactionNumber)) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info),
                        requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
                return;
            }

            if (isAmountNegative(eCommerceAmount) || isFieldEmpty(eCommerceNumber)) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info),
                        requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
                return;
            }

            // Nothing is saved before the limits have loaded.
            if (limits == null) return;

            // Only the new values are captured here, and the request is sent later from
            // onPinSuccess.
            pendingLimits = buildLimits();
            pinPresenter.requestPin();
        }

        if (view.getId() == cancelButton.getId()) {
            // Cancel goes through the activity's back handling rather than calling goBack
            // directly.
            requireActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the fragment manager and PIN controller before the load begins, because the result
        // and error callbacks use both. Creating the view again starts a fresh load.
        View v = inflater.inflate(R.layout.fragment_national, container, false);

        this.fragmentManager = requireActivity().getSupportFragmentManager();

        pinPresenter = new EnterPinController((AppCompatActivity) requireActivity(), this);
        bindViews(v);
        showLimitsPicker();

        return v;
    }

    /**
     * Required by EnterPinCallback, and no action is taken when the PIN dialog is dismissed.
     */
    @Override
    public void onDismiss() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the PIN error state on every resume. The null check skips it if onCreateView has
        // not yet created the controller.
        if (pinPresenter != null) pinPresenter.setPinError(false);
    }
}
