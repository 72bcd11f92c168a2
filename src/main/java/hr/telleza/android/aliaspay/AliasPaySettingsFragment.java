/*
 * Registers the user's mobile number as a payment alias linked to one of their RON accounts, and
 * lets them update, delete or erase that alias. Creating the view sends a lookup for the session
 * phone number through a child executor fragment. The lookup result fills the form and builds the
 * account picker, and it decides whether the screen offers enrolment or update with delete and
 * erase. Enrolment and update go through submitAliasPay; delete and erase pass through a
 * confirmation dialog that sets pendingAction before the request is sent. Each result returns
 * through a handler interface and is shown in a one-button dialog that opens home when the code is
 * "1". Button states are recomputed by updateButtonStates after every switch change, every picker
 * choice and each lookup result.
 */
package hr.telleza.android.aliaspay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.adapters.DisabledItemListAdapter;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AliasBeneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentOperation;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DeleteEraseProxyFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.EnrolProxyFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ProxyLookupFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class AliasPaySettingsFragment extends Fragment implements ProxyLookupFragment.ResultHandler, EnrolProxyFragment.EnrolProxyResultHandler, DeleteEraseProxyFragment.DeactivateListener, BackPressHandler {

    // region Views
    private WeakReference<View> viewRef;
    /**
     * Assigned only in bindButtons, after the lookup result arrives. Until then updateButtonStates
     * returns at once, so the buttons keep the disabled look set in onCreateView.
     */
    private WeakReference<FontButton> updateButtonRef;
    private SwitchCompat collectionsSwitch;
    private SwitchCompat paymentSwitch;
    private FontButton updateButton;
    private FontButton deleteButton;
    private FontButton eraseButton;
    private ImageView topImage;
    // endregion Views

    // region Data
    private String mobileNumber;
    /** The alias lookup sent at start; its scope goes with an enrolment too. */
    private AliasBeneficiary lookupRequest;
    private String pendingAction;          // "delete" or "erase"

    /**
     * Receives the lookup's IBAN, or "--" when the lookup returned none. While it is empty,
     * loadIbanList leaves the picker on its placeholder.
     */
    private String savedIban = "";
    /**
     * Holds either a full picker entry (product name, newline, IBAN) or, after loadIbanList
     * matches the saved account, the bare IBAN. submitAliasPay handles both forms.
     */
    private String selectedIban = "";
    /**
     * Index into the picker list. 0 is the "--" placeholder, and every action stays disabled while
     * it is 0.
     */
    private int selectedIbanIndex;

    /**
     * True only when the lookup returned code "1". It switches the main button's label between
     * enrol and update and shows the delete and erase controls.
     */
    private boolean enrolled = false;
    /**
     * Stays "--" until a lookup result with a code other than "-1" or "-2" replaces it.
     */
    private String enrolledIban = "--";

    /**
     * Does nothing until bindButtons has run, because that is where updateButtonRef, deleteButton
     * and eraseButton are assigned. The parameter is picker text and shadows the field holding the
     * enrolled IBAN.
     */
    private void updateButtonStates(String enrolledIban) {
        if (updateButtonRef == null) return;
        updateButton = updateButtonRef.get();
        if (updateButton == null || this.enrolledIban == null) return;
        // Uses containment because picker text carries the product name before the IBAN. With an
        // enrolled "RO49AAAA" and a picked "Current\nRO49AAAA", contains is true, so update turns
        // off and delete and erase turn on. Picking a different account flips both.
        updateButton.setEnabled(!enrolledIban.contains(this.enrolledIban) &&
                selectedIbanIndex != 0 &&
                collectionsSwitch.isChecked() &&
                paymentSwitch.isChecked());
        updateButton.setAlpha(updateButton.isEnabled() ? 1.0f : 0.5f);

        deleteButton.setEnabled(enrolledIban.contains(this.enrolledIban) && selectedIbanIndex != 0);
        deleteButton.setAlpha(deleteButton.isEnabled() ? 1.0f : 0.5f);

        eraseButton.setEnabled(enrolledIban.contains(this.enrolledIban) && selectedIbanIndex != 0);
        eraseButton.setAlpha(eraseButton.isEnabled() ? 1.0f : 0.5f);
    }

    /**
     * The normalized session phone goes into the lookup, and the result arrives at
     * onProxyLookupResult. The request is kept because submitAliasPay reuses its scope.
     */
    private void loadMobileNumber() {
        String phone = RecurringSession.getInstance().getPhoneNumber();
        mobileNumber = AppUtils.normalizePhone(phone);
        ProxyLookupFragment frag = new ProxyLookupFragment();
        lookupRequest = new AliasBeneficiary(new Beneficiary2("MobNb", mobileNumber), "1");
        frag.withRequest(lookupRequest);
        frag.execute(getChildFragmentManager());
    }

    /**
     * Sends the alias together with pendingAction, which showConfirmation has already set; the
     * result arrives at onResult.
     */
    private void sendDeactivateRequest() {
        DeleteEraseProxyFragment frag = new DeleteEraseProxyFragment();
        PaymentOperation request = new PaymentOperation(new Beneficiary2("MobNb", mobileNumber), pendingAction);
        frag.withRequest(request);
        frag.execute(getChildFragmentManager());
    }

    private static void showBottomSheet(BottomSheetDialog bottomSheet, View view) {
        bottomSheet.show();
    }

    private static void hideBottomSheet(BottomSheetDialog bottomSheet, View view) {
        bottomSheet.dismiss();
    }

    /**
     * Both switch listeners recompute with the current picker text; updateButtonStates reads each
     * switch's checked state itself.
     */
    private void onPaymentSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        updateButtonStates(selectedIban);
    }

    private void onCollectionsSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        updateButtonStates(selectedIban);
    }

    /**
     * The status may be null here, since onResult passes it through unchecked. Only code "1"
     * leaves for home; otherwise the user stays on this screen.
     */
    private void onDeactivateResultDismissed(Dialog dialog, StatusResponse4 z, View view1) {
        dialog.dismiss();
        if (z != null && "1".equalsIgnoreCase(z.getCode())) {
            AppUtils.openHome(requireActivity());
        }
    }

    /**
     * The status is never null here, because handleEnrolProxyResult returns early on null.
     */
    private void onSaveResultDismissed(Dialog dialog, StatusResponse4 z, View view1) {
        dialog.dismiss();
        if ("1".equalsIgnoreCase(z.getCode())) {
            AppUtils.openHome(requireActivity());
        }
    }

    /**
     * Starts the home activity, resolved through ClassMapper, and finishes the host activity.
     */
    private void returnHomeOnError(DialogInterface dialogInterface) {
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        getActivity().finish();
    }

    private void onEraseClicked(View view) {
        showConfirmation("erase");
    }

    private void onUpdateClicked(View view) {
        submitAliasPay();
    }

    private void onDeleteClicked(View view) {
        showConfirmation("delete");
    }

    /**
     * The position counts the placeholder, so choosing position 0 stores "--" and disables every
     * action.
     */
    private void onIbanSelected(ArrayList ibanList, TextView ibanPicker, Dialog dialog, int listPosition,
                                String selectedAlias) {
        selectedIbanIndex = listPosition;
        selectedIban = (String) ibanList.get(listPosition);
        ibanPicker.setText(selectedIban);
        updateButtonStates(selectedIban);
        dialog.dismiss();
    }

    private void showIbanPicker(Context context, ArrayList ibanList, TextView ibanPicker, View pickerView) {
        Dialog ibanPickerDialog = new Dialog(context);
        ibanPickerDialog.setContentView(R.layout.spinner_layout);
        // The window is given a transparent background and full width so only the layout's own
        // shape shows.
        Objects.requireNonNull(ibanPickerDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ibanPickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ibanPickerDialog.setCanceledOnTouchOutside(true);

        RecyclerView ibanPickerRecyclerView = ibanPickerDialog.findViewById(R.id.recyclerList);
        // Each tapped row sends its position and text to onIbanSelected, which closes the dialog.
        DisabledItemListAdapter ibanPickerAdapter = new DisabledItemListAdapter(requireActivity(), ibanList, new ArrayList(),
                (position, iban) -> onIbanSelected(ibanList, ibanPicker, ibanPickerDialog, position, iban));
        ibanPickerRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        ibanPickerRecyclerView.setAdapter(ibanPickerAdapter);
        ibanPickerDialog.show();
    }

    private void returnHomeOnServiceError(DialogInterface dialogInterface) {
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        getActivity().finish();
    }

    /**
     * The request goes out before the dialog closes; its action comes from pendingAction.
     */
    private void onDeactivateConfirmed(Dialog dialog, View view) {
        sendDeactivateRequest();
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Runs after loadIbanList, so selectedIbanIndex already reflects the saved account when the
     * states are computed. Publishing updateButtonRef here is what lets updateButtonStates run
     * from now on.
     */
    private void bindButtons(String responseIban) {
        View view = viewRef.get();
        if (view == null) return;

        // The label depends on enrolled, which populateForm sets just before calling this method.
        updateButton.setText(enrolled ? R.string.alias_pay_update : R.string.alias_pay_enroll);
        updateButton.setOnClickListener(clicked -> onUpdateClicked(clicked));
        updateButtonRef = new WeakReference<>(updateButton);

        LinearLayout buttonHolder = view.findViewById(R.id.button_holder);
        // The holder and the delete and erase buttons are shown only for an enrolled alias.
        buttonHolder.setVisibility(enrolled ? View.VISIBLE : View.GONE);

        deleteButton = view.findViewById(R.id.button_delete);
        deleteButton.setVisibility(enrolled ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(clicked -> onDeleteClicked(clicked));

        eraseButton = view.findViewById(R.id.button_erase);
        eraseButton.setVisibility(enrolled ? View.VISIBLE : View.GONE);
        eraseButton.setOnClickListener(clicked -> onEraseClicked(clicked));

        updateButtonStates(responseIban);
    }

    /**
     * Does nothing when the session has no accounts summary or no account list.
     */
    private void loadIbanList() {
        View view = viewRef.get();
        Context context = requireContext();
        if (view == null) return;

        TextView ibanPicker = view.findViewById(R.id.iban_picker);
        AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();

        if(accountsSummary != null && accountsSummary.getAccounts() != null) {
            ArrayList<String> ibanList = new ArrayList();
            // The placeholder sits at index 0; every index check treats 0 as "no account chosen".
            ibanList.add("--");
            for (Account account : (ArrayList<Account>)accountsSummary.getAccounts()) {
                String accCurrency = ((AccountBalance)account.getBalances().get(0)).getCurrency().getCode();
                // Only accounts whose first balance is in RON and whose type is 1 or 2 are listed,
                // each as "product name\nIBAN".
                if(Objects.equals(accCurrency, "RON") && (1 == account.getAccountType() || 2 == account.getAccountType() )) {
                    ibanList.add(AppUtils.getProductNameOrAlias("productType", account.getProductType()) + "\n" + account.getAccountNumber());
                }
            }

            ibanPicker.setText(ibanList.get(0));
            ibanPicker.setOnClickListener(pickerView -> showIbanPicker(context, ibanList, ibanPicker, pickerView));

            // Matches the saved IBAN case-insensitively. When the account was filtered out of the
            // list, indexOf gives -1 and Math.max turns it into 0, the placeholder.
            if(savedIban != null && !savedIban.isEmpty()) {
                // Here selectedIban is the bare IBAN, not an entry text.
                selectedIban = savedIban;
                if (accountsSummary.getAccounts() == null) return;
                for (Account account : (ArrayList<Account>) accountsSummary.getAccounts()) {

                    if (savedIban.equalsIgnoreCase(account.getAccountNumber())) {
                        selectedIbanIndex = Math.max(0, ibanList.
                                indexOf(AppUtils.getProductNameOrAlias("productType", account.getProductType()) + "\n" + account.getAccountNumber()));
                        ibanPicker.setText(ibanList.get(selectedIbanIndex));
                    }
                }
            }
            else {
                ibanPicker.setText(ibanList.get(0));
            }
        }
    }

    /**
     * Phone and name are always filled from the session. A code of "-1" leaves the saved and
     * enrolled IBANs unchanged, and any code other than "-1" or "-2" records the returned IBAN.
     */
    private void populateForm(BeneficiaryResult beneficiaryResult) {
        View view = viewRef.get();
        if (view == null) return;
        ((FontEditText) view.findViewById(R.id.phone_number_text)).setText(mobileNumber);
        ((FontEditText) view.findViewById(R.id.name_text)).setText(String.format("%1$s %2$s", RecurringSession.getInstance().getFirstName(), RecurringSession.getInstance().getLastName()));

        if (beneficiaryResult.getResultStatus().getCode().equals("-2"))
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), beneficiaryResult.getResultStatus().getMsg(),
                    dialogInterface -> returnHomeOnServiceError(dialogInterface));
        else if (!beneficiaryResult.getResultStatus().getCode().equals("-1")) {
            String iban = beneficiaryResult.getIban() != null ? beneficiaryResult.getIban() : "--";
            enrolledIban = iban;
            savedIban = iban;
        }

        // Order matters: loadIbanList needs savedIban, and bindButtons needs both enrolled and
        // selectedIbanIndex.
        loadIbanList();
        enrolled = "1".equalsIgnoreCase(beneficiaryResult.getResultStatus().getCode());
        bindButtons(savedIban);
    }

    private void setLinkMovementMethods(View view) {
        ((FontTextView) view.findViewById(R.id.participants_link))
                .setMovementMethod(LinkMovementMethod.getInstance());
        ((FontTextView) view.findViewById(R.id.terms_link))
                .setMovementMethod(LinkMovementMethod.getInstance());
        ((FontTextView) view.findViewById(R.id.gdpr_link))
                .setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows no dialog if the activity is finishing or the fragment is detached. Only "delete" gets
     * the delete text; any other action gets the deactivate text.
     */
    private void showConfirmation(String action) {
        Activity activity = requireActivity();
        if (activity.isFinishing()) return;
        if (!isAdded()) return;

        // Stored before the dialog so onResult can later pick the matching message.
        pendingAction = action;

        Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        TextView titleTextView = dialog.findViewById(R.id.text_title);
        TextView descTextView = dialog.findViewById(R.id.text_desc);
        TextView confirmButton = dialog.findViewById(R.id.btn_confirm);
        TextView cancelButton = dialog.findViewById(R.id.btn_cancel);

        titleTextView.setText(R.string.common_alert_info_title);
        descTextView.setText(action.equalsIgnoreCase("delete")
                ? getString(R.string.alias_pay_are_you_sure_delete)
                : getString(R.string.alias_pay_are_you_sure_deactivate));
        confirmButton.setText(getResources().getString(R.string.common_alert_ok));
        cancelButton.setText(getResources().getString(R.string.messages_confirm_delete_cancel));
        confirmButton.setOnClickListener(clicked -> onDeactivateConfirmed(dialog, clicked));
        cancelButton.setOnClickListener(clicked -> dismissDialog(dialog, clicked));
        dialog.show();
    }

    /**
     * Repeats the update button's rules, so a click does nothing unless both switches are on, a
     * real account is chosen, and it differs from the enrolled IBAN.
     */
    private void submitAliasPay() {
        if (!collectionsSwitch.isChecked() || !paymentSwitch.isChecked()) return;
        if(selectedIban.equalsIgnoreCase(enrolledIban)) return;
        if(selectedIbanIndex  == 0) return;

        // For "Current\nRO49AAAA", indexOf finds the newline, so the substring is "RO49AAAA". For
        // a bare saved IBAN, indexOf gives -1, the substring starts at 0, and the whole string is
        // kept.
        EnrolProxyFragment frag = new EnrolProxyFragment();
        // The picker's entry reads the product, a newline, then the IBAN; the name is the one the
        // form shows (the session's).
        Beneficiary request = new Beneficiary(new Beneficiary2("MobNb", mobileNumber),
                selectedIban.substring(selectedIban.indexOf('\n') + 1),
                ((FontEditText) viewRef.get().findViewById(R.id.name_text)).getText().toString(),
                lookupRequest.getScope());
        // The outcome arrives at handleEnrolProxyResult.
        frag.withRequest(request);
        frag.execute(getChildFragmentManager());
    }

    @Override
    public void onProxyLookupResult(BeneficiaryResult result) {
        if (result == null) return;
        if (result.getResultStatus().getCode().equals("-2"))
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), result.getResultStatus().getMsg(),
                    dialogInterface -> returnHomeOnError(dialogInterface));
        else populateForm(result);
    }

    @Override
    public void handleEnrolProxyResult(StatusResponse4 status) {
        if (status == null) return;
        FragmentActivity activity = requireActivity();
        String message;
        if (enrolled) {
            message = "1".equalsIgnoreCase(status.getCode())
                    ? getString(R.string.alias_proxy_updated)
                    : getString(R.string.alias_proxy_update_fail);
        } else {
            message = "1".equalsIgnoreCase(status.getCode())
                    ? getString(R.string.alias_proxy_enrolled)
                    : getString(R.string.alias_proxy_enroll_fail);
        }

        Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_confirmation_mcash_without_cancel);
        TextView titleTextView = dialog.findViewById(R.id.text_title);
        TextView descTextView = dialog.findViewById(R.id.text_desc);

        TextView confirmButton = dialog.findViewById(R.id.btn_confirm);
        titleTextView.setText(getString(R.string.info));
        descTextView.setText(message);
        // Closing the dialog opens home only on success.
        confirmButton.setOnClickListener(clicked -> onSaveResultDismissed(dialog, status, clicked));
        dialog.show();
    }

    @Override
    public boolean onBackPressed() {
        requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_alias_pay_settings, container, false);
        // The reference is set before the lookup starts, because the lookup result reaches the
        // view through it.
        viewRef = new WeakReference<>(view);
        loadMobileNumber();

        if (requireActivity().isFinishing()) return view;
        if (!isAdded()) return view;

        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.alias_pay_settings), false, requireActivity());

        // The sheet is built once per view and opened from the info text. Outside touches don't
        // cancel it, so only its own button closes it.
        BottomSheetDialog bottomSheet = new BottomSheetDialog(requireContext());
        bottomSheet.setContentView(R.layout.bottom_dialog);
        TextView aliasPayInfo = view.findViewById(R.id.aliasPayInfo);
        Button buttonDismiss = bottomSheet.findViewById(R.id.buttonDismiss);
        TextView activationInfoTextView = bottomSheet.findViewById(R.id.activationInfoText);
        Objects.requireNonNull(activationInfoTextView).setMovementMethod(LinkMovementMethod.getInstance());
        activationInfoTextView.setText(getString(R.string.alias_pay_settings_info));

        aliasPayInfo.setOnClickListener(clicked -> showBottomSheet(bottomSheet, clicked));
        bottomSheet.setCanceledOnTouchOutside(false);
        Objects.requireNonNull(buttonDismiss).setOnClickListener(clicked -> hideBottomSheet(bottomSheet, clicked));
        setLinkMovementMethods(view);
        updateButton = view.findViewById(R.id.button_update);
        // The update button starts disabled and dimmed until the lookup result lets
        // updateButtonStates run.
        updateButton.setEnabled(false);
        updateButton.setAlpha(0.5f);
        collectionsSwitch = view.findViewById(R.id.collectionsSwitch);
        paymentSwitch = view.findViewById(R.id.payment_switch);

        // Both switches start off on every view creation, so the user must turn on both before
        // enrolling or updating. They are reset before the listeners are attached, so the reset
        // triggers no recomputation.
        collectionsSwitch.setChecked(false);
        paymentSwitch.setChecked(false);

        paymentSwitch.setOnCheckedChangeListener(this::onPaymentSwitchChanged);
        collectionsSwitch.setOnCheckedChangeListener(this::onCollectionsSwitchChanged);

        topImage = view.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImage, "AliasPaySettingsFragment");

        return view;
    }

    @Override
    public void onResult(StatusResponse4 status) {
        Activity activity = requireActivity();
        if (activity.isFinishing()) return;
        if (!isAdded()) return;

        // Success needs a non-null status with code "1". A pendingAction of "delete" picks the
        // delete texts, and anything else picks the deactivate texts.
        boolean success = status != null && "1".equalsIgnoreCase(status.getCode());
        String message;
        if ("delete".equalsIgnoreCase(pendingAction)) {
            message = success ? getString(R.string.alias_pay_deleted) : getString(R.string.alias_pay_delete_fail);
        } else {
            message = success ? getString(R.string.alias_pay_deactivated) : getString(R.string.alias_pay_deactivate_fail);
        }

        Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_confirmation_mcash_without_cancel);
        TextView titleTextView = dialog.findViewById(R.id.text_title);
        TextView descTextView = dialog.findViewById(R.id.text_desc);
        TextView confirmButton = dialog.findViewById(R.id.btn_confirm);
        titleTextView.setText(getString(R.string.info));
        descTextView.setText(message);
        confirmButton.setOnClickListener(clicked -> onDeactivateResultDismissed(dialog, status, clicked));
        dialog.show();
    }
}
