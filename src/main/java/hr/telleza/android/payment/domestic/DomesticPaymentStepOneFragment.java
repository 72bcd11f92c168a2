/*
 * First step of a domestic payment: the user picks a source account, enters a destination IBAN and
 * a recipient name, then continues to DomesticPaymentFragment2. It reads and writes the
 * PaymentTemplate owned by the parent DomesticPaymentFragment and tells that parent which account
 * is selected. On view creation, the session accounts are filtered by the payment configuration
 * and the picker is built with a "--" placeholder at position 0. An initial selection is then
 * made, and argument and template values are applied. A valid IBAN in the destination field starts
 * a UserIbanFragment lookup, whose result shows or hides the owner and bank lines.
 */
package hr.telleza.android.payment.domestic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import hr.telleza.android.BaseFragment2;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.IbanValidator;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ApiResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UserIbanFragment;

import java.util.ArrayList;
import java.util.List;

public class DomesticPaymentStepOneFragment extends Fragment implements View.OnClickListener, UserIbanFragment.ResultHandler, UserIbanFragment.ErrorHandler, StringListAdapter.OnItemClickListener {

    /**
     * Static keyword that the parent passes to the beneficiary search; it is reset to empty before
     * each search.
     */
    public static String keyword = "";
    protected DomesticPaymentFragment parent;
    protected View rootView;
    /**
     * accounts holds a null at index 0 so that its positions line up with pickerItems, whose index
     * 0 is the "--" placeholder.
     */
    protected ArrayList accounts, sourceAccounts;
    TextWatcher ibanWatcher;
    private TextView sourceAccountView;
    private EditText destinationInput;
    private EditText recipientNameInput;
    private TextView ibanNameView;
    private TextView ibanBankView;
    private LinearLayout backLayout;
    private ImageView topImage;
    private ImageView sourceImage;
    /**
     * Picker labels: for i >= 1, pickerItems[i] describes accounts[i].
     */
    private ArrayList pickerItems;
    /**
     * Tells which list is open; onItemClick only acts on request 1, the source account list.
     */
    private int pickerRequest = 0;
    /**
     * Account ids in picker order without the placeholder, so accountIds[k] belongs to
     * pickerItems[k + 1].
     */
    ArrayList accountIds;
    private int requestCounter = 1;

