/*
 * Lets the user choose a source account and an amount to open a savings deposit, and shows the
 * matching interest rate and term before moving on to the second step. onCreateView first filters
 * the session's accounts, then builds the views and picker, applies any template, and starts an
 * executor whose onResult callback fills the rate tiers. Continue works in two presses: the first
 * shows the rate for the current amount, and the second validates the amount against the selected
 * balance and replaces this fragment with OpenSavingSecondStepFragment. Selecting an account, or
 * touching or editing the amount, hides the rate panel, so the rate is always chosen again for the
 * current input.
 */
package hr.telleza.android.accounts.recurring_payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DepositTypeList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.LoanProduct;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionFilterExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * As the picker's OnItemClickListener, onItemClick receives the position chosen in the account
 * list dialog. That position indexes accounts, accountNames and accountIds alike, because all
 * three are built in the same order.
 */
public class OpenSavingsAccountFragment extends Fragment implements BackPressHandler, TransactionFilterExecutor.TransactionFilterResultHandler, TransactionFilterExecutor.TransactionFilterErrorHandler, StringListAdapter.OnItemClickListener, View.OnClickListener {

    protected View rootView;
    public static final String TAG = "hr.telleza.android.accounts.recurring_payment.k0";
    private FragmentManager fragmentManager;
    private PaymentTemplate template;
    /**
     * "0" means no account has been applied yet. applyAccountAt replaces it with the account id,
     * and Continue refuses to proceed while it is still "0", which is also the case when no
     * account passed the filter.
     */
    private String selectedAccountCode = "0";
    private ImageView sourceImageView;
    private TextView sourceAccountView;
    /**
     * Set to 1 before the account list dialog opens; onItemClick only acts when it is 1.
     */
    private int pickerMode = 0;
    private ArrayList accountNames;
    String infoText = "";
    ArrayList accountIds = new ArrayList();
    private boolean payed = false;
    private TextView activationInfoView;
    /**
     * "-1" is the value existAccountIdInParentFragment reads as no preselected account id.
     */
    private String accountId = "-1";
    private EditText amountText;
    private TextView closeButton;
    private TextView continueButton;
    private TextView rateView;
    private TextView termView;
    String rate;
    String term;
    String depositId;
    private List rateItems = new ArrayList();
    private LinearLayout rateLayout;
    protected ArrayList accounts;
    private LinearLayout mainLayout;
    private AmountEdit amountInput;

    private String balanceText;
    private Account selectedAccount;
    long balance;
    /**
     * Static, so every instance shares it; applyAccountAt sets it and Continue sends it to the
     * second step as "account".
     */
    static String accountNumber = "0";
    /**
     * True from onResume until onDestroy; static, so it reflects the most recent instance.
     */
    public static boolean resumed;
    static String productType;

    /**
     * Rebuilds accounts from the session summary and keeps an account only if four things hold.
     * Its number must be in the list from getSpecPayAccountNames. Its first additional property
     * value must not contain "credit", ignoring case. Its status must be 1. The currency code of
     * its first balance must contain "ron", ignoring case. Each account must have at least one
     * additional property and one balance, because get(0) is read unguarded.
     */
    private void filterAccounts() {
        this.accounts = new ArrayList();
        AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();
        List sourceAccountNumbers = getSpecPayAccountNames();
        Iterator accountIterator = accountsSummary.getAccounts().iterator();

        // The nested do-while loops skip accounts that fail the number or credit checks; the
        // method returns only when the iterator is exhausted.
        while(true) {
            Account account;
            do {
                do {
                    if (!accountIterator.hasNext()) {
                        return;
                    }

                    account = (Account)accountIterator.next();
                } while(!sourceAccountNumbers.contains(account.getAccountNumber()));
            } while(((KeyValuePair2)account.getAdditionalProperties().get(0)).getValue().toLowerCase().contains("credit"));

            // Passing the first two checks is not enough; the account is added only if the status
            // and currency checks pass too.
            if (account.getStatus() == 1L && ((AccountBalance)account.getBalances().get(0)).getValue().getCurrencyCode().toLowerCase().contains("ron")) {
                this.accounts.add(account);
            }
        }
    }

