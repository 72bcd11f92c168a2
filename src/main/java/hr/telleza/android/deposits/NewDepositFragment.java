/*
 * Runs a single screen where the user picks a source account, then a deposit product in that
 * account's currency, accepts terms and enters an amount. Accounts come from RecurringSession,
 * kept only where a payment form of type 5 permits them. Products come from the session cache, or
 * from a TransactionFilterExecutor fetch whose DepositTypeList result is delivered back here. The
 * source and type pickers share one list dialog, and listMode tells onItemClick which picker
 * answered. Continue either moves to OpenSavingSecondStepFragment or sends a DepositOrder through
 * DepositFragment, whose StatusResponse4 comes back to onResult.
 */
package hr.telleza.android.deposits;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.accounts.recurring_payment.OpenSavingSecondStepFragment;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DepositTypeList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DepositOrder;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardCollection;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.LoanProduct;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DepositFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DialogResultFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ListingFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionFilterExecutor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the result and error handler for every executor fragment it starts on its child fragment
 * manager, and as the click listener for its own views and for the list dialog items.
 */
public class NewDepositFragment extends Fragment implements View.OnClickListener,
        BackPressHandler, TransactionFilterExecutor.TransactionFilterResultHandler,
        TransactionFilterExecutor.TransactionFilterErrorHandler,
        DepositFragment.DepositResultHandler, DepositFragment.DepositErrorHandler, DialogResultFragment.DialogResultHandler,
        ListingFragment.ResultHandler, StringListAdapter.OnItemClickListener {

    /**
     * Holds the last StatusResponse4 whose code was "0"; it is set only in onResult and then used
     * for the message shown to the user.
     */
    private StatusResponse4 responseInfo;
    private AmountEdit editAmount;
    private TextView tvSourceAccount, tvAccountType;
    private ImageView imgSource, imgAccountType;
    private FragmentManager fragmentManager;
    private SwitchCompat checkTerms;
    private FontTextView termsLink;
    private EditText labelDuration, labelMinAmount, labelInterestRate, editStartDate;
    /**
     * listMode is 1 while the source-account list is open and 2 while the deposit-type list is
     * open. listIndex indexes accountsList, and spinnerProductPosition indexes filteredProducts;
     * both start at 0, the "--" entry.
     */
    private int listMode = 0, listIndex = 0, spinnerProductPosition = 0;
    /**
     * Index 0 of both lists is a null account with the label "--", so a dialog position maps
     * straight onto an account. For example, positions 0, 1 and 2 map to null, the first allowed
     * account and the second allowed account.
     */
    private List accountsList = new ArrayList();
    private List accountLabels = new ArrayList();

    /**
     * productList is every deposit product; filteredProducts keeps only those in the selected
     * account's currency, with null at index 0 so that it lines up with accountTypeNames.
     */
    private List<LoanProduct> productList, filteredProducts;

    /**
     * Set only from the type picker, and reset to null whenever a new source account is picked.
     */
    LoanProduct selectedProduct;

    private ArrayList accountDisplayNames, accountTypeNames;

    /**
     * Starts the home activity class that ClassMapper maps ActivityHome to, then finishes the
     * current activity so this screen is not left behind it.
     */
    private void returnToHomeErrorDialog() {
        Intent i = new Intent(requireContext(), ClassMapper.getInstance().resolve(ActivityHome.class));
        requireActivity().startActivity(i);
        requireActivity().finish();
    }

    /**
     * Binds every view, and routes both the text and the arrow icon of each picker to onClick, so
     * tapping either one opens the same list.
     */
    private void initViews(View v) {
        tvSourceAccount = v.findViewById(R.id.tvSourceAccount);
        tvAccountType = v.findViewById(R.id.tvAccountType);

        imgSource = v.findViewById(R.id.imgSource);
        imgAccountType = v.findViewById(R.id.imgAccountType);

        termsLink = v.findViewById(R.id.terms_link);
        checkTerms = v.findViewById(R.id.check_terms);
        editAmount = v.findViewById(R.id.edit_amount);
        labelMinAmount = v.findViewById(R.id.label_min_amount);
        labelInterestRate = v.findViewById(R.id.label_interest_rate);
        editStartDate = v.findViewById(R.id.edit_start_date);
        labelDuration = v.findViewById(R.id.label_duration);

        tvSourceAccount.setOnClickListener(this);
        tvAccountType.setOnClickListener(this);
        imgSource.setOnClickListener(this);
        imgAccountType.setOnClickListener(this);
        termsLink.setOnClickListener(this);
        // LinkMovementMethod lets any link spans in the terms text react to taps; taps on the view
        // itself still reach onClick.
        termsLink.setMovementMethod(LinkMovementMethod.getInstance());

        v.findViewById(R.id.button_close).setOnClickListener(this);
        v.findViewById(R.id.button_continue).setOnClickListener(this);

    }
    /**
     * Used as the dismiss callback after a successful deposit: it starts a DialogResultFragment,
     * whose result comes back as a CardCollection, and only then closes the dialog.
     */
    private void proceedWithError(final DialogInterface ignored) {
        new DialogResultFragment().execute(getChildFragmentManager());
        ignored.dismiss();
    }
    /**
     * Passed as the dialog callback so that the dialog is left as it is and nothing else happens.
     */
    private static void cancelDialog(DialogInterface d) {
        //stay in DepositNew
    }

    /**
     * Builds the source-account choices from the cached AccountsSummary and fills accountsList and
     * accountLabels in step with each other, then shows the first label, "--".
     */
    private void requestSourceAccounts() {
        List<PaymentForm> allowedDepositForms = RecurringSession.getInstance().getPaymentForms().getSpecPayCfgs();
        List allowedSourceAccIds = new ArrayList<>();

        // source accounts allowed for payment type 5
        for(PaymentForm df : allowedDepositForms) {
            if(df.getPaymentType().longValue() == 5) {
                allowedSourceAccIds = df.getFrmSrcAccIds();
            }
        }

        AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();
        accountsList.add(null);
        accountLabels.add("--");
        for(int i = 0; i < accountsSummary.getAccounts().size(); i++) {
            // Accounts whose id is not in the allowed list are skipped, so the dialog only ever
            // shows accounts usable for this payment type.
            if(allowedSourceAccIds.contains(accountsSummary.getAccounts().get(i).getAccountId())) {
                Account account = accountsSummary.getAccounts().get(i);
                accountsList.add(account);
                String productNameTrim = "";
                for(int k = 0; k < accountsSummary.getAccountTypes().size(); k ++) {
                    if(accountsSummary.getAccountTypes().get(k).getTypeId().equals(account.getAccountTypeId())) {
                        // The label is built from three lines: the product name or alias, the
                        // account id, and the first balance formatted from cents with its currency
                        // in parentheses. It is used only when the account's type id appears in
                        // accountTypes.
                        productNameTrim = AppUtils.getProductNameOrAlias("productType", accountsSummary.getAccounts().get(i).getProductType()) + "\n" + account.getAccountId() + "\n(" + AppUtils.formatCents(accountsSummary.getAccounts().get(i).getBalances().get(0).getBalance().getAmount()) + " " + accountsSummary.getAccounts().get(i).getBalances().get(0).getBalance().getCurrencyCode() + ")";
                        break;
                    }
                }
                // With no matching account type the bare account id is shown instead, so no entry
                // gets an empty label.
                if(productNameTrim.equals(""))
                    productNameTrim = account.getAccountId();
                accountLabels.add(productNameTrim);


            }
        }
        // The labels are copied through an array into a new list, so accountDisplayNames is a
        // separate list handed to the dialog.
        String[] accountDisplayNamesArr = new String[accountLabels.size()];
        for(int j = 0; j < accountLabels.size(); j++) {
            accountDisplayNamesArr[j] = (String) accountLabels.get(j);
        }
        accountDisplayNames = new ArrayList<>(Arrays.asList(accountDisplayNamesArr));
        tvSourceAccount.setText((CharSequence) accountDisplayNames.get(0));
    }
    /**
     * Rebuilds the product choices for the account at listIndex. It is called when a source
     * account is picked and when a fetched DepositTypeList arrives.
     */
    private void requestDepositAllowedTypes() {
        // The session is read only when no list is held yet, so a list set from a DepositTypeList result is
        // kept.
        if (productList == null) {
            productList = RecurringSession.getInstance().getDepositProducts();
        }
        if ( filteredProducts == null) {
            filteredProducts = new ArrayList<>();
        }
        // Clearing before re-adding keeps index 0 as the single null placeholder each time the
        // source account changes.
        filteredProducts.clear();
        Account selectedAccount = (Account) accountsList.get(listIndex);
        String[] accountTypeStrings;
        filteredProducts.add(null);
        if(selectedAccount != null) {
            for (int k = 0; k < productList.size(); k++) {
                // A product is kept when its lower-limit currency equals the currency of the
                // account's first balance. For example, a EUR account with products [P1 EUR, P2
                // RON, P3 EUR] gives filteredProducts [null, P1, P3] and names ["--", P1, P3].
                if(productList.get(k).getLowerLimit().getCurrencyCode().equals(((Account)accountsList.get(listIndex)).getBalances().get(0).getBalance().getCurrencyCode())) {
                  filteredProducts.add(productList.get(k));
                }
            }
            accountTypeStrings = new String[filteredProducts.size()];
             accountTypeStrings[0] = "--";
            for (int k = 1; k < filteredProducts.size(); k++) {
                accountTypeStrings[k] = filteredProducts.get(k).getName();
            }
        }
        else {
            accountTypeStrings = new String[1];
            accountTypeStrings[0] = "--";
        }

        accountTypeNames = new ArrayList<>(Arrays.asList(accountTypeStrings));
        tvAccountType.setText((CharSequence) accountTypeNames.get(0));
    }

    /**
     * Checks the inputs in a fixed order and shows the first failing message. The order is: lists
     * present, a real account and product chosen, terms accepted, amount above zero. Only after
     * all of these does it branch on the product name.
     */
    private void makeDepositClicked() {


        if(accountsList.size() <= 0 || filteredProducts == null || filteredProducts.size() <= 0){
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getString(R.string.deposit_all_field_required), dialog -> dialog.dismiss());
        }else{
            Account account = (Account)accountsList.get(listIndex);
            // Position 0 gives null here, which the next check reports as a missing field.
            LoanProduct usedForm = filteredProducts.get(spinnerProductPosition);
            if(account == null || usedForm == null) {
                AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getString(R.string.deposit_all_field_required), dialog -> dialog.dismiss());
            }
            else {
                boolean acceptedTerms = checkTerms.isChecked();
                long amountMinor = editAmount.getAmountMinor();
                if (!acceptedTerms) {
                    AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getString(R.string.deposit_accept_terms), dialog -> dialog.dismiss());
                } else if (amountMinor <= 0L) {
                    AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getString(R.string.deposit_valid_amount), dialog -> dialog.dismiss());
                } else  {
                    // Products whose name contains either string go to a second step screen rather
                    // than straight to an order. selectedProduct is the same entry as usedForm,
                    // since both come from filteredProducts at spinnerProductPosition.
                    if ((selectedProduct.getName().contains("cont economii") || selectedProduct.getName().contains("Cont de Economii"))) {
                        // The amount in minor units is compared with the account's
                        // availableBalance amount. When it is larger, the user stays on this
                        // screen with the insufficient-funds message.
                        if(amountMinor > AppUtils.getAmountByKey("availableBalance", account.getBalances()).getAmount()) {
                            AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.info), getString(R.string.insufficien_step1_mcash), dialog -> cancelDialog(dialog));
                        }else {
                            // The fragment is created through ClassMapper with this fragment's
                            // arguments, and those arguments are then replaced by the bundle built
                            // below.
                            OpenSavingSecondStepFragment fragment = (OpenSavingSecondStepFragment) ClassMapper.getInstance().createFragment(OpenSavingSecondStepFragment.class, getArguments());
                            Bundle bundle = new  Bundle();
                            bundle.putString("account", account.getAccountId());
                            bundle.putLong("amount", amountMinor);
                            bundle.putString("id", usedForm.getId());
                            bundle.putBoolean("fromDepositNew", true);
                            fragment.setArguments(bundle);

                            // The replace goes into the activity's container_menu, not this
                            // fragment's child manager, and the back-stack entry "FragmentDeposit"
                            // lets back return here.
                            FragmentTransaction transaction = ((ActivityHome) requireActivity()).getSupportFragmentManager().beginTransaction();

                            transaction.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
                                    R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back);
                            int container = R.id.container_menu;
                            transaction
                                    .replace(container, fragment)
                                    .addToBackStack("FragmentDeposit")
                                    .commit();
                            // The "fromDepositNew" flag travels only in the new fragment's bundle;
                            // the activity intent extra of the same name is cleared.
                            requireActivity().getIntent().removeExtra("fromDepositNew");
                        }
                    } else {
                        // Every other product is ordered directly. The amount carries the currency
                        // set on editAmount when the product was picked. The non-cancelable
                        // DepositFragment delivers its StatusResponse4 to onResult.
                        final DepositOrder request = new DepositOrder();
                        request.setSourceAccount(account.getAccountId());
                        request.setDepositTypeId(usedForm.getId());
                        request.setAmount(new Amount(editAmount.getCurrency(), amountMinor));

                        DepositFragment fragment = new DepositFragment();
                        fragment.withRequest(request);
                        fragment.setCancelable(false);
                        fragment.execute(getChildFragmentManager());
                    }
                }
            }
        }
    }


    /**
     * Returns false for every client exception.
     */
    @Override
    public boolean shouldHandleError(final Storage.ClientException exception) {
        return false;
    }
    /**
     * Code "0" shows the server message, and closing it leads on through proceedWithError. Any
     * other code shows its message only when it is non-empty, so an empty message shows nothing.
     */
    @Override
    public void onResult(final StatusResponse4 result) {
        if(result.getCode().equals(Integer.toString(0))) {
            responseInfo = result;
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), responseInfo.getMsg(), dialog -> NewDepositFragment.this.proceedWithError(dialog));
        }
        else {
            if(!result.getMsg().equals(""))
                AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), result.getMsg(), dialog -> dialog.dismiss());
        }
    }

    /**
     * Stores the summary in the session, then starts a ListingFragment on the child manager.
     */
    @Override
    public void onResult(AccountsSummary accountsSummary) {
        RecurringSession.getInstance().setAccountInfo(accountsSummary);
        new ListingFragment()
                .execute(getChildFragmentManager());
    }
    /**
     * The fetched products are cached in the session and kept locally, and then the type list is
     * rebuilt for the current account.
     */
    @Override
    public void onResult(final DepositTypeList result) {
        RecurringSession.getInstance().setDepositProducts(result.getProducts());
        productList = result.getProducts();
        requestDepositAllowedTypes();
    }
    /**
     * Reached after the DialogResultFragment step. It stores the cards in the session and leaves
     * for the home screen.
     */
    @Override
    public void onResult(final CardCollection result) {
        RecurringSession.getInstance().setDetectionType(result);
        returnToHomeErrorDialog();
    }

    /**
     * When products cannot be fetched the user is told, and the type list stays as it was.
     */
    @Override
    public boolean handleTransactionFilterError(final Storage.ClientException exception) {
        AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getString(R.string.deposit_types_not_fetched), dialog -> dialog.dismiss());
        return false;
    }


    /**
     * Pops the activity's back stack, not the child stack, and returns false.
     */
    @Override
    public boolean onBackPressed() {
        fragmentManager.popBackStack();
        return false;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.button_close) {
            returnToHomeErrorDialog();
        } else if (v.getId() == R.id.button_continue) {
            makeDepositClicked();
        } else if (v.getId() == R.id.terms_link) {
            // With "--" selected, the entry is null and the fixed fallback document is opened.
            // Otherwise the product's own terms URL is opened.
            if (filteredProducts != null && !(filteredProducts.isEmpty())) {
                String termsUrl = (filteredProducts.get(spinnerProductPosition) != null) ? filteredProducts.get(spinnerProductPosition).getTermsUrl() : "https://www.bank.example/sites/default/files/public_folder/termeni_si_conditii_ib_mb_final_2.pdf";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(termsUrl));
                startActivity(i);
            }
        }

        // This check runs separately from the chain above, but button ids never match these views,
        // so only one branch acts for a given click. listMode is set before the dialog opens so
        // that onItemClick knows which list answered.
        if (v.getId() == tvSourceAccount.getId() || v.getId() == imgSource.getId()) {
            listMode = 1;
            ListDialogs.showSpinnerList(requireActivity(), "", listMode, accountDisplayNames, this);

        } else if (v.getId() == tvAccountType.getId() || v.getId() == imgAccountType.getId()) {
            listMode = 2;
            ListDialogs.showSpinnerList(requireActivity(), "", listMode, accountTypeNames, this);

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_deposit_new, container, false);
        // The secure flag is applied on the host activity, so it covers the whole window and not
        // only this view.
        AppUtils.applySecureFlag(requireActivity());
        fragmentManager = requireActivity().getSupportFragmentManager();

        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.deposit_new_deposit), false, requireActivity(), fragmentManager);

        initViews(v);
        Calendar calendar = Calendar.getInstance();
        // Today's date is shown as day.month.four-digit year. Locale.US keeps the digits in ASCII
        // whatever the device locale is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        String date = dateFormat.format(calendar.getTime());
        editStartDate.setText(date);
        productList = RecurringSession.getInstance().getDepositProducts();
        // With no cached products they are fetched first, and the DepositTypeList result fills the type list
        // when it arrives; otherwise the cache is used straight away.
        if(productList == null || productList.isEmpty()) {
            final TransactionFilterExecutor fragment = new TransactionFilterExecutor();
            fragment.setFilterArguments(null, null);
            fragment.setCancelable(false);
            fragment.execute(getChildFragmentManager());
        }
        else {
            requestSourceAccounts();
        }

        // accountsList is empty only when the fetch branch skipped requestSourceAccounts, so the
        // account choices are built on either path.
        if (accountsList.isEmpty()) {
            requestSourceAccounts();
        }



        return v;
    }

    /**
     * Position is the index within the list that was open, which matches the accountsList or
     * filteredProducts index because of the shared "--" slot at 0.
     */
    @Override
    public void onItemClick(int position, String itemName) {
        if(listMode == 1) {
            // Picking a new account drops the old product choice and rebuilds the type list for
            // the new account's currency, so the product index never points into a list from
            // another currency.
            listIndex = position;
            spinnerProductPosition = 0;
            selectedProduct = null;
            requestDepositAllowedTypes();
            tvSourceAccount.setText(itemName);

        }

        if (listMode == 2) {
            spinnerProductPosition = position;
            tvAccountType.setText(itemName);
            selectedProduct = filteredProducts.get(spinnerProductPosition);
            if (selectedProduct != null) {
                // The lower limit is formatted from cents with its currency code. Its currency
                // also becomes editAmount's currency, which the DepositOrder amount later uses.
                String minAmount = AppUtils.formatCents(filteredProducts.get(spinnerProductPosition).getLowerLimit().getAmount()) + " " + filteredProducts.get(spinnerProductPosition).getLowerLimit().getCurrencyCode();

                labelMinAmount.setText(minAmount);
                String interestRate = (filteredProducts.get(spinnerProductPosition).getInterestRate()).toString() + " %";
                labelInterestRate.setText(interestRate);
                labelDuration.setText(filteredProducts.get(spinnerProductPosition).getDuration());
                editAmount.setCurrency(filteredProducts.get(spinnerProductPosition).getLowerLimit().getCurrencyCode());
            } else {
                labelMinAmount.setText("");
                labelInterestRate.setText("");
                labelDuration.setText("");
                editAmount.setCurrency("");
            }

        }
    }
}
