/*
 * Runs the first step of a utility payment: the user picks a source account and a recipient, the
 * recipient's account, address and code fields are filled from the recipient's attributes, and
 * after validation they are written into the parent's template before UtilityPaymentFragment
 * replaces this step in the parent's payment_pager. Both allowed source IBANs and recipients come
 * from the first RecurringSession payment config whose type is 2, and the session's accounts are
 * kept only if their number is among those IBANs. The "vignette_payment" argument switches the
 * recipient handling: normal mode leaves out the recipient named "Scala Assistance SRL", while
 * vignette mode keeps it, locks the spinner on it and checks the balance against an "amount"
 * argument. filterAccounts has to run before setUpViews, because it fills recipients and
 * filteredAccounts, which the picker and spinner are built from.
 */
package hr.telleza.android.payment.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.ColorSpinnerAdapter;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.countries.ActivityCountries;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.IbanValidator;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DebtorAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class PaymentStepOneFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, StringListAdapter.OnItemClickListener {
    private RelativeLayout sourceAccountLayout;
    private TextView sourceAccountText;
    private FontTextView recipientAccountField;
    private TextView recipientAddressField;
    private FontEditText cifField;
    protected View rootView;
    private RelativeLayout recipientSpinnerLayout;
    private FontEditText recipientNameField;
    private Spinner recipientSpinner;
    /**
     * Picker labels, where index 0 is "--" and index i > 0 stands for filteredAccounts.get(i - 1).
     */
    private ArrayList accountPickerItems;
    private List recipients;
    /**
     * Set to 1 when the account picker dialog opens; onItemClick ignores clicks unless it is 1.
     */
    private int pickerOpen = 0;
    /**
     * Picker index of the chosen source account; 0 is the "--" placeholder, which
     * notAllNecessaryFieldsAreFilled treats as no choice.
     */
    private int selectedAccountIndex = 0;
    protected ArrayList filteredAccounts;
    /**
     * Both arrays hold the same labels, with the placeholder at index 0. The copy feeds the first
     * adapter and the country picker, and the original feeds the adapter rebuilt after a pick and
     * the vignette lock search.
     */
    String[] recipientLabels;
    String[] recipientLabelsCopy;
    private ImageView topImage;

    /**
     * The body is empty here, so calls from onCreateView and from the host after a template pick
     * change nothing in this class.
     */
    public void fillFromTemplate() {
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(requireActivity().INPUT_METHOD_SERVICE);
        // Skipped when the fragment has no view yet, because the window token comes from that
        // view.
        if (null != imm && null != this.getView()) {
            imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment_utility_1_spinner, container, false);

        ((PaymentHostFragment) getParentFragment()).setActionBar(true, false, false);

        // filterAccounts also sets recipients as a side effect, so it must run before setUpViews
        // builds the picker and the spinner.
        filterAccounts();
        setUpViews();
        fillFromTemplate();

        // When the host asks for a template pick and nothing is paid yet, the picker opens once
        // and the flag is cleared, so a recreated view does not open it again.
        if (((PaymentHostFragment) getParentFragment()).isFromTemplateInSubb() && !((PaymentHostFragment) getParentFragment()).isPayed()) {
            ((PaymentHostFragment) getParentFragment()).selectFromTemplate(false);
            ((PaymentHostFragment) getParentFragment()).setFromTemplateInSubb(false);
        }

        // getString returns null when "beneficiaryName" is absent, which leaves the field empty.
        if (getArguments() != null)
            recipientAccountField.setText(getArguments().getString("beneficiaryName"));

        // Reads the key the host copies in; "vignette_payment" is the key checked elsewhere in
        // this class.
        boolean isVignettePayment = getArguments() != null && getArguments().getBoolean("isVignettePayment", false);

        topImage = rootView.findViewById(R.id.top_image);
        if (isVignettePayment) {
            topImage.setVisibility(View.GONE);
        } else {
            topImage.setVisibility(View.VISIBLE);
        }
        AppUtils.loadImage(requireActivity(), topImage, "FragmentPaymentStep_1_UTILITY");
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 666 is the request code of the spinner's touch listener. The three fields are cleared
        // before the result code is checked, so a cancelled pick empties them as well.
        if (requestCode == 666) {

            recipientAccountField.setText("");
            recipientAddressField.setText("");
            cifField.setText("");

            if (resultCode == Activity.RESULT_OK) {
                String country = data.getStringExtra("selectedCountry");
                // If the returned country matches no label, pos stays 0 and the placeholder is
                // shown.
                int pos = 0;
                for (int i = 0; i < recipientLabelsCopy.length; i++) {
                    if (recipientLabelsCopy[i].equals(country)) {
                        pos = i;
                        break;
                    }

                }
                // The adapter is rebuilt with the light layout in both modes. Selecting pos with
                // the listener still attached lets onItemSelected fill the fields.
                ColorSpinnerAdapter newAdapter = new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_light, recipientLabels, null);
                recipientSpinner.setAdapter(newAdapter);
                recipientSpinner.setSelection(pos, true);
            }
        }
    }

    private PaymentTemplate getTemplate() {
        return ((PaymentHostFragment) getParentFragment()).getTemplate();
    }

    @Override
    public void onItemClick(int position, String selectedItem) {
        if (pickerOpen == 1) {
            selectedAccountIndex = position;
            accountSelected(position);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder and is ignored, so the fields keep their current text.
        if (position > 0) {
            // Spinner entries are shifted by one for the placeholder; for example, position 3 maps
            // to list index 2.
            int delta = position - 1;
            // This list matches the normal-mode labels, which leave out the same recipient, so
            // delta indexes it correctly.
            List<DebtorAccount> fracusList = new ArrayList<>();
            for (DebtorAccount debtor : (List<DebtorAccount>) recipients) {
                if (!debtor.getName().equals("Scala Assistance SRL")) {
                    fracusList.add(debtor);
                }
            }


            // Vignette labels follow the full recipients list one to one, so delta indexes
            // recipients directly. The spinner is swapped for a text field showing the chosen
            // name.
            if ((getArguments() != null && getArguments().getBoolean("vignette_payment"))) {
                String name = recipientSpinner.getSelectedItem().toString();
                recipientSpinnerLayout.setVisibility(View.GONE);
                recipientNameField.setVisibility(View.VISIBLE);
                recipientNameField.setText(name);
                if (recipients.size() > delta) {
                    recipientAccountField.setText(AppUtils.getProductNameOrAlias("recipientAccount", ((DebtorAccount) recipients.get(delta)).getAttributes()));
                    cifField.setText(AppUtils.getProductNameOrAlias("code", ((DebtorAccount) recipients.get(delta)).getAttributes()));
                    recipientAddressField.setText(AppUtils.getProductNameOrAlias("recipientAddress", ((DebtorAccount) recipients.get(delta)).getAttributes()));
                } else
                    cleanRecipientInfo();

            } else if (fracusList.size() > delta) {
                recipientAccountField.setText(AppUtils.getProductNameOrAlias("recipientAccount", fracusList.get(delta).getAttributes()));
                recipientAddressField.setText(AppUtils.getProductNameOrAlias("recipientAddress", fracusList.get(delta).getAttributes()));
                cifField.setText(AppUtils.getProductNameOrAlias("code", fracusList.get(delta).getAttributes()));
            } else
                cleanRecipientInfo();
        }
    }

    private void cleanRecipientInfo() {
        recipientAccountField.setText("");
        recipientAddressField.setText("");
        cifField.setText("");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Index 0 shows "--". The parent's account and currency are only updated while the payment is
     * not yet paid.
     */
    protected void accountSelected(int index) {
        sourceAccountText.setText((CharSequence) accountPickerItems.get(index));

        if (isNotPayed()) {
            updateParentFragment(index);
        }
    }

    private boolean existAccountIdInParentFragment() {
        return !((PaymentHostFragment) getParentFragment()).getAccountId().equals("-1");
    }

    private boolean existSourceAccountInSingleton() {
        return RecurringSession.getInstance().getSourceAccount() != null;
    }

    private void goBack() {
        UtilityPaymentFragment.hasSavedFields = false;
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(intent);

        requireActivity().finish();
    }

    private boolean isIbanNotValid() {
        return !IbanValidator.isValid(recipientAccountField.getText().toString());
    }

    private boolean isNotPayed() {
        return !((PaymentHostFragment) getParentFragment()).isPayed();
    }

    private boolean notAllNecessaryFieldsAreFilled() {
        return (recipientAccountField.getText().toString().isEmpty() ||
                recipientAddressField.getText().toString().isEmpty() ||
                cifField.getText().toString().isEmpty() ||
                selectedAccountIndex == 0);
    }

    private void removeSourceAccountInSingleton() {
        RecurringSession.getInstance().setSourceAccount(null);
    }

    private void saveAndOpenNextStep() {
        fillTemplateFromForm();

        openNextStep();
    }

    /**
     * Matches the parent's account id against the picker ids. Example: for ids [A, B, C] and
     * parent id B, the loop stops at position 2, the picker index of B; with no match nothing is
     * selected.
     */
    private void selectItemWithAccountIdFromParentFragment(ArrayList accountIds) {
        // Starts at 1 because index 0 of the picker is "--", which accountIds does not hold.
        int position = 1;

        for (String accountId : (String[]) accountIds.toArray(new String[0])) {
            if (((PaymentHostFragment) getParentFragment()).getAccountId().equals(accountId)) {
                selectedAccountIndex = position;
                accountSelected(position);
                break;
            } else {
                position++;
            }
        }
    }

    private void selectItemWithAccountIdFromSingleton(ArrayList accountIds) {
        int position = 1;

        for (String accountId : (ArrayList<String>) accountIds) {
            // Null ids are skipped; getSourceAccount is only reached through
            // setPickerSelectionAndRemoveSrcAccountIfNeeded, which first checks that it is
            // non-null.
            if (accountId != null && accountId.equals(RecurringSession.getInstance().getSourceAccount().getAccountId())) {
                selectedAccountIndex = position;
                accountSelected(position);
                break;
            } else {
                position++;
            }
        }
    }

    /**
     * The parent's account id takes precedence, then the session's source account. Otherwise the
     * current index is applied again; on first creation it is 0, so "--" is shown and
     * updateParentFragment(0) runs.
     */
    private void setPickerSelectionAndRemoveSrcAccountIfNeeded(ArrayList accountIds) {
        if (existAccountIdInParentFragment()) {
            selectItemWithAccountIdFromParentFragment(accountIds);
        } else if (existSourceAccountInSingleton()) {
            selectItemWithAccountIdFromSingleton(accountIds);

            // The session account is consumed here, so a later creation of this step does not
            // select it again.
            removeSourceAccountInSingleton();
        } else {
            accountSelected(selectedAccountIndex);
        }
    }

    private void setUpPickerAccount() {
        accountPickerItems = new ArrayList();
        ArrayList accountIds = new ArrayList();

        accountPickerItems.add("--");

        fillNamesAndIds(accountPickerItems, accountIds);

        setPickerSelectionAndRemoveSrcAccountIfNeeded(accountIds);
    }

    private void setUpRecipientSpinner() {
        recipientSpinner = rootView.findViewById(R.id.spinner_recipient);
        recipientSpinnerLayout = rootView.findViewById(R.id.rl_spinnerRecipient);
        recipientNameField = rootView.findViewById(R.id.edit_recipient_name);

        // The index is decremented after each removal so the element shifted into slot i is
        // checked too.
        List fracusList = new ArrayList<DebtorAccount>((Collection<? extends DebtorAccount>) recipients);
        for (int i = 0; i < fracusList.size(); i++) {
            if (((DebtorAccount) fracusList.get(i)).getName().equals("Scala Assistance SRL")) {
                fracusList.remove(i);
                i--;
            }
        }

        // Slot 0 is kept for the placeholder in both modes, since vignette mode adds 1 below.
        // Example: with 4 recipients, one of them "Scala Assistance SRL", normal mode gives size 4
        // and vignette mode gives 5.
        int size = (getArguments() != null && getArguments().getBoolean("vignette_payment"))
                ? (recipients.size())
                : fracusList.size() + 1;

        if ((getArguments() != null && getArguments().getBoolean("vignette_payment"))) {
            getArguments().putBoolean("isVignetteFirstStepOpened", true);
        }
        if ((getArguments() != null && getArguments().getBoolean("vignette_payment"))) {
            getArguments().putBoolean("isRcaFirstStepOpened", true);
            size += 1;
        }
        recipientLabels = new String[size];
        String[] recipientAccounts = new String[size];

        recipientLabels[0] = requireActivity().getResources().getString(R.string.initial_add_to_spinner);
        recipientAccounts[0] = requireActivity().getResources().getString(R.string.initial_add_to_spinner);
        if ((getArguments() != null && getArguments().getBoolean("vignette_payment"))) {
            for (int i = 0; i < recipients.size(); i++) {
                String recipientAccount = AppUtils.getProductNameOrAlias("recipientAccount", ((DebtorAccount) recipients.get(i)).getAttributes());
                recipientLabels[i + 1] = ((DebtorAccount) recipients.get(i)).getName();
                recipientAccounts[i + 1] = recipientAccount;
            }
        } else {
            for (int i = 0; i < fracusList.size(); i++) {
                String recipientAccount = AppUtils.getProductNameOrAlias("recipientAccount", ((DebtorAccount) fracusList.get(i)).getAttributes());
                recipientLabels[i + 1] = ((DebtorAccount) fracusList.get(i)).getName();
                recipientAccounts[i + 1] = recipientAccount;
            }
        }

        recipientLabelsCopy = Arrays.copyOf(recipientLabels, recipientLabels.length);

        ColorSpinnerAdapter spinnerAdapter = (getArguments() != null && getArguments().getBoolean("vignette_payment"))
                ? new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_bold, recipientLabelsCopy, null)
                : new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_light, recipientLabelsCopy, null);
        recipientSpinner.setOnItemSelectedListener(this);

        recipientSpinner.setAdapter(spinnerAdapter);

        // Preselects the recipient whose account attribute equals the "accountNumber" argument; an
        // absent argument becomes "", which a real account value would not equal.
        if ((getArguments() != null && getArguments().getString("beneficiaryName") != null)) {
            recipientAccountField.setText(getArguments().getString("beneficiaryName", ""));
            String iban = getArguments().getString("accountNumber", "");
            for (int i = 0; i < recipientAccounts.length; i++) {
                if (recipientAccounts[i].equals(iban)) {
                    recipientSpinner.setSelection(i, true);
                    break;
                }
            }
        }

        // The loop does not break, so the last matching label is selected, and the spinner is
        // disabled so the choice cannot change.
        if (getArguments() != null && getArguments().getBoolean("vignette_payment")) {
            for (int i = 0; i < recipientLabels.length; i++) {
                if (recipientLabels[i].equals("Scala Assistance SRL")) {
                    recipientSpinner.setSelection(i);
                    recipientSpinner.setEnabled(false);
                }
            }
        }

        recipientSpinner.setOnItemSelectedListener(this);

        // Each touch is consumed by returning true, so the spinner's own dropdown is replaced by
        // the country picker activity, which opens on ACTION_UP and returns through request code
        // 666.
        recipientSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(getActivity(), ActivityCountries.class);
                    intent.putStringArrayListExtra("countries", new ArrayList<>(Arrays.asList(recipientLabelsCopy)));
                    intent.putExtra("hintText", getResources().getString(R.string.payment_domestic_lbl_recipient_name));
                    startActivityForResult(intent, 666);
                }
                return true;
            }
        });
    }

    private void filterAccounts() {

        filteredAccounts = new ArrayList();

        AccountsSummary allAccountsSummary = RecurringSession.getInstance().getAccountsSummary();

        List accountsFromCfgIbans = getSrcAccountIbansAndInitPaymentFromCfgs();

        // Accounts keep their order from the session summary; an empty IBAN list leaves
        // filteredAccounts empty.
        for (Account acc : (ArrayList<Account>) allAccountsSummary.getAccounts()) {
            if (accountsFromCfgIbans.contains(acc.getAccountNumber())) {
                filteredAccounts.add(acc);
            }
        }
    }

    private List getSpecPayCfgs() {
        return RecurringSession.getInstance().getSpecPayConfigs().getSpecPayCfgs();
    }

    /**
     * Only the first config with payment type 2 is used; when none exists, both the returned list
     * and recipients stay empty.
     */
    private List getSrcAccountIbansAndInitPaymentFromCfgs() {
        List specPayCfgsList = getSpecPayCfgs();
        List frmSrcAccIds = new ArrayList();
        recipients = new ArrayList();

        for (PaymentForm expandStep : (List<PaymentForm>) specPayCfgsList) {
            Long paymentType = expandStep.getPaymentType();

            if (paymentType == 2L) {
                frmSrcAccIds = expandStep.getFrmSrcAccIds();
                recipients = expandStep.getFrmCfg();
                break;
            }
        }

        return frmSrcAccIds;
    }

    /**
     * The views are looked up before setUpPickerAccount, because accountSelected writes
     * sourceAccountText and setUpRecipientSpinner may write recipientAccountField.
     */
    private void setUpViews() {
        sourceAccountLayout = rootView.findViewById(R.id.layoutSourceAccount);
        sourceAccountText = rootView.findViewById(R.id.tvSourceAccount);
        recipientAccountField = rootView.findViewById(R.id.edit_recipient_account);
        recipientAddressField = rootView.findViewById(R.id.edit_recipient_address);
        cifField = rootView.findViewById(R.id.edit_cif_cnp);

        sourceAccountLayout.setOnClickListener(this);

        setUpPickerAccount();
        setUpRecipientSpinner();

        rootView.findViewById(R.id.button_continue).setOnClickListener(this);
        rootView.findViewById(R.id.button_close).setOnClickListener(this);
        rootView.findViewById(R.id.activationInfo).setOnClickListener(this);

    }

    /**
     * Position 0 falls back to the first filtered account without changing selectedAccountIndex,
     * so validation still treats the picker as unset; an empty list returns before anything
     * changes. Example: position 3 sets filteredAccounts.get(2).
     */
    private void updateParentFragment(int position) {
        Account account = null;

        if (position == 0) {
            if (filteredAccounts.isEmpty()) {
                return;
            }

            account = (Account) filteredAccounts.get(position);
        } else {
            account = (Account) filteredAccounts.get(position - 1);

            selectedAccountIndex = position;
        }

        ((PaymentHostFragment) getParentFragment()).setAccount(account);

        // The currency of the account's "availableBalance" amount is written into the template.
        String currency = AppUtils.getAmountByKey("availableBalance", ((Account) account).getBalances()).getCurrencyCode();

        PaymentTemplate template = getTemplate();
        template = (template == null) ? new PaymentTemplate() : template;

        template.setCurrency(currency);
    }

    @Override
    public void onClick(View v) {

        // The keyboard is hidden before every click is handled.
        hideSoftInput();
        int id = v.getId();
        if (id == R.id.button_continue) {
            validateAndContinue();
        } else if (id == R.id.button_close) {
            goBack();
        } else if (id == R.id.activationInfo) {
            AppConstants.showPaymentInfo(requireActivity(), requireActivity().getResources().getString(R.string.barcode_info));
        } else if (id == sourceAccountLayout.getId()) {
            pickerOpen = 1;
            ListDialogs.showSpinnerList(requireActivity(), "", pickerOpen, accountPickerItems, PaymentStepOneFragment.this);
        }
    }

    /**
     * Checks run in order: required fields, IBAN validity, then in vignette mode the balance. The
     * first balance's amount is compared in cents, the unit fillNamesAndIds formats, against
     * "amount" times 100; for example, "12.50" needs at least 1250.
     */
    private void validateAndContinue() {
        if (notAllNecessaryFieldsAreFilled()) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
        } else if ((isIbanNotValid())) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.account_number_iban_check), DialogInterface::dismiss);
        } else if (getArguments() != null && (getArguments().getBoolean("vignette_payment") && ((AccountBalance) ((PaymentHostFragment) getParentFragment()).getAccount().getBalances().get(0)).getValue().getAmount().longValue() < Float.parseFloat(getArguments().getString("amount")) * 100)) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.insufficien_step1_mcash), DialogInterface::dismiss);
        } else {
            saveAndOpenNextStep();
        }
    }

    private void fillTemplateFromForm() {

        PaymentTemplate template = getTemplate();
        template = (template == null) ? new PaymentTemplate() : template;

        // Stores the list index of the chosen recipient, which is -1 when the placeholder is
        // selected.
        template.setPosition(recipientSpinner.getSelectedItemPosition() - 1);
        int posistion = recipientSpinner.getSelectedItemPosition();
        List fracusList = new ArrayList<DebtorAccount>();
        for (DebtorAccount debtor : (List<DebtorAccount>) recipients) {
            if (!debtor.getName().equals("Scala Assistance SRL")) {
                fracusList.add(debtor);
            }
        }

        if ((getArguments() != null && getArguments().getBoolean("vignette_payment"))) {

            // The pre-decrement lowers posistion by one before the size check; the lookup itself
            // uses the spinner position minus one again.
            if (posistion > 0 && recipients.size() >= --posistion) {
                template.setPayerReference(((DebtorAccount) recipients.get(recipientSpinner.getSelectedItemPosition() - 1)).getName());
                template.setNote(String.valueOf(((DebtorAccount) recipients.get(recipientSpinner.getSelectedItemPosition() - 1)).getId()));
            }
        } else if (posistion > 0 && recipients.size() >= --posistion) {
            template.setPayerReference(((DebtorAccount) fracusList.get(recipientSpinner.getSelectedItemPosition() - 1)).getName());
            template.setNote(String.valueOf(((DebtorAccount) fracusList.get(recipientSpinner.getSelectedItemPosition() - 1)).getId()));
        }

        // The recipient account text goes to bankCode, the address to payeeAccount and the code to
        // bankAddress.
        template.setBankCode(recipientAccountField.getText().toString());

        template.setPayeeAccount(recipientAddressField.getText().toString());

        template.setBankAddress(cifField.getText().toString());
    }

    /**
     * The same arguments are passed to the next step. Adding it to the parent's back stack lets
     * Back return to this step, and the reverse slide animations are used on the way back.
     */
    private void openNextStep() {
        UtilityPaymentFragment.hasSavedFields = false;
        UtilityPaymentFragment fragment = ClassMapper.getInstance().createFragment(UtilityPaymentFragment.class, getArguments());

        ((PaymentHostFragment) getParentFragment()).getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .addToBackStack(fragment.getClass().getCanonicalName())
                .replace(R.id.payment_pager, fragment, UtilityPaymentFragment.CLASS_NAME)
                .commit();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Once the payment is done, a zero-length animation removes this step's transition.
        if (((PaymentHostFragment) getParentFragment()).isPayed()) {
            Animation anim = new Animation() {};
            anim.setDuration(0);
            return anim;
        }
        else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * Fills names and ids as parallel lists in filteredAccounts order, so the id at i belongs to
     * picker label i + 1 after the "--" entry.
     */
    protected void fillNamesAndIds(ArrayList names, ArrayList ids) {
        for (Account account : (ArrayList<Account>) filteredAccounts) {
            // The alias is shown when it is non-empty. Otherwise the product name is shown, which
            // may itself be empty.
            String productName = (AppUtils.getProductNameOrAlias("accountAlias", account.getAdditionalProperties()).equals("") ? AppUtils.getProductNameOrAlias("nameOfProduct", account.getAdditionalProperties()) : AppUtils.getProductNameOrAlias("accountAlias", account.getAdditionalProperties()));

            // Each label has three lines: the display name, the account number, and the first
            // balance formatted from cents with its currency code in parentheses.
            String info = productName + "\n" +
                    account.getAccountNumber() + "\n" +
                    "(" + (AppUtils.formatCents(((AccountBalance) account.getBalances().get(0)).getValue().getAmount().longValue())) +
                    " " + ((AccountBalance) account.getBalances().get(0)).getValue().getCurrencyCode() + ")";

            names.add(info);
            ids.add(account.getAccountId());
        }
    }
}