    /**
     * Returns the source account list of the last config step whose payment type is 3. If no step
     * has that type, the list is empty and filterAccounts keeps nothing.
     */
    private List getSpecPayAccountNames() {
        List<PaymentForm> steps = this.getSpecPayCfgs();
        List accountNames = new ArrayList();
        Iterator stepIterator = steps.iterator();

        while(stepIterator.hasNext()) {
            PaymentForm step = (PaymentForm)stepIterator.next();
            // Later matches overwrite earlier ones, so with several type-3 steps the last one
            // wins.
            if (step.getPaymentType() == 3L) {
                accountNames = step.getFrmSrcAccIds();
            }
        }

        return accountNames;
    }

    private List getSpecPayCfgs() {
        return RecurringSession.getInstance().getSpecPayConfig().getSpecPayCfgs();
    }

    private void removeSourceAccountInSingleton() {
        RecurringSession.getInstance().setSourceAccount(null);
    }

    private PaymentTemplate getTemplate() {
        return this.getActiveTemplate();
    }

    /**
     * Builds fresh picker labels and ids from accounts. It shows the first label, or "--" when the
     * list is empty, and then chooses which account is actually selected.
     */
    private void setUpPickerAccount() {
        this.fillNamesAndIds(this.accountNames = new ArrayList(), this.accountIds);
        if (!this.accountNames.isEmpty()) {
            this.sourceAccountView.setText((CharSequence)this.accountNames.get(0));
        } else {
            this.sourceAccountView.setText("--");
        }

        // The selection can differ from the first label shown. A session source account, for
        // example, overrides the text through selectItemWithAccountIdFromSingleton.
        this.setPickerSelectionAndRemoveSrcAccountIfNeeded(this.accountIds);
    }

