/*
 * Shows a form with card holder name, profile email and phone, and lets the user confirm or leave
 * it. The "manage" argument picks the mode: in manage mode the confirm button is enabled only when
 * an entry differs from the loaded originals, and in enroll mode it follows the view model's
 * form-valid flag. The shared visaData LiveData fills the fields and originals, and text watchers
 * copy each edit back into the view model and the email and phone fields. Confirm validates the
 * input, then either saves at once or asks for biometrics and opens the details dialog, whose
 * update result comes back through the listener callbacks. Every exit ends in finishWithResult,
 * which posts a "MANAGE_PROFILE" result and pops the back stack; leaving with changes asks first.
 */
package hr.telleza.android.cards.settings.e_commerce;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.cards.CardsListFragment;
import hr.telleza.android.cards.settings.e_commerce.utils.CardDialogViewModel;
import hr.telleza.android.cards.settings.e_commerce.utils.ClickToPayViewModel;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.MenuItemListener;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PersonalDataResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UserPersonalDataFragment;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.BasicResponse;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.CardDetails;
import hr.fenlevik.mobile.smap.services.visa.client.android.executors.UpdateClickToPayProfileFragment;

public class ManageClickToPayProfileFragment extends Fragment implements View.OnClickListener, EnterPinCallback, BackPressHandler, MenuItemListener, UpdateClickToPayProfileFragment.ResultListener, UpdateClickToPayProfileFragment.ErrorHandler, UserPersonalDataFragment.ErrorHandler, UserPersonalDataFragment.ResultHandler {

    private FontEditText nameField;
    private FontEditText emailField;
    private FontEditText phoneField;

    private ImageButton editEmailButton;
    private ImageButton editPhoneButton;

    private FontButton cancelButton;
    private FontButton confirmButton;

    private LinearLayout emailLayout;
    private LinearLayout phoneLayout;

    /**
     * Activity-scoped, so this instance and its visaData card details are shared with other
     * fragments in the same activity; holds the form values and the form-valid flag.
     */
    private ClickToPayViewModel settingsViewModel;
    /**
     * Activity-scoped view model used here only to show the progress dialog and the details
     * dialog.
     */
    private CardDialogViewModel profileViewModel;
    /**
     * Baselines for change detection, taken from the card details or from a personal data
     * response; the phone falls back to the session mobile number when blank.
     */
    private String originalEmail;
    private String originalPhone;
    /**
     * Current entries; the text watchers keep them in step with the fields, and confirm overwrites
     * them before validating.
     */
    private String email;
    private String phone;
    /**
     * Chosen by gender in onCreateView and passed to the details dialog after biometrics succeed.
     */
    private String accountType;
    private EnterPinController pinHandler;
    private ActivityHome activity;
    /**
     * Bottom navigation item that was selected when the views were bound; it is checked again
     * whenever a leave dialog is cancelled.
     */
    private int menuItemId;

    private FragmentManager fragmentManager;
    private boolean manageMode;
    private boolean isAdditionalCard;
    /**
     * Recomputed on back, cancel and confirm, and reported in the result bundle under
     * "PROFILER_UPDATED".
     */
    private boolean profileChanged;

