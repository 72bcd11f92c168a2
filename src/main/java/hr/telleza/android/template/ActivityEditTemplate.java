/*
 * Builds one of three payment-template forms (domestic, foreign or budget), fills it from the
 * template held in RecurringSession, checks the user's edits and sends them to the server through
 * TemplateExecutor. onCreate loads the template, sets up the action bar, inflates the layout for
 * the templateType extra and calls the matching setup method. That method binds the views and
 * builds the source-account options from the session's accounts summary. Picker state is shared
 * across methods: sourceAccountOptions carries a leading "--" entry, so it is offset by one from
 * sourceAccounts, and benefCountryIndex and bankCountryIndex index the parallel country arrays.
 * The continue button calls the save method for the type, which checks fields in a fixed order,
 * builds a ValidatedPayment with key-value properties, and then either saves a new template at
 * once or asks first for an edit; onResult then closes the screen or shows the server's message.
 */
package hr.telleza.android.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.adapters.StringSpinnerAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.countries.ActivityCountries;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.foreign.SwiftSearch;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.IbanValidator;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TemplateExecutor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity koji sluzi za uredjivanje postojeceg predloska ili kreiranje novog.
 */
public class ActivityEditTemplate extends BaseJimbaActivity implements View.OnClickListener, TemplateExecutor.ResultHandler, TemplateExecutor.ErrorHandler, StringListAdapter.OnItemClickListener {
    /**
     * Bound by whichever setup method runs. The domestic and budget forms leave the foreign inputs
     * unassigned, such as recipientAddressInput, swiftCodeInput, the bank fields, abaCodeInput and
     * the country and commission labels.
     */
    private FontEditText destinationAccountInput;
    private FontEditText recipientAddressInput;
    private FontEditText payerAddressInput;
    private FontEditText templateNameInput;
    private FontEditText recipientNameInput;
    private FontEditText payerNameInput;
    private FontEditText referenceInput;
    private FontEditText descriptionInput;
    private FontEditText swiftCodeInput;
    private FontEditText bankNameInput;
    private FontEditText bankAddressInput;
    /**
     * Holds the amount in minor units together with a currency code. The currency follows the
     * chosen source account in onItemClick and is cleared when "--" is picked.
     */
    private AmountEdit amountInput;
    /**
     * Bound only by setupBudgetForm and read only by saveBudgetTemplate, where its text is sent as
     * the "code" property.
     */
    private FontEditText beneficiaryFiscalCodeInput;
    /**
     * commissionText is a text view that acts as a picker; its text is sent as the commission
     * value in foreign saves. The country labels show the names matching benefCountryIndex and
     * bankCountryIndex.
     */
    private TextView commissionText, sourceAccountText, bankCountryText, benefCountryText;

    /**
     * Parallel arrays filled from the session's "countryCodes" code list: countryNames[i] is the
     * label shown and countryCodes[i] is the trimmed value that is saved. Both stay null outside
     * the foreign form.
     */
    private String[] countryNames, countryCodes;
    /**
     * Lists built from countryNames for the two country labels, so a label at index i pairs with
     * countryCodes[i].
     */
    private ArrayList bankCountryNames, benefCountryNames;

    private SwitchCompat urgentCheck;

    /**
     * Rebuilt for each SWIFT search launch; the result comes back to onActivityResult under
     * request code 999.
     */
    private Intent swiftSearchIntent;

    /**
     * sourceAccountOptions holds "--" at index 0, followed by one label per account, so option k
     * belongs to sourceAccounts[k - 1]. accountLabels holds the labels without the "--" entry.
     */
    private ArrayList sourceAccountOptions, accountLabels;
    /**
     * Commission labels from the payment_foreign_commissions array resource;
     * selectedCommissionIndex indexes into this list.
     */
    ArrayList commissionList;
    /**
     * Accounts allowed as the payment source for the current form, in the same order as their
     * labels.
     */
    private ArrayList<Account> sourceAccounts;
    String[] commissionOptions;
    /**
     * Bottom navigation; selecting any item returns its id to the calling screen and closes this
     * one.
     */
    BottomNavigationView bottomNav;

    /**
     * Badge inflated onto the "more" navigation item. It is kept in a field so that a repeated
     * addNavBadge call can remove the old badge first.
     */
    private TextView badgeView;

    // Sto da se prikaze u spinneru kada se treba odabrati ona
    private int pickerMode = 0;

    // Indeks odabranog racuna (0 = nije odabran)
    private int selectedAccountIndex = 0;
    /**
     * Index into countryCodes of the beneficiary country. It starts at the code list's default and
     * changes through the stored bic or the beneficiary country picker.
     */
    private int benefCountryIndex = 0;
    /**
     * Index into countryCodes of the recipient bank country. It is changed by the stored payerIban
     * value, the SWIFT search result and the bank country picker.
     */
    private int bankCountryIndex = 0;
    /**
     * Optional ABA code; saveForeignTemplate accepts it when empty or when it has nine or more
     * characters.
     */
    private FontEditText abaCodeInput;


    /**
     * Template being edited, read from the session in onCreate; a template id of "-1" marks a new
     * template.
     */
    private PaymentTemplate paymentTemplate;

    // Template Type defines what kind of form will be displayed
    private int templateType = -1;
    /**
     * Set by setActionBar when the template id is "-1". It decides whether a save goes straight to
     * the server and whether success shows the "created" dialog.
     */
    private boolean isNewTemplate = false;
    /**
     * -1 means no commission has been picked; in that case updateCommissionText shows SHA.
     */
    private int selectedCommissionIndex = -1;

