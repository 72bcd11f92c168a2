/*
 * Runs the screen for turning a card's affinity donations on or off, picking the organization and
 * picking an optional extra donation amount. onCreate starts a lookup with the card pan. The
 * DonationInfo result stores the saved settings and starts two more dialog-backed requests, one
 * for the organization list and one for the amount list. Each list result fills its picker and
 * calls refreshState, which sets visibility and decides whether Confirm is enabled by comparing
 * the switches and picks with the loaded values. Confirm asks for a PIN or biometric check, then
 * submitDonation sends the new settings and onResult(StatusResponse4) shows the outcome.
 */
package hr.telleza.android.cards.affinity_donations;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.BaseActionBarActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DonationAmounts;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DonationInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AmountItem;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OngList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Organization;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardDonationDialog;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ErrorAwareExecutorI4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.NoParamsExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PanFragment2;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityVisaAffinityDonations extends BaseActionBarActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        PanFragment2.PanErrorHandler, PanFragment2.PanResultHandler,
        NoParamsExecutor.ErrorHandler, NoParamsExecutor.ResultHandler,
        ErrorAwareExecutorI4.ErrorHandler, ErrorAwareExecutorI4.ResultHandler,
        AdapterView.OnItemSelectedListener, CardDonationDialog.CardDonationErrorHandler, CardDonationDialog.CardDonationResultHandler,
        EnterPinCallback {

    /**
     * Static, so these picks are shared by every instance of the screen; onCreate resets only the
     * organization and amount texts, not the two ints.
     */
    public static String selectedOrganization;
    public static String selectedSumAmount;
    /**
     * Indexes straight into the server amount list in submitDonation; it is not assigned anywhere
     * in this class.
     */
    public static int selectedSumIndex;
    public static int donationAmount;

    private View setupOrganizationLayout;
    private View sumSetupLayout;
    private SwitchCompat activateSwitch;
    private SwitchCompat optionalDonationsSwitch;
    private RelativeLayout organizationLayout;
    private RelativeLayout sumAmountLayout;
    private TextView organizationText;
    private TextView sumAmountText;
    private View optionalDonationsSwitchLayout;
    private FontButton closeButton;
    private FontButton confirmButton;
    private DonationInfo donationSettings;
    /**
     * Picker option lists; slot 0 always holds the placeholder text and server entries start at
     * slot 1.
     */
    private ArrayList organizationOptions;
    private ArrayList sumAmountOptions;
    private CardData cardItem;
    private OngList organizationsResponse;
    private DonationAmounts sumAmountsResponse;
    /**
     * Picker text chosen when the lists loaded; refreshState compares the current static picks
     * with these to detect a change.
     */
    private String selectedOrganizationName;
    private String selectedSumAmountName;
    /**
     * Switch states taken from the saved settings, used as the baseline for enabling Confirm.
     */
    private boolean initialActivated;
    private boolean initialOptionalDonations;
    /**
     * Flag values sent to and compared with the server to mean on and off.
     */
    private final String flagYes = "D";
    private final String flagNo = "N";
    /**
     * Default to slot 0, the placeholder, when no saved entry matches.
     */
    private int organizationIndex = 0;
    private int sumAmountIndex = 0;
    private EnterPinController pinEntry;
    private TextView organizationInfoText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visa_donations);
        AppUtils.applySecureFlag(this);
        organizationLayout = findViewById(R.id.organization);
        sumAmountLayout = findViewById(R.id.sumAmount);
        activateSwitch = findViewById(R.id.switchActivate);
        organizationInfoText = findViewById(R.id.tvOrganizationInfo);

        optionalDonationsSwitch = findViewById(R.id.optional_donations_switch);
        organizationText = findViewById(R.id.tvOrganization);
        sumAmountText = findViewById(R.id.tvSumAmount);
        setupOrganizationLayout = findViewById(R.id.setup_organization_layout);
        sumSetupLayout = findViewById(R.id.sum_setup_layout);
        optionalDonationsSwitchLayout = findViewById(R.id.optional_donations_switch_layout);
        closeButton = findViewById(R.id.button_close);
        confirmButton = findViewById(R.id.button_confirm);
        // The card must be in the "card" extra, because its group id is read a few lines below and
        // its pan is used for every request.
        cardItem = getIntent().getParcelableExtra("card");

        activateSwitch.setOnCheckedChangeListener(this);
        optionalDonationsSwitch.setOnCheckedChangeListener(this);
        organizationLayout.setOnClickListener(this);
        sumAmountLayout.setOnClickListener(this);
        // Multicurrency cards never show the optional donation switch.
        if (cardItem.getGroupId().equals("visa_multicurrency")) {
            optionalDonationsSwitchLayout.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        organizationInfoText.setOnClickListener(this);

        // Cleared so a pick left over from an earlier instance is not shown; refreshState only
        // writes these texts when they are not null.
        selectedOrganization = null;
        selectedSumAmount = null;
        pinEntry = new EnterPinController(this, this);
        // Must run after pinEntry and the listeners are set up, since the results come back into
        // this activity.
        requestDonationData();
    }

    private void submitDonation() {
        CardDonationDialog executor = new CardDonationDialog();
        DonationInfo donationData = new DonationInfo();
        donationData.setPan(cardItem.getPan());
        // Both flags are always sent, with the organization and amount fields added depending on
        // which switches are on.
        donationData.setDonationFlag(this.activateSwitch.isChecked() ? flagYes : flagNo);
        donationData.setSupplDonationFlag(this.optionalDonationsSwitch.isChecked() ? flagYes : flagNo);
        if (activateSwitch.isChecked()) {
            donationData.setOngId(String.valueOf(donationAmount));
        } else donationData.setOngId(donationSettings.getOngId());
        if (optionalDonationsSwitch.isChecked())
            donationData.setSupplDonationAmt(sumAmountsResponse.getAmounts().get(selectedSumIndex).getAmount());
        executor.withDonationData(donationData);
        executor.showDialog(getSupportFragmentManager());
    }

    /**
     * Safe to call before data arrives: visibility is updated first, and the rest stops early
     * until the settings and both lists are loaded.
     */
    public void refreshState() {
        if (selectedOrganization != null) {
            organizationText.setText(selectedOrganization);
        }
        if (selectedSumAmount != null) {
            sumAmountText.setText(selectedSumAmount);
        }

        setupOrganizationLayout.setVisibility(activateSwitch.isChecked() ? View.VISIBLE : View.GONE);
        // The amount section only shows when the optional switch is on and a real organization is
        // shown, not the placeholder.
        sumSetupLayout.setVisibility(optionalDonationsSwitch.isChecked() && !organizationText.getText().toString().equals(getResources().getString(R.string.initial_add_to_spinner)) ? View.VISIBLE : View.GONE);

        if (donationSettings == null || sumAmountsResponse == null || organizationsResponse == null)
            return;

        if (!organizationText.getText().toString().equals(getResources().getString(R.string.initial_add_to_spinner))) {

            optionalDonationsSwitchLayout.setVisibility(View.VISIBLE);
            // For multicurrency cards the optional switch stays hidden and just follows the main
            // switch, so both flags are sent together.
            if (cardItem.getGroupId().equals("visa_multicurrency")) {
                optionalDonationsSwitchLayout.setVisibility(View.GONE);
                optionalDonationsSwitch.setChecked(activateSwitch.isChecked());
                organizationInfoText.setVisibility(View.GONE);
            } else {
                organizationInfoText.setVisibility(View.VISIBLE);
                optionalDonationsSwitchLayout.setVisibility(View.VISIBLE);
            }
        } else {
            organizationInfoText.setVisibility(View.GONE);
            optionalDonationsSwitchLayout.setVisibility(View.GONE);
        }
        if (organizationText.getText().toString().equals(getResources().getString(R.string.initial_add_to_spinner)) && activateSwitch.isChecked() ||
                sumAmountText.getText().toString().equals(getResources().getString(R.string.initial_add_to_spinner)) && optionalDonationsSwitch.isChecked()) {
            if (organizationText.getText().toString().equals(getResources().getString(R.string.initial_add_to_spinner))) {
                // setChecked here fires onCheckedChanged, which calls refreshState again before
                // this call carries on.
                optionalDonationsSwitch.setChecked(false);
                optionalDonationsSwitchLayout.setVisibility(View.GONE);
            }
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5f);

        }
        // Enabled when something changed, or when a required selection is missing (validated on click)
        boolean buttonEnabled = false;
        // Example: saved flag was on and the user turns the main switch off, so 176 gives true and
        // Confirm is enabled.
        buttonEnabled = this.initialActivated != activateSwitch.isChecked();
        buttonEnabled |= this.initialOptionalDonations != optionalDonationsSwitch.isChecked();

        if (!organizationText.getText().toString().equals(getResources().getString(R.string.initial_add_to_spinner))) {
            // The pick counts as changed when the shown static text no longer contains the name
            // loaded from the server.
            buttonEnabled |= selectedOrganization != null && !selectedOrganization.contains(selectedOrganizationName);
        }
        if (!sumAmountText.getText().toString().equals(getResources().getString(R.string.initial_add_to_spinner))) {
            buttonEnabled |= selectedSumAmount != null && !selectedSumAmount.contains(selectedSumAmountName);
        }

        // Forces Confirm on when a needed pick is still the placeholder, so a click gives the
        // fill-all-fields alert rather than a dead button.
        if ((activateSwitch.isChecked() && organizationText.getText().toString().equals(getResources().getString(R.string.initial_add_to_spinner))) ||
                (optionalDonationsSwitch.isChecked() && sumAmountText.getText().toString().equals(getResources().getString(R.string.initial_add_to_spinner)))) {
            buttonEnabled = true;
        }

        if (buttonEnabled) {
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1f);
        } else {
            confirmButton.setAlpha(0.5f);
            confirmButton.setEnabled(false);
        }
    }

    private void requestDonationData() {
        // Shows a dialog that loads the saved donation settings for this card's pan.
        PanFragment2 executor = new PanFragment2();
        executor.withPan(cardItem.getPan());
        executor.showDialog(getSupportFragmentManager());
    }

    private void showPinEntry() {
        // A dismissed PIN prompt here logs the user out.
        pinEntry.setLogoutOnDismiss(true);
        pinEntry.startBiometric();
    }

    private void onCloseClicked(View view) {
        onBackPressed();
    }

    private void onSuccessDialogDismissed(DialogInterface dialogInterface) {
        finish();
    }

    /**
     * Used as a dialog dismiss callback; the dialog itself is not used.
     */
    private void finishIfRequested(boolean executeFinish, DialogInterface dialogInterface) {
        if (executeFinish)
            finish();
    }

    /**
     * The alert always shows the exception message; finish decides whether the screen closes when
     * it is dismissed.
     */
    private void showError(Storage.ClientException e, boolean finish) {
        AppConstants.showConfirmationActivity(this, getString(R.string.common_alert_info_title), e.getMessage(), dialog -> finishIfRequested(finish, dialog));
    }

    private void openHome() {
        Intent intent = new Intent(ActivityVisaAffinityDonations.this, ActivityHome.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean shouldHandleError(Storage.ClientException e) {
        // Failures in this load close the screen after the alert.
        showError(e, true);
        return true;
    }

    @Override
    public void onResult(DonationInfo ongResponse) {
        this.donationSettings = ongResponse;
        // Any value other than the yes flag counts as off.
        initialActivated = ongResponse.getDonationFlag().equals(flagYes);
        initialOptionalDonations = ongResponse.getSupplDonationFlag().equals(flagYes);
        // These setChecked calls can fire onCheckedChanged; refreshState then returns early
        // because the lists are not loaded yet.
        activateSwitch.setChecked(initialActivated);
        optionalDonationsSwitch.setChecked(initialOptionalDonations);

        // Both list requests start only after the settings arrive, because their handlers read
        // donationSettings.
        ErrorAwareExecutorI4 executor = new ErrorAwareExecutorI4();
        executor.configure();
        executor.showDialog(getSupportFragmentManager());

        NoParamsExecutor sumAmounts = new NoParamsExecutor();
        sumAmounts.withParams();
        sumAmounts.showDialog(getSupportFragmentManager());
    }

    @Override
    public boolean handleDonationAmountsError(Storage.ClientException e) {
        showError(e, true);
        return true;
    }


    @Override
    public void onPinSuccess() {
        submitDonation();
    }

    @Override
    public void onResult(StatusResponse4 statusResponse) {
        // The message compares the saved flags with the current switches, tested in order with the
        // first match winning. Example: saved main "D" and optional "N", with the optional switch
        // now on, selects donations_monthly_enabled on the second test.
        String message = getString(R.string.donations_standard_activate_message);

        if (donationSettings.getDonationFlag().equals(flagYes) && donationSettings.getSupplDonationFlag().equals(flagYes) && activateSwitch.isChecked() && optionalDonationsSwitch.isChecked())
            message = getString(R.string.donations_saved);
        else if (optionalDonationsSwitch.isChecked() && donationSettings.getDonationFlag().equals(flagYes) && donationSettings.getSupplDonationFlag().equals(flagNo))
            message = getString(R.string.donations_monthly_enabled);
        else if (optionalDonationsSwitch.isChecked() && activateSwitch.isChecked())
            message = getString(R.string.donations_optional_activate_message);
        else if (optionalDonationsSwitch.isChecked())
            message = getString(R.string.donations_monthly_enabled);
        else if (activateSwitch.isChecked() && donationSettings.getDonationFlag().equals(flagYes) && !optionalDonationsSwitch.isChecked() && donationSettings.getSupplDonationFlag().equals(flagYes))
            message = getString(R.string.donations_optional_deactivate_message, donationSettings.getSupplDonationAmt());
        else if (!activateSwitch.isChecked())
            message = getString(R.string.donations_standard_deactivate_message);

        // Any status other than "-1" counts as success and closes the screen after the alert; "-1"
        // shows the server message and leaves the screen open.
        if (!statusResponse.getStatusCode().equals("-1")) {
            AppConstants.showConfirmationActivity(this, getString(R.string.common_alert_info_title), message, this::onSuccessDialogDismissed);
        } else {
            AppConstants.showConfirmationActivity(this, getString(R.string.common_alert_info_title), statusResponse.getStatusMessage(), null);
        }
    }

    @Override
    public boolean handleOngListError(Storage.ClientException e) {
        showError(e, true);
        return true;
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        // The toolbar close icon goes back, while the close button in the layout opens home.
        return new ActionBarConfiguration(R.layout.toolbar_only_text, getString(R.string.card_item_donate), R.drawable.ic_close_thin, this::onCloseClicked);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Turning the main switch off resets both picks to the placeholder and turns the optional
        // switch off, which fires this listener again for that switch.
        if (compoundButton.getId() == activateSwitch.getId()) {
            if (!this.activateSwitch.isChecked()) {
                selectedOrganization = getResources().getString(R.string.initial_add_to_spinner);
                selectedSumAmount = getResources().getString(R.string.initial_add_to_spinner);
                organizationText.setText(selectedOrganization);
                sumAmountText.setText(selectedSumAmount);
                optionalDonationsSwitch.setChecked(false);
            }
            refreshState();
        } else if (compoundButton.getId() == optionalDonationsSwitch.getId()) {
            refreshState();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == closeButton.getId()) {
            openHome();
        } else if (view.getId() == confirmButton.getId()) {
            // Checks are done in order: organization first, then amount; only when both pass is
            // the PIN check started.
            if (organizationText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.initial_add_to_spinner)) && activateSwitch.isChecked()) {
                AppConstants.showConfirmationActivity(this, getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
            } else if (sumAmountText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.initial_add_to_spinner)) && optionalDonationsSwitch.isChecked()) {
                AppConstants.showConfirmationActivity(this, getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
            } else
                pinEntry.startBiometric();
        } else if (view.getId() == organizationInfoText.getId()) {
            AppConstants.showPaymentInfo(this, getResources().getString(R.string.choose_organization_subtitle));
        } else if (view.getId() == organizationLayout.getId()) {
            // The same helper is used for both pickers, with 1 for organizations and 2 for
            // amounts; the option lists stay null until their responses arrive.
            ListDialogs.showAdapterList(1, this, organizationOptions, null);
        } else if (view.getId() == sumAmountLayout.getId()) {
            ListDialogs.showAdapterList(2, this, sumAmountOptions, null);
        }
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        refreshState();
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
        refreshState();
    }

    @Override
    public boolean handleError(Storage.ClientException e) {
        // Error codes 100000002 and 9 ask for PIN entry again instead of showing an alert.
        if (e.getErrorCode().intValue() == 100000002 || e.getErrorCode().intValue() == 9) {
            showPinEntry();
        } else if (e.getErrorCode().intValue() == 100000007) {
            // Code 100000007 stores the server message as a blocked-service note, then logs out
            // and restarts.
            SessionPreferences preferences = new SessionPreferences(this);
            preferences.setServiceWasBlocked(e.getMessage());
            pinEntry.logoutAndRestart();
        } else showError(e, false);
        return true;
    }

    @Override
    public void handleResult(DonationAmounts response) {
        // One slot more than the amounts, for the placeholder. Example: three amounts give slots 0
        // to 3; if the second amount equals the saved extra amount and the optional flag is on,
        // sumAmountIndex becomes 2.
        String[] arrOptions = new String[response.getAmounts().size() + 1];
        arrOptions[0] = getResources().getString(R.string.initial_add_to_spinner);
        int i = 0;
        for (AmountItem item : response.getAmounts()) {
            i++;
            arrOptions[i] = item.getLabel();
            // Reads donationSettings, so this must only run after the settings arrive.
            if (item.getAmount().equals(donationSettings.getSupplDonationAmt()) && donationSettings.getSupplDonationFlag().equals(flagYes)) {
                sumAmountIndex = i;
            }
        }
        // With no match the index stays 0 and the placeholder is shown.
        selectedSumAmountName = arrOptions[sumAmountIndex];
        sumAmountText.setText(selectedSumAmountName);

        sumAmountOptions = new ArrayList<>(Arrays.asList(arrOptions));
        this.sumAmountsResponse = response;
        refreshState();
    }

    @Override
    public void onResult(OngList response) {
        // Built the same way as the amount list, with the placeholder in slot 0.
        String[] arrOptions = new String[response.getOrganizations().size() + 1];
        arrOptions[0] = getResources().getString(R.string.initial_add_to_spinner);
        int i = 0;
        for (Organization org : response.getOrganizations()) {
            i++;
            arrOptions[i] = org.getOrgName();
            // The saved organization id is matched against the 1-based position as a string, not
            // against a field of Organization; for example, an id of "3" selects the third
            // organization.
            if (this.donationSettings.getDonationFlag().equals(flagYes) && String.valueOf(i).equals(this.donationSettings.getOngId()))
                organizationIndex = i;
        }
        organizationOptions = new ArrayList<>(Arrays.asList(arrOptions));

        // This name is the baseline refreshState uses to tell whether the organization pick
        // changed.
        selectedOrganizationName = arrOptions[organizationIndex];
        organizationText.setText(selectedOrganizationName);
        this.organizationsResponse = response;
        refreshState();
    }

    /**
     * No action is taken on dismissal.
     */
    @Override
    public void onDismiss() {

    }
}
