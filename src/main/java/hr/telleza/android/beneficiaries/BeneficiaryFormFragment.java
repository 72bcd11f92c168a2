/*
 * Shows a form for creating or editing one beneficiary, which is read from the session's current
 * beneficiary and prefilled into either a domestic layout (shared by the domestic and other types)
 * or a foreign layout, chosen by the "beneficiaryType" argument. The continue button reads the
 * fields, checks the required ones and the IBAN where the type needs it, builds a Beneficiary4 and
 * passes it to BeneficiaryScreens.showDetailScreen, asking for confirmation first when the
 * beneficiary already has an id. The foreign country spinners and the SWIFT search open other
 * activities whose results come back through onActivityResult by request code. The list type is
 * chosen in a separate dialog that writes its choice into typeItems, which the save methods later
 * read. A status result from the executor publishes a fragment result and pops the back stack.
 */
package hr.telleza.android.beneficiaries;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.adapters.ColorSpinnerAdapter;
import hr.telleza.android.adapters.SpinnerItemAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.countries.ActivityCountries;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.foreign.SwiftSearch;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.IbanValidator;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BankBeneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BeneficiaryExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BeneficiaryFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Implements both executor and fragment result and error callbacks; onResult handles create or
 * update outcomes, onBeneficiaryResult shows a deletion message, and both error callbacks return
 * false.
 */