    /**
     * Metoda koja postavlja pocetno stanje ekrana prilikom prelaska na domaci predlozak.
     */
    private void setupDomesticForm() {
        // Looks up views from fragment_template_domestic, so onCreate must set that layout as the
        // content view before calling this method.
        RelativeLayout sourceAccountLayout = findViewById(R.id.layoutSourceAccount);
        sourceAccountText = findViewById(R.id.tvSourceAccount);


        templateNameInput = findViewById(R.id.edit_template_name);
        payerNameInput = findViewById(R.id.edit_payer_name);
        payerAddressInput = findViewById(R.id.edit_payer_address);
        destinationAccountInput = findViewById(R.id.edit_destination_account);
        recipientNameInput = findViewById(R.id.edit_recipient_name);
        amountInput = findViewById(R.id.edit_amount);
        referenceInput = findViewById(R.id.edit_reference_number);
        urgentCheck = findViewById(R.id.check_urgent);
        descriptionInput = findViewById(R.id.edit_description);
        // Tapping the account row opens the source-account list; the choice comes back through
        // onItemClick while pickerMode is 1.
        sourceAccountLayout.setOnClickListener(view -> pickSourceAccountDomestic(view));

        // A new template starts with the payer name and address from the logged-in user's session
        // data. Stored sender values set further down overwrite these when they are present.
        if (paymentTemplate.getTemplateId().equals("-1")) {
            String nameSnSurname = RecurringSession.getInstance().getFirstName() +
                    " " + RecurringSession.getInstance().getLastName();
            payerNameInput.setText(nameSnSurname);
            payerAddressInput.setText(RecurringSession.getInstance().getAddress());
        }

        if (paymentTemplate.getName() != null)
            templateNameInput.setText(paymentTemplate.getName());

        // Source-account options come from two session sources: the payment form configuration
        // gives the account numbers allowed for payment type 3, and the accounts summary gives
        // each account's details.
        AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();
        accountLabels = new ArrayList();
        sourceAccounts = new ArrayList<>();
        List<PaymentForm> paymentForms = RecurringSession.getInstance().getPaymentTypeAccounts().getSpecPayCfgs();
        List<String> accountIds = new ArrayList<>();
        // If several configurations carry type 3, the last one wins. If none does, accountIds
        // stays empty and the picker offers only "--".
        for (PaymentForm paymentForm : paymentForms) {
            if (paymentForm.getPaymentType() == 3) {
                accountIds = paymentForm.getFrmSrcAccIds();
            }
        }
        for (int i = 0; i < accountsSummary.getAccounts().size(); i++) {
            String accountId = accountsSummary.getAccounts().get(i).getAccountNumber();
            // The i + 1 mapping further down relies on each account added here also receiving
            // exactly one label, so an account is added with its label, when its group id
            // matches one of the groups.
            if (accountIds.contains(accountId)) {
                // An allowed account is still skipped when its group id matches none of the
                // summary's group type ids.
                for (int j = 0; j < accountsSummary.getGroups().size(); j++) {
                    if (accountsSummary.getGroups().get(j).getTypeId().equals(accountsSummary.getAccounts().get(i).getGroupId())) {
                        // Each label has three lines: the product name or alias, the account
                        // number, and the available balance with its currency in brackets.
                        accountLabels.add(
                                AppUtils.getProductNameOrAlias("productType", accountsSummary.getAccounts().get(i).getProductType())
                                        + "\n"
                                        + accountsSummary.getAccounts().get(i).getAccountNumber()
                                        + "\n("
                                        + AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", accountsSummary.getAccounts().get(i).getBalances()).getValue())
                                        + " "
                                        + AppUtils.getAmountByKey("availableBalance", accountsSummary.getAccounts().get(i).getBalances()).getCurrency()
                                        + ")"
                        );
                        sourceAccounts.add(accountsSummary.getAccounts().get(i));
                        break;
                    }
                }
            }
        }

        // Copies the raw list into a typed array so that it can be wrapped in a new list and given
        // the "--" entry at index 0.
        String[] accountsLabelArray = new String[accountLabels.size()];
        for (int i = 0; i < accountLabels.size(); i++) {
            accountsLabelArray[i] = (String) accountLabels.get(i);
        }

        sourceAccountOptions = new ArrayList(Arrays.asList(accountsLabelArray));
        sourceAccountOptions.add(0, "--");

        // Shows "--" until a stored account is matched below.
        sourceAccountText.setText((String) sourceAccountOptions.get(0));


        // Preselects the stored account by its number. Example: with sourceAccounts [A, B] and a
        // template that uses B, the match is at i = 1, so selectedAccountIndex becomes 2 and the
        // label shown is sourceAccountOptions[2]. No match leaves the index as it was.
        if (paymentTemplate.getAccountNumber() != null) {
            for (int i = 0; i < sourceAccounts.size(); i++) {
                if (sourceAccounts.get(i).getAccountNumber().equals(paymentTemplate.getAccountNumber())) {
                    selectedAccountIndex = i + 1;
                    sourceAccountText.setText((String) sourceAccountOptions.get(i + 1));
                    break;
                }

            }
        }
        // Stored sender data overrides the session defaults set above.
        if (paymentTemplate.getSenderName() != null)
            payerNameInput.setText(paymentTemplate.getSenderName());

        if (paymentTemplate.getSenderAddress() != null)
            payerAddressInput.setText(paymentTemplate.getSenderAddress());

        if (paymentTemplate.getPayee() != null)
            recipientNameInput.setText(paymentTemplate.getPayee());

        // The stored bankCode value fills the destination account field.
        if (paymentTemplate.getBankCode() != null)
            destinationAccountInput.setText(paymentTemplate.getBankCode());

        // An amount of zero or less leaves both the amount field and its currency untouched.
        if (paymentTemplate.getAmount() > 0) {
            amountInput.setAmountMinor(paymentTemplate.getAmount());
            amountInput.setCurrency(paymentTemplate.getCurrency());
        }

        if (paymentTemplate.getReference() != null)
            referenceInput.setText(paymentTemplate.getReference());

        // The stored urgency is applied before the listener is attached, so opening an urgent
        // template does not bring up the urgency warning.
        urgentCheck.setChecked(paymentTemplate.isUrgent());
        urgentCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onUrgentChangedDomestic(buttonView, isChecked));