    /**
     * Applies the parent's template to the form: the account by number, the destination with an
     * IBAN lookup, and the payee. Fields that are null in the template keep their current text.
     * Called from onCreateView and by the parent after template or beneficiary data changes.
     */
    public void fillFromTemplate() {
        PaymentTemplate template = getTemplate();
        if (template == null)
            return;
        if (template.getAccountNumber() != null)
            selectAccountById(template.getAccountNumber());
        if (template.getDestinationAccount() != null) {
            destinationInput.setText(template.getDestinationAccount());
            // The text is set before the watcher below is attached, so the lookup is started
            // explicitly here.
            showRecipientDialog(destinationInput.getText().toString());
        }
        if (template.getPayee() != null)
            recipientNameInput.setText(template.getPayee());
        ibanWatcher = (new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {
            }

            // Runs on every edit: a valid IBAN opens a new lookup, while an invalid one hides the
            // owner and bank lines only if they are visible.
            public void onTextChanged(CharSequence charsequence, int start, int before, int count) {

                if (IbanValidator.isValid(destinationInput.getText().toString()))
                    showRecipientDialog(destinationInput.getText().toString());
                else if (ibanBankView.getVisibility() == View.VISIBLE) {
                    ibanNameView.setVisibility(View.GONE);
                    ibanBankView.setVisibility(View.GONE);
                }
            }

        });
        destinationInput.addTextChangedListener(ibanWatcher);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, including those that open dialogs or leave the screen.
        hideSoftInput();
        int icId = v.getId();
        if (icId == R.id.button_continue)
            validateAndContinue();
        else if (icId == R.id.button_template)
            openTemplateSelection();
        else if (icId == R.id.button_beneficiary_search)
            openBeneficiarySearch();
        else if (icId == R.id.button_close)
            goBack();
        else if (icId == sourceAccountView.getId() || icId == sourceImage.getId()) {
            // The dialog lists pickerItems, so the position returned to onItemClick is also an
            // index into accounts.
            pickerRequest = 1;
            ListDialogs.showSpinnerList(requireActivity(), getClass().getCanonicalName(), pickerRequest, pickerItems, this);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, final int nextAnim) {
        // Once the payment is marked payed, transitions use a zero-length animation, so fragments
        // change without sliding.
        if (isPayed()) {
            Animation a = new Animation() {
            };
            a.setDuration(0);
            return a;
        } else
            return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment_1_spinner, container, false);
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.title_make_a_domestic_payment), true, requireActivity(), BaseFragment2.class);
        // Needed before setUpViews, whose initial selection reads the parent's account id and
        // template.
        parent = (DomesticPaymentFragment) getParentFragment();
        // Must run before setUpViews, because populatePicker builds its labels from accounts.
        filterAccounts();
        setUpViews();
        if (getArguments() != null) {
            recipientNameInput.setText(getArguments().getString("beneficiaryName"));
            destinationInput.setText(getArguments().getString("accountNumber"));
            showRecipientDialog(destinationInput.getText().toString());
        }
        // Runs after the arguments are applied, so non-null template destination and payee
        // override them.
        fillFromTemplate();
        topImage = rootView.findViewById(R.id.top_image);
        AppUtils.loadImage(requireActivity(), topImage, "FragmentPaymentStep_1_DOMESTIC");
        return rootView;
    }

    @Override
    //for spinner popup
    public void onItemClick(int position, @NonNull String value) {
        // Example: picking position 2 shows pickerItems[2] and, unless already payed, makes
        // accounts[2] the parent's account. Position 0 ("--") only changes the text, because
        // accounts[0] is null.
        if (pickerRequest == 1) {
            sourceAccountView.setText(value);
            if (isNotPayed()) updateParentFragment(position);
        }
    }

    /**
     * With IBAN details, shows the owner line and bank name with 10 dp vertical padding; without
     * them, hides both and drops the vertical padding to 0. Any exception is logged and leaves the
     * views as they were.
     */
    @Override
    public void onResult(ApiResponse response) {
        try {
            if (response.getIbanDetails() != null) {
                ibanNameView.setText(getString(R.string.titular_cont) + " " + response.getIbanDetails().getOwnerName());
                ibanBankView.setText(response.getIbanDetails().getBankName());
                ibanNameView.setVisibility(View.VISIBLE);
                ibanBankView.setVisibility(View.VISIBLE);
                backLayout.setPadding(AppUtils.dpToPx(getActivity(), 20), AppUtils.dpToPx(getActivity(), 10), AppUtils.dpToPx(getActivity(), 15), AppUtils.dpToPx(getActivity(), 10));
            } else {
                ibanNameView.setVisibility(View.GONE);
                ibanBankView.setVisibility(View.GONE);
                backLayout.setPadding(AppUtils.dpToPx(getActivity(), 20), AppUtils.dpToPx(getActivity(), 0), AppUtils.dpToPx(getActivity(), 15), AppUtils.dpToPx(getActivity(), 0));
            }
        } catch (Exception e) {
            Log.d("FragmentPaymentStep_1_DOMESTIC", "onGetIbanDetailsResult: ");
        }
    }

    /**
     * A failed lookup hides both lines but leaves the padding unchanged.
     */
    @Override
    public boolean onError(Storage.ClientException e) {
        ibanNameView.setVisibility(View.GONE);
        ibanBankView.setVisibility(View.GONE);
        return false;
    }

    /**
     * Initial selection in priority order: the parent's account id when it is not "-1"; then the
     * session source account, cleared after use so it applies once; else the placeholder, which
     * leaves the template untouched.
     */
    protected void setPickerSelectionAndRemoveSrcAccountIfNeeded(ArrayList acIDs) {
        if (existAccountIdInParentFragment())
            selectItemWithAccountIdFromParentFragment(acIDs);
        else if (existSourceAccountInSingleton()) {
            selectItemWithAccountIdFromSingleton(acIDs);
            removeSourceAccountInSingleton();
        } else selectPickerItem(0);
    }

    private void proceedToNextStep() {
        saveFieldsToTemplate();
        openNextStep();
    }

    /**
     * Empty fields are reported before an invalid IBAN; only when both checks pass are the fields
     * saved and the next step opened.
     */
    private void validateAndContinue() {
        if (notAllNecessaryFieldsAreFilled())
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.common_alert_please_fill_all_fields), Toast.LENGTH_LONG).show();
        else if (isIbanNotValid())
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.account_number_iban_check), Toast.LENGTH_LONG).show();
        else proceedToNextStep();
    }

    /**
     * Whitespace-only text counts as empty, and a source label still reading "--" means no account
     * was picked.
     */
    private boolean notAllNecessaryFieldsAreFilled() {
        return destinationInput.getText().toString().trim().isEmpty()
                || recipientNameInput.getText().toString().trim().isEmpty()
                || sourceAccountView.getText().toString().equalsIgnoreCase("--");
    }

    private boolean isIbanNotValid() {
        return !IbanValidator.isValid(destinationInput.getText().toString());
    }

    /**
     * Only destination and payee are written here; account number and currency were already set on
     * selection by updateParentFragment.
     */
    private void saveFieldsToTemplate() {
        PaymentTemplate template = getTemplate();
        template.setBankCode(destinationInput.getText().toString());
        template.setPayee(recipientNameInput.getText().toString());
    }

    /**
     * Calls from arguments or the template pass the text as is, even empty or invalid; the watcher
     * only calls this for a valid IBAN.
     */
    private void showRecipientDialog(String iban) {
        new UserIbanFragment().withUserAndIban(RecurringSession.getInstance().getUser(), iban).showDialog(getChildFragmentManager());
        requestCounter++;
    }

    /**
     * If several configurations have type 3, the last one's list wins; if none has it, the empty
     * list leaves only the placeholder in the picker.
     */
    private List getAllowedAccountIds() {
        List<PaymentForm> payCfgs = getSpecPayCfgs();
        List<String> allowedAccountIds = new ArrayList<>();
        for (PaymentForm cfg : payCfgs) {
            if (cfg.getTypeId() == 3)
                allowedAccountIds = cfg.getFrmSrcAccIds();
        }
        return allowedAccountIds;
    }

    private void openNextStep() {
        // Replaces this step inside the parent's payment_pager and records it on the back stack as
        // "domesticFragmentPayment1", so back returns to step one.
        DomesticPaymentFragment2 fragmentPayment2 = (DomesticPaymentFragment2) ClassMapper.getInstance().createFragment(DomesticPaymentFragment2.class, null);
        getParentFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).replace(R.id.payment_pager, fragmentPayment2, DomesticPaymentFragment2.TAG).addToBackStack("domesticFragmentPayment1").commit();
    }

    private void showDomesticLimitInfo(View view) {
        AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.transfer_domestic_limit_hours_text));
    }

    private void showInstantPaymentInfo(View view) {
        AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.payment_instant_payment_disclaimer_without_link));
    }

    /**
     * Matches by account number and skips the null placeholder; the index in accounts is also the
     * picker position. It stops at the first match, and no match leaves the selection unchanged.
     */
    private void selectAccountById(String accId) {
        for (Account acc : (ArrayList<Account>) accounts) {
            if (acc != null && acc.getAccountNumber().equals(accId)) {
                selectPickerItem(accounts.indexOf(acc));
                ((DomesticPaymentFragment) getParentFragment()).setAccount(acc);
                break;
            }
        }
    }

    private void openBeneficiarySearch() {
        keyword = "";
        if ("".length() > 15)
            keyword = "";
        ((DomesticPaymentFragment) getParentFragment()).openBeneficiarySearch();
    }

    private void selectPickerItem(int pos) {
        // Unlike onItemClick, this updates the parent even when the payment is already payed.
        sourceAccountView.setText((String) pickerItems.get(pos));
        updateParentFragment(pos);
    }

    private void openTemplateSelection() {
        ((DomesticPaymentFragment) getParentFragment()).openTemplateActivity();
    }


    private boolean existAccountIdInParentFragment() {
        return !parent.getAccountId().equals("-1");
    }

    private boolean existSourceAccountInSingleton() {
        return RecurringSession.getInstance().getSourceAccount() != null;
    }

    private void filterAccounts() {
        accounts = new ArrayList<>();
        sourceAccounts = new ArrayList<>();
        accounts.add(null);
        AccountsSummary serverAccounts = RecurringSession.getInstance().getAccountsSummary();
        List allowedAccountIds = getAllowedAccountIds();
        // Keeps an account when its account number is in the allowed list, preserving the session
        // order.
        for (Account account : (ArrayList<Account>) serverAccounts.getAccounts()) {
            if (allowedAccountIds.contains(account.getAccountNumber()))
                accounts.add(account);
        }
    }

    private List getSpecPayCfgs() {
        return RecurringSession.getInstance().getPaymentConfig().getSpecPayCfgs();
    }

    private PaymentTemplate getTemplate() {
        return parent.getTemplate();
    }

    private void goBack() {
        // Leaves the whole payment flow by starting the home activity and finishing the current
        // one.
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        getActivity().finish();
    }

    private void hideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null && getView() != null)
            inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    private boolean isNotPayed() {
        return !parent.isPayed();
    }

    private boolean isPayed() {
        return ((DomesticPaymentFragment) getParentFragment()).isPayed();
    }

    private void removeSourceAccountInSingleton() {
        RecurringSession.getInstance().setSourceAccount(null);
    }

    /**
     * Example: with accountIds ["A", "B"] and parent id "B", the loop stops at index 1 and selects
     * picker position 2, which is accounts[2].
     */
    private void selectItemWithAccountIdFromParentFragment(ArrayList acIDs) {
        String[] ids = (String[]) acIDs.toArray(new String[0]);
        int index = 0;
        for (String id : ids) {
            if (parent.getAccountId().equals(id)) {
                // picker items start with a "--" placeholder, so the position is shifted by one
                selectPickerItem(index + 1);
                break;
            }
            index++;
        }
    }

    /**
     * Matches getAccountId against the session source account, which the caller has already
     * checked for null. With ids ["A", "B"] and source "A", i becomes 1 and position 1 is
     * selected.
     */
    private void selectItemWithAccountIdFromSingleton(ArrayList acIDs) {
        int i = 0;
        for (String id : (ArrayList<String>) acIDs) {
            if (id != null && id.equals(RecurringSession.getInstance().getSourceAccount().getAccountId())) {
                // picker items start with a "--" placeholder, so the position is shifted by one
                i++;
                selectPickerItem(i);
                break;
            }
            i++;
        }
    }

    /**
     * The lists are created before populatePicker fills them, and the selection runs afterwards so
     * its indexes exist. The initial 0 dp vertical padding matches the state with no IBAN details
     * shown.
     */
    private void setUpViews() {
        backLayout = rootView.findViewById(R.id.backView);
        sourceAccountView = rootView.findViewById(R.id.tvSourceAccount);
        sourceImage = rootView.findViewById(R.id.imgSource);
        sourceAccountView.setOnClickListener(this);
        sourceImage.setOnClickListener(this);
        destinationInput = rootView.findViewById(R.id.edit_destination_account);
        IbanValidator.setupInput(destinationInput);
        ibanNameView = rootView.findViewById(R.id.ibanName);
        ibanBankView = rootView.findViewById(R.id.ibanBank);
        recipientNameInput = rootView.findViewById(R.id.edit_recipient_name);
        TextView domesticInfoView = rootView.findViewById(R.id.payment_domestic_info);
        TextView instantInfoView = rootView.findViewById(R.id.instant_payment_info);
        domesticInfoView.setOnClickListener(this::showDomesticLimitInfo);
        instantInfoView.setOnClickListener(this::showInstantPaymentInfo);
        rootView.findViewById(R.id.button_continue).setOnClickListener(this);
        rootView.findViewById(R.id.button_template).setOnClickListener(this);
        rootView.findViewById(R.id.button_close).setOnClickListener(this);
        rootView.findViewById(R.id.button_beneficiary_search).setOnClickListener(this);
        pickerItems = new ArrayList();
        accountIds = new ArrayList();
        backLayout.setPadding(AppUtils.dpToPx(getActivity(), 20), AppUtils.dpToPx(getActivity(), 0), AppUtils.dpToPx(getActivity(), 15), AppUtils.dpToPx(getActivity(), 0));
        populatePicker(accountIds);
        setPickerSelectionAndRemoveSrcAccountIfNeeded(accountIds);
    }

    private void updateParentFragment(int position) {
        // Position 0 is the placeholder, so choosing "--" leaves the parent account and the
        // template as they were.
        if (accounts.get(position) == null) return;
        Account selectedAcc = (Account) accounts.get(position);
        ((DomesticPaymentFragment) getParentFragment()).setAccount(selectedAcc);
        // The template currency comes from the account's availableBalance entry.
        String currency = AppUtils.getAmountByKey("availableBalance", selectedAcc.getBalances()).getCurrencyCode();
        PaymentTemplate template = getTemplate();
        template.setAccountNumber(selectedAcc.getAccountNumber());
        template.setCurrency(currency);
    }

    /**
     * Appends to pickerItems and acIDs instead of replacing them, so it expects freshly created
     * lists. Each label gives the name, the account number, and the formatted available balance
     * with its currency, on three lines.
     */
    protected void populatePicker(ArrayList acIDs) {
        pickerItems.add("--");
        for (Account item : (ArrayList<Account>) accounts) {
            if (item != null) {
                String currency = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", item.getBalances()).getAmount()) + " " + AppUtils.getAmountByKey("availableBalance", item.getBalances()).getCurrencyCode();
                // The alias is used when it is non-empty. Otherwise the product name is shown.
                String acName = !AppUtils.getProductNameOrAlias("accountAlias", item.getAdditionalProperties()).isEmpty()
                        ? AppUtils.getProductNameOrAlias("accountAlias", item.getAdditionalProperties()) : AppUtils.getProductNameOrAlias("nameOfProduct", item.getAdditionalProperties());
                String str = acName + "\n" + item.getAccountNumber() + "\n(" + currency + ")";
                pickerItems.add(str);
                acIDs.add(item.getAccountId());
            }
        }
    }
}