public class BeneficiaryFormFragment extends Fragment implements BackPressHandler, View.OnClickListener,
        BeneficiaryExecutor.BeneficiaryResultHandler,
        BeneficiaryExecutor.BeneficiaryErrorHandler,
        BeneficiaryFragment.ErrorHandler,
        BeneficiaryFragment.ResultHandler {
    private View rootView;
    private Bundle arguments;
    private FontEditText nameField;
    private FontEditText addressField;
    private FontEditText bankAccountField, bankNameField, bankAddressField, swiftCodeField;
    private FontEditText personalCodeField;
    private Spinner bankCountrySpinner;
    private Spinner countrySpinner;
    private TextView typeTextView;

    /**
     * Stays -1 when the argument is absent; onCreateView then pops the back stack, and onClick
     * only saves for the three type constants below.
     */
    private int beneficiaryType = -1;
    /**
     * The "benefListTypes" entry found in onCreateView; its selected value is what every save
     * method sends as the list type, and selectType overwrites it when the user picks another
     * option.
     */
    private BenefListType typeItems;
    /**
     * Parallel to countryNames: index i holds the label shown in both spinners and sent to the
     * country picker, while countryNames[i] holds the trimmed value that is saved.
     */
    private String[] countryCodes;
    private String[] countryNames;
    private String title;
    private Beneficiary4 currentBeneficiary;
    /**
     * Kept as a field so the button listeners created in onBeneficiaryResult can dismiss the
     * dialog that is built after them.
     */
    private AlertDialog alertDialog = null;
    /**
     * Set once in onCreateView from a null id; onResult uses it to decide between a "created"
     * message and an immediate return.
     */
    private boolean isNewBeneficiary = false;

    private FragmentManager fragmentManager;

    /**
     * Type codes from the "beneficiaryType" argument; OTHER_PAYMENT reuses the domestic layout but
     * has its own save rules.
     */
    private static final int DOMESTIC_PAYMENT = 0;
    private static final int FOREIGN_PAYMENT = 1;
    private static final int OTHER_PAYMENT = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The session's current beneficiary must be non-null here, since its id is read at once; a
        // null id marks a new beneficiary.
        currentBeneficiary = RecurringSession.getInstance().getCurrentBeneficiary();
        // Assigned before any early return because goBack pops this manager, and goBack is called
        // on the invalid-argument paths below.
        fragmentManager = requireActivity().getSupportFragmentManager();

        if (currentBeneficiary.getId() == null)
            isNewBeneficiary = true;

        arguments = getArguments();
        if (arguments != null) {
            beneficiaryType = arguments.getInt("beneficiaryType", -1);
            if (beneficiaryType != -1) {
                int layoutId;
                // Domestic and other types inflate the same layout; everything else here is
                // foreign.
                if (beneficiaryType == DOMESTIC_PAYMENT || beneficiaryType == OTHER_PAYMENT)
                    layoutId = R.layout.fragment_beneficiary_domestic;
                else
                    layoutId = R.layout.fragment_beneficiary_foreign;
                rootView = inflater.inflate(layoutId, container, false);

                if (currentBeneficiary.getId() != null)
                    title = requireActivity().getResources().getString(R.string.beneficiaries_edit_beneficiary);
                else
                    title = requireActivity().getResources().getString(R.string.beneficiaries_new_beneficiary);
                // The toolbar's navigation action pops the back stack just like the close button.
                AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), title, false, v -> goBack());
                if (beneficiaryType == DOMESTIC_PAYMENT || beneficiaryType == OTHER_PAYMENT) {
                    loadDomesticForm();
                } else if (beneficiaryType == FOREIGN_PAYMENT) {
                    // Only the foreign layout hides this bottom navigation view before its fields
                    // are loaded.
                    BottomNavigationView nbNotifications = rootView.findViewById(R.id.nbNotifications);
                    nbNotifications.setVisibility(View.GONE);
                    loadForeignForm();
                } else {
                    // Any type value other than the three constants leaves the screen and returns
                    // no view.
                    goBack();
                    return null;
                }
            } else {
                goBack();
                return null;
            }
        } else {
            goBack();
            return null;
        }
        // From here on rootView is set, since every path that did not inflate a layout has already
        // returned.
        typeTextView = rootView.findViewById(R.id.typeListTV);

        // Finds the "benefListTypes" entry and the index of the option whose value equals its
        // selected value; if several match, the last wins, and if none matches, position stays 0.
        List<BenefListType> beneficiaryTypes = RecurringSession.getInstance().getBenefListTypes();
        int position = 0;
        for (int i = 0; i < beneficiaryTypes.size(); i++) {
            if (beneficiaryTypes.get(i).getKey().equals("benefListTypes")) {
                typeItems = beneficiaryTypes.get(i);
                List<ValueLabel> list = beneficiaryTypes.get(i).getOptions();
                String selected = beneficiaryTypes.get(i).getSelected();
                for (int j = 0; j < list.size(); j++) {
                    if (selected.equals(list.get(j).getValue()))
                        position = j;
                }
            }
        }
        // For an existing list type the text is the value with its first letter upper-cased, for
        // example "business" becomes "Business", and the selection is synced so a save sends the
        // same value; "private" and "public" then get localized text instead.
        if (currentBeneficiary.getListType() != null) {
            typeTextView.setText(currentBeneficiary.getListType().substring(0, 1).toUpperCase() + currentBeneficiary.getListType().substring(1));
            typeItems.setSelected(currentBeneficiary.getListType());
            if (currentBeneficiary.getListType().equals("private")) {
                typeTextView.setText(getText(R.string.private_text));
            } else if (currentBeneficiary.getListType().equals("public")) {
                typeTextView.setText(getText(R.string.public_text));
            }
        } else {
            // Without a saved list type the label of the default option found above is shown.
            typeTextView.setText(typeItems.getOptions().get(position).getLabel());
        }
        typeTextView.setOnClickListener(this::showTypePicker);

        rootView.findViewById(R.id.button_continue).setOnClickListener(this);
        rootView.findViewById(R.id.button_close).setOnClickListener(this);

        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // Pops the back stack itself and returns false to the BackPressHandler caller.
        goBack();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_close:
                goBack();
                break;
            case R.id.button_continue:
                // Each type has its own save method with its own required fields; an unknown type
                // does nothing.
                if (beneficiaryType == DOMESTIC_PAYMENT)                        // Domestic
                    saveDomesticBeneficiary();
                else if (beneficiaryType == FOREIGN_PAYMENT)                    // Foreign
                    saveForeignBeneficiary();
                else if (beneficiaryType == OTHER_PAYMENT)                      // Other
                    saveOtherBeneficiary();
                break;
            case R.id.button_swift_search:
                // Request code 999 is handled in onActivityResult, which fills the bank fields;
                // this button only gets a listener in the foreign form.
                startActivityForResult(new Intent(requireContext(), SwiftSearch.class), 999);
                break;
            default:
                break;
        }
    }

    private void goBack() {
        // Uses the activity's fragment manager stored in onCreateView, so it pops the entry that
        // holds this fragment.
        fragmentManager.popBackStack();
    }

    private void loadDomesticForm() {
        nameField = rootView.findViewById(R.id.edit_beneficiary_name);
        addressField = rootView.findViewById(R.id.edit_beneficiary_address);
        bankAccountField = rootView.findViewById(R.id.edit_bank_account_number);
        personalCodeField = rootView.findViewById(R.id.edit_beneficiary_personal_code);

        // Each domestic field gets the same input setup from AppUtils before being filled.
        AppUtils.setupDomesticInput(nameField);
        AppUtils.setupDomesticInput(addressField);
        AppUtils.setupDomesticInput(bankAccountField);
        AppUtils.setupDomesticInput(personalCodeField);

        // Name and address pass through AppUtils.formatText here, while account and personal code
        // are set as stored.
        if (currentBeneficiary.getName() != null) {
            nameField.setText(AppUtils.formatText(currentBeneficiary.getName()));
        }
        if (currentBeneficiary.getAddress() != null) {
            addressField.setText(AppUtils.formatText(currentBeneficiary.getAddress()));
        }
        if (currentBeneficiary.getBankAccount() != null &&
                currentBeneficiary.getBankAccount().getAccountNumber() != null) {
            bankAccountField.setText(currentBeneficiary.getBankAccount().getAccountNumber());
        }
        if (currentBeneficiary.getCode() != null) {
            personalCodeField.setText(currentBeneficiary.getCode());
        }
    }

    /**
     * Request codes: 666 for the country picker, 256 for the bank country picker, 999 for the SWIFT search.
     */
    private void loadForeignForm() {
        nameField = rootView.findViewById(R.id.edit_beneficiary_name);
        addressField = rootView.findViewById(R.id.edit_beneficiary_address);
        countrySpinner = rootView.findViewById(R.id.spinner_country);
        swiftCodeField = rootView.findViewById(R.id.edit_swift_code);
        bankNameField = rootView.findViewById(R.id.edit_bank_name);
        bankAddressField = rootView.findViewById(R.id.edit_bank_address);
        bankCountrySpinner = rootView.findViewById(R.id.spinner_bank_country);
        bankAccountField = rootView.findViewById(R.id.edit_bank_account_number);

        // Foreign fields use the foreign input setup instead of the domestic one.
        AppUtils.setupForeignInput(nameField);
        AppUtils.setupForeignInput(addressField);
        AppUtils.setupForeignInput(bankAccountField);
        AppUtils.setupForeignInput(bankAddressField);
        AppUtils.setupForeignInput(bankNameField);
        AppUtils.setupForeignInput(swiftCodeField);

        rootView.findViewById(R.id.button_swift_search).setOnClickListener(this);

        List<BenefListType> list = RecurringSession.getInstance().getBenefListTypes();
        int position = 0;

        // Unlike the domestic form, name and address are set as stored; only the bank fields below
        // go through formatText.
        if (currentBeneficiary.getName() != null) {
            nameField.setText(currentBeneficiary.getName());
        }
        if (currentBeneficiary.getAddress() != null) {
            addressField.setText(currentBeneficiary.getAddress());
        }

        // Fills the two parallel arrays from the "countryCodes" entry and finds the default
        // position by comparing trimmed values case-insensitively with the selected value; with no
        // match the default is index 0.
        for (BenefListType item : list) {
            if (item.getKey().equals("countryCodes")) {
                List<ValueLabel> forex = item.getOptions();
                countryCodes = new String[forex.size()];
                countryNames = new String[forex.size()];
                String selected = item.getSelected();
                for (int i = 0; i < forex.size(); i++) {
                    countryCodes[i] = forex.get(i).getLabel();
                    countryNames[i] = forex.get(i).getValue().trim();
                    if (selected.equalsIgnoreCase(forex.get(i).getValue().trim())) {
                        position = i;
                    }
                }
            }
        }

        // One adapter over the display labels is shared by both spinners, so both start on the
        // same default position.
        ColorSpinnerAdapter colorSpinnerAdapter =
                new ColorSpinnerAdapter(requireContext(), R.layout.item_spinner_light_foreign, countryCodes, null);
        countrySpinner.setAdapter(colorSpinnerAdapter);
        countrySpinner.setSelection(position, true);
        // Returning true consumes every touch, so the spinner's own dropdown never opens; instead
        // a lift of the finger starts ActivityCountries with all labels, and the result arrives
        // under request code 666.
        countrySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(requireContext(), ActivityCountries.class);
                    intent.putStringArrayListExtra("countries", new ArrayList<>(Arrays.asList(countryCodes)));
                    intent.putExtra("hintText", getResources().getString(R.string.search_country));
                    startActivityForResult(intent, 666);
                }
                return true;
            }
        });
        // Same pattern for the bank country, returning under request code 256 with a different
        // hint text.
        bankCountrySpinner.setAdapter(colorSpinnerAdapter);
        bankCountrySpinner.setSelection(position, true);
        bankCountrySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(requireContext(), ActivityCountries.class);
                    intent.putStringArrayListExtra("countries", new ArrayList<>(Arrays.asList(countryCodes)));
                    intent.putExtra("hintText", getResources().getString(R.string.search_bank_country));
                    startActivityForResult(intent, 256);
                }
                return true;
            }
        });
        // A saved country overrides the default selection; the match is exact and case-sensitive
        // against the trimmed names, and with no match the default stays.
        if (currentBeneficiary.getCountry() != null) {
            for (int i = 0; i < countryNames.length; i++) {
                if (countryNames[i].equals(currentBeneficiary.getCountry().trim())) {
                    countrySpinner.setSelection(i, true);
                    break;
                }
            }
        }

        // Each bank value is set only when a bank account object exists and that value is
        // non-null, so empty parts keep the layout's defaults.
        if (currentBeneficiary.getBankAccount() != null &&
                currentBeneficiary.getBankAccount().getSwiftCode() != null) {
            swiftCodeField.setText(AppUtils.formatText(currentBeneficiary.getBankAccount().getSwiftCode()));
        }
        if (currentBeneficiary.getBankAccount() != null &&
                currentBeneficiary.getBankAccount().getName() != null) {
            bankNameField.setText(AppUtils.formatText(currentBeneficiary.getBankAccount().getName()));
        }
        if (currentBeneficiary.getBankAccount() != null &&
                currentBeneficiary.getBankAccount().getAddress() != null) {
            bankAddressField.setText(AppUtils.formatText(currentBeneficiary.getBankAccount().getAddress()));
        }
        if (currentBeneficiary.getBankAccount() != null &&
                currentBeneficiary.getBankAccount().getAccountNumber() != null) {
            bankAccountField.setText(AppUtils.formatText(currentBeneficiary.getBankAccount().getAccountNumber()));
        }
        // The saved bank country is matched the same way as the beneficiary country and leaves the
        // default selection when nothing matches.
        if (currentBeneficiary.getBankAccount() != null &&
                currentBeneficiary.getBankAccount().getCountry() != null) {
            for (int i = 0; i < countryNames.length; i++) {
                if (countryNames[i].equals(currentBeneficiary.getBankAccount().getCountry().trim())) {
                    bankCountrySpinner.setSelection(i, true);
                    break;
                }
            }
        }
    }

    private void saveForeignBeneficiary() {
        // Reads the list type from typeItems, so a choice made in the type picker is included.
        String type = typeItems.getSelected();
        String name = nameField.getText().toString();
        String address = addressField.getText().toString();
        // Saves the country value at the spinner index, not the label it shows.
        String country = countryNames[countrySpinner.getSelectedItemPosition()];
        String bankSwift = swiftCodeField.getText().toString();
        String bankName = bankNameField.getText().toString();
        String bankAddress = bankAddressField.getText().toString();
        // A bank spinner with no selection returns -1, which gives an empty bank country instead
        // of an array index error.
        String bankCountry = (bankCountrySpinner.getSelectedItemPosition() >= 0) ? countryNames[bankCountrySpinner.getSelectedItemPosition()] : "";
        String account = bankAccountField.getText().toString();
        // Only name and account are required for foreign beneficiaries, and the account gets no
        // IBAN check.
        if (!name.equals("") &&
                !account.equals("")) {
            BankBeneficiary bankBeneficiary = new BankBeneficiary(bankSwift, bankName, bankAddress, bankCountry, account);
            // The current id is passed through, so it stays null for a new beneficiary and keeps
            // the existing one on edit; the second argument is the string "4" for this type.
            Beneficiary4 beneficiary = new Beneficiary4(currentBeneficiary.getId(), Integer.toString(4), type, name, address, country, bankBeneficiary, null);
            // Edits go through a confirmation dialog before the detail screen; new beneficiaries
            // go straight to it in the child fragment manager.
            if (currentBeneficiary.getId() != null) {
                showConfirmation(requireActivity(), getString(R.string.info), getString(R.string.mofify_confirm), beneficiary);
            } else
                BeneficiaryScreens.showDetailScreen(beneficiary, getChildFragmentManager());
        } else {
            // With a required field empty only a message is shown; its dismiss callback does
            // nothing and the form stays as entered.
            AppConstants.showConfirmationActivity(requireActivity(),
                    getString(R.string.info), getString(R.string.beneficiary_toast_enter_needed_data), BeneficiaryFormFragment::onCompanyDataMissingDismissed);
        }
    }

    private static void onCompanyDataMissingDismissed(DialogInterface dialogInterface) {

    }

    private void saveDomesticBeneficiary() {
        String type = typeItems.getSelected();
        String name = nameField.getText().toString();
        String address = addressField.getText().toString();
        String account = bankAccountField.getText().toString();
        String personalCode = personalCodeField.getText().toString();

        // Domestic beneficiaries need a name and an account; the personal code may be empty and is
        // sent as entered.
        if (!name.equals("") &&
                !account.equals("")) {
            // The account must also pass IbanValidator, otherwise only an IBAN message is shown
            // and nothing is built.
            if (!IbanValidator.isValid(account)) {
                AppConstants.showConfirmationActivity(requireActivity(),
                        getString(R.string.info), getString(R.string.account_number_iban_check), BeneficiaryFormFragment::onAccountIbanDismissed);
            } else {
                BankBeneficiary bankBeneficiary = new BankBeneficiary(null, null, null, null, account);
                // Country is null for domestic beneficiaries and the type string is "3"; only the
                // account number is set on the bank part.
                Beneficiary4 beneficiary = new Beneficiary4(currentBeneficiary.getId(), Integer.toString(3), type, name, address, null, bankBeneficiary, personalCode);
                if (currentBeneficiary.getId() != null) {
                    showConfirmation(requireActivity(), getString(R.string.info), getString(R.string.mofify_confirm), beneficiary);
                } else
                    BeneficiaryScreens.showDetailScreen(beneficiary, getChildFragmentManager());
            }
        } else {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getString(R.string.info), getString(R.string.beneficiary_toast_enter_needed_data), BeneficiaryFormFragment::onAccountDataMissingDismissed);
        }
    }

    private static void onAccountDataMissingDismissed(DialogInterface dialogInterface) {

    }

    private static void onAccountIbanDismissed(DialogInterface dialogInterface) {

    }

    private void saveOtherBeneficiary() {
        String type = typeItems.getSelected();
        String name = nameField.getText().toString();
        String address = addressField.getText().toString();
        String account = bankAccountField.getText().toString();
        String personalCode = personalCodeField.getText().toString();
        // Unlike the domestic save, the personal code is required here as well as name and
        // account.
        if (!name.equals("") &&
                !account.equals("") &&
                !personalCode.equals("")) {
            if (!IbanValidator.isValid(account)) {
                AppConstants.showConfirmationActivity(requireActivity(),
                        getString(R.string.info), getString(R.string.account_number_iban_check), BeneficiaryFormFragment::onPersonIbanDismissed);
            } else {
                BankBeneficiary bankBeneficiary = new BankBeneficiary(null, null, null, null, account);
                // Built like the domestic beneficiary, but with the type string "8".
                Beneficiary4 beneficiary = new Beneficiary4(currentBeneficiary.getId(), Integer.toString(8), type, name, address, null, bankBeneficiary, personalCode);
                if (currentBeneficiary.getId() != null) {
                    showConfirmation(requireActivity(), getString(R.string.info), getString(R.string.mofify_confirm), beneficiary);
                } else
                    BeneficiaryScreens.showDetailScreen(beneficiary, getChildFragmentManager());
            }
        } else {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getString(R.string.info), getString(R.string.beneficiary_toast_enter_needed_data), BeneficiaryFormFragment::onPersonDataMissingDismissed);
        }
    }

    private static void onPersonDataMissingDismissed(DialogInterface dialogInterface) {

    }

    private static void onPersonIbanDismissed(DialogInterface dialogInterface) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requireActivity throws if the fragment is no longer attached, so results are only
        // applied while it is; the returned activity is not used.
        requireActivity();
        if (resultCode == Activity.RESULT_OK) {
            // A SWIFT search result fills the code, bank name and bank address, and moves the bank
            // country spinner back to index 0.
            if (requestCode == 999) {
                swiftCodeField.setText(AppUtils.formatText(data.getStringExtra("bankSwiftCode")));
                bankNameField.setText(AppUtils.formatText(data.getStringExtra("bankName")));
                bankAddressField.setText(AppUtils.formatText(data.getStringExtra("bankAddress")));
                bankCountrySpinner.setSelection(0, true);
            }
            // Takes the last index whose label equals the returned country; with no match the
            // country spinner falls back to index 0, after a new adapter over the same labels is
            // set.
            if (requestCode == 666) {
                requireActivity();
                if (resultCode == Activity.RESULT_OK) {
                    String copyRow = data.getStringExtra("selectedCountry");
                    int position = 0;
                    for (int i = 0; i < countryCodes.length; i++) {
                        if (countryCodes[i].equals(copyRow))
                            position = i;
                    }
                    ColorSpinnerAdapter colorSpinnerAdapter =
                            new ColorSpinnerAdapter(requireContext(), R.layout.item_spinner_light_foreign, countryCodes, null);
                    countrySpinner.setAdapter(colorSpinnerAdapter);
                    countrySpinner.setSelection(position, true);
                }
            }
            // Unlike the 666 case, the bank spinner is only changed when a label matches; for
            // example, a returned value found in no label leaves the previous bank country
            // selected.
            if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
                String copyRow = data.getStringExtra("selectedCountry");
                for (int i = 0; i < countryCodes.length; i++) {
                    if (countryCodes[i].equals(copyRow)) {
                        ColorSpinnerAdapter colorSpinnerAdapter =
                                new ColorSpinnerAdapter(requireContext(), R.layout.item_spinner_light_foreign, countryCodes, null);
                        bankCountrySpinner.setAdapter(colorSpinnerAdapter);
                        bankCountrySpinner.setSelection(i, true);
                        break;
                    }
                }
            }
        }
    }

    private void showTypePicker(View anchorView) {
        // Builds a full-screen dialog with a transparent background whose list shows the options
        // of typeItems.
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.spinner_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerList);
        FrameLayout mainFrame = dialog.findViewById(R.id.mainFrame);
        // Tapping the area around the list closes the picker without changing the type.
        mainFrame.setOnClickListener(v -> onPickerBackgroundClicked(dialog, v));

        // The adapter reports the tapped index and its display value to selectType, which also
        // closes this dialog.
        SpinnerItemAdapter spinnerItemAdapter = new SpinnerItemAdapter(requireActivity(), typeItems, (i, value) -> selectType(dialog,i, value));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(spinnerItemAdapter);
        dialog.setCancelable(true);
        dialog.show();
        // After the dialog is shown, the list container's bottom margin is set to the value from
        // CashWithdrawalFragment.getNavigationBarHeight.
        int bottomMargin = CashWithdrawalFragment.getNavigationBarHeight(requireActivity());
        LinearLayout linearLayout = dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();

        layoutParams.bottomMargin = bottomMargin;
        linearLayout.setLayoutParams(layoutParams);
    }

    private static void onPickerBackgroundClicked(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void selectType(Dialog dialog, int i, String value) {
        // Stores the option's value at index i, not the displayed label, because the save methods
        // send typeItems.getSelected.
        typeItems.setSelected(typeItems.getOptions().get(i).getValue());
        typeTextView.setText(value);
        dialog.dismiss();
    }

    /**
     * @param activity activity
     * @param title    title
     * @param text     text
     */
    private void showConfirmation(Activity activity, String title, String text, Beneficiary4 beneficiary) {
        // Confirm passes the already built beneficiary to the detail screen and closes the dialog;
        // cancel only closes it, leaving the form and its values unchanged.
        Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        TextView titleTextView = dialog.findViewById(R.id.text_title);
        TextView textTxtView = dialog.findViewById(R.id.text_desc);
        View btnConfirm = (TextView) dialog.findViewById(R.id.btn_confirm);
        View btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);

        titleTextView.setText(title);
        textTxtView.setText(text);

        btnConfirm.setOnClickListener(v -> onConfirmClicked(beneficiary, dialog, v));

        btnCancel.setOnClickListener(v -> onConfirmCancelClicked(dialog, v));
    }

    private static void onConfirmCancelClicked(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void onConfirmClicked(Beneficiary4 beneficiary, Dialog dialog, View v) {
        BeneficiaryScreens.showDetailScreen(beneficiary, getChildFragmentManager());
        dialog.dismiss();
    }

    @Override
    public void onResult(StatusResponse4 result) {
        // A code of "0" counts as success; any other code is handled as an error.
        if (result.getCode().equals(Integer.toString(0))) {
            // On success the type is published to the parent fragment manager under
            // "create_update_beneficiary", then a new beneficiary shows a "created" message that
            // pops the back stack on dismiss, while an edit pops it at once.
            Bundle bundle = new Bundle();
            bundle.putInt("beneficiaryType", beneficiaryType);
            getParentFragmentManager().setFragmentResult("create_update_beneficiary", bundle);
            if (isNewBeneficiary) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.beneficiary_created), this::onBeneficiaryCreatedOk);
            } else
                goBack();
        } else {
            // An error with an empty message shows nothing and the form stays open.
            if (!result.getMsg().equals("")) {
                AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.info), result.getMsg(), BeneficiaryFormFragment::onErrorDismissed);
            }
        }
    }

    private void onBeneficiaryCreatedOk(DialogInterface dialogInterface) {
        goBack();
    }

    private static void onErrorDismissed(DialogInterface dialogInterface) {

    }

    @Override
    public boolean onError(Storage.ClientException exception) {
        // Returns false without showing anything for the client error.
        return false;
    }

    @Override
    public void onBeneficiaryResult(StatusResponse4 result) {
        // Shows the server message under a "beneficiary deleted" title; both buttons only dismiss,
        // through the field assigned below before the dialog can be clicked.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
        View convertView = getLayoutInflater().inflate(R.layout.sdl_dialog_two_buttons, null);
        TextView title = convertView.findViewById(R.id.sdl_title);
        title.setText(getResources().getString(R.string.beneficiary_deleted));
        TextView infoTxt = convertView.findViewById(R.id.info_text);
        infoTxt.setText(result.getMsg());
        Button btnOk = convertView.findViewById(R.id.sdl_button_positive);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        Button btnCancel = convertView.findViewById(R.id.sdl_button_negative);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialogBuilder.setView(convertView);
        // Assigned before show, so the listeners above never see a null dialog when a button is
        // pressed.
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public boolean onBeneficiaryError(Storage.ClientException exception) {
        // Returns false without showing anything for the executor error.
        return false;
    }
}
