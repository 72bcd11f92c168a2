/*
 * Runs the first barcode payment step: choosing a source account and a supported recipient, then
 * asking the parent BarcodePaymentFragment to start a scan for that recipient. Its data comes from
 * RecurringSession. The special payment config of type 2 supplies the allowed source account
 * numbers and the candidate recipients, and the "barcodeProviders" benef list decides which
 * candidates reach the spinner. Selections are written into the parent's account, template and
 * available balance, so the parent fragment must be a BarcodePaymentFragment whenever these
 * methods run. Both pickers hold a placeholder at index 0, so positions are shifted by one against
 * the lists behind them.
 */
package hr.telleza.android.payment.barcode;

import android.app.Activity;
import android.content.Context;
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
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DebtorAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarcodeRecipientFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, StringListAdapter.OnItemClickListener {
    protected View view;
    /**
     * Source accounts kept by filterAccounts. The account at index i is shown at picker position i
     * + 1, after the "--" entry.
     */
    protected ArrayList accounts;
    /**
     * Set to 1 when the account list dialog opens; onItemClick acts only in that mode.
     */
    private int pickerMode = 0;
    private Spinner recipientSpinner;
    /**
     * recipientNames and recipientIds are parallel arrays whose index 0 is the placeholder,
     * matching spinner positions.
     */
    private String[] recipientNames;
    private FontEditText recipientAccountField;
    private TextView recipientAddressField;
    private FontEditText cifCnpField;
    private TextView sourceAccountView;
    private ArrayList accountNames;

    /**
     * Supported recipients in spinner order without the placeholder, so spinner position p maps to
     * recipients.get(p - 1).
     */
    private List recipients = new ArrayList<DebtorAccount>();
    private String[] recipientIds;

    private ImageView sourceImage;
    private ImageView topImage;

    /**
     * If several entries have the key "barcodeProviders", the last one wins. A missing key leaves
     * the empty list and gives false, and null options also give false. A recipient matches when
     * an option value equals its id as a string.
     */
    private boolean isRecipientSupported(DebtorAccount element, List<BenefListType> barcodeProvidersList) {
        List<ValueLabel> providersList = new ArrayList<>();
        for (BenefListType l : barcodeProvidersList) {
            if (l.getKey().equalsIgnoreCase("barcodeProviders")) {
                providersList = l.getOptions();
            }
        }
        if(providersList == null) {
            return false;
        }
        for (ValueLabel p : providersList) {
            if (p.getValue().equals(element.getId().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The recipient data is saved into the parent's template before the scan starts.
     */
    private void proceed() {
        saveToTemplate();
        passRecipientToParent();
    }

    /**
     * Empty fields or an unset source account are reported first. The IBAN check runs only on an
     * otherwise complete form.
     */
    private void validateAndProceed() {
        if (notAllNecessaryFieldsAreFilled()) {
            AppConstants.showAlert(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),
                    (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
        } else if (isIbanNotValid()) {
            AppConstants.showAlert(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.account_number_iban_check),
                    (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
        } else {
            proceed();
        }
    }

    private void saveToTemplate() {
        PaymentTemplate t = getTemplate();
        // The position is stored one lower, as a recipients index. For example, spinner position 2
        // stores 1, and the placeholder would store -1.
        t.setRecipientPosition(recipientSpinner.getSelectedItemPosition() - 1);
        t.setRecipientName(recipientNames[recipientSpinner.getSelectedItemPosition()]);
        t.setRecipientAccount(recipientAccountField.getText().toString());
        t.setRecipientAddress(recipientAddressField.getText().toString());
        t.setRecipientCode(cifCnpField.getText().toString());
        t.setRecipientId(recipientIds[recipientSpinner.getSelectedItemPosition()]);
    }

    /**
     * Sends the id string of the selected recipient; the parent keeps it and starts the scanner.
     */
    private void passRecipientToParent() {
        ((BarcodePaymentFragment) getParentFragment()).scanBarcode(recipientIds[recipientSpinner.getSelectedItemPosition()]);
    }

    /**
     * The order matters. filterAccounts fills accounts and specPayList, which setUpViews reads
     * through the account picker and the recipient spinner; specPayList is still null before it
     * runs.
     */
    private void initialize() {
        filterAccounts();
        setUpViews();
        fillFromTemplate();

        // The template picker opens once when the parent asks for it and nothing is paid yet. The
        // flag is cleared so the next creation does not reopen it.
        if (((BarcodePaymentFragment) getParentFragment()).isFromTemplateInSubb() && !((BarcodePaymentFragment) getParentFragment()).isPayed()) {
            ((BarcodePaymentFragment) getParentFragment()).selectFromTemplate(false);
            ((BarcodePaymentFragment) getParentFragment()).setFromTemplateInSubb(false);
        }
    }

    /**
     * The frmCfg list of the type-2 payment config. Its elements are read as DebtorAccount when
     * the spinner is built.
     */
    private List specPayList;
    private void setUpRecipientSpinner() {
        recipientSpinner = view.findViewById(R.id.spinner_recipient);

        List<String> spinnerArray = new ArrayList<String>();
        // The same placeholder goes into both the names and the ids, keeping the arrays aligned
        // with spinner positions.
        spinnerArray.add(requireActivity().getResources().getString(R.string.initial_add_to_spinner));
        List<String> recipientIDsTmp  = new ArrayList<String>();
        recipientIDsTmp.add(requireActivity().getResources().getString(R.string.initial_add_to_spinner));
        List<BenefListType> barcodeProvidersList = RecurringSession.getInstance().getBenefLists();

        // For example, if specPayList is [A supported, B not, C supported], the names become
        // [placeholder, A, C], the ids become [placeholder, A id, C id] and recipients becomes [A,
        // C].
        for(int i = 0; i < specPayList.size(); i++ ){
            if(isRecipientSupported((DebtorAccount)specPayList.get(i), barcodeProvidersList)){
                spinnerArray.add(((DebtorAccount)specPayList.get(i)).getName());
                recipientIDsTmp.add(((DebtorAccount)specPayList.get(i)).getId().toString());
                recipients.add(specPayList.get(i));
            }
        }

        recipientNames = spinnerArray.toArray(new String[spinnerArray.size()]);
        recipientIds = recipientIDsTmp.toArray(new String[recipientIDsTmp.size()]);

        ColorSpinnerAdapter colorSpinnerAdapter = new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_light, recipientNames, null);
        recipientSpinner.setOnItemSelectedListener(this);
        recipientSpinner.setAdapter(colorSpinnerAdapter);
        // The spinner starts on the placeholder; onItemSelected treats position 0 by clearing the
        // three fields.
        recipientSpinner.setSelection(0, true);
        recipientSpinner.setOnItemSelectedListener(this);

        // Any finger lift opens ActivityCountries with the recipient names as its list. Returning
        // true for every event consumes the touch, so the spinner's own dropdown never opens, and
        // the choice comes back through request code 666.
        recipientSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(getActivity(), ActivityCountries.class);
                    intent.putStringArrayListExtra("countries", new ArrayList<>(Arrays.asList(recipientNames)));
                    intent.putExtra("hintText", getResources().getString(R.string.payment_domestic_lbl_recipient_name));
                    startActivityForResult(intent, 666);
                }

                return true;
            }
        });
    }

    private boolean existAccountIdInParentFragment() {
        // Compares against the parent's "-1" default, which means no account id was set there.
        return !((BarcodePaymentFragment) getParentFragment()).getAccountId().equals("-1");
    }

    private boolean existSourceAccountInSingleton() {
        return RecurringSession.getInstance().getSourceAccount() != null;
    }

    private void filterAccounts() {
        accounts = new ArrayList<>();
        AccountsSummary as = RecurringSession.getInstance().getAccountsSummary();
        // Besides returning the allowed account numbers, this call also sets specPayList.
        List<String> ibansOfAllowedAccounts = getSrcAccountIbansAndInitPaymentFromCfgs();

        // Keeps accounts whose account number appears in the allowed list. If no type-2 config
        // exists, the list is empty and no account is kept.
        for (Account a : (ArrayList<Account>) as.getAccounts()) {
            if (ibansOfAllowedAccounts.contains(a.getAccountNumber())) {
                accounts.add(a);
            }
        }
    }

    private List<PaymentForm> getSpecPayCfgs() {
        return RecurringSession.getInstance().getSpecialPayments().getSpecPayCfgs();
    }

    private List getSrcAccountIbansAndInitPaymentFromCfgs() {
        specPayList = new ArrayList<PaymentForm>();
        List<PaymentForm> specPayCfgs = getSpecPayCfgs();
        ArrayList<String> ibansOfAllowedAccounts = new ArrayList<>();

        // If several configs have payment type 2, the last one wins. With none, both the returned
        // list and specPayList stay empty.
        for(PaymentForm pf : specPayCfgs){
            if(pf.getPaymentType() == 2) {
                ibansOfAllowedAccounts = pf.getFrmSrcAccIds();
                specPayList = pf.getFrmCfg();

            }
        }
        return ibansOfAllowedAccounts;
    }

    private PaymentTemplate getTemplate() {
        return ((BarcodePaymentFragment) getParentFragment()).getTemplate();
    }

    /**
     * Opens the home activity, resolved through ClassMapper, and finishes the current activity.
     */
    private void goBack() {
        startActivity(new Intent(requireActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        requireActivity().finish();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both the input manager and the view may be null, for example after the view is
        // destroyed, so either case silently skips hiding.
        if (imm != null && getView() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    private boolean isIbanNotValid() {
        return !IbanValidator.isValid(recipientAccountField.getText().toString());
    }

    private boolean isNotPayed() {
        return !((BarcodePaymentFragment) getParentFragment()).isPayed();
    }

    private boolean notAllNecessaryFieldsAreFilled() {
        return recipientAccountField.getText().toString().isEmpty()
                || recipientAddressField.getText().toString().isEmpty()
                || cifCnpField.getText().toString().isEmpty()
                || isSourceAccountUnset();
    }

    /**
     * Clearing the session's source account makes its preselection one-shot.
     */
    private void removeSourceAccountInSingleton() {
        RecurringSession.getInstance().setSourceAccount(null);
    }

    private void selectItemWithAccountIdFromParentFragment(ArrayList accountIds) {
        String[] accountIdsArray = (String[]) accountIds.toArray(new String[0]);

        // Counting starts at 1 because accountIds has no "--" entry. With ids ["x","y"] and parent
        // id "y", the loop stops at 2 and accountSelected(2) shows the second account.
        int selectionIndex = 1;
        for (String accountId : accountIdsArray) {
            if (((BarcodePaymentFragment) getParentFragment()).getAccountId().equals(accountId)) {
                accountSelected(selectionIndex);
                break;
            }
            ++selectionIndex;
        }
    }

    private void selectItemWithAccountIdFromSingleton(ArrayList accountIds) {
        int selectionIndex = 1;
        for (String accountId : (ArrayList<String>) accountIds) {
            // Called only after existSourceAccountInSingleton returned true. Null ids are skipped,
            // and the match is against the session account's id.
            if (accountId != null && accountId.equals(RecurringSession.getInstance().getSourceAccount().getAccountId())) {
                accountSelected(selectionIndex);
                break;
            }
            ++selectionIndex;
        }
    }

    /**
     * The parent's account id takes priority, then the session's source account, which is cleared
     * after use, and otherwise "--". When no id matches, nothing is selected and the label keeps
     * its layout text.
     */
    private void setPickerSelectionAndRemoveSrcAccountIfNeeded(ArrayList accountIds) {
        if (existAccountIdInParentFragment()) {
            selectItemWithAccountIdFromParentFragment(accountIds);
        } else if (existSourceAccountInSingleton()) {
            selectItemWithAccountIdFromSingleton(accountIds);
            removeSourceAccountInSingleton();
        } else {
            accountSelected(0);
        }
    }

    private void setUpPickerAccount() {
        accountNames = new ArrayList<>();
        ArrayList<String> accountIds = new ArrayList<>();

        fillNamesAndIds(accountNames, accountIds);
        setPickerSelectionAndRemoveSrcAccountIfNeeded(accountIds);
    }

    private void setUpViews() {
        sourceAccountView = view.findViewById(R.id.tvSourceAccount);
        sourceImage = view.findViewById(R.id.imgSource);

        recipientAccountField = view.findViewById(R.id.edit_recipient_account);
        recipientAddressField = view.findViewById(R.id.edit_recipient_address);
        cifCnpField = view.findViewById(R.id.edit_cif_cnp);

        sourceImage.setOnClickListener(this);
        sourceAccountView.setOnClickListener(this);

        // The account picker is set up before the recipient spinner; both read lists that
        // filterAccounts prepared.
        setUpPickerAccount();
        setUpRecipientSpinner();

        view.findViewById(R.id.button_continue).setOnClickListener(this);
        view.findViewById(R.id.button_close).setOnClickListener(this);
        view.findViewById(R.id.activationInfo).setOnClickListener(this);
    }

    private void updateParentFragment(int index) {
        Account account;
        // Index 0 still gives the parent the first account when one exists, while the label shows
        // "--" and validation keeps treating the source as unset. With no accounts, the parent is
        // left unchanged.
        if (index == 0) {
            if (accounts.isEmpty()) {
                return;
            }
            account = (Account) accounts.get(index);
        } else {
            account = (Account) accounts.get(index - 1);
        }
        ((BarcodePaymentFragment) getParentFragment()).setAccount(account);
        // The balance stored on the template is the entry keyed "availableBalance", not the first
        // balance shown in the label.
        Long availableBalanceOfSelectedAccount = AppUtils.getAmountByKey("availableBalance", account.getBalances()).getAmount();
        getTemplate().setAvailableBalance(availableBalanceOfSelectedAccount);
    }

    protected boolean isSourceAccountUnset() {
        return sourceAccountView.getText().toString().equalsIgnoreCase("--");
    }

    protected void accountSelected(int index) {
        sourceAccountView.setText((String) accountNames.get(index));
        // Once the payment is marked paid, a selection changes only the label and leaves the
        // parent's account and balance as they are.
        if (isNotPayed()) {
            updateParentFragment(index);
        }
    }

    public void fillFromTemplate() {
        ((BarcodePaymentFragment) getParentFragment()).getTemplate();
    }

    /**
     * "--" goes first. The alias is used when it is non-empty;
     * otherwise the product name is used. Each label has three lines (name, IBAN, then amount and
     * currency in parentheses) taken from the first balance, so every account needs at least one.
     */
    protected void fillNamesAndIds(ArrayList accountNames, ArrayList accountIds) {
        accountNames.add("--");
        for (Account a : (ArrayList<Account>) accounts) {
            String str = "";

            if(!AppUtils.getProductNameOrAlias("accountAlias", a.getAdditionalProperties()).isEmpty())
                str = AppUtils.getProductNameOrAlias("accountAlias", a.getAdditionalProperties());
            else
                str = AppUtils.getProductNameOrAlias("nameOfProduct", a.getAdditionalProperties());

            accountNames.add(str + "\n" + a.getAccountNumber() + "\n(" + AppUtils
                    .formatCents(((AccountBalance) a.getBalances().get(0)).getValue().getAmount().longValue()) + " " +
                    ((AccountBalance) a.getBalances().get(0)).getValue().getCurrencyCode() + ")");
            // accountIds gets no "--" entry, so accountIds[i] belongs to accountNames[i + 1].
            accountIds.add(a.getAccountId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The three fields are cleared for any result on 666, including a cancel, which keeps the
        // spinner's position but leaves the fields empty.
        if (requestCode == 666) {
            recipientAccountField.setText("");
            recipientAddressField.setText("");
            cifCnpField.setText("");

            if (resultCode == Activity.RESULT_OK) {
                String country = data.getStringExtra("selectedCountry");
                // An unmatched or missing name falls back to 0, the placeholder, which leaves the
                // fields empty.
                int selectedIndex = 0;
                for (int i = 0; i < recipientNames.length; i++) {
                    String name = recipientNames[i];
                    if (name.equals(country)) {
                        selectedIndex = i;
                        break;
                    }
                }

                // Rebuilding the adapter and selecting triggers onItemSelected. For example,
                // choosing the second listed recipient gives index 2 and refills the fields from
                // recipients.get(1).
                ColorSpinnerAdapter colorSpinnerAdapter = new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_light, recipientNames, null);
                recipientSpinner.setAdapter(colorSpinnerAdapter);
                recipientSpinner.setSelection(selectedIndex, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any action, including opening dialogs.
        hideSoftInput();
        int rid = v.getId();
        if (rid == R.id.button_continue) {
            validateAndProceed();

        } else if (rid == R.id.button_close) {
            goBack();

        } else if (rid == R.id.activationInfo) {
            AppConstants.showPaymentInfo(requireActivity(), requireActivity().getResources().getString(R.string.barcode_info));

        } else if (v.getId() == sourceAccountView.getId() || v.getId() == sourceImage.getId()) {
            // The list dialog shows accountNames with "--" first, so the position it returns is
            // passed unchanged to accountSelected.
            pickerMode = 1;
            ListDialogs.showSpinnerList(requireActivity(), this.getClass().getCanonicalName(), pickerMode, accountNames, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Once paid, transitions use a zero-duration animation and complete instantly.
        if (((BarcodePaymentFragment) getParentFragment()).isPayed()) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BarcodePaymentFragment) getParentFragment()).setActionBar(true, false, false);

        // Retaining keeps accounts, recipients and the arrays across configuration changes.
        setRetainInstance(true);

        view = inflater.inflate(R.layout.fragment_payment_barcode_1_spinner, container, false);

        initialize();

        topImage = view.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImage, "FragmentPaymentStep_1_barcode");

        return view;
    }

    @Override
    public void onItemClick(int position, String value) {
        if (pickerMode == 1) {
            accountSelected(position);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Fields are filled from the recipient's attributes under the keys "recipientAccount",
        // "recipientAddress" and "code". The placeholder clears them, and validation then rejects
        // the form.
        if(position > 0) {
            recipientAccountField.setText(AppUtils.getProductNameOrAlias("recipientAccount", ((DebtorAccount)recipients.get(position - 1)).getAttributes()));
            recipientAddressField.setText(AppUtils.getProductNameOrAlias("recipientAddress", ((DebtorAccount)recipients.get(position - 1)).getAttributes()));
            cifCnpField.setText(AppUtils.getProductNameOrAlias("code", ((DebtorAccount)recipients.get(position - 1)).getAttributes()));
        } else {
            recipientAccountField.setText("");
            recipientAddressField.setText("");
            cifCnpField.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