    /**
     * Stops at the first failing check, in this order: blank email, blank phone, then email
     * pattern. Each failure shows one info dialog and returns false. Phone format is left to
     * validatePhoneNumber.
     */
    private Boolean validateInputs(String email, String phone) {
        if (email == null || TextUtils.isEmpty(email.trim())) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.ocr_email_not_valid), dialog -> {
                dialog.dismiss();
            });
            return false;
        } else if (phone == null || TextUtils.isEmpty(phone.trim())) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.phone_number), dialog -> {
                dialog.dismiss();
            });
            return false;
        } else {
            if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.ocr_email_not_valid), dialog -> {
                    dialog.dismiss();
                });
                return false;
            }
            return true;
        }
    }

    /**
     * Disabling applies the disabled background and hides the edit button, and enabling restores
     * neither. For an additional card the email keeps its normal look but is still disabled by
     * setEnabled. Example: (true, false) leaves email editable and greys out phone.
     */
    private void setFieldsEnabled(boolean emailEnabled, boolean phoneEnabled) {

        if (!emailEnabled && !isAdditionalCard) {

            emailLayout.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.rounded_edittext_states_disabled));
            editEmailButton.setVisibility(View.GONE);

        }

        if (!phoneEnabled) {

            phoneLayout.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.rounded_edittext_states_disabled));
            editPhoneButton.setVisibility(View.GONE);

        }

        emailField.setEnabled(emailEnabled);
        phoneField.setEnabled(phoneEnabled);

    }

    /**
     * Posts the result to the parent fragment manager, then pops the activity's support fragment
     * manager captured in bindViews.
     */
    private void finishWithResult(boolean confirmed) {

        Bundle result = new Bundle();
        result.putBoolean("confirmed", confirmed);
        result.putBoolean("PROFILER_UPDATED", profileChanged);
        getParentFragmentManager().setFragmentResult("MANAGE_PROFILE", result);
        fragmentManager.popBackStack();

    }

    /**
     * Maps null to "", so the change checks can call equalsIgnoreCase on values that were never
     * loaded or typed; null and blank compare equal.
     */
    private static String safeTrim(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Used by handleError for two error codes; restarts the biometric prompt and keeps the session
     * when that prompt is dismissed.
     */
    private void resetPin() {
        pinHandler.setLogoutOnDismiss(false);
        pinHandler.startBiometric();
    }

    /**
     * Must run before observeData and the text watchers in onCreateView, since those use the
     * fields set here. It also registers this fragment as click listener, pin callback and menu
     * handler.
     */
    private void bindViews(View profileLayout) {

        nameField = profileLayout.findViewById(R.id.etName);
        emailField = profileLayout.findViewById(R.id.etEmail);
        phoneField = profileLayout.findViewById(R.id.etPhone);

        editEmailButton = profileLayout.findViewById(R.id.btnEditEmail);
        editPhoneButton = profileLayout.findViewById(R.id.btnEditPhone);

        emailLayout = profileLayout.findViewById(R.id.layoutEmail);
        phoneLayout = profileLayout.findViewById(R.id.layoutPhone);

        cancelButton = profileLayout.findViewById(R.id.btnCancel);
        confirmButton = profileLayout.findViewById(R.id.btnConfirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The activity's manager, not the parent one; finishWithResult pops this stack.
        fragmentManager = requireActivity().getSupportFragmentManager();

        pinHandler = new EnterPinController((AppCompatActivity) requireActivity(), this);

        // Works only when the fragment is hosted by ActivityHome; any other host fails this cast.
        activity = (ActivityHome) requireActivity();
        activity.setMenuHandler(this);

        menuItemId = activity.bottomNavigation.getSelectedItemId();

    }

    private void updateConfirmState() {
        if (phone == null || originalPhone == null || email == null || originalEmail == null)
            return;

        boolean phoneUnchanged = phone.equals(originalPhone);
        boolean emailUnchanged = email.equals(originalEmail);

        if (!manageMode) {
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1.0f);
            return;
        }

        if (phoneUnchanged && emailUnchanged) {
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5f);
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1.0f);
        }
    }

    /**
     * Writes the entries into the CardDetails object delivered by visaData, without posting a new
     * value, and finishes as confirmed.
     */
    private void saveProfile(CardDetails details) {
        details.setProfileEmail(email);
        details.setProfileMobile(phone);

        finishWithResult(true);
    }

    private void onBackConfirmed(View dialog) {
        finishWithResult(false); // confirmed = false
    }

    /**
     * Re-checks the recorded item so the bottom navigation highlight matches this screen after the
     * back dialog is cancelled.
     */
    private void restoreMenuItem(View dialog) {
        activity.bottomNavigation.getMenu().findItem(menuItemId).setChecked(true);
    }

    private void onLeaveConfirmed(View dialog) {
        finishWithResult(false);
    }

    /**
     * Cancel handler for the dialog opened by the cancel button.
     */
    private void restoreMenuItemOnLeave(View dialog) {
        activity.bottomNavigation.getMenu().findItem(menuItemId).setChecked(true);
    }

    /**
     * Cancel handler for the manage-mode toolbar back dialog.
     */
    private void restoreMenuItemOnCancel(View dialog) {
        activity.bottomNavigation.getMenu().findItem(menuItemId).setChecked(true);
    }

    private void onManageBackClicked(View v) {
        profileChanged = !safeTrim(email).equalsIgnoreCase(safeTrim(originalEmail)) || !safeTrim(phone).equalsIgnoreCase(safeTrim(originalPhone));
        if (!profileChanged) {
            finishWithResult(false);
        } else {
            AppUtils.showConfirmDialog(requireContext(), getString(R.string.attention), getString(R.string.ocr_leaving_otp_screen_warning), null, null, dialogView -> {
                finishWithResult(false);
            }, view1 -> restoreMenuItemOnCancel(view1), null);
        }
    }

    private void onEnrollLeaveConfirmed(View dialog) {
        finishWithResult(false);
    }

    private void restoreMenuItemOnEnroll(View dialog) {
        activity.bottomNavigation.getMenu().findItem(menuItemId).setChecked(true);
    }

    /**
     * In enroll mode, toolbar back always asks for confirmation, whether or not anything was
     * typed.
     */
    private void onEnrollBackClicked(View v) {
        AppUtils.showConfirmDialog(requireContext(), getString(R.string.attention), getString(R.string.ocr_leaving_otp_screen_warning), null, null, dialogView -> {
            onEnrollLeaveConfirmed(dialogView);
        }, view -> restoreMenuItemOnEnroll(view), null);
    }

    /**
     * Driven by the form-valid observer in enroll mode; half alpha marks the disabled state.
     */
    private void setConfirmEnabled(Boolean enabled) {
        if (enabled) {
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1.0f);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5f);
        }
    }

    /**
     * Runs through a visaData observer after personal data arrives, copying the fetched email into
     * the card details; for an additional card it keeps email editable and disables phone.
     */
    private void applyEmail(CardDetails details) {
        details.setProfileEmail(originalEmail);

        if (isAdditionalCard) {
            setFieldsEnabled(true, false);
        }
    }

    /**
     * Runs when leaving from the bottom menu is confirmed. It clears this fragment as menu
     * handler, then selects the currently selected item again; it posts no fragment result.
     */
    private void leaveToHome(View v) {

        activity.setMenuHandler(null);
        activity.bottomNavigation.getMenu().findItem(activity.bottomNavigation.getSelectedItemId()).setChecked(true);
        activity.bottomNavigation.setSelectedItemId(activity.bottomNavigation.getSelectedItemId());

    }

    /**
     * Cancel handler for the bottom-menu leave dialog.
     */
    private void restoreMenuItemOnMenu(View dialog) {

        activity.bottomNavigation.getMenu().findItem(menuItemId).setChecked(true);

    }

    /**
     * Finishing is deferred to this point, so the result is posted only once the success dialog
     * closes.
     */
    private void finishOnDismiss(android.content.DialogInterface dialog) {

        finishWithResult(true);

    }

    /**
     * Update succeeded: the card details get the new email and phone, and the success message is
     * shown before finishing.
     */
    private void onProfileUpdated(CardDetails details) {
        details.setProfileEmail(email);
        details.setProfileMobile(phone);

        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.cp_profile_update), dialog -> {
            finishOnDismiss(dialog);
        });
    }

    /**
     * A null model leaves the name field as it is.
     */
    private static void setTextFromModel(FontEditText textEditText, CardDetails dataModel) {
        if (dataModel != null) {
            textEditText.setText(dataModel.getCardHolderName());
        }
    }

    /**
     * A blank stored email shows the progress dialog and leaves the field empty, so
     * updateConfirmState stays idle until handleResult supplies originalEmail. A blank stored
     * phone is replaced by the session number, which is also written back. Example: profileMobile
     * "" shows the session number and makes it the baseline. Each setText also fires the matching
     * text watcher.
     */
    private void loadProfileData(FontEditText email, FontEditText phone, CardDetails dataModel) {

        if (dataModel != null) {

            originalEmail = dataModel.getProfileEmail();
            originalPhone = dataModel.getProfileMobile();

            if (originalEmail == null || TextUtils.isEmpty(originalEmail.trim())) {

                profileViewModel.showProgressDialog(getChildFragmentManager());

            } else {

                email.setText(originalEmail);

            }

            if (originalPhone == null || TextUtils.isEmpty(originalPhone.trim())) {

                originalPhone = RecurringSession.getInstance().getMobileNumber();

            }

            phone.setText(originalPhone);
            dataModel.setProfileMobile(originalPhone);

        }

    }

    /**
     * Two observers on the same LiveData, so each emission fills the name and then the profile
     * fields; both are bound to the view lifecycle.
     */
    private void observeData(FontEditText nameText, FontEditText emailText, FontEditText mobileNumber) {
        settingsViewModel.visaData.observe(getViewLifecycleOwner(), dataModel -> setTextFromModel(nameText, dataModel));
        settingsViewModel.visaData.observe(getViewLifecycleOwner(), dataModel -> loadProfileData(emailText, mobileNumber, dataModel));
    }

    /**
     * Any failure of the update call shows a generic message and reports the error as handled by
     * returning true.
     */
    @Override
    public boolean onUpdateProfileError(Storage.ClientException exception) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), dialog -> {
            dialog.dismiss();
        });
        return true;
    }

    /**
     * Code "1", compared case-insensitively, counts as success and is applied through a visaData
     * observer. Otherwise the server message is shown, or a generic one if that is null. In every
     * branch the pin controller is told not to log out on dismiss.
     */
    @Override
    public void onUpdateProfileResult(BasicResponse result) {
        if (result != null && result.getCode() != null && result.getCode().equalsIgnoreCase("1")) {
            settingsViewModel.visaData.observe(getViewLifecycleOwner(), dataModel -> onProfileUpdated(dataModel));
        } else if (result != null && result.getMsg() != null) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), result.getMsg(), dialog -> {
                dialog.dismiss();
            });

        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), dialog -> {
                dialog.dismiss();
            });
        }
        pinHandler.setLogoutOnDismiss(false);
    }

    /**
     * Reached after biometrics started by validatePhoneNumber; passes the confirmed entries and
     * account type to the details dialog.
     */
    @Override
    public void onPinSuccess() {
        profileViewModel.showDetailsDialog(getChildFragmentManager(), email, accountType, phone);
    }

    /**
     * Accepts status "1" or "0" only with a non-null email. setText here fires the email watcher,
     * so the current email matches the new baseline. Other responses are ignored.
     */
    @Override
    public void handleResult(PersonalDataResponse result) {
        if (result != null && result.getStatus() != null && (result.getStatus().equals("1") || result.getStatus().equals("0")) && result.getEmail() != null) {
            originalEmail = result.getEmail();
            emailField.setText(originalEmail);
            settingsViewModel.visaData.observe(getViewLifecycleOwner(), dataModel -> applyEmail(dataModel));

            if (originalEmail == null) {
                setFieldsEnabled(true, false);
            }
        }
    }

    /**
     * Two codes restart biometrics, and a third records the exception message as a blocked service
     * and restarts via logout. Any other code does nothing here, and false is returned in every
     * case.
     */
    @Override
    public boolean handleError(Storage.ClientException exception) {
        if (exception.getErrorCode() == 100000002 || exception.getErrorCode() == 9) {
            resetPin();
        } else if (exception.getErrorCode() == 100000007) {
            new SessionPreferences(getContext()).setServiceWasBlocked(exception.getMessage());
            pinHandler.logoutAndRestart();
        }
        return false;
    }

    /**
     * Called for any bottom navigation selection while this fragment is the menu handler; it
     * always asks, even when nothing changed.
     */
    @Override
    public void onMenuItemSelected(MenuItem item) {
        AppUtils.showConfirmDialog(requireContext(), getString(R.string.attention), getString(R.string.ocr_leaving_otp_screen_warning), null, null, view -> {
            leaveToHome(view);
        }, view -> restoreMenuItemOnMenu(view), null);
    }

    /**
     * Lengths are counted after trimming. Under 10 is rejected. Exactly 10 must be "07" plus 8
     * digits, e.g. "0712345678". From 11 to 15 it must be "00" plus 9 to 13 digits, e.g.
     * "00123456789" is 11 characters. A valid number starts biometrics in manage mode with changes
     * and otherwise saves the profile.
     */
    public void validatePhoneNumber(String phoneNumber) {
        // Callers pass the untrimmed field text, which is non-null since it comes from
        // getText().toString().
        String number = phoneNumber.trim();
        String regex;

        if (number.length() < 10) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), getString(R.string.c2p_phone_length_lower_than_10), dialog -> {
                dialog.dismiss();
            });
            return;
        } else if (number.length() == 10) {
            regex = "^07\\d{8}$";
            if (!number.matches(regex)) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), getString(R.string.c2p_phone_length_equal_10), dialog -> {
                    dialog.dismiss();
                });
                return;
            }
        } else if (number.length() >= 11 && number.length() <= 15) {
            // "00" plus 9 to 13 digits is 11 to 15 characters in all, matching the length check,
            // so only the prefix and the digits can fail here.
            regex = "^00\\d{9,13}$";
            if (!number.matches(regex)) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), getString(R.string.c2p_phone_length_equal_above_10), dialog -> {
                    dialog.dismiss();
                });
                return;
            }
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), getString(R.string.c2p_phone_length_equal_above_10), dialog -> {
                dialog.dismiss();
            });
            return;
        }
        // profileChanged is the value the confirm handler computed just before. Enroll mode, and
        // manage mode with no trimmed, case-insensitive change, save directly through a visaData
        // observer.
        if (manageMode && profileChanged) {
            pinHandler.startBiometric();
        } else {
            settingsViewModel.visaData.observe(getViewLifecycleOwner(), dataModel -> saveProfile(dataModel));
        }
    }

    /**
     * Enroll mode always asks before leaving; manage mode asks only when a trimmed,
     * case-insensitive difference exists.
     */
    @Override
    public boolean onBackPressed() {

        profileChanged = !safeTrim(email).equalsIgnoreCase(safeTrim(originalEmail)) || !safeTrim(phone).equalsIgnoreCase(safeTrim(originalPhone));

        if (!manageMode || profileChanged) {
            AppUtils.showConfirmDialog(requireContext(), getString(R.string.attention), getString(R.string.ocr_leaving_otp_screen_warning), null, null, view -> {
                onBackConfirmed(view);
            }, view -> restoreMenuItem(view), null);
        } else {
            finishWithResult(false);
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        // Cancel follows the same rule as back: in manage mode an unchanged profile finishes
        // without a dialog.
        if (view.getId() == cancelButton.getId()) {

            profileChanged = !safeTrim(email).equalsIgnoreCase(safeTrim(originalEmail)) || !safeTrim(phone).equalsIgnoreCase(safeTrim(originalPhone));

            if (!manageMode || profileChanged) {
                AppUtils.showConfirmDialog(requireContext(), getString(R.string.attention), getString(R.string.ocr_leaving_otp_screen_warning), null, null, view1 -> {
                    onLeaveConfirmed(view1);
                }, view1 -> restoreMenuItemOnLeave(view1), null);
            } else {
                finishWithResult(false);
            }
        } else if (view.getId() == confirmButton.getId()) {

            // 1) Read the entered values
            email = emailField.getText().toString().trim();
            // Phone is kept untrimmed here, unlike email; validatePhoneNumber trims its own copy,
            // while saveProfile and onProfileUpdated store this value as it is.
            phone = phoneField.getText().toString();

            // 2) First validate basic input
            if (!validateInputs(email.trim(), phone)) {
                return; // stop here if basic validation (empty, wrong format) fails
            }

            // 3) Normalize for comparison
            String normalizedEmailInput = email.trim();
            // The comparison below calls trim on originalEmail and originalPhone, so both must
            // already be loaded from the card details or a personal data response.
            String normalizedPhoneInput = phone.trim();

            // 4) Detect if anything actually changed
            profileChanged = !normalizedEmailInput.equalsIgnoreCase(originalEmail.trim())
                    || !normalizedPhoneInput.equalsIgnoreCase(originalPhone.trim());

            // 5) Validate the phone number, then in manage mode with changes confirm with
            // biometrics first (onPinSuccess opens the details dialog), otherwise save the profile
            validatePhoneNumber(phone);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Creation order matters: view models, then arguments and toolbar, then bindViews, then
        // observers, watchers and the mode setup, which all use the bound views.
        View profileLayout = inflater.inflate(R.layout.fragment_manage_click_2_pay_profile, container, false);

        //Set up view model instances
        profileViewModel = new ViewModelProvider(requireActivity()).get(CardDialogViewModel.class);
        settingsViewModel = new ViewModelProvider(requireActivity()).get(ClickToPayViewModel.class);


        // ---------- READ ARGS & PREPARE MODE ----------
        if (getArguments() != null) {

            // Without arguments both flags stay false and no toolbar action is set, but the
            // enroll-mode setup below still applies.
            manageMode = getArguments().getBoolean("manage");
            isAdditionalCard = getArguments().getBoolean("isAdditionalProfile", false);

            if (manageMode) {
                AppUtils.setupToolbarWithAction(((BaseSlidingMenuActivity) requireActivity()),
                        getString(R.string.cp_manage_click_to_pay_profiles),
                        false,
                        view -> onManageBackClicked(view));
            } else {
                AppUtils.setupToolbarWithAction(((BaseSlidingMenuActivity) requireActivity()), getString(R.string.cp_profile_enroll_title), false, view -> onEnrollBackClicked(view));
            }
        }

        // ---------- BIND VIEWS & INITIAL SETUP ----------
        bindViews(profileLayout);

        // Constant-first compare, so a null gender picks the regular account type.
        if ("F".equals(RecurringSession.getInstance().getGender())) {
            accountType = RecurringSession.getInstance().getFemaleAccountType();
        } else {
            accountType = RecurringSession.getInstance().getAccountType();
        }

        // 1) Start observers that populate name/email/phone from the view model
        observeData(nameField, emailField, phoneField);

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the raw email text into the view model before updating the field and the
                // confirm state.
                settingsViewModel.setFirstValue(s.toString());
                email = s.toString();
                updateConfirmState();
            }
        });

        // Checked before setFieldsEnabled runs below, so whether the phone watcher exists depends
        // on the field's enabled state in the layout.
        if (phoneField.isEnabled()) {

            phoneField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    settingsViewModel.setSecondValue(s.toString());
                    phone = s.toString();
                    updateConfirmState();
                }
            });
        }

        // 2) Configure UI mode (enabled/disabled fields, button state)
        if (manageMode) {
            // Manage mode starts disabled; updateConfirmState enables confirm once an entry
            // differs from its original.
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5f);

            // Edit mode: allow editing profile
            setFieldsEnabled(true, true);
        } else {

            // Enroll mode disables both fields; from here on confirm follows formValid, and
            // updateConfirmState also enables it whenever all four values are set.
            setFieldsEnabled(false, false);
            settingsViewModel.getFormValid().observe(getViewLifecycleOwner(), valid -> {
                setConfirmEnabled(valid);
            });
        }

        return profileLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters this fragment so the activity stops routing menu selections to a destroyed
        // view.
        activity.setMenuHandler(null);

        CardsListFragment.currentTabIndex = 0;
        CardsListFragment.openAccountsOnResume = false;

    }

    /**
     * Dismissing the pin prompt needs no action on this screen.
     */
    @Override
    public void onDismiss() {
    }

    @Override
    public void onPause() {
        super.onPause();

        // Set while paused; onDestroyView clears it again, so it stays true only while this screen
        // is covered but not destroyed.
        CardsListFragment.openAccountsOnResume = true;

    }

    @Override
    public void onResume() {
        super.onResume();

        // pinHandler is created in bindViews, so it can still be null if onCreateView has not run.
        if (pinHandler != null) {
            pinHandler.setLogoutOnDismiss(false);
        }

    }

}
