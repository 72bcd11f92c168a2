/*
 * Shows one card transaction with its date, amount, card number and reference, and lets the user
 * pick a lower installment count and submit it after a PIN or biometric check. Arguments fill the
 * fields in readArguments, and setupInstallmentOptions builds the picker list. The picked value is
 * stored in selectedInstallment. The change button opens a confirmation dialog, and its confirm
 * starts EnterPinController. onPinSuccess then hands the parsed count to an
 * InstallmentPlanFragment shown through the child fragment manager, which reports back through
 * onInstallmentPlanResult or onInstallmentPlanError. When modifiedPlan is non-zero the plan counts
 * as already changed, and only a notice is shown.
 */
package hr.telleza.android.cards.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.adapters.DisabledItemListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.InstallmentPlanFragment;

import java.util.ArrayList;
import java.util.Objects;

public class ChangeInstallmentFragment extends Fragment implements BackPressHandler, InstallmentPlanFragment.ResultHandler, InstallmentPlanFragment.ErrorHandler, EnterPinCallback {

    private FragmentManager supportFragmentManager;
    private String subscriberId;
    private String pan;
    private String rrn;
    private String transactionValue;
    private String transactionDate;
    /**
     * Trimmed text of the last non-empty picker entry. It stays null until the user picks, and it
     * may hold the placeholder entry, which onChangeClick rejects.
     */
    private String selectedInstallment;
    /**
     * Parsed from selectedInstallment only in onPinSuccess and passed to the plan request.
     */
    private Integer selectedInstallmentNumber;
    private Integer standardPlan;
    /**
     * Read with getInt, so a missing key gives 0. A modifiedPlan of 0 means the plan may still be
     * changed; any other value is shown as the only, disabled choice.
     */
    private Integer modifiedPlan;
    private TextView installmentSpinner;
    private FontTextView dateText;
    private FontTextView amountText;
    private FontTextView panText;
    private FontTextView rrnText;
    private FontButton changeButton;
    /**
     * Raw list taken from AppConstants.loanTermMonths. Every element is cast to String and parsed
     * as an int, so a non-numeric entry throws NumberFormatException.
     */
    private ArrayList installmentNumbers;
    private ArrayList<String> installmentChoices;
    /**
     * Written and read only inside onInstallmentSelected.
     */
    private int selectedIndex = 0;
    /**
     * Created in bindViews with this fragment as its callback, so a successful check arrives in
     * onPinSuccess.
     */
    private EnterPinController pinController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_installment_number, container, false);

        // Kept so goBack can pop this screen off the activity back stack.
        supportFragmentManager = requireActivity().getSupportFragmentManager();

        // The toolbar's navigation action runs goBack, the same path as the back key.
        AppUtils.showToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.change_installment_number), false, v -> goBack());
        bindViews(view);
        // readArguments must run before setupInstallmentOptions and the setText calls below, which
        // all read the argument fields.
        readArguments();

        setupInstallmentOptions();

        dateText.setText(transactionDate);
        amountText.setText(transactionValue);
        panText.setText(pan);
        rrnText.setText(rrn);
        changeButton.setOnClickListener(button -> onChangeClick(button));

        return view;
    }


    private void goBack() {
        // The list screen is told to reload before leaving, both here and after a result.
        InstallmentNumberFragment.canOpenDialog = true;
        supportFragmentManager.popBackStack();
    }

    /**
     * If the bundle is null every field stays null, and setupInstallmentOptions then throws when
     * it unboxes modifiedPlan, so this screen must always be opened with arguments.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            subscriberId = bundle.getString("subscriberId");
            pan = bundle.getString("pan");
            rrn = bundle.getString("rrn");
            transactionValue = bundle.getString("transactionValue");
            standardPlan = bundle.getInt("standardInstallmentPlan");
            modifiedPlan = bundle.getInt("modifiedInstallmentPlan");
            transactionDate = bundle.getString("transactionDate");
        }

    }

    /**
     * Code 100000007 records the message as a blocked service in SessionPreferences and logs out
     * through the PIN controller. Every other code, including 100000002 and 9, shows the message
     * in an error dialog; acknowledging it starts the biometric check again. Always returns true.
     */
    @Override
    public boolean onInstallmentPlanError(Storage.ClientException ce) {
        if (ce.getErrorCode() == 100000002 || ce.getErrorCode() == 9) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_error_title), ce.getMessage(), this::onErrorAcknowledged);
        } else if (ce.getErrorCode() == 100000007) {
            new SessionPreferences(requireContext()).setServiceWasBlocked(ce.getMessage());
            pinController.logoutAndRestart();
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_error_title), ce.getMessage(), this::onErrorAcknowledged);

        }
        return true;
    }

    /**
     * Clears the logout-on-dismiss setting before starting the check again.
     */
    private void retryPin() {
        pinController.setLogoutOnDismiss(false);
        pinController.startBiometric();
    }

    private void onErrorAcknowledged(DialogInterface dialog) {
        retryPin();
    }

    /**
     * Example: if loanTermMonths held "3", "6", "12" and "24" and standardPlan were 12, the list
     * would become the placeholder, "3" and "6". Counts equal to or above the current plan are
     * left out.
     */
    private void setupInstallmentOptions() {

        installmentNumbers = AppConstants.loanTermMonths;
        installmentChoices = new ArrayList<>();

        if (modifiedPlan == 0) {
            installmentSpinner.setEnabled(true);
            installmentChoices.add(getString(R.string.initial_add_to_spinner));
            for (int i = 0; i < installmentNumbers.size(); ++i) {
                int currentNumber = Integer.parseInt((String) installmentNumbers.get(i));
                if (currentNumber < standardPlan) {
                    installmentChoices.add((String) installmentNumbers.get(i));
                }
            }

        } else {
            // The one entry is the count already chosen, and the picker is disabled, although the
            // click listener below is still attached.
            installmentChoices.add(modifiedPlan.toString());
            installmentSpinner.setEnabled(false);
        }
        installmentSpinner.setOnClickListener(view -> showInstallmentPicker(view));

    }

    @Override
    public void onPinSuccess() {
        // Reached after onChangeClick accepted a non-placeholder selection, or on an error retry
        // after that. Integer.valueOf throws on any non-numeric text.
        selectedInstallmentNumber = Integer.valueOf(selectedInstallment);

        InstallmentPlanFragment installmentPlanFragment = new InstallmentPlanFragment();

        installmentPlanFragment.setInstallmentPlanData(subscriberId, pan, rrn, selectedInstallmentNumber);
        // The request runs in a dialog shown through the child fragment manager.
        installmentPlanFragment.showDialog(getChildFragmentManager());

    }

    @Override
    public void onInstallmentPlanResult(StatusResponse4 result) {

        // A code of "-1" is treated as failure, and its dialog only dismisses. Any other code
        // shows the success text, and acknowledging it opens the home screen.
        if (result.getCode().equals("-1")) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.change_installment_number_operations_success), this::onSuccessAcknowledged);
        }
        // Set on both outcomes, so the list screen is flagged whether or not the change went
        // through.
        InstallmentNumberFragment.canOpenDialog = true;
        pinController.setLogoutOnDismiss(false);


    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    private void bindViews(View view) {
        // The info bottom sheet is built once per view and reused on every tap of the info button.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        bottomSheetDialog.setContentView(R.layout.bottom_dialog);
        TextView infoButton = view.findViewById(R.id.installmentInfo);
        Button dismissBottomSheet = bottomSheetDialog.findViewById(R.id.buttonDismiss);

        TextView infoMessage = bottomSheetDialog.findViewById(R.id.activationInfoText);
        // requireNonNull fails fast if the sheet layout lacks the text or button id.
        // LinkMovementMethod makes links in the message tappable.
        Objects.requireNonNull(infoMessage).setMovementMethod(LinkMovementMethod.getInstance());
        infoMessage.setText(getString(R.string.change_installment_number_attention_message));

        infoButton.setOnClickListener(v -> showBottomSheet(bottomSheetDialog, v));
        // Touching outside does not close the sheet; its dismiss button does.
        bottomSheetDialog.setCanceledOnTouchOutside(false);

        Objects.requireNonNull(dismissBottomSheet).setOnClickListener(button -> hideBottomSheet(bottomSheetDialog, button));

        dateText = view.findViewById(R.id.text_date);
        amountText = view.findViewById(R.id.text_amount);
        panText = view.findViewById(R.id.text_pan);
        rrnText = view.findViewById(R.id.text_rrn);
        installmentSpinner = view.findViewById(R.id.spinner_installment);
        changeButton = view.findViewById(R.id.button_change_instalment_number);

        pinController = new EnterPinController((AppCompatActivity) requireActivity(), this);
    }

    private static void showBottomSheet(BottomSheetDialog dialog, View v) {
        dialog.show();
    }

    private static void hideBottomSheet(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * A new dialog and adapter are built on each tap from the current installmentChoices. The
     * transparent background and full-width, wrap-height window leave the frame to the list
     * layout.
     */
    private void showInstallmentPicker(View v) {

        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.spinner_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerList);

        // A tap reports the position and text to onInstallmentSelected, which also closes this
        // dialog.
        DisabledItemListAdapter customAdapter = new DisabledItemListAdapter(requireActivity(), installmentChoices, new ArrayList<String>(), (index, selected) -> onInstallmentSelected(dialog, index, selected));

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(customAdapter);

        dialog.show();

    }

    private void onInstallmentSelected(Dialog dialog, int position, String item) {
        selectedIndex = position;
        // An empty entry keeps the dialog open and shows a toast instead of storing a choice.
        if (installmentChoices.get(selectedIndex).isEmpty()) {
            AppConstants.showToastMessage(requireContext(), getString(R.string.please_select_the_number_of_installments));
        } else {
            // This trimmed text is what onChangeClick compares with the placeholder string and
            // what onPinSuccess parses.
            selectedInstallment = installmentChoices.get(selectedIndex).trim();
            dialog.dismiss();
            installmentSpinner.setText(selectedInstallment);
        }
    }

    private void onChangeClick(View view) {
        // The checks run in this order: an already modified plan shows a notice, a missing or
        // placeholder choice asks the user to pick, and only then does the confirmation dialog
        // appear.
        if (modifiedPlan == 0) {
            if (selectedInstallment == null || selectedInstallment.equals(getString(R.string.initial_add_to_spinner))) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.please_select_the_number_of_installments), DialogInterface::dismiss);
            } else {
                Dialog dialog = new Dialog(requireContext(), R.style.Custom_Dialog);
                dialog.setContentView(R.layout.dialog_confirmation_mcash);
                AppUtils.applySecureWindow(dialog.getWindow());
                dialog.show();

                TextView title, desc, confirm, cancel;
                // The views are looked up after show(); they come from the
                // dialog_confirmation_mcash layout set above.
                title = dialog.findViewById(R.id.text_title);
                desc = dialog.findViewById(R.id.text_desc);
                confirm = dialog.findViewById(R.id.btn_confirm);
                cancel = dialog.findViewById(R.id.btn_cancel);

                confirm.setText(R.string.common_save);
                cancel.setText(R.string.common_cancel);
                title.setText(R.string.info);
                desc.setText(R.string.change_installment_number_are_you_sure);

                cancel.setOnClickListener(v -> dismissDialog(dialog, v));
                confirm.setOnClickListener(v -> confirmChange(dialog, v));
            }
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.installment_plan_already_modified), DialogInterface::dismiss);
        }
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void confirmChange(Dialog dialog, View v) {
        // The check starts before the dialog is dismissed, and success continues in onPinSuccess.
        pinController.startBiometric();
        dialog.dismiss();

    }

    private void onSuccessAcknowledged(DialogInterface dialog) {

        AppUtils.openHome(requireActivity());
    }

    @Override
    public void onDismiss() {
        // NOOP
    }

    @Override
    public void onResume() {
        super.onResume();
        // pinController is only set in bindViews, hence the null check. On each resume the
        // logout-on-dismiss setting is cleared again.
        if(pinController!=null) {
            pinController.setLogoutOnDismiss(false);
        }
    }
}