        // Leading and trailing spaces are trimmed from the stored description before it is shown.
        if (paymentTemplate.getDescription() != null)
            descriptionInput.setText(paymentTemplate.getDescription().trim());
    }

    /**
     * Metoda koja postavlja pocetno stanje ekrana prilikom prelaska na inozemni predlozak.
     */
    private void setupForeignForm() {
        // Binds the views of fragment_template_foreign. Compared with the domestic form, this one
        // adds the two country pickers, the SWIFT and bank fields, the commission picker and the
        // ABA code.
        sourceAccountText = findViewById(R.id.tvSourceAccount);
        benefCountryText = findViewById(R.id.tvBenfCountry);
        bankCountryText = findViewById(R.id.tvBankCountry);

        RelativeLayout sourceAccountLayout = findViewById(R.id.layoutSourceAccount);
        RelativeLayout benefCountryLayout = findViewById(R.id.layoutBenfCountry);
        RelativeLayout bankCountryLayout = findViewById(R.id.layoutBankCountry);

        templateNameInput = findViewById(R.id.edit_template_name);
        payerNameInput = findViewById(R.id.edit_payer_name);
        payerAddressInput = findViewById(R.id.edit_payer_address);
        amountInput = findViewById(R.id.edit_amount);
        referenceInput = findViewById(R.id.edit_reference_number);
        urgentCheck = findViewById(R.id.check_urgent);
        descriptionInput = findViewById(R.id.edit_description);
        recipientNameInput = findViewById(R.id.edit_recipient_name);
        destinationAccountInput = findViewById(R.id.edit_destination_account);
        recipientAddressInput = findViewById(R.id.edit_recipient_address);
        swiftCodeInput = findViewById(R.id.edit_swift_code);
        ImageButton swiftSearchButton = findViewById(R.id.button_swift_search);
        bankNameInput = findViewById(R.id.edit_bank_name);
        bankAddressInput = findViewById(R.id.edit_bank_address);
        commissionText = findViewById(R.id.spinner_commission);
        abaCodeInput = findViewById(R.id.edit_aba_code);

        // Each free-text field gets AppUtils.filterInputText. Stored values further down pass
        // through keepAllowedChars, so both typed and prefilled text are filtered.
        AppUtils.filterInputText(recipientNameInput);
        AppUtils.filterInputText(destinationAccountInput);
        AppUtils.filterInputText(recipientAddressInput);
        AppUtils.filterInputText(swiftCodeInput);
        AppUtils.filterInputText(bankNameInput);
        AppUtils.filterInputText(bankAddressInput);
        AppUtils.filterInputText(abaCodeInput);
        AppUtils.filterInputText(descriptionInput);

        // The three rows open the source-account list and the two country pickers; their choices
        // come back through onItemClick and onActivityResult.
        sourceAccountLayout.setOnClickListener(view -> pickSourceAccountForeign(view));

        benefCountryLayout.setOnClickListener(view -> openCountryPickerBenef(view));

        bankCountryLayout.setOnClickListener(view -> openCountryPickerBank(view));

        // Tapping either the SWIFT field or the search button reaches onClick, which starts
        // SwiftSearch with request code 999.
        swiftCodeInput.setOnClickListener(this);
        swiftSearchButton.setOnClickListener(this);


        // Here only the payer name depends on the template being new. The payer address is set
        // from the session in every case and is then replaced by a stored sender address if one
        // exists.
        if (paymentTemplate.getTemplateId().equals("-1")) {
            String nameSnSurname = RecurringSession.getInstance().getFirstName() +
                    " " + RecurringSession.getInstance().getLastName();
            payerNameInput.setText(nameSnSurname);
        }
        payerAddressInput.setText(RecurringSession.getInstance().getAddress());
        if (paymentTemplate.getName() != null)
            templateNameInput.setText(paymentTemplate.getName());

        AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();
        accountLabels = new ArrayList();
        sourceAccounts = new ArrayList<>();
        // Same account filtering as in the domestic form, but using the configuration for payment
        // type 4.
        List<PaymentForm> paymentForms = RecurringSession.getInstance().getPaymentTypeAccounts().getSpecPayCfgs();
        List<String> accountIds = new ArrayList<>();
        for (PaymentForm paymentForm : paymentForms) {
            if (paymentForm.getPaymentType() == 4) {
                accountIds = paymentForm.getFrmSrcAccIds();
            }
        }
        for (int i = 0; i < accountsSummary.getAccounts().size(); i++) {
            String accountId = accountsSummary.getAccounts().get(i).getAccountNumber();
            if (accountIds.contains(accountId)) {
                for (int j = 0; j < accountsSummary.getGroups().size(); j++) {
                    if (accountsSummary.getGroups().get(j).getTypeId().equals(accountsSummary.getAccounts().get(i).getGroupId())) {
                        accountLabels.add(
                                AppUtils.getProductNameOrAlias("productType", accountsSummary.getAccounts().get(i).getProductType())
                                        + "\n"
                                        + accountsSummary.getAccounts().get(i).getAccountNumber()
                                        + "\n("
                                        + AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", accountsSummary.getAccounts().get(i).getBalances()).getValue())
                                        + " "
                                        + AppUtils.getAmountByKey("availableBalance", accountsSummary.getAccounts().get(i).getBalances()).getCurrency()
                                        + ")"
                        );
                        sourceAccounts.add(accountsSummary.getAccounts().get(i));
                        break;
                    }
                }
            }
        }

        String[] accountsLabelArray = new String[accountLabels.size()];
        for (int i = 0; i < accountLabels.size(); i++) {
            accountsLabelArray[i] = (String) accountLabels.get(i);
        }

        sourceAccountOptions = new ArrayList(Arrays.asList(accountsLabelArray));
        sourceAccountOptions.add(0, "--");

        sourceAccountText.setText((String) sourceAccountOptions.get(0));
        // Reset to 0 so that a missing or unmatched stored account leaves "--" selected.
        selectedAccountIndex = 0;

        if (paymentTemplate.getAccountNumber() != null) {
            for (int i = 0; i < sourceAccounts.size(); i++) {
                if (sourceAccounts.get(i).getAccountNumber().equals(paymentTemplate.getAccountNumber())) {
                    selectedAccountIndex = i + 1;
                    sourceAccountText.setText((String) sourceAccountOptions.get(i + 1));
                    break;
                }

            }
        }

        if (paymentTemplate.getSenderName() != null)
            payerNameInput.setText(paymentTemplate.getSenderName());

        if (paymentTemplate.getSenderAddress() != null)
            payerAddressInput.setText(paymentTemplate.getSenderAddress());

        if (paymentTemplate.getAmount() > 0) {
            amountInput.setAmountMinor(paymentTemplate.getAmount());
            amountInput.setCurrency(paymentTemplate.getCurrency());
        }

        if (paymentTemplate.getReference() != null)
            referenceInput.setText(paymentTemplate.getReference());

        urgentCheck.setChecked(paymentTemplate.isUrgent());
        urgentCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onUrgentChangedForeign(buttonView, isChecked));

        if (paymentTemplate.getDescription() != null)
            descriptionInput.setText(AppUtils.keepAllowedChars(paymentTemplate.getDescription().trim()));

        // Stored template fields map onto this form as follows, each through keepAllowedChars:
        // payerReference fills the recipient name, bankCode the destination account, and
        // payeeAccount the recipient address.
        if (paymentTemplate.getPayerReference() != null) {
            recipientNameInput.setText(AppUtils.keepAllowedChars(paymentTemplate.getPayerReference()));
        }

        if (paymentTemplate.getBankCode() != null) {
            destinationAccountInput.setText(AppUtils.keepAllowedChars(paymentTemplate.getBankCode()));
        }
        if (paymentTemplate.getPayeeAccount() != null) {
            recipientAddressInput.setText(AppUtils.keepAllowedChars(paymentTemplate.getPayeeAccount()));
        }


        // bigIndex ends as the position of the code list's selected value; it stays 0 when no
        // option matches.
        int bigIndex = 0;
        List<BenefListType> benefListTypes = RecurringSession.getInstance().getCodeLists();
        // Only the code-list entry keyed "countryCodes" fills countryNames and countryCodes; if
        // several entries share that key, the last one processed sets the arrays.
        for(BenefListType bt : benefListTypes) {
            if(bt.getKey().equals("countryCodes")) {
                List<ValueLabel> items = bt.getOptions();
                countryNames = new String[items.size()];
                countryCodes = new String[items.size()];

                String bigCookie = bt.getSelectedValue();
                for (int j = 0; j < items.size(); j++) {
                    countryNames[j] = items.get(j).getLabel();
                    countryCodes[j] = items.get(j).getValue().trim();
                    // The default is matched case-insensitively against the trimmed option value,
                    // so a selected value "ab" matches an option stored as "AB ".
                    if (bigCookie.equalsIgnoreCase(items.get(j).getValue().trim())) {
                        bigIndex = j;
                    }
                }
            }
        }
        // Both country selections start at the default index. Only the bank country label gets
        // text here; the beneficiary label gets text only when a stored bic matches below.
        benefCountryNames = new ArrayList(Arrays.asList(this.countryNames));
        benefCountryIndex = bigIndex;
        bankCountryNames = new ArrayList(Arrays.asList(this.countryNames));
        bankCountryIndex = bigIndex;
        bankCountryText.setText((String) this.bankCountryNames.get(bigIndex));

        // The stored recipient country (bic), trimmed, is compared against the country codes to
        // choose the beneficiary country. Unlike the default lookup above, this comparison is case
        // sensitive.
        if (paymentTemplate.getBic() != null) {
            for (int i = 0; i < this.countryCodes.length; i++) {
                if (this.countryCodes[i].equals(paymentTemplate.getBic().trim())) {
                    benefCountryIndex = i;
                    benefCountryText.setText((String) this.benefCountryNames.get(i));
                    break;
                }
            }
        }

        // Stored paymentType fills the SWIFT code, payerName fills the bank name, and
        // recipientName fills the bank address.
        if (paymentTemplate.getPaymentType() != null) {
            swiftCodeInput.setText(AppUtils.keepAllowedChars(paymentTemplate.getPaymentType()));
        }
        if (paymentTemplate.getPayerName() != null) {
            bankNameInput.setText(AppUtils.keepAllowedChars(paymentTemplate.getPayerName()));
        }
        if (paymentTemplate.getRecipientName() != null) {
            bankAddressInput.setText(AppUtils.keepAllowedChars(paymentTemplate.getRecipientName()));
        }

        // The trimmed payerIban value is compared exactly with the country codes to pick the bank
        // country; without a match the default index stays.
        if (paymentTemplate.getPayerIban() != null) {
            for (int i = 0; i < this.countryCodes.length; i++) {
                if (this.countryCodes[i].equals(paymentTemplate.getPayerIban().trim())) {
                    bankCountryIndex = i;
                    bankCountryText.setText((String) this.bankCountryNames.get(i));
                    break;
                }
            }
        }

        // The commission label starts as SHA with selectedCommissionIndex unchanged; no stored
        // commission value is read back into it.
        commissionOptions = getResources().getStringArray(R.array.payment_foreign_commissions);
        commissionList = new ArrayList<>(Arrays.asList(commissionOptions));
        commissionText.setText("SHA");
        commissionText.setOnClickListener(view -> showCommissionPicker(view));

        // Stored payerAccount fills the ABA code field.
        if (paymentTemplate.getPayerAccount() != null) {
            abaCodeInput.setText(AppUtils.keepAllowedChars(paymentTemplate.getPayerAccount()));
        }
    }

    /**
     * Metoda koja postavlja pocetno stanje ekrana za proracunski predlozak.
     */
    private void setupBudgetForm() {
        // Binds the views of fragment_template_budget: the domestic set plus a beneficiary fiscal
        // code field.
        RelativeLayout sourceAccountLayout = findViewById(R.id.layoutSourceAccount);
        sourceAccountText = findViewById(R.id.tvSourceAccount);
        templateNameInput = findViewById(R.id.edit_template_name);
        payerNameInput = findViewById(R.id.edit_payer_name);
        payerAddressInput = findViewById(R.id.edit_payer_address);
        destinationAccountInput = findViewById(R.id.edit_destination_account);
        recipientNameInput = findViewById(R.id.edit_recipient_name);
        amountInput = findViewById(R.id.edit_amount);
        referenceInput = findViewById(R.id.edit_reference_number);
        urgentCheck = findViewById(R.id.check_urgent);
        descriptionInput = findViewById(R.id.edit_description);
        beneficiaryFiscalCodeInput = findViewById(R.id.edit_beneficiary_fiscal_code);
        sourceAccountLayout.setOnClickListener(view -> pickSourceAccountBudget(view));

        if (paymentTemplate.getTemplateId().equals("-1")) {
            String nameSnSurname = RecurringSession.getInstance().getFirstName() +
                    " " + RecurringSession.getInstance().getLastName();
            payerNameInput.setText(nameSnSurname);
            payerAddressInput.setText(RecurringSession.getInstance().getAddress());
        }

        if (paymentTemplate.getName() != null)
            templateNameInput.setText(paymentTemplate.getName());

        AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();
        accountLabels = new ArrayList();
        sourceAccounts = new ArrayList<>();
        // Same account filtering as in the domestic form, using the configuration for payment type
        // 8.
        List<PaymentForm> paymentForms = RecurringSession.getInstance().getPaymentTypeAccounts().getSpecPayCfgs();
        List<String> accountIds = new ArrayList<>();
        for (PaymentForm paymentForm : paymentForms) {
            if (paymentForm.getPaymentType() == 8) {
                accountIds = paymentForm.getFrmSrcAccIds();
            }
        }
        for (int i = 0; i < accountsSummary.getAccounts().size(); i++) {
            String accountId = accountsSummary.getAccounts().get(i).getAccountNumber();
            if (accountIds.contains(accountId)) {
                for (int j = 0; j < accountsSummary.getGroups().size(); j++) {
                    if (accountsSummary.getGroups().get(j).getTypeId().equals(accountsSummary.getAccounts().get(i).getGroupId())) {
                        accountLabels.add(
                                AppUtils.getProductNameOrAlias("productType", accountsSummary.getAccounts().get(i).getProductType())
                                        + "\n"
                                        + accountsSummary.getAccounts().get(i).getAccountNumber()
                                        + "\n("
                                        + AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", accountsSummary.getAccounts().get(i).getBalances()).getValue())
                                        + " "
                                        + AppUtils.getAmountByKey("availableBalance", accountsSummary.getAccounts().get(i).getBalances()).getCurrency()
                                        + ")"
                        );
                        sourceAccounts.add(accountsSummary.getAccounts().get(i));
                        break;
                    }
                }
            }
        }

        String[] accountsLabelArray = new String[accountLabels.size()];
        for (int i = 0; i < accountLabels.size(); i++) {
            accountsLabelArray[i] = (String) accountLabels.get(i);
        }

        sourceAccountOptions = new ArrayList(Arrays.asList(accountsLabelArray));
        sourceAccountOptions.add(0, "--");
        sourceAccountText.setText((String) sourceAccountOptions.get(0));


        if (paymentTemplate.getAccountNumber() != null) {
            for (int i = 0; i < sourceAccounts.size(); i++) {
                if (sourceAccounts.get(i).getAccountNumber().equals(paymentTemplate.getAccountNumber())) {
                    selectedAccountIndex = i + 1;
                    sourceAccountText.setText((String) sourceAccountOptions.get(i + 1));
                    break;
                }

            }
        }
        if (paymentTemplate.getSenderName() != null)
            payerNameInput.setText(paymentTemplate.getSenderName());

        if (paymentTemplate.getSenderAddress() != null)
            payerAddressInput.setText(paymentTemplate.getSenderAddress());

        if (paymentTemplate.getPayee() != null)
            recipientNameInput.setText(paymentTemplate.getPayee());

        if (paymentTemplate.getBankCode() != null)
            destinationAccountInput.setText(paymentTemplate.getBankCode());

        if (paymentTemplate.getAmount() > 0) {
            amountInput.setAmountMinor(paymentTemplate.getAmount());
            amountInput.setCurrency(paymentTemplate.getCurrency());
        }

        if (paymentTemplate.getReference() != null)
            referenceInput.setText(paymentTemplate.getReference());

        urgentCheck.setChecked(paymentTemplate.isUrgent());
        urgentCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onUrgentChangedBudget(buttonView, isChecked));

        if (paymentTemplate.getDescription() != null)
            descriptionInput.setText(paymentTemplate.getDescription().trim());

        // Stored code value fills the beneficiary fiscal code field.
        if (paymentTemplate.getCode() != null)
            beneficiaryFiscalCodeInput.setText(paymentTemplate.getCode());

        // An empty or whitespace-only reference is filled after the stored values are applied, so
        // an existing reference is kept. The pattern gives year, month, day, hour, minute and
        // second, then milliseconds with at least two digits. For example, 7 ms prints "07" and
        // 250 ms prints "250", so the result has 16 or 17 characters.
        if(referenceInput.getText().toString().trim().isEmpty()) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
            String currentDateAndTime = simpleDateFormat.format(new Date());
            referenceInput.setText(currentDateAndTime);
        }
    }

    @Override
    public boolean handleError(Storage.ClientException ex) {
        // Shows the exception message as a long toast and returns true; the form stays open, so
        // the user can try again.
        Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    public void onResult(StatusResponse4 result) {
        // Code "0" is success: a new template shows the "created" dialog and goes back once it is
        // dismissed, while an edited one goes back at once. Any other code shows the server
        // message and goes back after dismissal. If that message is empty, nothing is shown and
        // the form stays open.
        if (result.getCode().equals(Integer.toString(0))) {
            if (isNewTemplate) {
                AppConstants.showConfirmationActivity(
                        this,
                        getString(R.string.info),
                        getString(R.string.templates_dialog_created),
                        dialog -> onCreatedDialogDismissed(dialog)
                );
            } else {
                onBackPressed();
            }
        } else if (!result.getMsg().equals("")) {
            AppConstants.showConfirmationActivity(
                    this,
                    getString(R.string.info),
                    result.getMsg(),
                    dialog -> onErrorDialogDismissed(dialog)
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 999 is the SWIFT search, 666 the bank country picker and 667 the
        // beneficiary country picker. Results other than RESULT_OK are ignored.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 999) {
                // The SWIFT search result fills the bank fields through keepAllowedChars and maps
                // the returned country code to an index. The local copy starts at the current bank
                // country, so a returned code that is not in countryCodes leaves the selection
                // unchanged.
                swiftCodeInput.setText(AppUtils.keepAllowedChars(data.getStringExtra("bankSwiftCode")));
                bankNameInput.setText(AppUtils.keepAllowedChars(data.getStringExtra("bankName")));
                bankAddressInput.setText(AppUtils.keepAllowedChars(data.getStringExtra("bankAddress")));
                String bankCountry = data.getStringExtra("bankCountry");
                int bankCountryIndex = this.bankCountryIndex;
                for (int i = 0; i < this.countryCodes.length; i++) {
                    if (this.countryCodes[i].equals(bankCountry)) {
                        bankCountryIndex = i;
                        break;
                    }
                }
                this.bankCountryIndex = bankCountryIndex;
                bankCountryText.setText((String) bankCountryNames.get(bankCountryIndex));


            }
            if (requestCode == 666) {
                // The picker returns a country label rather than a code, so it is matched against
                // countryNames. The loop has no break, so the last equal label wins, and no match
                // selects index 0.
                String selectedCountry = data.getStringExtra("selectedCountry");
                int index = 0;
                for (int i = 0; i < countryNames.length; i++) {
                    if (countryNames[i].equals(selectedCountry)) {
                        index = i;
                    }
                }
                bankCountryIndex = index;
                // The label list is rebuilt from countryNames before the label is read, so the
                // index and the text come from the same array.
                bankCountryNames = new ArrayList(Arrays.asList(countryNames));
                bankCountryText.setText((String) bankCountryNames.get(index));

            }
            if (requestCode == 667) {
                String selectedCountry = data.getStringExtra("selectedCountry");
                int index = 0;
                for (int i = 0; i < countryNames.length; i++) {
                    if (countryNames[i].equals(selectedCountry)) {
                        index = i;
                    }
                }

                // Same lookup as for the bank picker, applied to the beneficiary country.
                benefCountryIndex = index;
                benefCountryNames = new ArrayList(Arrays.asList(countryNames));
                benefCountryText.setText((String) benefCountryNames.get(index));

            }
        }

    }

    @Override
    public void onClick(View view) {
        // The continue button calls the save method for templateType (0 domestic, 1 foreign, 2
        // budget); any other value saves nothing.
        if (view.getId() == R.id.button_continue) {
            if(templateType == 0) {
                saveDomesticTemplate();
            } else if(templateType == 1) {
                saveForeignTemplate();
            } else if(templateType == 2) {
                saveBudgetTemplate();
            }
        } else if (view.getId() == R.id.button_close) {
            finish();
        } else if (view.getId() == R.id.edit_swift_code) {
            // Both SWIFT entry points start the same search with request code 999, so
            // onActivityResult handles them the same way.
            swiftSearchIntent = new Intent(this, SwiftSearch.class);
            swiftSearchIntent.putExtra("hintText", "Tara Beneficiar");
            startActivityForResult(swiftSearchIntent, 999);

        } else if (view.getId() == R.id.button_swift_search) {
            swiftSearchIntent = new Intent(this, SwiftSearch.class);
            swiftSearchIntent = new Intent(this, SwiftSearch.class);
            swiftSearchIntent.putExtra("hintText", "Tara Beneficiar");
            startActivityForResult(swiftSearchIntent, 999);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applySecureFlag(this);

        // The template must be read before setActionBar, which inspects its id to choose the title
        // and to set isNewTemplate.
        paymentTemplate = RecurringSession.getInstance().getSelectedTemplate();
        setActionBar();

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // templateType picks both the layout and the setup method: 0 gives the domestic
            // layout, 2 the budget layout, and any other value the foreign layout. Only 1 reaches
            // setupForeignForm, so a type of 5, for example, inflates the foreign layout and then
            // finishes. A missing extra or a value of -1 finishes without setting any layout.
            templateType = extras.getInt("templateType", -1);
            if (templateType != -1) {

                int layoutId;
                if (templateType == 0) {
                    layoutId = R.layout.fragment_template_domestic;
                } else {
                    if (templateType == 2) {
                        layoutId = R.layout.fragment_template_budget;
                    } else {
                        layoutId = R.layout.fragment_template_foreign;
                    }
                }
                setContentView(layoutId);

                if (templateType == 0) {
                    setupDomesticForm();
                } else if (templateType == 1) {
                    setupForeignForm();
                } else if (templateType == 2) {
                    setupBudgetForm();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }else {
            // finish() only schedules the close; onCreate continues to the navigation and dialog
            // setup below in every branch.
            finish();
        }

        // bottom nav
        bottomNav = findViewById(R.id.nbBottomNav);
        // The payments item is shown as checked; any selection returns its id to the caller
        // through onBottomNavItemSelected.
        bottomNav.getMenu().findItem(R.id.nav_payments).setChecked(true);
        bottomNav.setOnItemSelectedListener(item -> onBottomNavItemSelected(item));

        findViewById(R.id.button_continue).setOnClickListener(this);
        findViewById(R.id.button_close).setOnClickListener(this);

        TextView domesticUrgentInfo = findViewById(R.id.domestic_urgent_info);
        // The urgency info link opens a payment info dialog with the domestic urgency text.
        domesticUrgentInfo.setOnClickListener(view -> showUrgentInfo(view));


        // Two bottom sheets use the same layout: one explains the commission types and the other
        // the ABA code. Their text uses LinkMovementMethod so that links in the string resources
        // can be tapped. The icons that open them are null-checked because findViewById returns
        // null when the inflated layout lacks them. Touching outside a sheet does not close it.
        final BottomSheetDialog commissionInfoDialog = new BottomSheetDialog(this);
        commissionInfoDialog.setContentView(R.layout.bottom_dialog);
        final TextView commissionInfoIcon = findViewById(R.id.commissionInfoIcon);
        Button dismissButton = commissionInfoDialog.findViewById(R.id.buttonDismiss);
        TextView infoText = commissionInfoDialog.findViewById(R.id.activationInfoText);
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        infoText.setText(getString(R.string.foreign_payment_commissions_info));
        if (commissionInfoIcon != null) {
            commissionInfoIcon.setOnClickListener(view -> showCommissionInfo(commissionInfoDialog, view));
        }
        commissionInfoDialog.setCanceledOnTouchOutside(false);
        dismissButton.setOnClickListener(view -> dismissCommissionInfo(commissionInfoDialog, view));

        final BottomSheetDialog abaInfoDialog = new BottomSheetDialog(this);
        abaInfoDialog.setContentView(R.layout.bottom_dialog);
        final TextView abaInfoIcon = findViewById(R.id.abaInfoIcon);
        dismissButton = abaInfoDialog.findViewById(R.id.buttonDismiss);
        infoText = abaInfoDialog.findViewById(R.id.activationInfoText);
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        infoText.setText(getString(R.string.foreign_payment_aba_info));
        if (abaInfoIcon != null) {
            abaInfoIcon.setOnClickListener(view -> showAbaInfo(abaInfoDialog, view));
        }
        abaInfoDialog.setCanceledOnTouchOutside(false);
        dismissButton.setOnClickListener(view -> dismissAbaInfo(abaInfoDialog, view));

        // Posted so that the badge is added later on the main thread, after onCreate has returned.
        bottomNav.post(() -> addNavBadge());
    }

    @Override
    public void onItemClick(int position, String value) {
        // Acts only while pickerMode is 1, the source-account list. Position 0 ("--") clears the
        // amount currency. Position k selects sourceAccounts[k - 1] and takes the currency code of
        // its first balance; for example, position 2 uses the second account's first balance.
        if (pickerMode == 1) {
            selectedAccountIndex = position;
            sourceAccountText.setText((String) sourceAccountOptions.get(position));
            if(selectedAccountIndex > 0 ) {
                amountInput.setCurrency((((AccountBalance)sourceAccounts.get(selectedAccountIndex-1).getBalances().get(0)).getValue().getCurrencyCode()));
            } else {
                amountInput.setCurrency(null);
            }
        }
    }

    /**
     * Metoda koja postavlja badge na bottom nav.
     */
    private void addNavBadge() {
        // Returns without change if the menu view, the "more" item or that item's view is missing.
        ViewGroup navMenu = (BottomNavigationMenuView) bottomNav.getChildAt(0);
        if (navMenu == null) {
            return;
        }
        int position = -1;
        // Finds the menu position of nav_more; the same position is then used to pick the item
        // view among the menu view's children.
        for (int index = 0; index < bottomNav.getMenu().size(); index++) {
            MenuItem item = bottomNav.getMenu().getItem(index);
            if (item.getItemId() == R.id.nav_more) {
                position = index;
                break;
            }
        }
        if(position == -1) {
            return;
        }
        ViewGroup targetView = (BottomNavigationItemView) navMenu.getChildAt(position);
        if(targetView == null) {
            return;
        }
        // Removes a previously added badge so that repeated calls leave a single badge.
        if(badgeView != null && badgeView.getParent() != null) {
            ((ViewGroup)badgeView.getParent()).removeView(badgeView);
        }
        badgeView = (TextView) LayoutInflater.from(this).inflate(R.layout.view_bottom_nav_badge, targetView, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.END | Gravity.TOP;
        // setMargins takes pixels in left, top, right, bottom order, so the badge sits 8 px from
        // the top and 16 px from the right of its item.
        params.setMargins(0, 8, 16, 0);
        badgeView.setLayoutParams(params);
        targetView.addView(badgeView);
        // The count is applied only when it is positive; otherwise setBadgeCount is not called.
        if(RecurringSession.getInstance().getUnreadCount() > 0) {
            setBadgeCount(RecurringSession.getInstance().getUnreadCount());
        }
    }

    /**
     * Metoda koja vraca odabranu stavku donje navigacije pozivatelju i zatvara ekran.
     */
    private boolean onBottomNavItemSelected(MenuItem item) {
        // The selected item id goes back as the "item" extra with RESULT_OK, and the caller
        // decides what to open.
        Intent data = new Intent();
        data.putExtra("item", item.getItemId());
        setResult(Activity.RESULT_OK, data);
        finish();
        return true;
    }

    /**
     * Metoda koja otvara dijalog s objasnjenjem hitnosti domaceg placanja.
     */
    private void showUrgentInfo(View view) {
        AppConstants.showPaymentInfo(
                this,
                getString(R.string.transfer_domestic_urgent_info)
        );
    }

    /**
     * Metoda koja prikazuje dijalog informacija o tipu rasporeda troskova koje od SHA, OUR, BEN.
     */
    private static void showCommissionInfo(BottomSheetDialog dialog, View view) {
        dialog.show();
    }

    /**
     * Metoda koja zatvara dijalog s informacijama o tipu rasporeda troskova koje od SHA, OUR, BEN.
     */
    private static void dismissCommissionInfo(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Metoda koja otvara dijalog za detaljnije objasnjenje ABA sifre.
     */
    private static void showAbaInfo(BottomSheetDialog dialog, View view) {
        dialog.show();
    }

    /**
     * Metoda koja zatvara dijalog s objasnjenjem ABA sifre.
     */
    private static void dismissAbaInfo(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * Povratak na prethodni ekran nakon zatvaranja dijaloga o kreiranom predlosku.
     */
    private void onCreatedDialogDismissed(DialogInterface dialogInterface) {
        onBackPressed();
    }

    /**
     * Povratak na prethodni ekran nakon zatvaranja dijaloga s porukom.
     */
    private void onErrorDialogDismissed(DialogInterface dialogInterface) {
        onBackPressed();
    }


    /**
     * Metoda koja vraca korisnika na prethodni ekran.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Metoda koja sluzi za odabir racuna sa kojeg ce biti placeno placanje u dijalogu koji otvara popis racuna.
     */
    private void pickSourceAccountBudget(View view) {
        // Setting pickerMode to 1 tells onItemClick that the next list choice is a source account;
        // the list shows sourceAccountOptions with "--" first.
        pickerMode = 1;
        ListDialogs.showSpinnerList(this, "", 1, sourceAccountOptions, this);
    }

    private void onUrgentChangedBudget(CompoundButton buttonView, boolean isChecked) {
        // Only switching urgency on asks for confirmation; switching it off, including the cancel
        // path in showUrgentWarning, does nothing.
        if(isChecked) {
            showUrgentWarning(getString(R.string.warning), getString(R.string.check_warning_message));
        }
    }

    /**
     * Metoda koja sluzi za odabir racuna sa kojeg ce biti placeno placanje u dijalogu koji otvara popis racuna.
     */
    private void pickSourceAccountDomestic(View view) {
        // Same as the budget picker; all three forms share onItemClick, pickerMode and
        // sourceAccountOptions.
        pickerMode = 1;
        ListDialogs.showSpinnerList(this, "", 1, sourceAccountOptions, this);
    }

    private void onUrgentChangedDomestic(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            showUrgentWarning(getString(R.string.warning), getString(R.string.check_warning_message));
        }
    }

    /**
     * Metoda koja prikazuje dialog za potvrdu hitnosti placanja.
     *
     * @param title
     * @param message
     */
    private void showUrgentWarning(String title, String message) {
        // Window security is applied to the dialog before its content is set, and the dialog is
        // shown before its views are looked up.
        final Dialog dialog = new Dialog(this, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        final TextView mTitle = dialog.findViewById(R.id.text_title);
        final TextView mMessage = dialog.findViewById(R.id.text_desc);
        final TextView btnConfirm = dialog.findViewById(R.id.btn_confirm);
        final TextView btnCancel = dialog.findViewById(R.id.btn_cancel);

        // The same confirmation layout serves here and in showConfirmDialog; only this caller
        // relabels the buttons.
        btnConfirm.setText(getString(R.string.apply_urgent));
        btnCancel.setText(getString(R.string.new_common_cancel));

        mTitle.setText(title);
        mMessage.setText(message);

        // Confirm only closes the dialog and keeps the switch on. Cancel turns the switch off,
        // which calls the listener again with false and so raises no new warning.
        btnConfirm.setOnClickListener(view -> dismissDialog(dialog, view));
        btnCancel.setOnClickListener(view -> cancelUrgentCheck(dialog, view));
    }

    /**
     * Metoda koja mijenja vrijednost CheckBoxa za hitnost placanja u negativnu.
     */
    private void cancelUrgentCheck(Dialog dialog, View view) {
        urgentCheck.setChecked(false);
        dialog.dismiss();
    }

    /**
     * Metoda koja sluzi za odabir racuna sa kojeg ce biti placeno placanje u dijalogu koji otvara popis racuna.
     */
    private void pickSourceAccountForeign(View view) {
        // Same picker as for the domestic and budget forms.
        pickerMode = 1;
        ListDialogs.showSpinnerList(this, "", 1, sourceAccountOptions, this);
    }

    private void onUrgentChangedForeign(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            showUrgentWarning(getString(R.string.warning), getString(R.string.check_warning_message));
        }
    }

    /**
     * Metoda koja sluzi za odabir drzave finalnog primatelja iz popisa drzava.
     */
    private void openCountryPickerBenef(View view) {
        // Passes all country labels to the search screen; the chosen label comes back under
        // request code 667.
        Intent intent = new Intent(this, ActivityCountries.class);
        ArrayList<String> listOfCountries = new ArrayList<>(Arrays.asList(countryNames));
        intent.putStringArrayListExtra("countries", listOfCountries);
        intent.putExtra("hintText", getResources().getString(R.string.search_country));
        startActivityForResult(intent, 667);
    }

    /**
     * Metoda koja sluzi za odabir drzave banke primatelja iz popisa drzava.
     */
    private void openCountryPickerBank(View view) {
        // Same as the beneficiary picker, but with the bank-country hint, and the result comes
        // back under request code 666.
        Intent intent = new Intent(this, ActivityCountries.class);
        ArrayList<String> listOfCountries = new ArrayList<>(Arrays.asList(countryNames));
        intent.putStringArrayListExtra("countries", listOfCountries);
        intent.putExtra("hintText", getResources().getString(R.string.search_bank_country));
        startActivityForResult(intent, 666);
    }

    /**
     * Zatvaranje dijaloga za odabir tipa rasporeda troskova.
     */
    private static void dismissPicker(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Metoda koja sprema odabrani tip rasporeda troskova.
     *
     * @param index  Pozicija tipa rasporeda troskova na listi.
     * @param option Opis tipa rasporeda troskova.
     */
    private void onCommissionSelected(Dialog dialog, int index, String option) {
        // updateCommissionText first sets the label from the index, then the option text passed by
        // the adapter overwrites it. The final text is what saveForeignTemplate sends.
        selectedCommissionIndex = index;
        updateCommissionText();
        commissionText.setText(option);
        dialog.dismiss();
    }

    /**
     * Metoda koja otvara padajuci izbornik za odabir tipa rasporeda troskova.
     */
    private void showCommissionPicker(View view) {
        // A full-screen dialog with a transparent background hosts the list. Tapping the
        // surrounding frame, or outside the dialog, closes it without changing the selection.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.spinner_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerList);
        FrameLayout mainFrame = dialog.findViewById(R.id.mainFrame);
        mainFrame.setOnClickListener(view2 -> dismissPicker(dialog, view2));
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(this, commissionList, (index, option) -> onCommissionSelected(dialog, index, option));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        dialog.setCancelable(true);
        dialog.show();

        // After the dialog is shown, its main view gets a bottom margin equal to the navigation
        // bar height reported by CashWithdrawalFragment.
        int navigationBarHeight = CashWithdrawalFragment.getNavigationBarHeight(this);
        LinearLayout mainLayout = dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) mainLayout.getLayoutParams();
        lParams.bottomMargin = navigationBarHeight;
        mainLayout.setLayoutParams(lParams);
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * Potvrda snimanja predloska.
     */
    private void confirmTemplateSave(PaymentTemplate template, Dialog dialog, View view) {
        // Sends the template first, then closes the confirmation dialog.
        saveTemplate(template);
        dialog.dismiss();
    }

    private static void dismissInfoDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Definiranje gornje trake aplikacije koje sadrzi naslov ekrana i gumb za povratak.
     */
    private void setActionBar() {
        // Replaces the default title with a custom toolbar view whose back button calls
        // onBackPressed.
        setTitle("");

        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        View customNav = getLayoutInflater().inflate(R.layout.toolbar_with_menu_title, null);
        getSupportActionBar().setCustomView(customNav);
        ImageView backgroundImage = customNav.findViewById(R.id.icon);
        backgroundImage.setVisibility(View.GONE);

        Button backButton = customNav.findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        getSupportActionBar().setElevation(0);

        TextView pageTitle = customNav.findViewById(R.id.title);

        // Template id "-1" marks a new template: the title reads as a new template and
        // isNewTemplate is set, which the save and result handling depend on.
        if (paymentTemplate.getTemplateId().equals("-1")) {
            pageTitle.setText(R.string.templates_new_template);
            isNewTemplate = true;
        } else {
            pageTitle.setText(R.string.templates_edit_template);
        }

        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    private void updateCommissionText() {
        // Falls back to SHA when no commission is picked; for example, index 1 shows
        // commissionList[1].
        commissionText.setText("SHA");
        if (selectedCommissionIndex > -1) {
            commissionText.setText((String)commissionList.get(selectedCommissionIndex));
        }
    }

    /**
     * Metoda koja poziva API za snimanje predloska placanja.
     */
    private void saveTemplate(PaymentTemplate template) {
        // A new executor is created for each save; it carries the template and runs with the
        // activity's fragment manager. The activity implements the executor's ResultHandler and
        // ErrorHandler interfaces through onResult and handleError.
        TemplateExecutor templateExecutor = new TemplateExecutor();
        templateExecutor.setTempl(template);
        templateExecutor.execute(this.getSupportFragmentManager());
    }

    /**
     * Metoda koja poziva API za snimanje predloska placanja za proracunski predlozak.
     */
    private void saveBudgetTemplate() {
        // Checks run in order and stop at the first failure, each with its own toast: template
        // name, recipient name, description, a chosen source account, then the destination account
        // as an IBAN. Text made only of whitespace counts as empty.
        if (templateNameInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.templates_toast_enter_name), Toast.LENGTH_LONG).show();
        } else if (recipientNameInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.templates_recipient_name_cant_be_empty), Toast.LENGTH_LONG).show();
        } else if (descriptionInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.payment_fill_required_fields), Toast.LENGTH_LONG).show();
        } else if (selectedAccountIndex == 0) {
            Toast.makeText(this, getString(R.string.payment_fill_required_fields), Toast.LENGTH_LONG).show();
        } else {
            if(!IbanValidator.isValid(destinationAccountInput.getText().toString())) {
                Toast.makeText(this, getString(R.string.account_number_iban_check), Toast.LENGTH_LONG).show();
            } else {

                List<KeyValuePair2> additionalProperties = new ArrayList<>();


                // Properties sent with the payment: paymentType 8 marks a budget payment, urgency
                // is "true" or "false" from the switch, and instant is fixed to "false".
                additionalProperties.add(new KeyValuePair2("paymentType", null, Integer.toString(8))); // 8 budget
                additionalProperties.add(new KeyValuePair2("senderName", null, payerNameInput.getText().toString()));
                additionalProperties.add(new KeyValuePair2("senderAddress", null, payerAddressInput.getText().toString()));
                additionalProperties.add(new KeyValuePair2("recipientName", null, recipientNameInput.getText().toString()));
                additionalProperties.add(new KeyValuePair2("reference", null, referenceInput.getText().toString()));
                additionalProperties.add(new KeyValuePair2("description", null, descriptionInput.getText().toString()));
                additionalProperties.add(new KeyValuePair2("urgency", null, String.valueOf(urgentCheck.isChecked())));
                additionalProperties.add(new KeyValuePair2("instant", null, "false"));
                additionalProperties.add(new KeyValuePair2("code", null, beneficiaryFiscalCodeInput.getText().toString()));

                // The source account is sourceAccounts[selectedAccountIndex - 1], valid here
                // because index 0 was rejected above. The amount goes in minor units with its
                // currency, and the date is the current time.
                ValidatedPayment payment = new ValidatedPayment(
                        null,
                        sourceAccounts.get(selectedAccountIndex - 1).getAccountNumber(),
                        destinationAccountInput.getText().toString(),
                        new Amount(amountInput.getCurrency(), amountInput.getAmountMinor()),
                        null,
                        Calendar.getInstance(),
                        null,
                        null,
                        additionalProperties
                );

                // A null id asks the server for a new template; any other id is that of the
                // template being edited.
                PaymentTemplate template = new PaymentTemplate(
                        !paymentTemplate.getTemplateId().equals("-1") ? paymentTemplate.getTemplateId() : null,
                        (String) templateNameInput.getText().toString(),
                        payment
                );

                // A new template is saved at once; an edit first asks for confirmation through
                // showConfirmDialog.
                if (isNewTemplate) {
                    saveTemplate(template);
                } else {
                    showConfirmDialog(
                            this,
                            getString(R.string.info),
                            getString(R.string.templates_update_question),
                            template
                    );
                }
            }
        }
    }

    /**
     * Metoda koja poziva API za snimanje predloska placanja za domaci predlozak.
     */
    private void saveDomesticTemplate() {
            // Same checks, in the same order, as the budget save. This method differs only in
            // sending paymentType 3 and no code property.
            if (templateNameInput.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, getString(R.string.templates_toast_enter_name), Toast.LENGTH_LONG).show();
            } else if (recipientNameInput.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, getString(R.string.templates_recipient_name_cant_be_empty), Toast.LENGTH_LONG).show();
            } else if (descriptionInput.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, getString(R.string.payment_fill_required_fields), Toast.LENGTH_LONG).show();
            } else if (selectedAccountIndex == 0) {
                Toast.makeText(this, getString(R.string.payment_fill_required_fields), Toast.LENGTH_LONG).show();
            } else {
                if(!IbanValidator.isValid(destinationAccountInput.getText().toString())) {
                    Toast.makeText(this, getString(R.string.account_number_iban_check), Toast.LENGTH_LONG).show();
                } else {
                    List<KeyValuePair2> additionalProperties = new ArrayList<>();

                    additionalProperties.add(new KeyValuePair2("paymentType", null, Integer.toString(3)));
                    additionalProperties.add(new KeyValuePair2("senderName", null, payerNameInput.getText().toString()));
                    additionalProperties.add(new KeyValuePair2("senderAddress", null, payerAddressInput.getText().toString()));
                    additionalProperties.add(new KeyValuePair2("recipientName", null, recipientNameInput.getText().toString()));
                    additionalProperties.add(new KeyValuePair2("reference", null, referenceInput.getText().toString()));
                    additionalProperties.add(new KeyValuePair2("description", null, descriptionInput.getText().toString()));
                    additionalProperties.add(new KeyValuePair2("urgency", null, String.valueOf(urgentCheck.isChecked())));
                    additionalProperties.add(new KeyValuePair2("instant", null, "false"));

                    ValidatedPayment payment = new ValidatedPayment(
                            null,
                            sourceAccounts.get(selectedAccountIndex - 1).getAccountNumber(),
                            destinationAccountInput.getText().toString(),
                            new Amount(amountInput.getCurrency(), amountInput.getAmountMinor()),
                            null,
                            Calendar.getInstance(),
                            null,
                            null,
                            additionalProperties
                    );

                    PaymentTemplate template = new PaymentTemplate(
                            !paymentTemplate.getTemplateId().equals("-1") ? paymentTemplate.getTemplateId() : null,
                            (String) templateNameInput.getText().toString(),
                            payment
                    );

                    if (isNewTemplate) {
                        saveTemplate(template);
                    } else {
                        showConfirmDialog(
                                this,
                                getString(R.string.info),
                                getString(R.string.templates_update_question),
                                template
                        );
                    }
                }
            }
    }

    /**
     * Metoda koja poziva API za snimanje predloska placanja za inozemni predlozak.
     */
    private void saveForeignTemplate() {
        // Checks stop at the first failure: template name, payer name, description, source
        // account, destination as an IBAN, recipient name and address, bank name and address, ABA
        // code length, and finally the destination text.
        if (templateNameInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.templates_toast_enter_name), Toast.LENGTH_LONG).show();
        } else if (payerNameInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.templates_payer_name_cant_be_empty), Toast.LENGTH_LONG).show();
        } else if (descriptionInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.payment_fill_required_fields), Toast.LENGTH_LONG).show();
        } else if (selectedAccountIndex == 0) {
            Toast.makeText(this, getString(R.string.payment_fill_required_fields), Toast.LENGTH_LONG).show();
        } else if (!IbanValidator.isValid(destinationAccountInput.getText().toString())) {
            Toast.makeText(this, getString(R.string.account_number_iban_check), Toast.LENGTH_LONG).show();

        } else if (recipientNameInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.templates_recipient_name_cant_be_empty), Toast.LENGTH_LONG).show();
        } else if (recipientAddressInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.templates_recipient_address_cant_be_empty), Toast.LENGTH_LONG).show();

        } else if (bankNameInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.templates_bank_name_cant_be_empty), Toast.LENGTH_LONG).show();
        } else if (bankAddressInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.templates_bank_address_cant_be_empty), Toast.LENGTH_LONG).show();

        } else if (abaCodeInput.getText().toString().length() >= 1
                && abaCodeInput.getText().toString().length() < 9) {
            Toast.makeText(this, getString(R.string.payment_foreign_toast_aba_code_length), Toast.LENGTH_LONG).show();
        } else if (destinationAccountInput.getText().toString().contains("RON") || destinationAccountInput.getText().toString().contains("TREZ")) {
            Toast.makeText(this, getString(R.string.account_number_iban_check), Toast.LENGTH_LONG).show();
        } else {


            List<KeyValuePair2> additionalProperties = new ArrayList<>();

            additionalProperties.add(new KeyValuePair2("paymentType", null, Integer.toString(4)));
            additionalProperties.add(new KeyValuePair2("senderName", null, payerNameInput.getText().toString()));
            additionalProperties.add(new KeyValuePair2("senderAddress", null, payerAddressInput.getText().toString()));
            additionalProperties.add(new KeyValuePair2("reference", null, referenceInput.getText().toString()));
            additionalProperties.add(new KeyValuePair2("description", null, descriptionInput.getText().toString()));
            additionalProperties.add(new KeyValuePair2("urgency", null, String.valueOf(urgentCheck.isChecked())));
            additionalProperties.add(new KeyValuePair2("recipientName", null, recipientNameInput.getText().toString()));
            additionalProperties.add(new KeyValuePair2("recipientAddress", null, recipientAddressInput.getText().toString()));
            // Country values are sent as codes, not labels, read from countryCodes at the selected
            // indexes.
            additionalProperties.add(new KeyValuePair2("recipientCountry", null, countryCodes[benefCountryIndex]));
            additionalProperties.add(new KeyValuePair2("recipientBankSwift", null, swiftCodeInput.getText().toString()));
            additionalProperties.add(new KeyValuePair2("recipientBankName", null, bankNameInput.getText().toString()));
            additionalProperties.add(new KeyValuePair2("recipientBankAddress", null, bankAddressInput.getText().toString()));
            // A negative bank country index sends an empty country code.
            if (bankCountryIndex < 0) {
                additionalProperties.add(new KeyValuePair2("recipientBankCountry", null, ""));
            } else {
                additionalProperties.add(new KeyValuePair2("recipientBankCountry", null, countryCodes[bankCountryIndex]));
            }
            // A non-empty ABA code is sent with the prefix from
            // payment_foreign_lbl_aba_code_prefix. An empty or whitespace-only one is sent as an
            // empty string.
            String abaCode = "";
            if (!abaCodeInput.getText().toString().trim().isEmpty()) {
                abaCode = getString(R.string.payment_foreign_lbl_aba_code_prefix) + abaCodeInput.getText().toString();
            }
            additionalProperties.add(new KeyValuePair2("abaCode", null, abaCode));
            // The commission is read from the label text, so it is SHA unless a picker choice has
            // replaced it.
            final String commissionValue = commissionText.getText().toString();
            additionalProperties.add(new KeyValuePair2("commision", null, commissionValue));

            ValidatedPayment payment = new ValidatedPayment(
                    null,
                    sourceAccounts.get(selectedAccountIndex - 1).getAccountNumber(),
                    destinationAccountInput.getText().toString(),
                    new Amount(amountInput.getCurrency(), amountInput.getAmountMinor()),
                    null,
                    Calendar.getInstance(),
                    null,
                    null,
                    additionalProperties
            );

            PaymentTemplate template = new PaymentTemplate(
                    !paymentTemplate.getTemplateId().equals("-1") ? paymentTemplate.getTemplateId() : null,
                    (String) templateNameInput.getText().toString(),
                    payment
            );

            if (isNewTemplate) {
                saveTemplate(template);
            } else {
                showConfirmDialog(
                        this,
                        getString(R.string.info),
                        getString(R.string.templates_update_question),
                        template
                );
            }
        }
    }


    /**
     * Metoda koja otvara modalni dijalog s pitanjem je li korisnik siguran da zeli promijeniti predlozak.
     */
    private void showConfirmDialog(Activity activity, String title, String text, PaymentTemplate template) {
        // Confirm sends the template and closes the dialog; cancel only closes it and leaves the
        // form as it is.
        Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        TextView mTitle = dialog.findViewById(R.id.text_title);
        TextView mMessage = dialog.findViewById(R.id.text_desc);
        TextView btnConfirm = dialog.findViewById(R.id.btn_confirm);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);

        mTitle.setText(title);
        mMessage.setText(text);

        btnConfirm.setOnClickListener(view -> confirmTemplateSave(template, dialog, view));
        btnCancel.setOnClickListener(view -> dismissInfoDialog(dialog, view));
    }

    /**
     * Postavljanje broja notifikacija na glavnoj navigaciji (Bottom Nav Bar).
     */
    private void setBadgeCount(float count) {
        // The float count is truncated to an int, so 3.9 becomes 3. Counts over 99 show "99+"
        // (150, for example), 1 to 99 show the number, and zero or less hides the badge. Nothing
        // happens before addNavBadge has created badgeView.
        int notificationCount = (int) count;
        if(badgeView == null) return;
        if (notificationCount > 0) {
            badgeView.setVisibility(View.VISIBLE);
            if (notificationCount > 99) {
                badgeView.setText("99+");
            } else {
                badgeView.setText(String.valueOf(notificationCount));
            }
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

}