    private void setUpViews() {
        this.sourceImageView = this.rootView.findViewById(R.id.imgSource);
        this.sourceAccountView = this.rootView.findViewById(R.id.tvSourceAccount);
        this.amountInput = this.rootView.findViewById(R.id.editAmount);
        this.rateView = this.rootView.findViewById(R.id.rateTxt);
        this.termView = this.rootView.findViewById(R.id.termOfEstablishmentTxt);
        this.amountText = this.rootView.findViewById(R.id.amountTxt);
        this.closeButton = this.rootView.findViewById(R.id.button_close);
        this.continueButton = this.rootView.findViewById(R.id.button_continue);
        this.mainLayout = this.rootView.findViewById(R.id.mainLinear);
        this.rateLayout = this.rootView.findViewById(R.id.rateLinear);
        this.sourceAccountView.setOnClickListener(this);
        this.sourceImageView.setOnClickListener(this);
        List<PaymentForm> specPayCfgs = RecurringSession.getInstance().getSpecPayConfig().getSpecPayCfgs();
        Iterator stepIterator = specPayCfgs.iterator();

        // The loop first joins the disclaimer lines of every config step with payment type 5 into
        // infoText. Only when the iterator runs out does it bind views and wire listeners, and
        // then it returns, so that setup runs once after all steps are read.
        while(true) {
            PaymentForm step;
            do {
                if (!stepIterator.hasNext()) {
                    // Asterisks are stripped from the joined disclaimer before it is shown.
                    this.infoText = this.infoText.replace("*", "");
                    this.activationInfoView = this.rootView.findViewById(R.id.activationInfo);
                    // Tapping the activation info hides the keyboard first, then shows the
                    // collected disclaimer text; a failure while hiding the keyboard is only
                    // logged.
                    this.activationInfoView.setOnClickListener((v) -> {
                        try {
                            this.amountInput.clearFocus();
                            InputMethodManager inputMethodManager = (InputMethodManager)this.requireActivity().getSystemService("input_method");
                            if (inputMethodManager != null && inputMethodManager.isAcceptingText()) {
                                inputMethodManager.hideSoftInputFromWindow(this.rootView.getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "setUpViews: exception");
                        }

                        AppConstants.showPaymentInfo(this.requireActivity(), this.infoText);
                    });
                    // Losing focus on the amount also closes the soft keyboard if it is still
                    // taking text.
                    this.amountInput.setOnFocusChangeListener((v, hasFocus) -> {
                        if (!hasFocus) {
                            try {
                                this.amountInput.clearFocus();
                                InputMethodManager inputMethodManager = (InputMethodManager)this.requireActivity().getSystemService("input_method");
                                if (inputMethodManager != null && inputMethodManager.isAcceptingText()) {
                                    inputMethodManager.hideSoftInputFromWindow(this.rootView.getWindowToken(), 0);
                                }
                            } catch (Exception e) {
                                Log.d(TAG, "setUpViews: exception");
                            }
                        }

                    });
                    this.amountInput.setOnTouchListener((v, event) -> {
                        // Touching the amount, editing it, or changing the account hides the rate
                        // panel. Continue then has to show the rate for
                        // the current amount again before it can go on.
                        if (this.rateLayout.getVisibility() == View.VISIBLE) {
                            this.rateLayout.setVisibility(View.GONE);
                        }

                        return false;
                    });
                    // This watcher is on amountText, a separate view from amountInput. It hides
                    // the rate panel before any change, so the next Continue recomputes the rate.
                    this.amountText.addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            if (OpenSavingsAccountFragment.this.rateLayout.getVisibility() == View.VISIBLE) {
                                OpenSavingsAccountFragment.this.rateLayout.setVisibility(View.GONE);
                            }

                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        public void afterTextChanged(Editable s) {
                        }
                    });
                    // Close leaves the flow: it starts the home activity and finishes the current
                    // one rather than popping the back stack.
                    this.closeButton.setOnClickListener((v) -> {
                        this.startActivity(new Intent(this.requireActivity(), ActivityHome.class));
                        this.requireActivity().finish();
                    });
                    // Touching the background clears amount focus and hides the keyboard. It
                    // returns false so the touch is not consumed and the views inside still
                    // receive it.
                    this.mainLayout.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            try {
                                OpenSavingsAccountFragment.this.amountInput.clearFocus();
                                InputMethodManager inputMethodManager = (InputMethodManager)OpenSavingsAccountFragment.this.requireActivity().getSystemService("input_method");
                                if (inputMethodManager != null && inputMethodManager.isAcceptingText()) {
                                    inputMethodManager.hideSoftInputFromWindow(OpenSavingsAccountFragment.this.rootView.getWindowToken(), 0);
                                }

                                return false;
                            } catch (Exception e) {
                                Log.d(OpenSavingsAccountFragment.TAG, "onTouch: exception");
                                return false;
                            }
                        }
                    });
                    // Continue has three outcomes. With no account selected it shows a
                    // fill-all-fields notice. With the rate panel hidden it computes and shows the
                    // rate. With the rate panel visible it validates the amount and navigates.
                    this.continueButton.setOnClickListener((v) -> {
                        try {
                            this.amountInput.clearFocus();
                            InputMethodManager inputMethodManager = (InputMethodManager)this.requireActivity().getSystemService("input_method");
                            if (inputMethodManager != null && inputMethodManager.isAcceptingText()) {
                                inputMethodManager.hideSoftInputFromWindow(this.rootView.getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "setUpViews: exception");
                        }

                        if (this.selectedAccountCode.equals("0")) {
                            AppConstants.showConfirmationActivity(this.getActivity(), this.getString(R.string.info), this.getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
                        } else if (this.rateLayout.getVisibility() == View.GONE) {
                            // First press: show the rate tier matching the entered amount
                            for(int i = 0; i < this.rateItems.size(); ++i) {
                                // The amount is in minor units and sorts into one of four bands,
                                // each matched to the item with a given lower limit. The bands are
                                // 0–499999 (limit 0), 500000–2499999 (limit 500000),
                                // 2500000–10000000 (limit 2500000), and anything above 10000000
                                // (limit 10000001). For example, 3000000 falls in the third band
                                // and takes the item whose lower limit is 2500000. If several
                                // items share a limit, the last one wins.
                                if (this.amountInput.getAmountMinor() >= 0L && this.amountInput.getAmountMinor() < 500000L) {
                                    if (((LoanProduct)this.rateItems.get(i)).getLowerLimit().getAmount() == 0L) {
                                        this.rate = ((LoanProduct)this.rateItems.get(i)).getInterestRate() + "%";
                                        this.term = ((LoanProduct)this.rateItems.get(i)).getDuration();
                                        this.depositId = ((LoanProduct)this.rateItems.get(i)).getId();
                                    }
                                } else if (this.amountInput.getAmountMinor() >= 500000L && this.amountInput.getAmountMinor() < 2500000L) {
                                    if (((LoanProduct)this.rateItems.get(i)).getLowerLimit().getAmount() == 500000L) {
                                        this.rate = ((LoanProduct)this.rateItems.get(i)).getInterestRate() + "%";
                                        this.term = ((LoanProduct)this.rateItems.get(i)).getDuration();
                                        this.depositId = ((LoanProduct)this.rateItems.get(i)).getId();
                                    }
                                } else if (this.amountInput.getAmountMinor() >= 2500000L && this.amountInput.getAmountMinor() <= 10000000L) {
                                    if (((LoanProduct)this.rateItems.get(i)).getLowerLimit().getAmount() == 2500000L) {
                                        this.rate = ((LoanProduct)this.rateItems.get(i)).getInterestRate() + "%";
                                        this.term = ((LoanProduct)this.rateItems.get(i)).getDuration();
                                        this.depositId = ((LoanProduct)this.rateItems.get(i)).getId();
                                    }
                                } else if (this.amountInput.getAmountMinor() > 10000000L && ((LoanProduct)this.rateItems.get(i)).getLowerLimit().getAmount() == 10000001L) {
                                    this.rate = ((LoanProduct)this.rateItems.get(i)).getInterestRate() + "%";
                                    this.term = ((LoanProduct)this.rateItems.get(i)).getDuration();
                                    this.depositId = ((LoanProduct)this.rateItems.get(i)).getId();
                                }
                            }

                            // The panel is shown even if no tier matched. A second press without
                            // changing the amount then goes to validation.
                            this.rateView.setText(this.rate);
                            this.termView.setText(this.term);
                            this.rateLayout.setVisibility(View.VISIBLE);
                        } else if (this.validateAmount(this.balance, this.amountInput.getAmountMinor())) {
                            Fragment targetFragment = (OpenSavingSecondStepFragment) ClassMapper.getInstance().createFragment(OpenSavingSecondStepFragment.class, this.getArguments());
                            Bundle bundle = new Bundle();
                            // The next step gets the static account number, the amount in minor
                            // units, and the deposit id chosen by the rate lookup. If the lookup
                            // never matched, that id is null.
                            bundle.putString("account", accountNumber);
                            bundle.putLong("amount", amountInput.getAmountMinor());
                            bundle.putString("id", depositId);
                            bundle.putBoolean("fromDepositNew", false);
                            targetFragment.setArguments(bundle);
                            FragmentTransaction transaction = ((ActivityHome)this.requireActivity()).getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back);
                            transaction.replace(R.id.container_menu, targetFragment).addToBackStack("OpenSavingSecondStepFragment").commit();
                        }

                    });
                    this.setUpPickerAccount();
                    return;
                }

