/*
 * Shows and edits the selected card's international limits (ATM, POS cash, POS purchases,
 * e-commerce), each as an amount and a count, with a text field and a seek bar kept in step.
 * onCreateView binds the views and requests the card's limits by PAN; handleResult stores a
 * working copy and an untouched original, then fills the widgets. Save checks the fields, gathers
 * their values into pendingLimits and starts the EnterPinController's biometric step; onPinSuccess
 * puts them into the working copy and sends an update only if they differ from the original. The
 * outcome or error is shown in a dialog, and closing an outcome dialog pops the back stack.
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

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.cards.limits.utilities.AmountTextWatcher;
import hr.telleza.android.cards.limits.utilities.SeekBarTextWatcher;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardLimits;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardLimits2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardUsageLimitsExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PanExecutor;

/**
 * Receives callbacks from both executors (the loaded limits, the update status and update errors),
 * from the PIN controller, and for back presses, besides button clicks.
 */
public class InternationalLimitsFragment extends Fragment
        implements
 View.OnClickListener, EnterPinCallback, PanExecutor.ResultHandler,
          CardUsageLimitsExecutor.ResultHandler, CardUsageLimitsExecutor.ErrorHandler,BackPressHandler{
   private FontEditText transactionNumber;
    private FontEditText eCommerceNumber;
    private AmountEdit eCommerceAmount;
    private AppCompatSeekBar eCommerceAmountBar;
    private AppCompatSeekBar eCommerceNumberBar;
    private FontTextView eCommerceAmountMax;
    private FontTextView eCommerceNumberMax;

    private AmountEdit atmAmount;
    private AmountEdit posAmount;
    private AmountEdit transactionAmount;
    private FontEditText atmNumber;
    private FontEditText posNumber;
    private AppCompatSeekBar atmAmountBar;
    private AppCompatSeekBar atmNumberBar;
    private AppCompatSeekBar posAmountBar;
    private AppCompatSeekBar posNumberBar;
    private AppCompatSeekBar transactionAmountBar;
    private AppCompatSeekBar transactionNumberBar;
    private FontTextView atmAmountMax;
    private FontTextView atmNumberMax;
    private FontTextView posAmountMax;
    private FontTextView posNumberMax;
    private FontTextView transactionAmountMax;
    private FontTextView transactionNumberMax;

    private Button cancelButton;
    private Button saveButton;
    /**
     * Fixed currency code, set on every amount field and appended to every maximum amount label.
     */
    private final String currency = "EUR";
    /**
     * Working copy that the save path writes into; null until the first load result arrives.
     */
    private CardLimits limits;
    /**
     * Copy as loaded, used only as the baseline in hasChanges; it is never written after
     * handleResult.
     */
    private CardLimits originalLimits;
    /**
     * Values captured when save is pressed, held while the PIN check runs and consumed in
     * onPinSuccess.
     */
    private CardLimits2 pendingLimits;

    private EnterPinController pinController;
    /**
     * Set in handleResult; populateLimits does nothing until it is true.
     */
    private boolean dataLoaded;
    /**
     * The activity's fragment manager, used to pop the back stack; the executors run on the child
     * fragment manager instead.
     */
    private FragmentManager fragmentManager;

    /**
     * When the working copy has an international part, that same object is filled in place, so its
     * maxima are kept and limits already holds the new values before saveLimits runs; otherwise a
     * fresh object carries only the eight limits.
     */
    private CardLimits2 collectLimits () {
        CardLimits2 limit = null;
        if (limits.getInternational() == null)
            limit = new CardLimits2();
        else
            limit = limits.getInternational();
        // Integer.valueOf throws NumberFormatException on empty or non-numeric text; onClick
        // rejects empty count fields before this runs.
        limit.setAtmTrnsCountLimit(Integer.valueOf(atmNumber.getText().toString()));
        // The cast to int applies before the division, and integer division drops the cents: 12399
        // minor units give a limit of 123.
        limit.setAtmAmountLimit((int)atmAmount.getAmountMinor()/100);
        limit.setPoscashTrnsCountLimit(Integer.valueOf(posNumber.getText().toString()));
        limit.setPoscashAmountLimit((int)posAmount.getAmountMinor()/100);
        limit.setPosTrnsCountLimit(Integer.valueOf(transactionNumber.getText().toString()));
        limit.setPosAmountLimit((int)transactionAmount.getAmountMinor()/100);
        limit.setEcomTrnsCountLimit(Integer.valueOf(eCommerceNumber.getText().toString()));
        limit.setEcomAmountLimit((int)eCommerceAmount.getAmountMinor()/100);
        return limit;
    }

    /**
     * Limits and maxima arrive in whole currency units; the amount field works in minor units and
     * the seek bar in whole units, so only the field side is scaled by 100.
     */
    private void bindAmountLimit (
            final int limit,
            final int max,
            final AmountEdit amount,
            final FontTextView maxAmount,
            final AppCompatSeekBar bar
    ) {
        long oneHundredCents = 100L;
        // The int is widened to long before multiplying, so the product cannot overflow int; a
        // limit of 2500 becomes 250000 minor units.
        final long limitMinor = limit * oneHundredCents;

        amount.setAmountMinor(limitMinor);
        amount.setCurrency(currency);

        // The label shows the maximum in whole units, e.g. a max of 1000 is formatted by
        // AppUtils.formatInt and followed by " EUR".
        maxAmount.setText(AppUtils.formatInt(max) + " " + currency);

        // Attached after the initial amount is set, so that first value is not fed through the
        // watcher; the watcher gets the maximum in minor units, e.g. 100000 for a max of 1000.
        amount.addTextChangedListener(new AmountTextWatcher(limitMinor, amount, bar, max * oneHundredCents, currency));

        // The maximum is set before the progress because SeekBar clamps progress to its current
        // maximum: with the default maximum of 100, a limit of 500 would be stored as 100.
        bar.setMax(max);
        bar.setProgress(limit);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged (final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Only drags by the user update the field, so progress set from code does not
                // overwrite the amount; a drag to 750 sets 75000 minor units.
                if (fromUser) {
                    amount.setAmountMinor(progress * oneHundredCents);
                }
            }

            @Override
            public void onStartTrackingTouch (final SeekBar seekBar) { /* Empty method... */ }

            @Override
            public void onStopTrackingTouch (final SeekBar seekBar) { /* Empty method... */ }
        });
    }

    /**
     * Both values are unboxed by toString and setMax, so a null limit or maximum throws
     * NullPointerException here.
     */
    private void bindNumberLimit (
            final Integer limit,
            final Integer max,
            final FontEditText number,
            final FontTextView maxNumber,
            final AppCompatSeekBar numberBar
    ) {
        String limitString = limit.toString();
        String maxString = max.toString();
        number.setText(limitString);
        maxNumber.setText(maxString);

        // The watcher is given the maximum so the text field and bar share the same range.
        number.addTextChangedListener(new SeekBarTextWatcher(number, numberBar, max));

        // Same order as in bindAmountLimit: the maximum must be in place before the progress, or
        // the progress is clamped.
        numberBar.setMax(max);
        numberBar.setProgress(limit);
        numberBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged (final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Unlike the amount binding this listener ignores fromUser, so any progress change
                // after it is attached, by code or by touch, rewrites the field with the decimal
                // value.
                number.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch (final SeekBar seekBar) { /* Empty method... */ }

            @Override
            public void onStopTrackingTouch (final SeekBar seekBar) { /* Empty method... */ }
        });
    }

    /**
     * Needs both the working copy and the loaded flag, which handleResult sets before calling it;
     * if the card has no international part, nothing is bound and the widgets stay as inflated.
     */
    private void populateLimits () {
        if (limits == null) {
            return;
        }
        if (!dataLoaded) {
            return;
        }

        // Each limit is paired with its own maximum and widget trio: poscash values go to the pos
        // widgets and pos values to the transaction widgets, the same mapping collectLimits reads
        // back.
        CardLimits2 internationalLimits = limits.getInternational();
        if (internationalLimits != null) {
            bindAmountLimit(
                    internationalLimits.getAtmAmountLimit(), internationalLimits.getAtmAmountMax(), atmAmount, atmAmountMax, atmAmountBar);
            bindNumberLimit(
                    internationalLimits.getAtmTrnsCountLimit(), internationalLimits.getAtmTrnsCountMax(), atmNumber, atmNumberMax, atmNumberBar);
            bindAmountLimit(
                    internationalLimits.getPoscashAmountLimit(), internationalLimits.getPoscashAmountMax(), posAmount, posAmountMax, posAmountBar);
            bindNumberLimit(
                    internationalLimits.getPoscashTrnsCountLimit(), internationalLimits.getPoscashTrnsCountMax(), posNumber, posNumberMax, posNumberBar);
            bindAmountLimit(
                    internationalLimits.getPosAmountLimit(), internationalLimits.getPosAmountMax(), transactionAmount, transactionAmountMax, transactionAmountBar);
            bindNumberLimit(
                    internationalLimits.getPosTrnsCountLimit(), internationalLimits.getPosTrnsCountMax(), transactionNumber, transactionNumberMax, transactionNumberBar);
            bindAmountLimit(
                    internationalLimits.getEcomAmountLimit(), internationalLimits.getEcomAmountMax(), eCommerceAmount, eCommerceAmountMax, eCommerceAmountBar);
            bindNumberLimit(
                    internationalLimits.getEcomTrnsCountLimit(), internationalLimits.getEcomTrnsCountMax(), eCommerceNumber, eCommerceNumberMax, eCommerceNumberBar);
        }
    }

    /**
     * The card comes from the RecurringSession singleton, so a card must have been selected before
     * this screen loads.
     */
    private CardData getCardInfo() {

        return RecurringSession.getInstance().getSelectedCard();
    }

    /**
     * Requests the limits for the selected card's PAN on the child fragment manager; the returned
     * CardLimits reach handleResult.
     */
    private void loadLimits () {
        PanExecutor executor = new PanExecutor();
        executor.withParams(getCardInfo().getPan());
        executor.execute(getChildFragmentManager());
    }

    /**
     * Compares only the eight international limit values. Maxima and national limits are ignored.
     * A side without international limits (none were loaded) counts as changed. Every one of these
     * values must be non-null in both arguments, because equals is called on the first and the
     * second is unboxed.
     */
    private boolean hasChanges (CardLimits limits1, CardLimits limits2) {
        boolean hasChanges = false;
        if (limits1.getInternational() == null || limits2.getInternational() == null) return true;

        // Each comparison ORs one mismatch into the result, so all eight are always checked and a
        // single difference, such as an ATM count of 5 against 10, makes the result true.
        hasChanges |= !limits1.getInternational().getAtmTrnsCountLimit().equals(
                limits2.getInternational().getAtmTrnsCountLimit());
        hasChanges |= !limits1.getInternational().getAtmAmountLimit().equals(
                limits2.getInternational().getAtmAmountLimit());
        hasChanges |= !limits1.getInternational().getPosAmountLimit().equals(
                limits2.getInternational().getPosAmountLimit());
        hasChanges |= !limits1.getInternational().getPoscashAmountLimit().equals(
                limits2.getInternational().getPoscashAmountLimit());
        hasChanges |= !limits1.getInternational().getPoscashTrnsCountLimit().equals(
                limits2.getInternational().getPoscashTrnsCountLimit());
        hasChanges |= !limits1.getInternational().getPosTrnsCountLimit().equals(
                limits2.getInternational().getPosTrnsCountLimit());
        hasChanges |= !limits1.getInternational().getEcomAmountLimit().equals(
                limits2.getInternational().getEcomAmountLimit());
        hasChanges |= !limits1.getInternational().getEcomTrnsCountLimit().equals(
                limits2.getInternational().getEcomTrnsCountLimit());

        return hasChanges;
    }
    /**
     * Must run before any load result is handled, since populateLimits and collectLimits read
     * these fields; onCreateView calls it before loadLimits.
     */
    private void bindViews (View view) {
        atmAmount = view.findViewById(R.id.etATMAmount);
        posAmount = view.findViewById(R.id.etPOSAmount);
        transactionAmount = view.findViewById(R.id.etTransactionAmount);
        atmNumber = view.findViewById(R.id.etATMNumber);
        posNumber = view.findViewById(R.id.etPosNumber);
        transactionNumber = view.findViewById(R.id.etTransactionNumber);

        atmAmountBar = view.findViewById(R.id.sbATMAmount);
        atmNumberBar = view.findViewById(R.id.sbATMNumber);
        posAmountBar = view.findViewById(R.id.sbPOSAmount);
        posNumberBar = view.findViewById(R.id.sbPOSNumber);
        transactionAmountBar = view.findViewById(R.id.sbTransactionAmount);
        transactionNumberBar = view.findViewById(R.id.sbTransactionNumber);
        atmAmountMax = view.findViewById(R.id.tvATMAmountMax);
        atmNumberMax = view.findViewById(R.id.tvATMNumberMax);
        posAmountMax = view.findViewById(R.id.tvPOSAmountMax);
        posNumberMax = view.findViewById(R.id.tvPOSNumberMax);
        transactionAmountMax = view.findViewById(R.id.tvTransactionAmountMax);
        transactionNumberMax = view.findViewById(R.id.tvTransactionNumberMax);

        eCommerceAmount = view.findViewById(R.id.etIntECommerceAmount);
        eCommerceNumber = view.findViewById(R.id.etIntECommerceNumber);

        eCommerceAmountBar = view.findViewById(R.id.sbIntECommerceAmount);
        eCommerceNumberBar = view.findViewById(R.id.sbIntECommerceNumber);
        eCommerceAmountMax = view.findViewById(R.id.tvIntECommerceAmountMax);
        eCommerceNumberMax = view.findViewById(R.id.tvIntECommerceNumberMax);

        cancelButton = view.findViewById(R.id.btnInterNationalCancel);
        // Both buttons share onClick, which tells them apart by view id.
        cancelButton.setOnClickListener(this);
        saveButton = view.findViewById(R.id.btnInterNationalSave);
        saveButton.setOnClickListener(this);
    }

    /**
     * Only a zero-length text counts as empty.
     */
    private boolean isEmpty (final FontEditText text) {
        return TextUtils.isEmpty(text.getText().toString());
    }

    /**
     * Amounts are checked only for sign, so zero passes.
     */
    private boolean isNegative (final AmountEdit amount) {
        return amount.getAmountMinor() < 0L;
    }

    /**
     * Closing the dialog leaves the screen, turns off logout-on-dismiss on the PIN controller and
     * then dismisses the dialog.
     */
    private void onSuccessDismiss (DialogInterface dialogInterface) {
        goBack();
        pinController.setLogoutOnDismiss(false);
        dialogInterface.dismiss();
    }

    /**
     * Does exactly the same steps as onSuccessDismiss, so a failed update also leaves the screen.
     */
    private void onFailureDismiss (DialogInterface dialogInterface) {
        goBack();
        pinController.setLogoutOnDismiss(false);
        dialogInterface.dismiss();
    }

    /**
     * Deep copy of both the international and national limits, including the maxima. A missing
     * international or national part stays missing in the copy.
     */
    private CardLimits copyLimits (final CardLimits item) {
        CardLimits2 internationalLimits;
        // Both part objects are created up front but attached only when the source has that part.
        CardLimits2 nationalLimits = new CardLimits2();
        internationalLimits = new CardLimits2();
        CardLimits copiedItem = new CardLimits();

        // The PAN and period validity are taken over as the same values, not rebuilt.
        copiedItem.setPan(item.getPan());
        copiedItem.setPeriodLimitValidity(item.getPeriodLimitValidity());

        if (item.getInternational() != null) {
        internationalLimits.setAtmAmountLimit(item.getInternational().getAtmAmountLimit());
        internationalLimits.setAtmAmountMax(item.getInternational().getAtmAmountMax());
        internationalLimits.setAtmTrnsCountLimit(item.getInternational().getAtmTrnsCountLimit());
        internationalLimits.setAtmTrnsCountMax(item.getInternational().getAtmTrnsCountMax());
        internationalLimits.setPosAmountLimit(item.getInternational().getPosAmountLimit());
        internationalLimits.setPosAmountMax(item.getInternational().getPosAmountMax());
        internationalLimits.setPosTrnsCountLimit(item.getInternational().getPosTrnsCountLimit());
        internationalLimits.setPosTrnsCountMax(item.getInternational().getPosTrnsCountMax());
        internationalLimits.setPoscashAmountLimit(item.getInternational().getPoscashAmountLimit());
        internationalLimits.setPoscashAmountMax(item.getInternational().getPoscashAmountMax());
        internationalLimits.setPoscashTrnsCountLimit(item.getInternational().getPoscashTrnsCountLimit());
        internationalLimits.setPoscashTrnsCountMax(item.getInternational().getPoscashTrnsCountMax());
        internationalLimits.setEcomAmountLimit(item.getInternational().getEcomAmountLimit());
        internationalLimits.setEcomAmountMax(item.getInternational().getEcomAmountMax());
        internationalLimits.setEcomTrnsCountLimit(item.getInternational().getEcomTrnsCountLimit());
        internationalLimits.setEcomTrnsCountMax(item.getInternational().getEcomTrnsCountMax());
        copiedItem.setInternational(internationalLimits);
        }

        if (item.getNational() != null) {
        nationalLimits.setAtmAmountLimit(item.getNational().getAtmAmountLimit());
        nationalLimits.setAtmAmountMax(item.getNational().getAtmAmountMax());
        nationalLimits.setAtmTrnsCountLimit(item.getNational().getAtmTrnsCountLimit());
        nationalLimits.setAtmTrnsCountMax(item.getNational().getAtmTrnsCountMax());
        nationalLimits.setPosAmountLimit(item.getNational().getPosAmountLimit());
        nationalLimits.setPosAmountMax(item.getNational().getPosAmountMax());
        nationalLimits.setPosTrnsCountLimit(item.getNational().getPosTrnsCountLimit());
        nationalLimits.setPosTrnsCountMax(item.getNational().getPosTrnsCountMax());
        nationalLimits.setPoscashAmountLimit(item.getNational().getPoscashAmountLimit());
        nationalLimits.setPoscashAmountMax(item.getNational().getPoscashAmountMax());
        nationalLimits.setPoscashTrnsCountLimit(item.getNational().getPoscashTrnsCountLimit());
        nationalLimits.setPoscashTrnsCountMax(item.getNational().getPoscashTrnsCountMax());
        nationalLimits.setEcomAmountLimit(item.getNational().getEcomAmountLimit());
        nationalLimits.setEcomAmountMax(item.getNational().getEcomAmountMax());
        nationalLimits.setEcomTrnsCountLimit(item.getNational().getEcomTrnsCountLimit());
        nationalLimits.setEcomTrnsCountMax(item.getNational().getEcomTrnsCountMax());
        copiedItem.setNational(nationalLimits);
        }
        return copiedItem;
    }

    /**
     * The working copy gets the captured values before the comparison; if nothing differs from the
     * original, no request is sent and no dialog appears, so the screen stays open.
     */
    private void saveLimits(CardLimits2 internationalLimits) {
        limits.setInternational(internationalLimits);
        if (hasChanges(limits, originalLimits)) {
            CardUsageLimitsExecutor executor = new CardUsageLimitsExecutor();
            executor.withParams(limits);
            executor.execute(getChildFragmentManager());
        }
    }

    /**
     * Two separate copies are needed because collectLimits edits the working copy in place; if
     * both fields pointed to one object, hasChanges would compare it with itself and never send an
     * update.
     */
    @Override
    public void handleResult (final CardLimits limits) {
        this.limits = copyLimits(limits);
        this.originalLimits = copyLimits(limits);
        dataLoaded = true;

        populateLimits();
    }

    /**
     * Pops the activity's back stack, removing this screen rather than anything in the child
     * fragment manager.
     */
    private void goBack () {
        fragmentManager.popBackStack();
    }

    /**
     * Error code 100000002 or 9 sets logout-on-dismiss and calls restoreState(null) on the PIN
     * controller; 100000007 stores the error message in SessionPreferences as the blocked-service
     * notice and logs out and restarts; any other code shows the message in a dialog that only
     * closes itself. Every branch returns true.
     */
    @Override
    public boolean handleCardUsageLimitsError (ClientException ce) {
        if (ce.getErrorCode().intValue() == 100000002 || ce.getErrorCode().intValue() == 9) {
            pinController.setLogoutOnDismiss(true);
            pinController.restoreState(null);
        } else if (ce.getErrorCode().intValue() == 100000007) {
            new SessionPreferences(getActivity()).setServiceWasBlocked(ce.getMessage());
            pinController.logoutAndRestart();
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), ce.getMessage(),
                    DialogInterface::dismiss);
        }
        return true;
    }

    /**
     * Relies on onClick having stored pendingLimits before the PIN check started.
     */
    @Override
    public void onPinSuccess () { saveLimits(pendingLimits); }

    /**
     * The status code is compared as the string "0", so a null code takes the failure branch; both
     * branches show the returned message and differ only in the dismiss handler.
     */
    @Override
    public void onCardUsageLimitsUpdated (StatusResponse4 sr) {
        if ("0".equals(sr.getCode()))
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), sr.getMsg(),
                    dialogInterface -> onSuccessDismiss(dialogInterface));
        else
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), sr.getMsg(),
                    dialogInterface -> onFailureDismiss(dialogInterface));
    }

    /**
     * Pops the back stack itself and returns false to the BackPressHandler caller.
     */
    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    /**
     * The save and cancel checks are separate ifs, each matched by view id.
     */
    @Override
    public void onClick (final View view) {
        if (view.getId() == saveButton.getId()) {
            // Amount fields are rejected only when negative and count fields only when empty;
            // limits above the maximum are not checked here.
            if (isNegative(atmAmount)
                    || isEmpty(atmNumber)
                    || isNegative(posAmount)
                    || isEmpty(posNumber)
                    || isNegative(transactionAmount)
                    || isEmpty(transactionNumber)
                    || isNegative(eCommerceAmount)
                    || isEmpty(eCommerceNumber)
            ) {
                // The dialog closes itself and the screen stays, so the user can correct the
                // fields.
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info),
                        requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),
                        DialogInterface::dismiss);
                return;
            }
            // Nothing is saved before the limits have loaded.
            if (limits == null) return;

            // Values are captured now, so edits made while the PIN prompt is open are not saved.
            pendingLimits = collectLimits();
            pinController.startBiometric();
        }
        if (view.getId() == cancelButton.getId()) {
            // Cancel goes through the activity's back handling rather than calling goBack
            // directly.
            requireActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView (
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedState
    ) {
        View view = inflater.inflate(R.layout.fragment_international, container, false);

        // The fragment manager and PIN controller are created before the load starts, since the
        // result and error paths use them.
        fragmentManager = requireActivity().getSupportFragmentManager();
        pinController = new EnterPinController((AppCompatActivity) requireActivity(), this);

        // Views are bound before the limits are requested, so the result always has widgets to
        // fill.
        bindViews(view);
        loadLimits();
        return view;
    }

    /**
     * Nothing is needed when the PIN dialog closes.
     */
    @Override
    public void onDismiss () { /* Empty method... */ }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the logout-on-dismiss flag that the error handler may have set for codes
        // 100000002 and 9.
        if (pinController != null) {
            pinController.setLogoutOnDismiss(false);
        }
    }
}
