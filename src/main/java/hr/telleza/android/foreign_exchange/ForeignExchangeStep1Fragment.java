/*
 * Lets the user pick a source and a destination account and enter one of the two exchange amounts,
 * then validates the exchange with the server before moving on to the second step. onCreateView
 * builds the account pickers from session data, keeping only accounts allowed by the payment
 * setting of type 7. onClick opens the pickers through ListDialogs, and the picker result returns
 * through onItemClick. The Continue tap checks the inputs, stores the choices on the parent
 * ForeignExchangeFragment and shows a PaymentValidateDialog. onValidatePaymentResult then either
 * replaces the pager content with ForeignExchangeStep2Fragment or shows the server messages.
 */
package hr.telleza.android.foreign_exchange;

import hr.telleza.android.utils.ClassMapper;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ForeignExchangeStep1Fragment extends Fragment implements View.OnClickListener,
        PaymentValidateDialog.ResultHandler, PaymentValidateDialog.ErrorHandler,
        StringListAdapter.OnItemClickListener {

    /**
     * The account rows react to taps on both the whole layout and its text, and each opens the
     * same picker.
     */
    private RelativeLayout sourceAccountLayout;
    private RelativeLayout destAccountLayout;
    private TextView sourceAccountText;
    private TextView destAccountText;
    private FontTextView cutOffTimesText;
    private TextView exchangeInfoText;
    private TextView buyInfoText;
    private ImageView topImage;
    /**
     * Tells onItemClick which picker produced the selection: 1 means the source list and 2 means
     * the destination list. It stays 0 until a picker has been opened.
     */
    private int pickerTarget = 0;
    /**
     * Holds a position in sourceAccountOptions, so 0 is the placeholder entry and any value n ≥ 1
     * refers to sourceAccounts.get(n - 1).
     */
    public int sourceAccountIndex;
    /**
     * Uses the same indexing as sourceAccountIndex, but over destAccountOptions and destAccounts.
     */
    public int destAccountIndex;
    private String sourceAccountLabel;
    private String destAccountLabel;
    private AccountsSummary accountsResponse;
    private String sellAmountText;
    private String buyAmountText;
    private AmountEdit sellAmountEdit;
    private AmountEdit buyAmountEdit;
    private String[] sourceOptionsArray;
    private String[] destOptionsArray;
    /**
     * Holds the picker entries, with the placeholder at index 0 followed by one label per account
     * in sourceAccounts.
     */
    private ArrayList sourceAccountOptions;
    private ArrayList destAccountOptions;
    private List sourceAccounts;
    private List destAccounts;
    private List sourceLabels;
    private List destLabels;
    /**
     * Holds the minor-unit amounts captured when Continue passes validation, which onResume writes
     * back into the amount fields.
     */
    private long savedSellAmount = 0;
    private long savedBuyAmount = 0;
    /**
     * Gates Continue in its last check. The two amount listeners overwrite it, so the listener
     * that fired last decides its value.
     */
    private boolean amountsReady;

    /**
     * Reads the buy field, not the sell field, and is true when it holds at least 0x64 (100) minor
     * units. For example, 99 gives false and 100 gives true.
     */
    private boolean hasEnoughFunds() {
        return buyAmountEdit.getAmountMinor() >= 0x64L;
    }

    /**
     * Must run before any other use of these fields, because onCreateView calls it right after
     * inflating the layout.
     */
    private void bindViews(View root) {
        sourceAccountLayout = root.findViewById(R.id.layoutSourceAccount);
        destAccountLayout = root.findViewById(R.id.layoutDestAccount);
        sourceAccountLayout.setOnClickListener(this);
        destAccountLayout.setOnClickListener(this);
        sourceAccountText = root.findViewById(R.id.tvSourceAccount);
        destAccountText = root.findViewById(R.id.tvDestAccount);
        sourceAccountText.setOnClickListener(this);
        destAccountText.setOnClickListener(this);
        sellAmountEdit = root.findViewById(R.id.sell_amount);
        buyAmountEdit = root.findViewById(R.id.buy_amount);
        cutOffTimesText = root.findViewById(R.id.text_cut_off_times);
        exchangeInfoText = root.findViewById(R.id.exchangeInfo);
        buyInfoText = root.findViewById(R.id.buyInfo);
    }

    /**
     * The view argument is ignored, and the message shown is the disclaimer text collected in
     * onCreateView.
     */
    private void showExchangeInfo(String message, View v) {
        AppUtils.showInfoDialog(requireActivity(), message);
    }

    private void showBuyAmountInfo(View v) {
        String msg = requireActivity().getResources().getString(R.string.foreign_exchange_buy_amount_info);
        AppUtils.showInfoDialog(requireActivity(), msg);
    }

    /**
     * Attached to sellAmountEdit's listener, so amountMinor is the sell amount. A positive value
     * disables the buy field and gives it the disabled background, and zero or less re-enables it.
     * In both cases amountsReady becomes true.
     */
    private void onBuyAmountChanged(String currency, long amountMinor) {
        if (amountMinor > 0) {
            buyAmountEdit.setEnabled(false);
            Drawable states_disabled = ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.rounded_edittext_states_disabled, null);
            buyAmountEdit.setBackground(states_disabled);
        } else {
            buyAmountEdit.setEnabled(true);
            Drawable states = ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.rounded_edittext_states, null);
            buyAmountEdit.setBackground(states);
        }
        amountsReady = true;
    }

    /**
     * Attached to buyAmountEdit's listener, so amountMinor is the buy amount. A positive value
     * disables the sell field and makes amountsReady depend on hasEnoughFunds. For example, a buy
     * amount of 50 gives false and 150 gives true. Zero or less re-enables the sell field and sets
     * amountsReady to true.
     */
    private void onSellAmountChanged(String currency, long amountMinor) {
        if (amountMinor > 0) {
            sellAmountEdit.setEnabled(false);
            Drawable states_disabled = ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.rounded_edittext_states_disabled, null);
            sellAmountEdit.setBackground(states_disabled);
            if (hasEnoughFunds()) {
                amountsReady = true;
            } else {
                amountsReady = false;
            }
        } else {
            sellAmountEdit.setEnabled(true);
            Drawable states = ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.rounded_edittext_states, null);
            sellAmountEdit.setBackground(states);
            amountsReady = true;
        }
    }

    /**
     * Index 0, the placeholder, only records the index and label. Any other index sets the buy
     * field's currency from the first balance entry of destAccounts.get(index - 1).
     */
    private void selectDestAccount(int index, String label) {
        destAccountLabel = label;
        destAccountIndex = index;
        // Skipping index 0 also keeps the null label from the first onResume out of the text view.
        if (index != 0) {
            buyAmountText = ((Account) destAccounts.get(index - 1)).getBalances().get(0).getValue().getCurrencyCode();
            buyAmountEdit.setCurrency(buyAmountText);
            destAccountText.setText(destAccountLabel);
        }
    }

    /**
     * Mirrors selectDestAccount for the sell side: index n ≥ 1 takes its currency from
     * sourceAccounts.get(n - 1).
     */
    private void selectSourceAccount(int index, String label) {
        sourceAccountLabel = label;
        sourceAccountIndex = index;
        if (index != 0) {
            sellAmountText = ((Account) sourceAccounts.get(index - 1)).getBalances().get(0).getValue().getCurrencyCode();
            sellAmountEdit.setCurrency(sellAmountText);
            sourceAccountText.setText(sourceAccountLabel);
        }
    }

    @Override
    public void onClick(View v) {
        ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(requireView().getWindowToken(), 0);
        int id = v.getId();
        // Passes the request code 1, and it matches the pickerTarget value that onItemClick
        // checks.
        if (id == R.id.tvSourceAccount || id == R.id.layoutSourceAccount) {
            pickerTarget = 1;
            ListDialogs.showSpinnerList(requireActivity(),
                    ForeignExchangeStep1Fragment.class.getCanonicalName(),
                    1,
                    sourceAccountOptions,
                    this);
        }

        if (id == R.id.tvDestAccount || id == R.id.layoutDestAccount) {
            pickerTarget = 2;
            ListDialogs.showSpinnerList(requireActivity(),
                    ForeignExchangeStep1Fragment.class.getCanonicalName(),
                    2,
                    destAccountOptions,
                    this);
        }

        // The checks run in this order, and only the first failing one shows an alert: source
        // selected, destination selected, at least one amount non-zero, then amountsReady.
        if (id == R.id.button_continue) {
            if (sourceAccountIndex == 0) {
                AppUtils.showAlertDialog(requireActivity(),
                        requireActivity().getResources().getString(R.string.common_alert_info_title),
                        requireActivity().getResources().getString(R.string.foreign_exchange_toast_select_source_account),
                        DialogInterface::dismiss);
            } else if (destAccountIndex == 0) {
                AppUtils.showAlertDialog(requireActivity(),
                        requireActivity().getResources().getString(R.string.common_alert_info_title),
                        requireActivity().getResources().getString(R.string.foreign_exchange_toast_select_destination_account),
                        DialogInterface::dismiss);
            } else if (sellAmountEdit.getAmountMinor() == 0 && buyAmountEdit.getAmountMinor() == 0) {
                AppUtils.showAlertDialog(requireActivity(),
                        requireActivity().getResources().getString(R.string.common_alert_info_title),
                        requireActivity().getResources().getString(R.string.foreign_exchange_valid_amount),
                        DialogInterface::dismiss);
            } else if (amountsReady != true) {
                AppUtils.showAlertDialog(requireActivity(),
                        requireActivity().getResources().getString(R.string.common_alert_info_title),
                        requireActivity().getResources().getString(R.string.foreign_exchange_buy_amount_info),
                        DialogInterface::dismiss);
            } else {
                // These saved values are what onResume restores when the user comes back from step
                // 2.
                savedSellAmount = sellAmountEdit.getAmountMinor();
                savedBuyAmount = buyAmountEdit.getAmountMinor();
                sellAmountText = sellAmountEdit.getCurrency();
                // The parent's setters are used under their own names: the sell amount goes into
                // setTimestamp, the sell currency into setCurrencyCode, the buy amount into
                // setAmount and the buy currency into setRate. Step 2 reads each value back
                // through the matching getter.
                buyAmountText = buyAmountEdit.getCurrency();
                ((ForeignExchangeFragment) getParentFragment()).setSourceCurrency((Account) sourceAccounts.get(sourceAccountIndex - 1));
                ((ForeignExchangeFragment) getParentFragment()).setTargetCurrency((Account) destAccounts.get(destAccountIndex - 1));
                ((ForeignExchangeFragment) getParentFragment()).setTimestamp(sellAmountEdit.getAmountMinor());
                ((ForeignExchangeFragment) getParentFragment()).setCurrencyCode(sellAmountText);
                ((ForeignExchangeFragment) getParentFragment()).setAmount(buyAmountEdit.getAmountMinor());
                ((ForeignExchangeFragment) getParentFragment()).setRate(buyAmountText);
                ((ForeignExchangeFragment) getParentFragment()).setDueDate(Calendar.getInstance());
                // Builds the payment with a null first argument and tags it with paymentType "7".
                // Step 2 builds the same shape but passes the paymentId that the validation
                // returned.
                ArrayList list = new ArrayList();
                list.add(new KeyValuePair2("paymentType", null, Integer.toString(7)));
                ValidatedPayment payment = new ValidatedPayment
                        (null, ((ForeignExchangeFragment) getParentFragment()).getSourceCurrency().getAccountNumber(),
                                ((ForeignExchangeFragment) getParentFragment()).getTargetCurrency().getAccountNumber(),
                                new Amount(((ForeignExchangeFragment) getParentFragment()).getCurrencyCode(), ((ForeignExchangeFragment) getParentFragment()).getTimestamp()),
                                new Amount(((ForeignExchangeFragment) getParentFragment()).getRate(), ((ForeignExchangeFragment) getParentFragment()).getAmount()),
                                ((ForeignExchangeFragment) getParentFragment()).getDueDate(), null, null, list);
                // Opens the dialog on the child fragment manager, and the outcome comes back
                // through onValidatePaymentResult or onValidatePaymentError.
                new PaymentValidateDialog()
                        .withPayment(payment)
                        .showDialog(getChildFragmentManager());
            }
        } else if (id == R.id.button_close) {
            // Resolves the home activity through ClassMapper and finishes this activity, so the
            // exchange flow is left without staying on the back stack.
            startActivity(new Intent(requireContext(), ClassMapper.getInstance().resolve(ActivityHome.class)));
            requireActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_foreign_exchange_1, container, false);
        ((ForeignExchangeFragment) getParentFragment()).setupToolbar(inflater);
        bindViews(root);
        root.findViewById(R.id.button_continue).setOnClickListener(this);
        root.findViewById(R.id.button_close).setOnClickListener(this);
        StringBuilder sb = new StringBuilder();
        StringBuilder exchangeInfoText = new StringBuilder();
        List exchange = RecurringSession.getInstance().getPaymentSettings().getPaymentTypes();
        // the first disclaimer line is the cut-off text, the rest goes to the exchange info dialog
        for (PaymentForm tier : (List<PaymentForm>) exchange) {
            // Disclaimer strings are split by content. Each string is appended to the cut-off text
            // while that text is still blank after trimming, and the rest are concatenated without
            // separators. For example, ["A", "B", "C"] gives a cut-off text of "A" and an info
            // text of "BC".
            if (tier.getPaymentType().longValue() == 7) {
                for (String s : tier.getDisclamer()) {
                    if (sb.toString().trim().isEmpty()) sb.append(s);
                    else exchangeInfoText.append(s);
                }
            }
        }
        cutOffTimesText.setText(sb.toString());
        String exchangeInfo = exchangeInfoText.toString();
        // The local StringBuilder named exchangeInfoText shadows the field, so the field is
        // reached through self.
        ForeignExchangeStep1Fragment self = this;
        self.exchangeInfoText.setOnClickListener(v -> showExchangeInfo(exchangeInfo, v));
        buyInfoText.setOnClickListener(v -> showBuyAmountInfo(v));
        // The listeners are crossed: the sell field drives onBuyAmountChanged and the buy field
        // drives onSellAmountChanged, so entering one amount locks the other field.
        sellAmountEdit.setListener((currency, amountMinor) -> onBuyAmountChanged(currency, amountMinor));
        buyAmountEdit.setListener((currency, amountMinor) -> onSellAmountChanged(currency, amountMinor));
        accountsResponse = RecurringSession.getInstance().getAccountsData();
        sourceAccounts = new ArrayList();
        destAccounts = new ArrayList();
        sourceLabels = new ArrayList();
        destLabels = new ArrayList();
        // Stays empty when no payment type equals 7, and then no account passes the filter below
        // and both pickers show only the placeholder.
        List allowedAccountIds = new ArrayList();

        for (PaymentForm tier : (List<PaymentForm>) exchange) {
            if (tier.getPaymentType().longValue() == 7L) {
                // When several type-7 entries exist, the last one's account id list wins.
                allowedAccountIds = tier.getFrmSrcAccIds();
            }
        }

        for (int i = 0; i < accountsResponse.getAccounts().size(); ++i) {
            // Accounts are kept by account number. The source and destination lists receive the
            // same accounts in the same order, so the two pickers offer identical choices.
            if (allowedAccountIds.contains(accountsResponse.getAccounts().get(i).getAccountNumber())) {
                int typeIndex = 0;

                // An account and its label are added together, only when the account's type id
                // matches an entry in getAccountTypes, so picker option i lines up with
                // sourceAccounts.get(i - 1).
                while (typeIndex < accountsResponse.getAccountTypes().size()) {
                    if (accountsResponse.getAccountTypes().get(typeIndex).getTypeId().equals(accountsResponse.getAccounts().get(i).getTypeId())) {
                        // The shown balance comes from the available balance, while its currency
                        // comes from the first balance entry.
                        String balanceText = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", accountsResponse.getAccounts().get(i).getBalances()).getValue()) + " " + accountsResponse.getAccounts().get(i).getBalances().get(0).getValue().getCurrencyCode();
                        // Each label has three lines: the product name or alias, the account
                        // number, and the balance in parentheses.
                        String label = AppUtils.getProductNameOrAlias("productType", accountsResponse.getAccounts().get(i).getAdditionalProperties()) + "\n" + accountsResponse.getAccounts().get(i).getAccountNumber() + "\n(" + balanceText + ")";
                        sourceAccounts.add(accountsResponse.getAccounts().get(i));
                        destAccounts.add(accountsResponse.getAccounts().get(i));
                        sourceLabels.add(label);
                        destLabels.add(label);
                        break;
                    }
                    ++typeIndex;
                }
            }
        }

        // The arrays are one longer than the label lists to make room for the placeholder at index
        // 0.
        sourceOptionsArray = new String[sourceLabels.size() + 1];
        destOptionsArray = new String[destLabels.size() + 1];
        sourceOptionsArray[0] = this.getString(R.string.initial_add_to_spinner);
        sourceAccountText.setText(this.sourceOptionsArray[0]);
        for (int i = 0; i < sourceLabels.size(); i++) {
            sourceOptionsArray[i + 1] = (String) sourceLabels.get(i);
        }
        // Copies into a new ArrayList because Arrays.asList returns a fixed-size view over the
        // array.
        sourceAccountOptions = new ArrayList(Arrays.asList(sourceOptionsArray));

        destOptionsArray[0] = this.getString(R.string.initial_add_to_spinner);
        destAccountText.setText(this.destOptionsArray[0]);

        for (int j = 0; j < destLabels.size(); ++j) {
            this.destOptionsArray[j + 1] = (String) this.destLabels.get(j);
        }

        destAccountOptions = new ArrayList(Arrays.asList(destOptionsArray));
        topImage = root.findViewById(R.id.topImage);
        // Loads the header image under a fixed key.
        AppUtils.loadImage(requireActivity(), topImage, "FragmentForeignExchangeStep_1");
        return root;
    }

    @Override
    public void onItemClick(int index, String option) {
        // An index of 0 clears the currency and the amount, in addition to the label, so a stale
        // amount cannot survive a deselected account.
        if (pickerTarget == 1) {
            sourceAccountText.setText(option);
            selectSourceAccount(index, option);
            sourceAccountIndex = index;
            if (index == 0) {
                sellAmountEdit.setCurrency(null);
                sellAmountEdit.setAmountMinor(0);
            }
        }
        if (pickerTarget == 2) {
            destAccountText.setText(option);
            selectDestAccount(index, option);
            destAccountIndex = index;
            if (index == 0) {
                buyAmountEdit.setCurrency(null);
                buyAmountEdit.setAmountMinor(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the selection and restores the amounts saved by a successful Continue. On the
        // first resume both indexes are 0 and both saved amounts are 0, so nothing visible changes
        // beyond setting the amounts to zero.
        selectSourceAccount(sourceAccountIndex, sourceAccountLabel);
        selectDestAccount(destAccountIndex, destAccountLabel);
        sellAmountEdit.setAmountMinor(savedSellAmount);
        buyAmountEdit.setAmountMinor(savedBuyAmount);
    }

    @Override
    public boolean onValidatePaymentError(Storage.ClientException result) {
        // Shows the exception message with the info title and returns true.
        String message = result.getMessage();
        String okButton = requireActivity().getResources().getString(R.string.common_alert_info_title);
        AppUtils.showAlertDialog(requireActivity(),
                okButton,
                message,
                DialogInterface::dismiss);
        return true;
    }

    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse response) {
        // A status of "0" moves to step 2. The parent's timestamp and amount are overwritten with
        // the server's source and destination amounts, and its description with the "exchangeRate"
        // property.
        if (response.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
            ((ForeignExchangeFragment) getParentFragment()).setPaymentId(response.getValidatedPayment().getPaymentId());
            ((ForeignExchangeFragment) getParentFragment()).setTimestamp(response.getValidatedPayment().getSourceAmount().getAmount());
            ((ForeignExchangeFragment) getParentFragment()).setAmount(response.getValidatedPayment().getDestinationAmount().getAmount());
            ((ForeignExchangeFragment) getParentFragment()).setDescription(AppUtils.getProductNameOrAlias("exchangeRate", response.getValidatedPayment().getAdditionalProperties()));
            ForeignExchangeStep2Fragment nextStep = (ForeignExchangeStep2Fragment) ClassMapper.getInstance().createFragment(ForeignExchangeStep2Fragment.class, null);
            // The step 2 fragment replaces the pager content with slide animations and is added to
            // the back stack, so Back returns here and triggers onResume.
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .addToBackStack(nextStep.getClass().getCanonicalName())
                    .replace(R.id.payment_pager, nextStep, ForeignExchangeStep2Fragment.CLASS_NAME)
                    .commit();
        } else if (!response.getMessages().isEmpty()) {
            StringBuilder message = new StringBuilder();
            for (String s : response.getMessages()) {
                if (message.toString().isEmpty()) {
                    message.append(s);
                } else {
                    message.append("\n");
                    message.append(s);
                }
            }
            AppUtils.showAlertDialog(requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_info_title),
                    message.toString().trim(),
                    DialogInterface::dismiss);
        }
    }

}
