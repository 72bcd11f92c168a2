/*
 * Runs the settings screen for one card's 3-D Secure status, its biometric confirmation flag and
 * its Click to Pay enrolment. The status profile that arrives after creation binds the 3-D Secure
 * switch and phone number, then starts loading the biometric flag, while onResume loads the Click
 * to Pay card list unless a saved switch value came back from the profile screen. Each control is
 * compared with the baseline loaded for it; Continue is enabled only when at least one differs.
 * Continue validates the phone and opens PIN entry, onPinSuccess starts one request, and each
 * result handler starts the next pending change until buildDialogMessage produces a summary
 * dialog. Activity-scoped view models carry switch values and flags between this screen and
 * ManageClickToPayProfileFragment.
 */
package hr.telleza.android.cards.settings.e_commerce;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.cards.CardsListFragment;
import hr.telleza.android.cards.factory.OOBResponse;
import hr.telleza.android.cards.request_objects.CardRequestBuilder;
import hr.telleza.android.cards.request_objects.CardStatusRequest;
import hr.telleza.android.cards.settings.e_commerce.utils.CardActivationViewModel;
import hr.telleza.android.cards.settings.e_commerce.utils.CardDialogViewModel;
import hr.telleza.android.cards.settings.e_commerce.utils.ClickToPayViewModel;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.MenuItemListener;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardStatusInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardStatusChangeFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PanLookupExecutor;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.BasicResponse;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.CardDetails;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.CardsResponse;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.ConsentData;
import hr.fenlevik.mobile.smap.services.visa.client.android.executors.ActivateClickToPayFragment;
import hr.fenlevik.mobile.smap.services.visa.client.android.executors.DeactivateClickToPayFragment;
import hr.fenlevik.mobile.smap.services.visa.client.android.executors.DeleteClickToPayProfileFragment;
import hr.fenlevik.mobile.smap.services.visa.client.android.executors.GetClickToPayCardListFragment;
import hr.fenlevik.mobile.smap.services.visa.client.android.executors.GetClickToPayProfileFragment;

import java.util.Objects;

/**
 * Request results and errors arrive through the implemented listener interfaces; the several
 * onResult overloads are told apart only by their parameter type.
 */
