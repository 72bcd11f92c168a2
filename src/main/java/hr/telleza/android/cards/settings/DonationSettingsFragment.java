/*
 * Lets the user view and change a card's donation settings: a standard donation to a chosen
 * organization, and optional supplementary donations of a chosen amount. Loading runs as a chain.
 * loadDonationSettings runs PanFragment2 for the card's PAN, and onResult(DonationInfo) stores the
 * saved settings and then starts two executors. Their results fill the organization list through
 * onResult(OngList) and the amount list through handleResult. updateViews recomputes visibility
 * and whether confirm is enabled from the switches, the shown texts and the loaded state. Confirm
 * runs the PIN or biometric check, onPinSuccess calls submitSettings, and the CardDonationDialog
 * outcome arrives in onResult(StatusResponse4), which picks the message to show.
 */
package hr.telleza.android.cards.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.SelectableListAdapter;
import hr.telleza.android.cards.CardsListFragment;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AmountItem;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DonationAmounts;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DonationInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OngList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Organization;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardDonationDialog;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ErrorAwareExecutorI4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.NoParamsExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PanFragment2;

import java.util.ArrayList;
import java.util.Arrays;

public class DonationSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, PanFragment2.PanErrorHandler, PanFragment2.PanResultHandler,
        NoParamsExecutor.ErrorHandler, NoParamsExecutor.ResultHandler, ErrorAwareExecutorI4.ErrorHandler, ErrorAwareExecutorI4.ResultHandler, CardDonationDialog.CardDonationErrorHandler,
        CardDonationDialog.CardDonationResultHandler, EnterPinCallback, SelectableListAdapter.OnItemClickListener {

    /**
     * Saved settings from the first request. Both list handlers read it, so it must be set before
     * they run.
     */
    private DonationInfo donationSettings;
    private CardData cardData;
    /**
     * organizations and sumOptions stay null until their lists arrive; updateViews skips its full
     * logic until these and donationSettings are all set.
     */
    private OngList organizations;
    private DonationAmounts sumOptions;
    private EnterPinController pinController;
    private TextView organizationInfoText;

    /**
     * Both lists hold a placeholder at index 0 followed by the server entries, so list index i is
     * server entry i - 1.
     */
    private ArrayList organizationItems,sumItems;

    /**
     * Switch states as loaded, which updateViews compares against to detect a change.
     */
    private boolean standardActive, optionalActive;

    /**
     * The initial texts are those shown after loading. The selected texts are set by the pickers
     * or reset to the placeholder by the switches.
     */
    private String initialOrganization, initialSum, selectedOrganization, selectedSum;

    private RelativeLayout organizationLayout, sumLayout;
    private SwitchCompat activateSwitch,optionalDonationsSwitch;
    private TextView organizationText, sumText;
    private View setupOrganizationLayout,sumSetupLayout,optionalDonationsLayout;

    private FontButton closeButton, confirmButton;

    public final int organizationPickerCode = 0x01;
    public final int sumPickerCode = 0x02;

    /**
     * Records which list was opened last, so onItemClick knows whether an index is an organization
     * or an amount. It stays 0 until a picker opens.
     */
    private int pickerType = 0;
    /**
     * organizationIndex and sumIndex stay 0 until the user picks; submitSettings then falls back
     * to the saved indexes.
     */
    private int organizationIndex = 0;
    private int sumIndex = 0;

    /**
     * Flag values sent to and compared with the server for on and off.
     */
    private final String activeCode = "D";
    private final String inactiveCode = "N";

    /**
     * Positions of the saved organization and amount in the lists above, found while the lists
     * load. A value of 0 means none matched.
     */
    private int savedOrganizationIndex = 0;
    private int savedSumIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visa_affinity_donations, container, false);
        bindViews(view);
        loadDonationSettings();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CardsListFragment.currentTabIndex=0;
        CardsListFragment.openAccountsOnResume=false;
    }

    private void submitSettings() {
        CardDonationDialog cardDonationDialog = new CardDonationDialog();
        DonationInfo settings = new DonationInfo();

        settings.setPan(cardData.getPan());

        settings.setDonationFlag(activateSwitch.isChecked() ? activeCode : inactiveCode);
        settings.setSupplDonationFlag(optionalDonationsSwitch.isChecked() ? activeCode : inactiveCode);

        // The organization id sent is the list index of the pick, so the code treats an id as the
        // 1-based position in the organization list. With no new pick the saved index is sent, and
        // with the switch off the saved id is sent unchanged.
        if (activateSwitch.isChecked()) {
            if (organizationIndex > 0) settings.setOngId(String.valueOf(organizationIndex));
            else settings.setOngId(String.valueOf(savedOrganizationIndex));
        } else {
            settings.setOngId(donationSettings.getOngId());
        }

        if (optionalDonationsSwitch.isChecked()) {
            // Amounts are sent by value: list index 2 maps to getDonationAmts().get(1). The
            // fallback relies on savedSumIndex being at least 1. No amount is set when the
            // optional switch is off.
            if (sumIndex > 0) settings.setSupplDonationAmt(sumOptions.getDonationAmts().get(sumIndex - 1).getAmtValue());
            else settings.setSupplDonationAmt(sumOptions.getDonationAmts().get(savedSumIndex - 1).getAmtValue());
        }
        cardDonationDialog.withDonationData(settings);
        cardDonationDialog.showDialog(getChildFragmentManager());
    }

    private void loadDonationSettings() {
        // First step of the loading chain. cardData comes from the arguments read in bindViews,
        // which runs before this.
        PanFragment2 panDialog = new PanFragment2();
        panDialog.withPan(cardData.getPan());
        panDialog.showDialog(getChildFragmentManager());
    }

    @Override
    public boolean handleError(Storage.ClientException ce) {
        // Codes 100000002 and 9 restart the PIN or biometric check. Code 100000007 stores the
        // message as a blocked service and logs out. Any other code shows the message without
        // finishing the activity. Always returns true.
        if (ce.getErrorCode() == 100000002 || ce.getErrorCode() == 9) {
            retryWithPin();
        } else if (ce.getErrorCode() == 100000007) {
            new SessionPreferences(requireContext()).setServiceWasBlocked(ce.getMessage());
            pinController.logoutAndRestart();
        } else {
            showError(ce, false);
        }
        return true;
    }

    private void retryWithPin() {
        // Here a retried check is set to log out on dismiss.
        pinController.setLogoutOnDismiss(true);
        pinController.startBiometric();
    }

    private void bindViews(View view) {
        organizationLayout = view.findViewById(R.id.organization);
        sumLayout = view.findViewById(R.id.sumAmount);
        activateSwitch = view.findViewById(R.id.switchActivate);
        organizationInfoText = view.findViewById(R.id.tvOrganizationInfo);
        optionalDonationsSwitch = view.findViewById(R.id.optional_donations_switch);

        organizationText = view.findViewById(R.id.tvOrganization);
        sumText = view.findViewById(R.id.tvSumAmount);

        setupOrganizationLayout = view.findViewById(R.id.setup_organization_layout);
        sumSetupLayout = view.findViewById(R.id.sum_setup_layout);
        optionalDonationsLayout = view.findViewById(R.id.optional_donations_switch_layout);

        closeButton = view.findViewById(R.id.button_close);
        confirmButton = view.findViewById(R.id.button_confirm);

        // The arguments must hold a "card" parcel; cardData is read just below and by every
        // request.
        cardData = getArguments().getParcelable("card");

        activateSwitch.setOnCheckedChangeListener(this);
        optionalDonationsSwitch.setOnCheckedChangeListener(this);

        organizationLayout.setOnClickListener(this);
        sumLayout.setOnClickListener(this);

        // Multicurrency Visa cards do not show the optional donations row. updateViews keeps it
        // hidden for them and mirrors the optional switch to the standard one.
        if(cardData.getProductType().equals("visa_multicurrency")){
            optionalDonationsLayout.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        organizationInfoText.setOnClickListener(this);

        pinController = new EnterPinController((AppCompatActivity) requireActivity(), this);
    }

    public void updateViews() {
        // A "--" text marks a standard donation that was inactive when loaded; the checks below
        // treat it as no organization chosen.
        if (selectedOrganization != null) organizationText.setText(selectedOrganization);
        if (selectedSum != null) sumText.setText(selectedSum);

        setupOrganizationLayout.setVisibility(activateSwitch.isChecked() ? View.VISIBLE : View.GONE);
        sumSetupLayout.setVisibility(optionalDonationsSwitch.isChecked() && !organizationText.getText().toString().equals("--")? View.VISIBLE : View.GONE);

        // Until the saved settings and both lists have arrived, only the visibility above is
        // applied. This also guarantees that initialOrganization and initialSum are set before the
        // comparisons below.
        if (donationSettings == null || sumOptions == null || organizations == null) return;

        if (!organizationText.getText().toString().equals("--")) {
            optionalDonationsLayout.setVisibility(View.VISIBLE);
            if(cardData.getProductType().equals("visa_multicurrency")){
                optionalDonationsLayout.setVisibility(View.GONE);
                // setChecked fires onCheckedChanged when the state changes, which resets the sum
                // text and calls updateViews again.
                optionalDonationsSwitch.setChecked(activateSwitch.isChecked());
                organizationInfoText.setVisibility(View.GONE);
            }
            else {
                organizationInfoText.setVisibility(View.VISIBLE);
                optionalDonationsLayout.setVisibility(View.VISIBLE);
            }
        }else {
            organizationInfoText.setVisibility(View.GONE);
            optionalDonationsLayout.setVisibility(View.GONE);
        }

        // With "--" shown for a checked switch, the optional switch is cleared if the organization
        // is missing, and confirm is disabled. The change check below then sets the final button
        // state.
        if((organizationText.getText().toString().equals("--") && activateSwitch.isChecked()) || (sumText.getText().toString().equals("--") && optionalDonationsSwitch.isChecked())){
            if(organizationText.getText().toString().equals("--")){
                optionalDonationsSwitch.setChecked(false);
                optionalDonationsLayout.setVisibility(View.GONE);
            }
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5f);
        }

        // Confirm is enabled when anything differs from the loaded state: a flipped switch, a
        // picked organization or amount whose text does not contain the initial one, or a checked
        // switch whose text is still "--". Example: loaded as D and N, turning optional on makes
        // optionalActive differ and enables confirm.
        boolean valid = false;

        if (standardActive != activateSwitch.isChecked()) {
            valid = true;
        }
        if (optionalActive != optionalDonationsSwitch.isChecked()) {
            valid = true;
        }

        if (!organizationText.getText().toString().equals("--")) {
            if (selectedOrganization != null && !selectedOrganization.contains(initialOrganization)) {
                valid = true;
            }
        }
        if (!sumText.getText().toString().equals("--")) {
            if (selectedSum != null && !selectedSum.contains(initialSum)) valid = true;
        }

        if((activateSwitch.isChecked() && organizationText.getText().toString().equals("--")) || (optionalDonationsSwitch.isChecked() && sumText.getText().toString().equals("--"))) valid=true;
        if (valid) {
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1f);
        } else {
            confirmButton.setAlpha(0.5f);
            confirmButton.setEnabled(false);
        }

    }

    @Override
    public boolean handleDonationAmountsError(Storage.ClientException ce) {
        showError(ce, true);
        return true;
    }

    @Override
    public void handleResult(DonationAmounts result) {
        // savedSumIndex becomes the slot whose value equals the saved supplementary amount, but
        // only when the supplementary flag is "D"; if several match, the last one wins. Example:
        // amounts 5, 10 and 20 with a saved 10 and flag D give savedSumIndex 2. With no match it
        // stays 0, and the placeholder is shown.
        String[] sumList = new String[result.getDonationAmts().size() + 1];
        sumList[0] = getResources().getString(R.string.initial_add_to_spinner);

        for (int i = 0; i < result.getDonationAmts().size(); ++i) {
            AmountItem amountItem = result.getDonationAmts().get(i);
            sumList[i + 1] = amountItem.getAmtLabel();
            if(amountItem.getAmtValue().equals(donationSettings.getSupplDonationAmt()) && donationSettings.getSupplDonationFlag().equals(activeCode)){
                savedSumIndex = i + 1;
            }
        }
        sumItems = new ArrayList<>(Arrays.asList(sumList));
        initialSum = (String) sumItems.get(savedSumIndex);
        sumText.setText(initialSum);
        sumOptions = result;
        updateViews();
    }

    @Override
    public boolean handleOngListError(Storage.ClientException ce) {
        showError(ce, true);
        return true;
    }

    @Override
    public void onResult(DonationInfo result) {
        donationSettings = result;
        // The switches are set before the lists load. setChecked fires onCheckedChanged, whose
        // updateViews call returns early because the lists are still null.
        standardActive = result.getDonationFlag().equals(activeCode);
        optionalActive = result.getSupplDonationFlag().equals(activeCode);

        activateSwitch.setChecked(standardActive);
        optionalDonationsSwitch.setChecked(optionalActive);

        // Both list requests start only here, after donationSettings is set, because their
        // handlers read it.
        ErrorAwareExecutorI4 errorAwareExecutor = new ErrorAwareExecutorI4();
        errorAwareExecutor.configure();
        errorAwareExecutor.showDialog(getChildFragmentManager());

        NoParamsExecutor executor = new NoParamsExecutor();
        executor.withParams();
        executor.showDialog(getChildFragmentManager());

    }

    @Override
    public void onPinSuccess() {
        submitSettings();
    }

    @Override
    public void onResult(StatusResponse4 result) {
        // The first matching case picks the message, and the standard activation message is the
        // default. Saved D and D with both switches on gives the saved message. Saved D and N with
        // optional on gives the monthly message. Both switches on from any other state gives the
        // optional activation message, and optional on alone gives the monthly message. Standard
        // on and optional off with saved D and D gives the optional deactivation message with the
        // saved amount. Standard off gives the standard deactivation message.
        String resultString = getString(R.string.donations_standard_activate_message);

        if (donationSettings.getDonationFlag().equals(activeCode) && donationSettings.getSupplDonationFlag().equals(activeCode)
                && activateSwitch.isChecked() && optionalDonationsSwitch.isChecked()) resultString = getString(R.string.donations_saved);

        else if (optionalDonationsSwitch.isChecked() && donationSettings.getDonationFlag().equals(activeCode)
                && donationSettings.getSupplDonationFlag().equals(inactiveCode)) resultString = getString(R.string.donations_monthly_enabled);

        else if (optionalDonationsSwitch.isChecked() && activateSwitch.isChecked())
            resultString = getString(R.string.donations_optional_activate_message);

        else if (optionalDonationsSwitch.isChecked()) {
            resultString = getString(R.string.donations_monthly_enabled);

        } else if (activateSwitch.isChecked() && donationSettings.getDonationFlag().equals(activeCode) &&
                !optionalDonationsSwitch.isChecked() && donationSettings.getSupplDonationFlag().equals(activeCode))
            resultString = getString(R.string.donations_optional_deactivate_message, donationSettings.getSupplDonationAmt());
        else if (!activateSwitch.isChecked())
            resultString = getString(R.string.donations_standard_deactivate_message);

        // A "-1" code shows the server message with no dismiss action, so the screen stays open.
        // Any other code finishes the activity when its message is dismissed.
        if (!result.getCode().equals("-1")) {
            AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.common_alert_info_title), resultString, this::finishOnDismiss);
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.common_alert_info_title), result.getMsg(), null);
        }

    }

    private void finishOnDismiss(DialogInterface dialog) {
        requireActivity().finish();
    }

    private void finishIfRequested(boolean finishActivity, DialogInterface dialog) {
        if (finishActivity) {
            requireActivity().finish();
        }
    }

    /**
     * finish decides whether acknowledging the dialog finishes the activity. handleError passes
     * false, and the other error handlers pass true.
     */
    private void showError(Storage.ClientException ce, boolean finish) {
        AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.common_alert_info_title), ce.getMessage(), dialog -> finishIfRequested(finish, dialog));
    }

    @Override
    public boolean shouldHandleError(Storage.ClientException ce) {
        showError(ce, true);
        return true;
    }

    @Override
    public void onResult(OngList result) {
        // Index 0 is the placeholder, and organization i goes to slot i + 1.
        String[] array = new String[result.getOngList().size() + 1];
        array[0] = getResources().getString(R.string.initial_add_to_spinner);

        for (int i = 0; i < result.getOngList().size(); ++i) {
            Organization organization = result.getOngList().get(i);
            array[i + 1] = organization.getOrgName();
        }
        organizationItems = new ArrayList<>(Arrays.asList(array));

        if (!TextUtils.isEmpty(donationSettings.getOngId())) {
            // The saved id is parsed and used directly as a list index, so id 3 shows the third
            // organization. A non-numeric id throws NumberFormatException.
            savedOrganizationIndex = Integer.parseInt(donationSettings.getOngId());
        } else {
            savedOrganizationIndex = 0;
        }
        // When standard donation was inactive, "--" is shown instead of any name.
        initialOrganization = standardActive ? (String) organizationItems.get(savedOrganizationIndex) : "--";
        organizationText.setText(initialOrganization);
        organizations = result;
        updateViews();
    }

    @Override
    public void onDismiss() {
        // NOOP
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == activateSwitch.getId()) {
            // Turning standard donation off resets both texts to the placeholder and unchecks the
            // optional switch, which re-enters this method for that switch.
            if (!activateSwitch.isChecked()) {
                selectedOrganization = getResources().getString(R.string.initial_add_to_spinner);
                selectedSum = getResources().getString(R.string.initial_add_to_spinner);

                organizationText.setText(selectedOrganization);
                sumText.setText(selectedSum);

                optionalDonationsSwitch.setChecked(false);
            }
            updateViews();
        } else if (buttonView.getId() == optionalDonationsSwitch.getId()) {
            // Any toggle of the optional switch, on or off, clears the chosen amount.
            selectedSum = getResources().getString(R.string.initial_add_to_spinner);
            sumText.setText(selectedSum);
            updateViews();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeButton.getId()) {
            goHome();
        } else if (v.getId() == confirmButton.getId()) {

            // The texts are compared with the placeholder ignoring case. A checked switch that
            // still shows the placeholder blocks the PIN check.
            if (organizationText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.initial_add_to_spinner)) &&
                    activateSwitch.isChecked()) {

                AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);

                return;
            }
            if (sumText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.initial_add_to_spinner)) &&
                    optionalDonationsSwitch.isChecked()) {
                AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);

                return;
            }

            pinController.startBiometric();

        } else if (v.getId() == organizationInfoText.getId()) {
            AppConstants.showPaymentInfo(requireActivity(), getResources().getString(R.string.choose_organization_subtitle));
        } else if (v.getId() == organizationLayout.getId()) {

            // pickerType is set before the list opens, so onItemClick can route the chosen index.
            pickerType = organizationPickerCode;

            ListDialogs.showAdapterList(organizationPickerCode, requireActivity(), organizationItems, this);

        } else if (v.getId() == sumLayout.getId()) {

            pickerType = sumPickerCode;

            ListDialogs.showAdapterList(sumPickerCode, requireActivity(), sumItems, this);

        }
    }

    @Override
    public void onItemClick(int index, String item) {
        // The index is a position in the opened list, placeholder included, and is saved as
        // organizationIndex or sumIndex for submitSettings.
        if (pickerType != 0) {
            if (pickerType == organizationPickerCode) {

                selectedOrganization = (String) organizationItems.get(index);

                organizationIndex = index;
            }
            if (pickerType == sumPickerCode) {
                selectedSum = (String) sumItems.get(index);
                sumIndex = index;
            }
            updateViews();
        }
    }

    private void goHome() {
        // Opens the home screen and finishes the current activity, so it does not remain
        // underneath.
        Intent homeIntent = new Intent(requireActivity(), ActivityHome.class);
        startActivity(homeIntent);
        requireActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        CardsListFragment.openAccountsOnResume=true;
    }
}
