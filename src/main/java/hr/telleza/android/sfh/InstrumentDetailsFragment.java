/*
 * Shows the details of one document received as a parcelable argument and lets the user request
 * its withdrawal. onViewReady reads the "SfhDocumentDetailsResponse" argument, binds the views and
 * fills them through bindDetails, then wires the withdraw and photo buttons. Withdraw opens a
 * dialog where a reason is picked; the reason list, the picked value and the text view that shows
 * it are static fields shared with selectOption. Confirming hands the document id and reason to
 * WithdrawDialogFragment, and this fragment implements its result and error handlers, so outcomes
 * arrive in handleResult and handleError. A successful result shows an alert whose dismissal
 * navigates back.
 */
package hr.telleza.android.sfh;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentDetails;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.EventStatus;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.WithdrawDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class InstrumentDetailsFragment extends ActionBarFragment implements BackPressHandler, WithdrawDialogFragment.WithdrawResultHandler, WithdrawDialogFragment.WithdrawErrorHandler {
    private Dialog dialog;
    private FontTextView cancelButton, okButton, termsLink;
    /**
     * Static so that the static selectOption can reach it; assigned in showWithdrawDialog and
     * cleared in onDestroyView.
     */
    private static TextView selectedTextView;
    private SwitchCompat termsCheck;
    /**
     * Reason choices for the withdraw dialog, rebuilt on every showWithdrawDialog call; index 0 is
     * the placeholder text, not a real reason.
     */
    public static ArrayList options;
    /**
     * Reason currently shown in the dialog; starts as the placeholder, and that is what is passed
     * to WithdrawDialogFragment on confirm.
     */
    private static String selectedValue;
    private RelativeLayout dialogLayout;
    private FragmentManager fragmentManager;
    private FontTextView nameView, amountView, statusView, payerNameView, documentTypeView, seriesView, numberView;
    private AppCompatButton withdrawButton, withdrawPhotoButton;
    private String documentIdText, amountWithCurrency, statusText, payerName, seriesValue, documentTypeValue, currency, formattedAmount, documentNumber;
    private Double amount;
    private Long documentId;
    private Boolean withdrawable;
    private DocumentDetails details;

    // Shows the withdrawal reason at the given position in the dialog
    public static void selectOption(int position) {
        // Only works after showWithdrawDialog has built options and assigned selectedTextView;
        // before that both are null. Position 0 puts the placeholder back.
        selectedValue = (String) options.get(position);
        selectedTextView.setText(selectedValue);
    }

    private void bindViews(final View view) {
        nameView = view.findViewById(R.id.tvDocDetailName);
        amountView = view.findViewById(R.id.tvDocDetailAmount);
        statusView = view.findViewById(R.id.tvDocDetailStatusValue);
        payerNameView = view.findViewById(R.id.tvDocDetailPayerNameValue);
        documentTypeView = view.findViewById(R.id.tvDocDetailDocumentTypeValue);
        seriesView = view.findViewById(R.id.tvDocDetailDocumentSeriesValue);
        numberView = view.findViewById(R.id.tvDocDetailDocumentNumberValue);
        withdrawButton = view.findViewById(R.id.btnDocDetailDocumentWithdraw);
        withdrawPhotoButton = view.findViewById(R.id.btnDocDetailDocumentWithdrawPhoto);
    }

    private void onDetailsClick(View view) {
        // documentId was set by bindDetails, which runs before this listener is attached.
        showWithdrawDialog(requireContext(), documentId);
    }

    private void openPhotoScreen(View view) {
        // The preview screen receives the id under "documentId", and the transaction goes on the
        // back stack so back returns to these details.
        Fragment getParameters = new DocumentPreviewFragment();
        Bundle argsBD = new Bundle();
        argsBD.putLong("documentId", documentId);
        getParameters.setArguments(argsBD);
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
                        R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .addToBackStack(DocumentPreviewFragment.class.getCanonicalName())
                .replace(R.id.container_menu, getParameters).commit();
    }

    private void onDialogClosed(DialogInterface dialog) {
        // Used as the dismiss callback only for the success alert, so the screen is left only
        // after a withdrawal was accepted.
        requireActivity().onBackPressed();
    }

    private void dismissDialog(View view) {
        dialog.dismiss();
    }

    private void openTermsLink(View view) {
        // Tapping the reason row opens a simple list built from the current options.
        ListDialogs.showSimpleList(AppConstants.optionFour, requireActivity(), options);
    }

    private void confirmWithdraw(Long documentId, View view) {
        // Proceeds only when the terms switch is on and the shown reason differs, ignoring case,
        // from the placeholder; for example, a freshly opened dialog with the switch on still gets
        // the fill-all-fields alert because row 0 is showing.
        if (termsCheck.isChecked() && !selectedTextView.getText().toString().equalsIgnoreCase(requireActivity().getResources().getString(R.string.initial_add_to_spinner))) {
            WithdrawDialogFragment withdrawDialogFragment = new WithdrawDialogFragment();
            // The shown text was already checked above, but selectedValue is what is sent; both
            // are set together by selectOption.
            withdrawDialogFragment.setParameters(AppConstants.zeroCode, documentId, selectedValue);
            withdrawDialogFragment.showDialog(getChildFragmentManager());
            // The reason dialog closes only on this path; on the else path it stays open so the
            // user can correct the input.
            dialog.dismiss();
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),
                    DialogInterface::dismiss);
        }
    }

    private void bindDetails(final DocumentDetails documentDetails) {
        // documentId must not be null, since toString is called on it straight away.
        documentId = documentDetails.getDocumentId();
        documentIdText = documentId.toString();

        amount = documentDetails.getAmount();
        // A missing or whitespace-only currency falls back to "RON"; for example, currency " "
        // gives the formatted amount followed by " RON".
        if (documentDetails.getCurrency() == null || TextUtils.isEmpty(documentDetails.getCurrency().trim())) {
            currency = "RON";
        } else {
            currency = documentDetails.getCurrency();
        }
        // A null amount is shown as "0,00" without calling the formatter.
        formattedAmount = amount == null ? "0,00" : AppUtils.formatAmount(amount);
        amountWithCurrency = formattedAmount + " " + currency;

        statusText = documentDetails.getDocumentStatus();
        // Known status codes are mapped to localized labels; any other code is left as it came and
        // shown raw.
        switch (statusText) {
            case "DOC_STATUS_REFUSED":
                statusText = requireActivity().getResources().getString(R.string.sfh_refused);
                break;
            case "DOC_STATUS_PARTIAL_REFUSED":
                statusText = requireActivity().getResources().getString(R.string.debt_partial_refused);
                break;
            case "DOC_STATUS_TECHNICAL_REFUSED":
                statusText = requireActivity().getResources().getString(R.string.debt_technical_refused);
                break;
            case "DOC_STATUS_PROCESSED":
                statusText = requireActivity().getResources().getString(R.string.debt_processed);
                break;
            case "DOC_STATUS_COLLECTED":
                statusText = requireActivity().getResources().getString(R.string.debt_collected);
                break;
            case "DOC_STATUS_IN_PROCESSING":
                statusText = requireActivity().getResources().getString(R.string.sfh_in_processing);
                break;
            case "DOC_STATUS_WITHDRAWN":
                statusText = requireActivity().getResources().getString(R.string.sfh_withdrawn);
                break;
        }

        payerName = documentDetails.getIssuerName();
        seriesValue = documentDetails.getSeries();
        documentTypeValue = documentDetails.getDocumentType();
        documentNumber = documentDetails.getNumber();
        withdrawable = documentDetails.getAllowWithdraw();
        nameView.setText(documentIdText);
        amountView.setText(amountWithCurrency);
        statusView.setText(statusText);
        payerNameView.setText(payerName);
        documentTypeView.setText(documentTypeValue);
        seriesView.setText(seriesValue);
        numberView.setText(documentNumber);

        // Only the not-allowed case changes the button, fading it and disabling it; otherwise it
        // keeps its layout state.
        if (!withdrawable) {
            withdrawButton.setAlpha(.5f);
            withdrawButton.setEnabled(withdrawable);
        }
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return new ActionBarConfiguration();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_instrument_details;
    }

    @Override
    protected void onViewReady(View view) {
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.sfh_instrument_details), false, requireActivity());
        fragmentManager = requireActivity().getSupportFragmentManager();
        bindViews(view);
        // Missing arguments or a missing parcel both leave details null, and the screen is left
        // before any binding, so bindDetails never sees null.
        if (getArguments() != null) {
            details = getArguments().getParcelable("SfhDocumentDetailsResponse");
        }
        if (details == null) {
            requireActivity().onBackPressed();
            return;
        }
        bindDetails(details);
        // Listeners are attached only after bindDetails, so documentId is ready when they fire.
        withdrawButton.setOnClickListener(this::onDetailsClick);
        withdrawPhotoButton.setOnClickListener(this::openPhotoScreen);
    }

    @Override
    public void onDestroyView() {
        // Drops the static reference so it does not keep pointing at a dialog view after this
        // fragment's view is gone.
        selectedTextView = null;
        super.onDestroyView();
    }

    private void goBack() {
        // Pops the activity's fragment back stack, not the child one used for
        // WithdrawDialogFragment.
        fragmentManager.popBackStack();
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    @Override
    public void handleResult(EventStatus eventStatus) {
        if (eventStatus != null) {
            // Status strings are compared ignoring case: REQUEST_FAILED and REVOKE_ERROR show the
            // temporarily-unavailable text, and NO_DOCUMENTS, NO_DOCUMENT and REVOKE_WRONG_STATUS
            // show the no-scanned-documents text.
            if (eventStatus.getStatus().equalsIgnoreCase("REQUEST_FAILED") || eventStatus.getStatus().equalsIgnoreCase("REVOKE_ERROR")) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.sfh_temp_unavail),
                        DialogInterface::dismiss);
            } else if (eventStatus.getStatus().equalsIgnoreCase("NO_DOCUMENTS")
                    || eventStatus.getStatus().equalsIgnoreCase("NO_DOCUMENT") || eventStatus.getStatus().equalsIgnoreCase("REVOKE_WRONG_STATUS")) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.Information), requireActivity().getResources().getString(R.string.sfh_no_scanned_documents),
                        DialogInterface::dismiss);
            } else if (eventStatus.getStatus().equalsIgnoreCase("OK")) {
                // Success is the only branch whose dismissal leaves the screen, through
                // onDialogClosed.
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.Information), requireActivity().getResources().getString(R.string.sfh_withdrawal_sent_bank),
                        this::onDialogClosed);
            } else {
                // Any status not listed above shows the details text sent along with the status.
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.Information), eventStatus.getStatusDetails(),
                        DialogInterface::dismiss);
            }
        } else {
            // A null result gets a generic error message.
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.sfh_error_occurred),
                    DialogInterface::dismiss);
        }
    }

    @Override
    public boolean handleError(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), e.getMessage(),
                DialogInterface::dismiss);
        // Returns true after the message has been shown.
        return true;
    }

    public void showWithdrawDialog(final Context context, Long documentId) {
        // The placeholder is both the starting value and option 0, which is how confirmWithdraw
        // tells that no reason has been picked.
        selectedValue = context.getResources().getString(R.string.initial_add_to_spinner);
        options = new ArrayList<>(Arrays.asList(
                requireActivity().getResources().getString(R.string.initial_add_to_spinner),
                requireActivity().getResources().getString(R.string.sfh_entered_by_mistake),
                requireActivity().getResources().getString(R.string.sfh_paid_by_other_method),
                requireActivity().getResources().getString(R.string.sfh_replaced_with_another_debit_instrument),
                requireActivity().getResources().getString(R.string.sfh_other)));
        dialog = new Dialog(context);
        // Transparent window background so only the dialog layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_sfh_alert_dialog);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Neither an outside touch nor back closes the dialog; only cancel, or OK with valid
        // input, dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        cancelButton = dialog.findViewById(R.id.btnDialogCancel);
        termsCheck = dialog.findViewById(R.id.scSFHDialogCheckTerms);
        dialogLayout = dialog.findViewById(R.id.laySFHDialog);
        selectedTextView = dialog.findViewById(R.id.tvSFHDialog);
        okButton = dialog.findViewById(R.id.btnDialogOk);
        okButton = dialog.findViewById(R.id.btnDialogOk);
        termsLink = dialog.findViewById(R.id.tvSFHTermsLink);
        termsLink.setMovementMethod(LinkMovementMethod.getInstance());
        cancelButton.setText(getResources().getString(R.string.psd2_cancel));
        // Must come after options is built and selectedTextView is assigned, otherwise
        // selectOption reads nulls.
        selectOption(0);
        dialog.create();
        dialog.show();
        cancelButton.setOnClickListener(this::dismissDialog);
        dialogLayout.setOnClickListener(this::openTermsLink);
        // The documentId passed in is captured by the lambda and handed to confirmWithdraw on OK.
        okButton.setOnClickListener(view -> confirmWithdraw(documentId, view));
    }
}