public class ECommerceFragment extends Fragment implements View.OnClickListener, BackPressHandler, MenuItemListener,
        EnterPinCallback, PanLookupExecutor.ResultHandler, CardStatusChangeFragment.ResultHandler,
        CardStatusChangeFragment.ErrorHandler, CompoundButton.OnCheckedChangeListener, GetClickToPayProfileFragment.ResultListener,
        GetClickToPayProfileFragment.ErrorHandler, GetClickToPayCardListFragment.ErrorHandler,
        GetClickToPayCardListFragment.ResultListener, ActivateClickToPayFragment.ResultListener,
        ActivateClickToPayFragment.ErrorHandler, DeactivateClickToPayFragment.ResultListener,
        DeactivateClickToPayFragment.ErrorHandler, DeleteClickToPayProfileFragment.ResultListener,
        DeleteClickToPayProfileFragment.ErrorHandler, TextWatcher {
    /**
     * Set only by setSecureChecked from the loaded profile, so it records whether 3-D Secure was
     * active on the server rather than the switch's current value; onPinSuccess starts chained
     * steps directly only when it is true.
     */
    private boolean activationPending;
    private SwitchCompat secureSwitch;
    private FontEditText phoneInput;
    /**
     * Last phone value stored by setPhoneNumber or validateFields; submitRequest sends it, and
     * updatePhoneVisibility writes it back into the input.
     */
    private String phoneNumber;
    private SwitchCompat biometricsSwitch;
    private SwitchCompat clickToPaySwitch;
    private FontTextView manageButton;
    private FontTextView eraseButton;
    private FontEditText emailInput;
    private LinearLayout emailContainer;

    private Button continueButton;
    private TextView eraseInfo;
    private TextView activateInfo;
    private TextView manageInfo;
    private TextView activateText;
    private EnterPinController pinDialog;
    /**
     * Status profile from onResult(CardStatusInfo); while it is null, isOobEnabled returns false.
     */
    private CardStatusInfo profile;
    private ClickToPayViewModel clickToPayViewModel;
    private CardDialogViewModel cardViewModel;
    private CardActivationViewModel cardStatusViewModel;
    /**
     * Stored only when the consent status is "1".
     */
    private ConsentData consentData;
    private RelativeLayout eraseLayout;
    private RelativeLayout clickToPayLayout;
    /**
     * Current Click to Pay choice, rewritten by onCheckedChanged on every check change of the
     * switch, including programmatic ones; a difference from initialClickToPayState means an
     * activation or deactivation is pending.
     */
    private boolean clickToPayActive;
    private RelativeLayout manageLayout;
    private View phoneNumberView;
    /**
     * Chosen in onCreateView by user type; used for the profile request and for profile deletion.
     */
    private String cardId;


    /**
     * Set when erasing is confirmed; it makes onPinSuccess send only the deletion, and it is
     * passed into the result message.
     */
    private boolean deleteEvent;
    /**
     * Replaced by each showProgress call, so the dismiss calls in the result handlers close the
     * dialog shown most recently.
     */
    private ProgressDialog progressDialog;
    /**
     * Copied from the "confirmed" value returned by the profile screen; the card list handler then
     * derives clickToPayActive from the card status when the card has a profile email.
     */
    private boolean defaultC2POption;
    private ImageView backgroundImageView;
    /**
     * Entry of the Click to Pay card list whose card id matches the current customer id; stays
     * null if no entry matches.
     */
    private CardDetails cardData;
    /**
     * True when the matched card's owner id differs from its holder id; passed to the profile
     * screen as "isAdditionalProfile".
     */
    private boolean additionalProfile;
    /**
     * Baseline phone for change detection: first the session number, replaced by the profile's
     * number when that is non-empty.
     */
    private String originalPhoneNumber = "";
    /**
     * Bottom navigation item selected when the screen opened; re-checked when the user cancels
     * leaving.
     */
    private int currentSelectedItem;
    /**
     * Enrolment state taken as the baseline; also gates the erase and manage rows and the warning
     * shown when 3-D Secure is turned off.
     */
    private boolean initialClickToPayState;
    private ActivityHome activity;
    private boolean userTypeF;

    /**
     * Taken from "PROFILER_UPDATED" in the profile screen's result; when true, goBack finishes
     * without asking, Continue with nothing changed just leaves, and the status profile result
     * observes visaData instead of requesting consent.
     */
    private boolean manageCardChecked;
    /**
     * True when nothing differs from the baselines or once a result message was built; goBack then
     * finishes without the confirmation dialog.
     */
    private boolean exitUpdateSession;

    /**
     * Baseline biometric flag, true when the loaded value is "Y".
     */
    private boolean initialBiometricsState = false;
    /**
     * Values the shared LiveData held before the latest update; a new observer receives the
     * current value at once, so onOobResult and onOobFailure ignore these same objects.
     */
    private CardStatusRequest staleOobResult;
    private Throwable staleOobError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_e_commerce, container, false);

        // Toolbar navigation goes through goBack, so pending changes trigger the leave
        // confirmation.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.card_settings__3d_secure), false, view1 -> goBack());

        // User type "F" reads the alternate card id; any other type reads the main card id.
        userTypeF = "F".equals(RecurringSession.getInstance().getUserType());
        if (userTypeF)
            cardId = RecurringSession.getInstance().getAlternateCardId();
        else {
            cardId = RecurringSession.getInstance().getCardId();
        }

        // Must run before the next call, because bindViews creates cardViewModel and the other
        // view models used below.
        bindViews(view);
        // The card's 3-D Secure profile (getEcommData) arrives in onResult(CardStatusInfo).
        cardViewModel.showWarningDialog(getChildFragmentManager(), RecurringSession.getInstance().getSelectedCard().getCardId());
        // Results posted under "MANAGE_PROFILE" are handled by onManageProfileResult for as long
        // as this fragment's lifecycle allows.
        getParentFragmentManager().setFragmentResultListener("MANAGE_PROFILE", this, this::onManageProfileResult);


        backgroundImageView = view.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), backgroundImageView, "ECommerceFragment");

        // Consumes system back presses.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {

            // An enabled callback with an empty body: the system back press neither pops this
            // fragment nor calls goBack. It is bound to the view lifecycle owner, so it is removed
            // with the view.
            @Override
            public void handleOnBackPressed() {
            }

        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets static state that CardsListFragment reads; onPause sets openAccountsOnResume to
        // true, and only destroying the view sets it back.
        CardsListFragment.currentTabIndex = 0;
        CardsListFragment.openAccountsOnResume = false;
    }

    /**
     * Looks up views, attaches listeners, seeds the phone input from the session and fetches the
     * view models, which are scoped to the activity and therefore shared with other fragments in
     * it.
     */
    protected void bindViews(View rootView) {
        // The host must be an ActivityHome; its bottom navigation and menu handler are used
        // throughout.
        activity = (ActivityHome) requireActivity();
        currentSelectedItem = activity.bottomNavigation.getSelectedItemId();

        // PIN entry reports back to this fragment through EnterPinCallback, so onPinSuccess runs
        // after a successful PIN.
        pinDialog = new EnterPinController((AppCompatActivity) requireActivity(), this);

        continueButton = rootView.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(this);

        rootView.findViewById(R.id.button_back).setOnClickListener(this);
        secureSwitch = rootView.findViewById(R.id.activate_3d_secure);

        phoneInput = rootView.findViewById(R.id.tv_phone_number);
        // The text watcher makes each edit recompute the Continue button state through
        // onTextChanged.
        phoneInput.addTextChangedListener(this);
        phoneNumberView = rootView.findViewById(R.id.phoneNumberView);

        biometricsSwitch = rootView.findViewById(R.id.activate_biometrics);
        clickToPaySwitch = rootView.findViewById(R.id.scActivateCP);
        activateText = rootView.findViewById(R.id.tvCpActivate);
        activateInfo = rootView.findViewById(R.id.tvActivateCPInfo);
        eraseInfo = rootView.findViewById(R.id.tvEraseCPInfo);
        manageInfo = rootView.findViewById(R.id.tvManageCPInfo);
        // A tap toggles the switch, which runs onCheckedChanged, before the click listener runs,
        // so onClick sees the updated clickToPayActive.
        clickToPaySwitch.setOnClickListener(this);
        activateInfo.setOnClickListener(this);
        eraseInfo.setOnClickListener(this);
        manageInfo.setOnClickListener(this);

        emailInput = rootView.findViewById(R.id.etCTPeMail);
        eraseButton = rootView.findViewById(R.id.tvEraseC2PProfile);
        manageButton = rootView.findViewById(R.id.tvManageC2PProfile);
        eraseButton.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        clickToPayLayout = rootView.findViewById(R.id.layoutClickToPay);
        emailContainer = rootView.findViewById(R.id.layoutC2PeMailContainer);
        manageLayout = rootView.findViewById(R.id.layoutManageC2P);
        eraseLayout = rootView.findViewById(R.id.layoutEraseC2P);
        phoneNumber = RecurringSession.getInstance().getPhoneNumber();

        // The baseline is set before setPhoneNumber so that the text-change callback fired by
        // setText compares equal values; with all switches still at their defaults, Continue
        // starts disabled.
        originalPhoneNumber = phoneNumber;
        setPhoneNumber(originalPhoneNumber);

        // Registered after the phone is seeded; from here on, programmatic setChecked calls also
        // reach onCheckedChanged.
        secureSwitch.setOnCheckedChangeListener(this);
        biometricsSwitch.setOnCheckedChangeListener(this);
        clickToPaySwitch.setOnCheckedChangeListener(this);

        cardViewModel = new ViewModelProvider(requireActivity()).get(CardDialogViewModel.class);
        clickToPayViewModel = new ViewModelProvider(requireActivity()).get(ClickToPayViewModel.class);
        cardStatusViewModel = new ViewModelProvider(requireActivity()).get(CardActivationViewModel.class);
    }

    @Override
    public void onResult(ConsentData consent) {
        // Consent with status "1" is kept and its email is shown, and the Click to Pay switch and
        // manage rows are refreshed from clickToPayActive; any other or null consent unchecks the
        // switch, which through onCheckedChanged also clears clickToPayActive.
        if (consent != null && consent.getStatus().equalsIgnoreCase("1")) {
            consentData = consent;
            setEmailText(consent.getEmail());
            setClickTPOptions(clickToPayActive);
            setManageCPLayoutVisibility(clickToPayActive);
        } else {
            clickToPaySwitch.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_continue) {
            // Each flag compares a control with its loaded baseline; the flags and current switch
            // values are stored in clickToPayViewModel for the result message.
            boolean localOobChange = secureSwitch.isChecked() != isOobEnabled();
            boolean localBioChange = initialBiometricsState != biometricsSwitch.isChecked();
            boolean localC2PChange = clickToPayActive != initialClickToPayState;

            clickToPayViewModel.setActivationFlags(localOobChange, secureSwitch.isChecked());
            clickToPayViewModel.setBiometricFlags(localBioChange, biometricsSwitch.isChecked());
            clickToPayViewModel.setClickFlags(localC2PChange, clickToPaySwitch.isChecked());

            // Compared before setPhoneNumber copies the input into the phoneNumber field that
            // submitRequest sends; for example, original "091" and typed "092" give false, so
            // validation and PIN run even after returning from the profile screen.
            boolean numberSame = Objects.equals(originalPhoneNumber, phoneInput.getText().toString());
            setPhoneNumber(phoneInput.getText().toString());
            // Only after the profile screen reported an update and with nothing else changed does
            // Continue just leave; otherwise validation and PIN entry follow.
            if (manageCardChecked && numberSame && !localOobChange && !localBioChange && !localC2PChange) {
                goBack();
            } else {
                validateAndContinue();
            }
        } else if (v.getId() == R.id.button_back) {
            // Restarts ActivityHome and finishes this activity without the leave confirmation.
            goToHome();
        } else if (v.getId() == R.id.tvActivateCPInfo) {
            AppConstants.showPaymentInfo(requireActivity(), requireActivity().getResources().getString(R.string.cp_facility_provided));
        } else if (v.getId() == R.id.tvEraseC2PProfile) {
            // Agreeing runs onEraseProfileConfirmed, which queues the deletion behind PIN entry.
            AppConstants.showTwoButtonDialog(requireActivity(), requireActivity().getResources().getString(R.string.attention), getString(R.string.cp_your_profile_will_be_deleted_all_cards), requireActivity().getResources().getString(R.string.cp_agree), requireActivity().getResources().getString(R.string.cp_quit), this::onEraseProfileConfirmed);
        } else if (v.getId() == R.id.tvManageC2PProfile) {
            // Current switch states are saved into the "Second" LiveData before leaving; onResume
            // restores 3-D Secure from activeFlagSecond and then skips reloading the card list.
            clickToPayViewModel.activeFlagSecond.setValue(secureSwitch.isChecked());
            clickToPayViewModel.biometricFlagSecond.setValue(biometricsSwitch.isChecked());
            // The typed number is written into the session before the profile screen opens.
            RecurringSession.getInstance().setPhoneNumber(getPhoneNumber());
            Fragment manageProfileFragment = new ManageClickToPayProfileFragment();
            Bundle args = new Bundle();
            args.putBoolean("manage", true);
            manageProfileFragment.setArguments(args);
            requireActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).replace(R.id.container_menu, manageProfileFragment).addToBackStack(null).commit();
        } else if (v.getId() == R.id.tvEraseCPInfo) {
            AppConstants.showPaymentInfo(requireActivity(), requireActivity().getResources().getString(R.string.cp_by_accesing_this_option_your_disenroll));
        } else if (v.getId() == R.id.tvManageCPInfo) {
            AppConstants.showPaymentInfo(requireActivity(), requireActivity().getResources().getString(R.string.cp_option_update_personal_data));
        } else if (v.getId() == clickToPaySwitch.getId()) {
            // clickToPayActive already holds the new state here. Turning it on with valid fields
            // opens the profile screen with "manage" false, unless the card was enrolled at load,
            // in which case nothing more happens; invalid fields or turning it off reset the
            // switch and hide the manage rows.
            if (clickToPayActive) {
                if (validateFields()) {
                    if (initialClickToPayState) {
                        return;
                    }
                    RecurringSession.getInstance().setPhoneNumber(getPhoneNumber());
                    clickToPayViewModel.activeFlagSecond.setValue(secureSwitch.isChecked());
                    clickToPayViewModel.biometricFlagSecond.setValue(biometricsSwitch.isChecked());
                    Fragment profileFrag = new ManageClickToPayProfileFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("manage", false);
                    args.putBoolean("isAdditionalProfile", additionalProfile);
                    profileFrag.setArguments(args);
                    requireActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).replace(R.id.container_menu, profileFrag).addToBackStack(null).commit();
                } else {
                    // Validation fails only when 3-D Secure is on with an empty phone; the Click
                    // to Pay choice is undone.
                    manageCardChecked = false;
                    setManageCPLayoutVisibility(false);
                    setClickTPOptions(false);
                }
            } else {
                // Turning Click to Pay off only updates the screen; the deactivation request is
                // sent after PIN entry.
                manageCardChecked = false;
                setManageCPLayoutVisibility(false);
                setClickTPOptions(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by CardsListFragment; onDestroyView clears it again.
        CardsListFragment.openAccountsOnResume = true;
    }

    private void goToHome() {
        startActivity(new Intent(requireActivity(), ActivityHome.class));
        requireActivity().finish();
    }

    private void setClickTPOptions(boolean activateFlag) {
        // setChecked notifies onCheckedChanged only when the value changes, which sets
        // clickToPayActive and calls back into this method once; the second setChecked call has
        // the same value, so the recursion stops there.
        clickToPaySwitch.setChecked(activateFlag);

        if (activateFlag) {
            emailContainer.setVisibility(View.VISIBLE);
        } else {
            emailContainer.setVisibility(View.GONE);
        }
        // The label text is the same whether the switch is on or off.
        activateText.setText(requireActivity().getResources().getString(R.string.cp_activate_card_in_click_to_pay));
    }

    private void setManageCPLayoutVisibility(boolean state) {
        // Rows show only when requested and the card was enrolled at load; for example, newly
        // switching Click to Pay on with initialClickToPayState false keeps them hidden.
        if (state && initialClickToPayState) {
            eraseLayout.setVisibility(View.VISIBLE);
            manageLayout.setVisibility(View.VISIBLE);
        } else {
            eraseLayout.setVisibility(View.GONE);
            manageLayout.setVisibility(View.GONE);
        }
    }

    private boolean validateFields() {
        try {
            // On IndexOutOfBoundsException the previous phoneNumber is kept and checked below.
            phoneNumber = getPhoneNumber();
        } catch (IndexOutOfBoundsException ex) {
            Log.d("ECommerceFragment", "validateFields: " + ex);
        }

        // The phone is required only while 3-D Secure is on; with it off, an empty number passes.
        if (secureSwitch.isChecked() && (phoneNumber == null || phoneNumber.isEmpty())) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), getString(R.string.ecommerce__empty_phone_number_error), DialogInterface::dismiss);
            return false;
        }

        return true;
    }

    private void submitActivation() {
        String customerId = cardViewModel.getCurrentCustomerId();
        // Switch on maps to "A" and off to "I", sent with the current customer id.
        String newStatus = toStatusCode(secureSwitch.isChecked());
        submitRequest(customerId, newStatus);
    }

    private void goBack() {
        // No pending changes, or an update already made through the profile screen, leave at once;
        // otherwise the user must confirm, and cancelling re-checks the original bottom navigation
        // item.
        if (exitUpdateSession) requireActivity().finish();
        else if (manageCardChecked) requireActivity().finish();
        else {
            View.OnClickListener goBackButton = v -> onBackConfirmed(v);
            AppUtils.showConfirmDialog(requireContext(), getString(R.string.attention), getString(R.string.ocr_leaving_otp_screen_warning), null, null, goBackButton, v -> onBackCancelled(v), null);
        }
    }

    private void onBackConfirmed(View v) {
        requireActivity().finish();
    }

    private void onBackCancelled(View v) {
        activity.bottomNavigation.getMenu().findItem(currentSelectedItem).setChecked(true);
    }

    private void setSecureChecked(boolean checked) {
        // bindProfile is the only caller, so activationPending mirrors the server status, not
        // later user toggles.
        activationPending = checked;
        secureSwitch.setChecked(checked);
        updatePhoneVisibility(checked);
    }

    private void bindProfile(CardStatusInfo profile) {
        this.profile = profile;
        // The switch follows the loaded status; setChecked also runs onCheckedChanged, which can
        // show the Click to Pay warning when the card was enrolled at load.
        setSecureChecked(isOobEnabled());

        // Only a non-empty profile phone replaces the baseline, the session number and the input;
        // otherwise the session value stays.
        if (profile.getPhoneNumber() != null && !profile.getPhoneNumber().isEmpty()) {
            originalPhoneNumber = profile.getPhoneNumber();
            RecurringSession.getInstance().setPhoneNumber(profile.getPhoneNumber());
            setPhoneNumber(profile.getPhoneNumber());
        }

        // The biometric flag is loaded only after the profile is bound.
        loadOobStatus();
    }

    private String getPhoneNumber() {
        return phoneInput.getText().toString();
    }

    private void setPhoneNumber(String number) {
        phoneNumber = number;
        phoneInput.setText(phoneNumber);
    }

    private boolean isOobEnabled(){
        // Case-insensitive "a" means enabled; for example, status "A" gives true, "I" or a null
        // profile gives false.
        return profile != null && "a".equalsIgnoreCase(profile.getStatus());
    }

    private String toStatusCode(boolean enabled) {
        return enabled ? "A" : "I";
    }

    private void resetPinDialog(){
        // Restarts PIN entry; dismissing it this time logs out.
        pinDialog.setLogoutOnDismiss(true);
        pinDialog.startBiometric();
    }

    private void onWarningDismissed(DialogInterface d){
        goBack();
    }

    private void onGoBackDismissed(DialogInterface d){
        goBack();
    }

    private void onActivateDismissed(DialogInterface d){
        goBack();
    }

    private void onStatusChangedDismissed(DialogInterface d){
        goBack();
    }

    private void onStatusErrorDismissed(DialogInterface d){
        goBack();
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        // Active only while updateContinueButton has registered this fragment as menu handler,
        // that is, while changes are pending; the user confirms before leaving.
        AppUtils.showConfirmDialog(requireContext(), getString(R.string.attention), getString(R.string.ocr_leaving_otp_screen_warning), null, null, v-> onLeaveConfirmed(v), v-> onLeaveCancelled(v), null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == secureSwitch.getId()) {
            secureSwitch.setChecked(isChecked);
            updatePhoneVisibility(isChecked);
            // Turning 3-D Secure off while the card was enrolled in Click to Pay asks the user;
            // the dialog's listeners are resetSwitches, which clears biometrics and Click to Pay,
            // and onActivateCardClick, which turns 3-D Secure back on.
            if (!isChecked) {
                if (initialClickToPayState) {
                    AppConstants.showTwoListenerDialog(requireActivity(), requireActivity().getResources().getString(R.string.attention), requireActivity().getResources().getString(R.string.cp_wont_perform_e_comm_transactions), requireActivity().getResources().getString(R.string.cp_agree), requireActivity().getResources().getString(R.string.cp_quit), this::resetSwitches, this::onActivateCardClick);
                } else {
                    // Without enrolment, biometrics is switched off together with 3-D Secure.
                    biometricsSwitch.setChecked(false);
                    updatePhoneVisibility(false);
                    updateContinueButton();
                }
            } else {
                updatePhoneVisibility(true);
                updateContinueButton();
            }
        } else if (buttonView.getId() == biometricsSwitch.getId()) {
            biometricsSwitch.setChecked(isChecked);
            updateContinueButton();
        } else if (buttonView.getId() == clickToPaySwitch.getId()) {
            // Programmatic changes from setClickTPOptions also pass here, so clickToPayActive
            // follows the switch.
            clickToPayActive = isChecked;
            setClickTPOptions(isChecked);
            setManageCPLayoutVisibility(clickToPayActive);
            updateContinueButton();
        }
    }

    private void updateContinueButton() {
        // Four comparisons against baselines. Example: status "A", switch on, biometrics and phone
        // unchanged, no Click to Pay change gives all false, so Continue is disabled,
        // exitUpdateSession is true and the menu handler is cleared so navigation leaves without
        // asking.
        boolean phoneChanged = !originalPhoneNumber.equals(phoneInput.getText().toString());
        boolean biometricsChanged = initialBiometricsState != biometricsSwitch.isChecked();
        boolean secureChanged = secureSwitch.isChecked() != isOobEnabled();
        boolean clicktoPayChanged = clickToPayActive != initialClickToPayState;
        if (!phoneChanged && !secureChanged && !biometricsChanged && !clicktoPayChanged) {
            exitUpdateSession = true;
            continueButton.setEnabled(false);
            continueButton.setAlpha(0.5f);
            activity.setMenuHandler(null);
        } else {
            exitUpdateSession = false;
            continueButton.setEnabled(true);
            continueButton.setAlpha(1f);
            // With any change pending, this fragment handles bottom navigation so
            // onMenuItemSelected can ask before leaving.
            activity.setMenuHandler(this);
        }
    }

    private void setBiometricsChecked(Boolean checked) {
        biometricsSwitch.setChecked(checked);
    }

    private void setClickToPayChecked(Boolean checked) {
        clickToPaySwitch.setChecked(checked);
    }

    private void onActivateCardClick(View v) {
        // Restores 3-D Secure and re-applies the biometrics and Click to Pay values saved in the
        // view model; observe delivers a value that is already set at once.
        secureSwitch.setChecked(true);
        clickToPayViewModel.biometricFlagSecond.observe(getViewLifecycleOwner(), this::setBiometricsChecked);
        clickToPayViewModel.clickFlagSecond.observe(getViewLifecycleOwner(), this::setClickToPayChecked);
    }

    private void resetSwitches(View v) {
        // Clears biometrics and Click to Pay and hides the phone row, then recomputes Continue
        // from the new switch states.
        clickToPaySwitch.setChecked(false);
        biometricsSwitch.setChecked(false);
        updatePhoneVisibility(false);
        setClickTPOptions(false);
        setManageCPLayoutVisibility(false);
        updateContinueButton();
    }

    private void onLeaveConfirmed(View v){
        // The menu handler is removed before the bottom navigation selection is issued again.
        activity.setMenuHandler(null);
        activity.bottomNavigation.getMenu().findItem(activity.bottomNavigation.getSelectedItemId()).setChecked(true);
        activity.bottomNavigation.setSelectedItemId(activity.bottomNavigation.getSelectedItemId());
    }

    private void onLeaveCancelled(View v){
        activity.bottomNavigation.getMenu().findItem(currentSelectedItem).setChecked(true);
    }

    private void setBiometricsCheckedFromData(Boolean checked) {
        biometricsSwitch.setChecked(checked);
    }

    private void setEmailText(String email){
        // Null or empty emails are ignored, so the field keeps its previous text.
        if (!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
        }
    }

    @Override
    public void onResult(CardStatusInfo response) {
        // Without a profile-screen update, consent is requested; after one, the email is refilled
        // from visaData instead. Either way the profile is bound and Continue recomputed.
        if(!manageCardChecked){
            cardViewModel.requestConsent(getChildFragmentManager());
        } else {
            clickToPayViewModel.visaData.observe(getViewLifecycleOwner(), this::onEmailProfileLoaded);
        }

        bindProfile(response);
        updateContinueButton();
    }

    @Override
    public boolean onClickToPayProfileError(Storage.ClientException e) {
        // Shows the exception message; this handler and the other error handlers here return true.
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), e.getMessage(), DialogInterface::dismiss);
        return true;
    }

    @Override
    public void onDeactivateClickToPayResult(BasicResponse basicResponse) {
        // Codes "-1" and "0" are shown as failures here, with the server message if present, and
        // the switch is left unchanged.
        if(basicResponse != null && basicResponse.getCode() != null && (basicResponse.getCode().equalsIgnoreCase("-1") || basicResponse.getCode().equalsIgnoreCase("0"))){
            if(basicResponse.getMsg() != null){
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), basicResponse.getMsg(), DialogInterface::dismiss);
            } else {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
            }
            return;
        }
        // Success turns the switch off, recomputes the Click to Pay flags, and shows the summary,
        // whose dismissal calls goBack; buildDialogMessage has set exitUpdateSession, so goBack
        // finishes.
        clickToPaySwitch.setChecked(false);
        boolean clickFlagChanged = clickToPayActive != initialClickToPayState;
        clickToPayViewModel.setClickFlags(clickFlagChanged, clickToPaySwitch.isChecked());

        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), buildDialogMessage(manageCardChecked), this::onGoBackDismissed);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateContinueButton();
    }

    @Override
    public boolean onBackPressed() {
        // Leaving is routed through goBack; the method returns false.
        goBack();
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onResult(StatusResponse4 response) {
        // Handles the 3-D Secure status change. "-1" shows an error and stops; "0" starts the next
        // pending step; other codes show an error whose dismissal goes back.
        if (response != null && response.getCode() != null && response.getCode().equalsIgnoreCase("-1")) {
            if (response.getMsg() != null) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), response.getMsg(), DialogInterface::dismiss);
            } else {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
            }
            return;
        }
        if (response != null && response.getCode() != null && "0".equals(response.getCode())) {
            // Steps after success run in this order: biometric flag change, whose result continues
            // in onOobResult; with 3-D Secure on, Click to Pay activation from cardData or
            // deactivation from visaData; otherwise the summary.
            if (initialBiometricsState != biometricsSwitch.isChecked()) {
                requestOobUpdate(biometricsSwitch.isChecked());
                return;
            }
            if (clickToPayActive != initialClickToPayState && clickToPayActive && secureSwitch.isChecked() && cardData != null) {
                String cardPhoneNumber = cardData.getPhoneNumber();
                handleProfileUpdate(cardData.getProfileEmail(), cardData.getCardId(), cardPhoneNumber, true);
                return;
            }
            if (clickToPayActive != initialClickToPayState && !clickToPayActive && secureSwitch.isChecked() && clickToPayViewModel.visaData.getValue() != null && clickToPayViewModel.visaData.getValue().getCardId() != null) {
                handleProfileUpdate(null, clickToPayViewModel.visaData.getValue().getCardId(), null, false);
                return;
            }
            // Example: status "I" at load, switch turned on, nothing else changed; the earlier
            // conditions are false, so the summary is shown.
            if (secureSwitch.isChecked()) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), buildDialogMessage(manageCardChecked), this::onStatusChangedDismissed);
            } else {
                // With 3-D Secure turned off and biometrics on at load, the flag is set to "N"
                // first and the chain continues in onOobResult.
                if (initialBiometricsState) {
                    requestOobUpdate(false);
                    return;
                }
                if (clickToPayActive != initialClickToPayState && clickToPayViewModel.visaData.getValue() != null && clickToPayViewModel.visaData.getValue().getCardId() != null) {
                    handleProfileUpdate(null, clickToPayViewModel.visaData.getValue().getCardId(), null, false);
                } else {
                    AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), buildDialogMessage(manageCardChecked), this::onNoChangeDismissed);
                }
            }
            if (biometricsSwitch.isChecked() != initialBiometricsState) {
                requestOobUpdate(biometricsSwitch.isChecked());
            }
        } else if (!"0".equals(response.getCode())) {
            String message = response.getMsg() != null ? response.getMsg() : getString(R.string.something_went_wrong);
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), message, this::onStatusErrorDismissed);
        }
        // Once a status result arrives, dismissing PIN entry no longer logs out.
        pinDialog.setLogoutOnDismiss(false);
    }

    private String buildDialogMessage(boolean isManaging) {
        // Side effect: marks the session finished, so goBack after the summary finishes without
        // asking.
        exitUpdateSession = true;
        // Unset "First" flags count as false; the current switch states and deleteEvent are passed
        // alongside them.
        return clickToPayViewModel.createResultMessage(
                requireActivity(),
                isManaging,
                deleteEvent,
                clickToPayViewModel.activeFlagFirst.getValue() != null ? clickToPayViewModel.activeFlagFirst.getValue() : false,
                secureSwitch.isChecked(),
                clickToPayViewModel.biometricFlagFirst.getValue() != null ? clickToPayViewModel.biometricFlagFirst.getValue() : false,
                biometricsSwitch.isChecked(),
                clickToPayViewModel.clickFlagFirst.getValue() != null ? clickToPayViewModel.clickFlagFirst.getValue() : false,
                clickToPaySwitch.isChecked()
        );
    }

    private void onOobError(Throwable t) {
        // Closes the progress shown by loadOobStatus before reporting the failure.
        progressDialog.dismiss();
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
    }

    private void onOobResponse(OOBResponse oobResponse) {
        if (oobResponse != null && oobResponse.getOob() != null) {
            // Case-insensitive "Y" turns biometrics on; a missing response or value turns it off.
            // Switch and baseline get the same value, so no change is counted.
            biometricsSwitch.setChecked(oobResponse.getOob().equalsIgnoreCase("Y"));
            initialBiometricsState = oobResponse.getOob().equalsIgnoreCase("Y");
        } else {
            biometricsSwitch.setChecked(false);
            initialBiometricsState = false;
        }
        // Recomputed after the baseline is set, because the setChecked above already ran
        // updateContinueButton against the old baseline.
        updateContinueButton();
        progressDialog.dismiss();
    }

    private void onCardsErrorDismissed(DialogInterface d){
        goBack();
    }

    private void handleProfileUpdate(String email, String paymentCardId, String phone, boolean activate) {
        // Activation sends email, card id and phone; deactivation sends the card id only.
        if (activate) {
            cardViewModel.activateClickToPay(getChildFragmentManager(), email, paymentCardId, phone);
        } else {
            cardViewModel.deactivateClickToPay(getChildFragmentManager(), paymentCardId);
        }
    }

    @Override
    public void onResult(CardsResponse response) {
        // A message of "-1" reports an error and stops.
        if (response != null && response.getMsg() != null && response.getMsg().equalsIgnoreCase("-1")) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
            return;
        }
        if (response != null && response.getCode().equalsIgnoreCase("OK")) {
            // The first entry whose trimmed card id matches the current customer id, ignoring
            // case, is kept.
            for (int i = 0; i < response.getCardsList().size(); i++) {
                if (response.getCardsList().get(i).getCardId().trim().equalsIgnoreCase(cardViewModel.getCurrentCustomerId().trim())) {
                    cardData = response.getCardsList().get(i);
                    additionalProfile = !response.getCardsList().get(i).getOwnerId().equalsIgnoreCase(response.getCardsList().get(i).getHolderId());
                    break;
                }
            }
            // Availability "n" hides the Click to Pay section.
            if (cardData != null && cardData.getAvailability().equalsIgnoreCase("n")) {
                clickToPayLayout.setVisibility(View.GONE);
            } else {
                clickToPayViewModel.setVisaData(cardData);
                if (cardData != null) {
                    setEmailText(cardData.getProfileEmail());
                }
                // After a profile update, or with a confirmed choice and a profile email, the
                // state comes from card status "d" without touching the baseline; otherwise the
                // card's initial status sets the baseline, and setChecked then makes
                // clickToPayActive equal to it.
                if (manageCardChecked) {
                    cardViewModel.requestProfile(getChildFragmentManager(), cardId);
                    clickToPayActive = cardData.getStatus().equalsIgnoreCase("d");
                    setClickTPOptions(clickToPayActive);
                    setManageCPLayoutVisibility(clickToPayActive);
                } else if (defaultC2POption && (cardData.getProfileEmail() != null && !TextUtils.isEmpty(cardData.getProfileEmail()))) {
                    clickToPayActive = cardData.getStatus().equalsIgnoreCase("d");
                    setClickTPOptions(clickToPayActive);
                    setManageCPLayoutVisibility(clickToPayActive);
                } else if (cardData != null && cardData.getInitialStatus() != null) {
                    initialClickToPayState = cardData.getInitialStatus().equalsIgnoreCase("d");
                    setClickTPOptions(initialClickToPayState);
                    setManageCPLayoutVisibility(initialClickToPayState);
                }

                // The card list (onResume) and the profile (onCreateView) load side by side, so
                // the profile may not be bound yet. A card with status "I" never starts as
                // enrolled.
                if (profile != null && profile.getStatus().equalsIgnoreCase("I")) {
                    initialClickToPayState = false;
                    setClickTPOptions(initialClickToPayState);
                }
                updateContinueButton();
            }
        } else {
            // A non-OK response with message "0" hides the section; any other failure shows an
            // error whose dismissal goes back.
            if (response != null && response.getCode() != null && response.getMsg() != null && response.getMsg().equalsIgnoreCase("0")) {
                setClickTPOptions(false);
                clickToPayLayout.setVisibility(View.GONE);
            } else {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), this::onPendingDismissed);
            }
        }
    }

    private void onPendingDismissed(DialogInterface d) {
        goBack();
    }

    @Override
    public void onActivateClickToPayResult(BasicResponse response) {
        // "-1" reports an error; success shows the summary only when visaData holds a card id,
        // after storing the recomputed change flags.
        if (response != null && response.getCode() != null && response.getCode().equalsIgnoreCase("-1")) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
            return;
        }
        if (clickToPayViewModel.visaData.getValue() != null && clickToPayViewModel.visaData.getValue().getCardId() != null) {
            boolean secureChanged = secureSwitch.isChecked() != isOobEnabled();
            boolean biometricsChanged = initialBiometricsState != biometricsSwitch.isChecked();
            boolean clickToPayChanged = clickToPayActive != initialClickToPayState;
            clickToPayViewModel.setActivationFlags(secureChanged, secureSwitch.isChecked());
            clickToPayViewModel.setBiometricFlags(biometricsChanged, biometricsSwitch.isChecked());
            clickToPayViewModel.setClickFlags(clickToPayChanged, clickToPaySwitch.isChecked());
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), buildDialogMessage(manageCardChecked), this::onActivateDismissed);
        }
    }

    @Override
    public boolean onActivateClickToPayError(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    @Override
    public boolean onDeactivateClickToPayError(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    private void onOobResult(CardStatusRequest response) {
        // Ignores the value replayed at subscription, which requestOobUpdate snapshotted
        // beforehand.
        if (response == staleOobResult) return;
        progressDialog.dismiss();
        if (!secureSwitch.isChecked()) {
            // With 3-D Secure off, a pending Click to Pay deactivation is sent next.
            if (clickToPayActive != initialClickToPayState && !clickToPayActive && clickToPayViewModel.visaData.getValue() != null && clickToPayViewModel.visaData.getValue().getCardId() != null) {
                handleProfileUpdate(null, clickToPayViewModel.visaData.getValue().getCardId(), null, false);
                return;
            }
        }
        // Activation uses the typed email and phone; if nothing is pending for Click to Pay, the
        // summary is shown and its dismissal goes back.
        if (clickToPayActive != initialClickToPayState && clickToPayActive && clickToPayViewModel.visaData.getValue()!= null && clickToPayViewModel.visaData.getValue().getCardId() != null) {
            String email = emailInput.getText().toString();
            String phone = phoneInput.getText().toString();
            handleProfileUpdate(email, clickToPayViewModel.visaData.getValue().getCardId(), phone, true);
        }else if (clickToPayActive != initialClickToPayState && !clickToPayActive && clickToPayViewModel.visaData.getValue()!= null && clickToPayViewModel.visaData.getValue().getCardId() != null) {
            handleProfileUpdate(null, clickToPayViewModel.visaData.getValue().getCardId(), null, false);
        }else{
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    buildDialogMessage(manageCardChecked),
                    this::onCardsErrorDismissed);
        }
    }

    private void onOobFailure(Throwable throwable) {
        // Same replay guard as onOobResult.
        if (throwable == staleOobError) return;
        progressDialog.dismiss();
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
    }

    @Override
    public void onResult(BasicResponse response) {
        // As in deactivation, "-1" and "0" are failures; other codes show the summary, which
        // includes deleteEvent, and then go back.
        if(response != null && response.getCode() != null && (response.getCode().equalsIgnoreCase("-1") || response.getCode().equalsIgnoreCase("0"))){
            if(response.getMsg() != null){
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), response.getMsg(), DialogInterface::dismiss);
            } else {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
            }
            return;
        }
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), buildDialogMessage(manageCardChecked), this::onWarningDismissed);
    }

    @Override
    public boolean onError(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    @Override
    public boolean onClickToPayCardListError(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    private void onEraseProfileConfirmed(View v) {
        // The switch is unchecked and the deletion flag set; onPinSuccess then sends the deletion
        // for cardId.
        clickToPaySwitch.setChecked(false);
        deleteEvent = true;
        pinDialog.startBiometric();
    }

    private void onEmailProfileLoaded(CardDetails profileInfo) {
        // Turning the switch on also sets clickToPayActive through onCheckedChanged, so the manage
        // rows depend on the baseline too. The profile email is written even when empty.
        setClickTPOptions(true);
        setManageCPLayoutVisibility(clickToPayActive);
        emailInput.setText(profileInfo.getProfileEmail());
    }

    private void onProfileFetched(CardDetails profile) {
        setEmailText(profile.getProfileEmail());
    }

    private void onManageProfileResult(String requestKey, Bundle result) {
        // Profile screen result: "PROFILER_UPDATED" becomes manageCardChecked and "confirmed"
        // becomes defaultC2POption; if the card was not enrolled at load, the Click to Pay choice
        // follows "confirmed", so backing out without confirming turns it off.
        manageCardChecked = result.getBoolean("PROFILER_UPDATED");
        boolean confirmed = result.getBoolean("confirmed");
        defaultC2POption = confirmed;
        if (!initialClickToPayState) clickToPayActive = confirmed;
        setClickTPOptions(clickToPayActive);

        setManageCPLayoutVisibility(clickToPayActive);

        // Observed with the fragment's lifecycle; the email is refilled whenever visaData changes.
        clickToPayViewModel.visaData.observe(this, this::onProfileFetched);
    }

    /**
     * The order decides which single request starts. A pending deletion comes first. Then, only
     * when 3-D Secure was already active on the server (activationPending), a biometrics change,
     * then Click to Pay activation or deactivation. Otherwise a plain status change. Later steps
     * run from the result handlers. Any exception is logged and an error is shown, so nothing is sent.
     */
    @Override
    public void onPinSuccess() {
        try {
            if (deleteEvent) {
                cardViewModel.deleteClickToPayProfile(getChildFragmentManager(), cardId);
            } else {
                // Runs only when 3-D Secure was already active on the server and stays on; a
                // biometrics change goes first and onOobResult continues the chain.
                if (activationPending && secureSwitch.isChecked() && initialBiometricsState != biometricsSwitch.isChecked()) {
                    requestOobUpdate(biometricsSwitch.isChecked());
                    return;
                }
                if (activationPending && secureSwitch.isChecked()) {
                    if (clickToPayActive != initialClickToPayState && clickToPayActive) {
                        // cardData comes from the card list; its email, card id and phone are sent
                        // for activation.
                        String cardPhoneNumber = cardData.getPhoneNumber();
                        handleProfileUpdate(cardData.getProfileEmail(), cardData.getCardId(), cardPhoneNumber, true);
                        return;
                    }
                }
                if (activationPending && secureSwitch.isChecked()) {
                    if (clickToPayActive != initialClickToPayState && !clickToPayActive && clickToPayViewModel.visaData.getValue() != null && clickToPayViewModel.visaData.getValue().getCardId() != null) {
                        handleProfileUpdate(null, clickToPayViewModel.visaData.getValue().getCardId(), null, false);
                        return;
                    }
                }
                // Example: status "I" at load and switch turned on; activationPending is false, so
                // the status change "A" goes first and onResult(StatusResponse4) continues with
                // biometrics and Click to Pay.
                submitActivation();
            }
        } catch (Exception ex) {
            Log.d("ECommerceFragment", "onPinEntered: " + ex);
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        }
    }

    private void requestOobUpdate(boolean state) {
        CardRequestBuilder cardRequestBuilder = new CardRequestBuilder(RecurringSession.getInstance().getClientId(), requireContext());
        // true maps to "Y", false to "N".
        String statusCode = state ? "Y" : "N";
        showProgress();

        // The snapshot is taken before the update request, so a result set by that request is not
        // mistaken for the stale one.
        staleOobResult = cardStatusViewModel.statusResult.getValue();
        staleOobError = cardStatusViewModel.statusError.getValue();
        cardStatusViewModel.updateCardActivationStatus(cardRequestBuilder.buildCardRequest(statusCode).buildSignedHash());
        // Old observers are removed first, so each call leaves one observer pair on each LiveData.
        cardStatusViewModel.statusResult.removeObservers(this);
        cardStatusViewModel.statusError.removeObservers(this);
        cardStatusViewModel.statusResult.observe(this, this::onOobResult);
        cardStatusViewModel.statusError.observe(this, this::onOobFailure);
    }

    private void validateAndContinue() {
        // PIN entry opens only if validation passes; a failed check has already shown its dialog.
        if (validateFields()) {
            pinDialog.startBiometric();
        }
    }

    private void loadOobStatus() {
        CardRequestBuilder cardRequestBuilder = new CardRequestBuilder(RecurringSession.getInstance().getClientId(), requireContext());
        // Starts the signed status request, shows progress, and handles the result in
        // onOobResponse or onOobError.
        cardStatusViewModel.fetchCardActivationStatus(cardRequestBuilder.buildStatusRequest().buildSignedHash());
        showProgress();
        cardStatusViewModel.oobResult.observe(this, this::onOobResponse);
        cardStatusViewModel.oobError.observe(this, this::onOobError);
    }

    private void updatePhoneVisibility(boolean visible) {
        // The input is reset to the stored phoneNumber before the row is shown or hidden.
        phoneInput.setText(phoneNumber);
        phoneNumberView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showProgress(){
        // A new non-cancelable dialog each time; its window gets the app's secure window settings.
        progressDialog = new ProgressDialog(requireContext());
        AppUtils.applySecureWindow(progressDialog.getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.task_waiting_message));
        progressDialog.show();
    }

    private void submitRequest(String customerId, String newStatus) {
        // The child user id comes from the "ChildUserId" lookup for the selected card's user; it
        // is configured with the status code and stored phone.
        String childUserId = AppUtils.getProductNameOrAlias("ChildUserId", RecurringSession.getInstance().getSelectedCard().getUserId());
        CardStatusChangeFragment statusChangeFragment = new CardStatusChangeFragment();
        statusChangeFragment.configure(customerId, newStatus, phoneNumber, childUserId);
        statusChangeFragment.showDialog(getChildFragmentManager());
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onResume() {
        // Dismissing PIN entry no longer logs out once the screen resumes.
        super.onResume();

        if (pinDialog != null) {
            pinDialog.setLogoutOnDismiss(false);
        }

        // A saved 3-D Secure value from the profile screen is restored instead of reloading the
        // card list; otherwise the list is loaded for the current customer id.
        if (clickToPayViewModel.activeFlagSecond.getValue() != null) {
            secureSwitch.setChecked(clickToPayViewModel.activeFlagSecond.getValue());
            updatePhoneVisibility(clickToPayViewModel.activeFlagSecond.getValue());
        } else {
            cardViewModel.loadCardList(getChildFragmentManager(), cardViewModel.getCurrentCustomerId());
        }
        // Bound to the view lifecycle; a saved biometrics value is applied as soon as it is set.
        clickToPayViewModel.biometricFlagSecond.observe(getViewLifecycleOwner(), this::setBiometricsCheckedFromData);
    }

    private void onPinDismissed(DialogInterface d){
        resetPinDialog();
    }

    private void onPinErrorDismissed(DialogInterface d){
        resetPinDialog();
    }

    private void onNoChangeDismissed(DialogInterface d){
        goBack();
    }

    @Override
    public boolean handleError(Storage.ClientException e) {

        // Codes 100000002 and 9 show an error and restart PIN entry; 100000007 records the message
        // as a blocked service and logs out; other codes also show an error and restart PIN entry.
        if (e.getErrorCode().intValue() != 100000002 && e.getErrorCode().intValue() != 9) {
            if (e.getErrorCode().intValue() == 100000007) {
                new SessionPreferences(requireContext()).setServiceWasBlocked(e.getMessage());
                pinDialog.logoutAndRestart();
            } else {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), this::onPinErrorDismissed);
            }
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), this::onPinDismissed);
        }

        return true;
    }
}