                step = (PaymentForm)stepIterator.next();
            } while(step.getPaymentType() != 5L);

            // Disclaimer lines are joined with newlines. The first line is taken as-is while
            // infoText is still blank, so no newline comes before it.
            Iterator lineIterator = step.getDisclamer().iterator();

            while(lineIterator.hasNext()) {
                String info = (String)lineIterator.next();
                if (this.infoText.trim().isEmpty()) {
                    this.infoText = info;
                } else {
                    this.infoText = this.infoText + "\n" + info;
                }
            }
        }
    }

    /**
     * Appends one label and one id per account, in the order of accounts. Each label has three
     * lines: product name or alias, account number, and the formatted available balance with its
     * currency in parentheses.
     */
    private void fillNamesAndIds(ArrayList names, ArrayList ids) {
        Iterator accountIterator = this.accounts.iterator();

        while(accountIterator.hasNext()) {
            Account account = (Account)accountIterator.next();
            Amount balance = AppUtils.getAmountByKey("availableBalance", account.getBalances());
            // This overwrites balance and balanceText on every pass, so afterwards they hold the
            // last account's values until applyAccountAt sets them for the selected one.
            this.balance = balance.getAmount();
            this.balanceText = AppUtils.formatCents(balance.getAmount()) + " " + balance.getCurrencyCode();
            names.add(AppUtils.getProductNameOrAlias("productType", account.getAdditionalProperties()) + "\n" + account.getAccountNumber() + "\n" + "(" + this.balanceText + ")");
            ids.add(account.getAccountId());
        }

    }

    private boolean existSourceAccountInSingleton() {
        return RecurringSession.getInstance().getSourceAccount() != null;
    }

    public PaymentTemplate getActiveTemplate() {
        return this.template;
    }

    /**
     * True only when accountId differs from its "-1" default.
     */
    private boolean existAccountIdInParentFragment() {
        return !this.getAccountId().equals("-1");
    }

    /**
     * Chooses the initial selection in priority order: the account id held by this fragment, then
     * the session's source account, and otherwise index 0. The session source account is cleared
     * after use, so it applies to a single setup only.
     */
    protected void setPickerSelectionAndRemoveSrcAccountIfNeeded(ArrayList list) {
        if (this.existAccountIdInParentFragment()) {
            this.selectItemWithAccountIdFromParentFragment(list);
        } else if (this.existSourceAccountInSingleton()) {
            this.selectItemWithAccountIdFromSingleton(list);
            this.removeSourceAccountInSingleton();
        } else {
            this.selectAccountAt(0);
        }

    }

    /**
     * Finds the position of the matching id and selects it. Position and index stay equal because
     * index is incremented on every miss.
     */
    private void selectItemWithAccountIdFromParentFragment(ArrayList list) {
        int index = 0;
        String[] ids = (String[])list.toArray(new String[0]);
        int count = ids.length;

        for(int i = 0; i < count; ++i) {
            String accountId = ids[i];
            if (this.getAccountId().equals(accountId)) {
                this.selectAccountAt(index);
                break;
            }

            ++index;
        }

    }

    /**
     * Precondition: the session source account is not null, which
     * setPickerSelectionAndRemoveSrcAccountIfNeeded checks before calling. Only the first matching
     * id is used.
     */
    private void selectItemWithAccountIdFromSingleton(ArrayList list) {
        int index = 0;
        Iterator idIterator = list.iterator();

        while(idIterator.hasNext()) {
            String accountId = (String)idIterator.next();
            // The session account's id is compared against the ids of the list passed in.
            if (accountId != null && accountId.equals(RecurringSession.getInstance().getSourceAccount().getAccountId())) {
                // The label is set directly because setUpPickerAccount already showed the first
                // label, which may not be this account.
                this.sourceAccountView.setText((CharSequence)this.accountNames.get(index));
                this.selectAccountAt(index);

                try {
                    this.amountInput.resetAmount();
                    this.amountInput.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager)this.requireActivity().getSystemService("input_method");
                    if (inputMethodManager != null && inputMethodManager.isAcceptingText()) {
                        inputMethodManager.hideSoftInputFromWindow(this.rootView.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "selectItemWithAccountIdFromSingleton: exception");
                }
                break;
            }

            ++index;
        }

    }

    /**
     * Applies a template by selecting its account number, if it has one. It must run after
     * setUpViews, because selection reads accountNames and the views.
     */
    public void fillFromTemplate() {
        PaymentTemplate template = this.getTemplate();
        if (template.getAccountNumber() != null) {
            this.selectTemplateAccount(template.getAccountNumber());
        }

    }

    /**
     * Matches by account number, not id. Because indexOf on accounts gives the same position as in
     * accountNames, the label and the selected account stay aligned.
     */
    private void selectTemplateAccount(String accountNumber) {
        Iterator accountIterator = this.accounts.iterator();

        while(accountIterator.hasNext()) {
            Account acc = (Account)accountIterator.next();
            if (acc.getAccountNumber().equals(accountNumber)) {
                this.sourceAccountView.setText((CharSequence)this.accountNames.get(this.accounts.indexOf(acc)));
                this.selectAccountAt(this.accounts.indexOf(acc));

                try {
                    this.amountInput.resetAmount();
                    this.amountInput.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager)this.requireActivity().getSystemService("input_method");
                    if (inputMethodManager != null && inputMethodManager.isAcceptingText()) {
                        inputMethodManager.hideSoftInputFromWindow(this.rootView.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "selectItemFromTemplate: exception");
                }
                break;
            }
        }

    }

    /**
     * Does nothing once isPayed is true. Otherwise it updates the template currency and the
     * selected account, applies the account's id, number and balance, hides the rate panel, and
     * clears the amount and keyboard. With an empty accounts list only the panel and amount are
     * reset, so selectedAccountCode stays "0".
     */
    protected void selectAccountAt(int index) {
        if (this.isNotPayed()) {
            this.updateParentFragment(index);
            // applyAccountAt does not check bounds itself, so it relies on index being valid
            // whenever accounts is not empty.
            if (!this.accounts.isEmpty()) {
                this.applyAccountAt(index);
            }

            if (this.rateLayout.getVisibility() == View.VISIBLE) {
                this.rateLayout.setVisibility(View.GONE);
            }

            try {
                this.amountInput.resetAmount();
                this.amountInput.clearFocus();
                InputMethodManager inputMethodManager = (InputMethodManager)this.requireActivity().getSystemService("input_method");
                if (inputMethodManager != null && inputMethodManager.isAcceptingText()) {
                    inputMethodManager.hideSoftInputFromWindow(this.rootView.getWindowToken(), 0);
                }
            } catch (Exception e) {
                Log.d(TAG, "itemSelected: exception");
            }
        }

    }

    private boolean isNotPayed() {
        return !this.isPayed();
    }

    /**
     * Bounds-checked. It stores the account as selectedAccount and copies its available-balance
     * currency into the template.
     */
    private void updateParentFragment(int position) {
        if (this.accounts.size() > position) {
            Account acc = (Account)this.accounts.get(position);
            this.setAccount(acc);
            String currency = AppUtils.getAmountByKey("availableBalance", acc.getBalances()).getCurrencyCode();
            this.getTemplate().setCurrency(currency);
        }

    }

    /**
     * Sets the fields that Continue reads: selectedAccountCode, the static accountNumber and
     * productType, and balance with its formatted text, all taken from the account's available
     * balance.
     */
    private void applyAccountAt(int index) {
        Account account = (Account)this.accounts.get(index);
        this.selectedAccountCode = ((Account)this.accounts.get(index)).getAccountId();
        // The value is read once into account and again through get(index) here; both refer to the
        // same element.
        accountNumber = ((Account)this.accounts.get(index)).getAccountNumber();
        productType = AppUtils.getProductNameOrAlias("productType", account.getAdditionalProperties());
        Amount balance = AppUtils.getAmountByKey("availableBalance", account.getBalances());
        this.balance = balance.getAmount();
        this.balanceText = AppUtils.formatCents(balance.getAmount()) + " " + balance.getCurrencyCode();
    }

    public void setAccount(Account account) {
        this.selectedAccount = account;
    }

    /**
     * Collects rate tiers for the Continue lookup. Items are appended, not replaced, so a repeated
     * result adds duplicates, and the last matching tier wins in the lookup.
     */
    @Override
    public void onResult(DepositTypeList depositTypeList) {
        for (int i = 0; i < depositTypeList.getDepositTypes().size(); i++) {
            // Only deposit types whose id is exactly "3800" or "3900" are kept; all others are
            // ignored.
            if (((LoanProduct) depositTypeList.getDepositTypes().get(i)).getId().equals("3800") || ((LoanProduct) depositTypeList.getDepositTypes().get(i)).getId().equals("3900")) {
                rateItems.add((LoanProduct) depositTypeList.getDepositTypes().get(i));
            }
        }
    }

    /**
     * Returns true only if the amount is positive and does not exceed a positive available
     * balance. For example, with a balance of 100000 and an amount of 150000 it shows the
     * insufficient-funds notice and returns false. A zero amount shows the amount warning instead.
     */
    private boolean validateAmount(long availableBalance, long moneyToTransfer) {
        if (moneyToTransfer <= 0L) {
            AppConstants.showConfirmationActivity(this.getActivity(), this.getString(R.string.info), this.getString(R.string.payment_domestic_amount_warning), DialogInterface::dismiss);
            return false;
        } else if (availableBalance > 0L && moneyToTransfer <= availableBalance) {
            return true;
        } else {
            AppConstants.showConfirmationActivity(this.getActivity(), this.getString(R.string.info), this.getString(R.string.insufficien_step1_mcash), DialogInterface::dismiss);
            return false;
        }
    }

    /**
     * The account label and its icon both open the same account list dialog, built from
     * accountNames.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == this.sourceAccountView.getId() || v.getId() == this.sourceImageView.getId()) {
            this.pickerMode = 1;
            ListDialogs.showSpinnerList(this.requireActivity(), "", this.pickerMode, this.accountNames, this);
        }

    }

    /**
     * The root view is cached, so when this fragment returns from the back stack it reuses the
     * existing view and skips setup and the executor entirely. The order matters: filterAccounts
     * fills accounts, setUpViews binds views and builds the picker from them, and fillFromTemplate
     * then reads both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_open_savings_account, container, false);
            this.fragmentManager = this.requireActivity().getSupportFragmentManager();
            AppUtils.setUpToolbar((BaseSlidingMenuActivity)this.requireActivity(), this.getString(R.string.open_saves_account), false, (v) -> {
                this.goBack();
            });
            // A template is taken from the session only when the "fromTemplate" argument is true;
            // otherwise an empty template is used.
            if (this.getArguments() != null && this.getArguments().getBoolean("fromTemplate", false)) {
                this.template = RecurringSession.getInstance().getTemplate();
            } else {
                this.template = new PaymentTemplate();
            }

            this.filterAccounts();
            this.setUpViews();
            this.fillFromTemplate();
            // Starts the non-cancelable executor dialog with null filter arguments. rateItems
            // stays empty until onResult runs, so an earlier Continue press finds no tier.
            TransactionFilterExecutor tfExecutor = new TransactionFilterExecutor();
            tfExecutor.setFilterArguments(null, null);
            tfExecutor.setCancelable(false);
            tfExecutor.showDialog(this.getChildFragmentManager());
        }

        return this.rootView;
    }

    private void goBack() {
        this.fragmentManager.popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume binds the toolbar back action again, this time through onToolbarBack, which
        // also just pops the back stack.
        resumed = true;
        AppUtils.setUpToolbar((BaseSlidingMenuActivity)this.requireActivity(), this.getString(R.string.open_saves_account), false, (v) -> {
            this.onToolbarBack(v);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed = false;
    }

    private void onToolbarBack(View view) {
        this.goBack();
    }

    /**
     * Sets the label from the tapped item and selects that position. It then resets the amount and
     * hides the keyboard again, even though selectAccountAt has already done so.
     */
    @Override
    public void onItemClick(int position, String item) {
        if (this.pickerMode == 1) {
            this.sourceAccountView.setText(item);
            this.selectAccountAt(position);

            try {
                this.amountInput.resetAmount();
                this.amountInput.clearFocus();
                InputMethodManager inputMethodManager = (InputMethodManager)this.requireActivity().getSystemService("input_method");
                if (inputMethodManager != null && inputMethodManager.isAcceptingText()) {
                    inputMethodManager.hideSoftInputFromWindow(this.rootView.getWindowToken(), 0);
                }
            } catch (Exception e) {
                Log.d(TAG, "onItemClick: exception");
            }
        }

    }

    /**
     * Back pops the fragment manager's back stack and returns false.
     */
    @Override
    public boolean onBackPressed() {
        this.goBack();
        return false;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public boolean isPayed() {
        return this.payed;
    }

    /**
     * Any executor error is shown with its message, and dismissing that dialog finishes the
     * hosting activity; the method returns false.
     */
    @Override
    public boolean handleTransactionFilterError(Storage.ClientException exception) {
        AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), exception.getMessage(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                OpenSavingsAccountFragment.this.getActivity().finish();
            }
        });
        return false;
    }
}
