/*
 * Lets the user set up a currency buy or sell. It fills a currency spinner and two account
 * spinners from the session's accounts summary, checks the chosen amount and accounts, copies the
 * choice into the parent ExchangeBuyFragment and shows ExchangeConfirmFragment in its place. The
 * radio buttons and the currency spinner all lead to loadBuyAccounts or loadSellAccounts. These
 * rebuild four parallel arrays per side and give each account spinner a new adapter, so one
 * spinner position picks the same account in every array of that side. onClick reads those arrays
 * by spinner position, so it relies on the latest load matching the adapters on screen, and
 * several methods cast the parent to ExchangeBuyFragment.
 */
package hr.telleza.android.exchangerates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.adapters.ColorSpinnerAdapter;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.AmountEdit;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;

import java.util.ArrayList;

/**
 * Acts as the listener for its own buttons, the currency spinner and both radio buttons, so each
 * callback checks which view fired or which mode is active before acting.
 */
public class ExchangeBuySellFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {
    // spinners & adapters
    private Spinner destinationSpinner;
    /**
     * Account adapters are replaced on every load rather than updated in place, so these fields
     * always hold the lists built last.
     */
    private ColorSpinnerAdapter destinationAdapter;
    /**
     * Its selection filters which accounts appear on the currency side, and its code is handed to
     * the parent in onClick.
     */
    private Spinner currencySpinner;
    private Spinner sourceSpinner;
    private ColorSpinnerAdapter sourceAdapter;

    /**
     * Accounts summary read from RecurringSession once in onCreateView; every load scans its
     * accounts and account types and takes each account's currency from its first balance, so each
     * listed account needs at least one balance.
     */
    private AccountsSummary quoteData;

    /**
     * Display labels, each the product type code label followed by the account name; index-aligned
     * with sourceAccountNumbers, sourceIds and sourceCurrencies.
     */
    private String[] sourceAccounts;
    private String[] destinationAccounts;
    /**
     * Compared with the selected source number in onClick to refuse an exchange between one
     * account and itself.
     */
    private String[] destinationAccountNumbers;

    /**
     * Currency code from the arguments, used only to pick the matching row in the currency
     * spinner.
     */
    private String buyCurrency;

    /**
     * Account number followed by currency code, taken from the session; it is never cleared here,
     * so every reload applies it again.
     */
    private String preselectedDestination;

    /**
     * Codes shown in the currency spinner; onCreateView fills it with a single entry.
     */
    private String[] currencies;

    private String[] sourceAccountNumbers;

    /**
     * Account type ids of the destination rows, kept as strings in the same order as the labels.
     */
    private String[] destinationIds;

    private String[] sourceIds;

    private SessionPreferences accountHelper;

    /**
     * Its checked state decides between buy and sell loading in onItemSelected and
     * onCheckedChanged, and picks the note string in onClick.
     */
    private RadioButton buyRadio;

    private RadioButton sellRadio;

    /**
     * Currency code per destination row, from the first balance; it also forms part of the
     * preselection key.
     */
    private String[] destinationCurrencies;

    private String[] sourceCurrencies;

    /**
     * Both buttons share onClick, which tells them apart by view id.
     */
    private Button continueButton;
    private Button closeButton;

    /**
     * Read in onClick both as text and as minor units; a minor amount of zero blocks continuing.
     */
    private AmountEdit amountEdit;
    /**
     * Kept because every load looks the account spinners up again from it, so no load may run
     * before onCreateView assigns it.
     */
    private View rootView;

    /**
     * When the parent ExchangeBuyFragment reports isSelected, returns an empty Animation of zero
     * duration so the transition shows no motion; otherwise the default animation for the given
     * arguments is used.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter,
            int nextAnim) {
        if (((ExchangeBuyFragment) getParentFragment()).isSelected()) {
            Animation a = new Animation() {
            };
            a.setDuration(0);
            return a;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Inflates the form, reads the session data, sets up the currency spinner and buttons, applies
     * any fixed amount from the arguments, and ends with a buy load so both account spinners are
     * filled before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exchange_sell_buy_1,
                container, false);

        /**
         * loading account data to spinners
         */

        preselectedDestination = RecurringSession.getInstance().getPreselectedAccount();
        // Clears the session value so only this fragment consumes it; the copy in
        // preselectedDestination still applies to later reloads.
        RecurringSession.getInstance().setPreselectedAccount(null);

        quoteData = RecurringSession.getInstance().getAccountsSummary();

        buyRadio = rootView.findViewById(R.id.radio_buy);
        sellRadio = rootView.findViewById(R.id.radio_sell);

        buyRadio.setOnCheckedChangeListener(this);

        sellRadio.setOnCheckedChangeListener(this);

        // Sized to the full account count only as placeholders; the load at the end of this method
        // replaces them with filtered arrays.
        sourceAccounts = new String[quoteData.getAccounts().size()];
        sourceAccountNumbers = new String[quoteData.getAccounts().size()];
        destinationAccounts = new String[quoteData.getAccounts().size()];
        destinationAccountNumbers = new String[quoteData.getAccounts().size()];

        accountHelper = new SessionPreferences(getActivity());

        /**
         * loading currency data to spinner
         */

        if (((ExchangeBuyFragment) getParentFragment()).getRates() == null) {
            ArrayList<String> currencies = new ArrayList<String>();
            for (Account currenciesData : quoteData.getAccounts()) {
                if (!currencies.contains(currenciesData.getBalances().get(0).getCurrency().getCode())
                        && !currenciesData.getBalances().get(0).getCurrency().getCode()
                                .equals(accountHelper.getCurrency())) {
                    currencies.add(currenciesData.getBalances().get(0).getCurrency().getCode());
                }

            }
        }

        // The currency spinner gets one code, so position 0 is always that code.
        this.currencies = new String[1];
        currencies[0] = "EUR";

        continueButton = rootView.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(this);

        closeButton = rootView.findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);

        currencySpinner = rootView.findViewById(R.id.spinner_currency);
        // Builds the adapter on the currencies array, so the spinner's row order is the array's
        // index order.
        ColorSpinnerAdapter adapterAmount = new ColorSpinnerAdapter(
                getActivity(), R.layout.item_spinner_light, currencies, null);
        currencySpinner.setAdapter(adapterAmount);
        currencySpinner.setOnItemSelectedListener(this);
        currencySpinner.setSelection(0);

        amountEdit = rootView.findViewById(R.id.edit_enter_amount);

        // Arguments, when present, carry a fixed amount in minor units under buyAmount and a
        // currency code under buyCurrency; both inputs are then locked, leaving only the account
        // choice to the user.
        Bundle data = getArguments();
        if (data != null) {
            amountEdit.setAmountMinor(data.getLong("buyAmount"));
            buyCurrency = data.getString("buyCurrency");

            // Selects the row whose code equals buyCurrency; the key must be present, since equals
            // is called on it, and without a match the selection stays at 0.
            String[] currencyHelper = currencies;
            for (int i = 0; i < currencies.length; i++) {
                if (buyCurrency.equals(currencyHelper[i])) {
                    currencySpinner.setSelection(i);
                }
            }

            amountEdit.setEnabled(false);
            currencySpinner.setEnabled(false);
        }

        // setChecked fires onCheckedChanged only when the state changes, so loadBuyAccounts is
        // also called directly to be sure the buy lists are loaded.
        buyRadio.setChecked(true);
        loadBuyAccounts();

        return rootView;
    }

    /**
     * Continue validates the form, hides the keyboard, hands the selected rows to the parent by
     * spinner position (account numbers, labels, type ids, amount as text and in minor units,
     * currency code and each side's currency) and replaces this form with the confirmation; Close
     * leaves for the home screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == continueButton.getId()) {
            // Checks run in order and stop at the first failure: zero amount, no source row, no
            // destination row (getSelectedItemPosition gives -1 when the adapter is empty), then
            // the same account number on both sides.
            if (amountEdit.getAmountMinor() == 0) {
                Toast.makeText(getActivity(),
                        R.string.payment_internal_amount_warning,
                        Toast.LENGTH_LONG).show();
            } else if (sourceSpinner.getSelectedItemPosition() == -1) {
                Toast.makeText(getActivity(),
                        R.string.common_alert_please_fill_all_fields,
                        Toast.LENGTH_LONG).show();
            } else if (destinationSpinner.getSelectedItemPosition() == -1) {
                Toast.makeText(getActivity(),
                        R.string.common_alert_please_fill_all_fields,
                        Toast.LENGTH_LONG).show();
            } else if (sourceAccountNumbers[sourceSpinner.getSelectedItemPosition()]
                    .equals(destinationAccountNumbers[destinationSpinner
                            .getSelectedItemPosition()])) {
                Toast.makeText(getActivity(), R.string.same_source_destination,
                        Toast.LENGTH_LONG).show();
            } else {
                // Hides the soft keyboard before leaving, but only while an editor is accepting
                // text.
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (imm.isAcceptingText()) {
                    imm.hideSoftInputFromWindow(
                            rootView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // loading to parent fragment
                ((ExchangeBuyFragment) getParentFragment())
                        .setFromCurrency(sourceAccountNumbers[sourceSpinner
                                .getSelectedItemPosition()]);
                ((ExchangeBuyFragment) getParentFragment())
                        .setToCurrency(destinationAccountNumbers[destinationSpinner
                                .getSelectedItemPosition()]);
                ((ExchangeBuyFragment) getParentFragment())
                        .setBuyRate(sourceAccounts[sourceSpinner
                                .getSelectedItemPosition()]);
                ((ExchangeBuyFragment) getParentFragment())
                        .setSellRate(destinationAccounts[destinationSpinner
                                .getSelectedItemPosition()]);
                ((ExchangeBuyFragment) getParentFragment())
                        .setMiddleRate(sourceIds[sourceSpinner
                                .getSelectedItemPosition()]);
                ((ExchangeBuyFragment) getParentFragment())
                        .setValidFrom(destinationIds[destinationSpinner
                                .getSelectedItemPosition()]);
                ((ExchangeBuyFragment) getParentFragment())
                        .setReferenceNumber(amountEdit.getText().toString());
                ((ExchangeBuyFragment) getParentFragment())
                        .setTimestamp(amountEdit.getAmountMinor());
                ((ExchangeBuyFragment) getParentFragment())
                        .setAmount(currencySpinner.getSelectedItem().toString());
                // Both branches pass the source and destination currency codes the same way and
                // differ only in the note, which marks the order as a buy or a sell.
                if (buyRadio.isChecked()) {

                    ((ExchangeBuyFragment) getParentFragment())
                            .setDescription(sourceCurrencies[sourceSpinner
                                    .getSelectedItemPosition()]);
                    ((ExchangeBuyFragment) getParentFragment())
                            .setLabel(destinationCurrencies[destinationSpinner
                                    .getSelectedItemPosition()]);
                    ((ExchangeBuyFragment) getParentFragment())
                            .setNote(getResources().getString(
                                    R.string.payment_exchange_buy));

                } else {

                    ((ExchangeBuyFragment) getParentFragment())
                            .setDescription(sourceCurrencies[sourceSpinner
                                    .getSelectedItemPosition()]);
                    ((ExchangeBuyFragment) getParentFragment())
                            .setLabel(destinationCurrencies[destinationSpinner
                                    .getSelectedItemPosition()]);
                    ((ExchangeBuyFragment) getParentFragment())
                            .setNote(getResources().getString(
                                    R.string.payment_exchange_sell));
                }

                // Created through ClassMapper with null arguments; the selection reaches it
                // through the parent's setters above, not through a Bundle.
                ExchangeConfirmFragment fragmentInfo = (ExchangeConfirmFragment) ClassMapper
                        .getInstance().createFragment(
                                ExchangeConfirmFragment.class, null);

                // Uses the manager this fragment was added with, so the confirmation replaces
                // content inside the buy_pager container.
                FragmentManager fragManager = getFragmentManager();

                FragmentTransaction fragTrans = fragManager.beginTransaction();

                // Slide animations for enter and exit, plus the back variants used when the back
                // stack is popped.
                fragTrans.setCustomAnimations(R.anim.fragment_slide_in,
                        R.anim.fragment_slide_out, R.anim.fragment_slide_in_back,
                        R.anim.fragment_slide_out_back);

                // Adding to the back stack under the class's simple name lets Back return to this
                // form.
                fragTrans.addToBackStack(fragmentInfo.getClass().getSimpleName());

                fragTrans.replace(R.id.buy_pager, fragmentInfo,
                        ExchangeConfirmFragment.TAG);

                // commit schedules the transaction rather than running it at once.
                fragTrans.commit();
            }
        } else if (v.getId() == closeButton.getId()) {
            // Starts the home activity class resolved by ClassMapper and finishes this activity,
            // dropping the form.
            Intent intent = new Intent(getActivity(),
                    ClassMapper.getInstance().resolve(ActivityHome.class));
            startActivity(intent);
            getActivity().finish();
        }

    }

    /**
     * Only the currency spinner registers this listener, so a new currency rebuilds both account
     * lists for the current mode; the rebuild resets both account spinners to their first row,
     * dropping earlier picks.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {

        if (buyRadio.isChecked()) {
            loadBuyAccounts();
        } else {
            loadSellAccounts();
        }
    }

    /**
     * No action, so the account lists keep what the last selection loaded.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Buy mode: the source side lists accounts whose type is in the session's buy source type ids,
     * in any currency, and the destination side lists accounts in the selected currency whose type
     * is in the currency account type ids. Example: account A of type 1 in USD and B of type 2 in
     * EUR, buy source ids [1], currency ids [2], EUR selected, give source [A] and destination
     * [B].
     */
    private void loadBuyAccounts() {

        /**
         * source accounts
         */
        ArrayList<String> accounts_temp = new ArrayList<String>();
        ArrayList<String> accountNumbers_temp = new ArrayList<String>();
        ArrayList<String> accountsIds_temp = new ArrayList<String>();
        ArrayList<String> accountsCurrencies_temp = new ArrayList<String>();

        // An account becomes a row only if its type id is in the session list and the summary has
        // a matching account type; the break ends the type scan, but an id listed twice in the
        // session list adds the account twice.
        for (int i = 0; i < quoteData.getAccounts().size(); i++) {
            for (int k = 0; k < RecurringSession.getInstance().getBuySourceTypeIds().size(); k++) {
                if (RecurringSession.getInstance().getBuySourceTypeIds().get(k) == quoteData
                        .getAccounts().get(i).getTypeId()) {
                    for (int z = 0; z < quoteData.getAccountTypes().size(); z++) {
                        if (quoteData.getAccountTypes().get(z).getTypeId() == quoteData
                                .getAccounts().get(i).getTypeId()) {
                            accounts_temp.add(AppUtils.getCodeLabel("productType",
                                    quoteData.getAccounts().get(i).getProductType())
                                    + quoteData.getAccounts().get(i).getName());
                            accountNumbers_temp.add(quoteData.getAccounts().get(i)
                                    .getAccountNumber());
                            accountsIds_temp.add(String.valueOf(quoteData.getAccounts()
                                    .get(i).getTypeId()));
                            // Currency comes from the first balance, the same field the
                            // destination filter compares with the selected code.
                            accountsCurrencies_temp.add(quoteData.getAccounts().get(i)
                                    .getBalances().get(0).getCurrency().getCode());
                            break;
                        }
                    }

                }
            }
        }

        // Copies the lists into arrays of equal length so a single index selects label, number,
        // type id and currency together.
        sourceAccounts = new String[accounts_temp.size()];
        sourceAccountNumbers = new String[accountNumbers_temp.size()];
        sourceIds = new String[accountsIds_temp.size()];
        sourceCurrencies = new String[accountsCurrencies_temp.size()];

        for (int f = 0; f < accounts_temp.size(); f++) {
            sourceAccounts[f] = accounts_temp.get(f);
            sourceAccountNumbers[f] = accountNumbers_temp.get(f);
            sourceIds[f] = accountsIds_temp.get(f);
            sourceCurrencies[f] = accountsCurrencies_temp.get(f);
        }

        /**
         * destination accounts - only in the selected currency
         */
        ArrayList<String> destinationAccounts_temp = new ArrayList<String>();
        ArrayList<String> destinationAccountNumbers_temp = new ArrayList<String>();
        ArrayList<String> destinationIds_temp = new ArrayList<String>();
        ArrayList<String> destinationCurrencies_temp = new ArrayList<String>();

        // Only accounts whose first balance is in the currency shown by the currency spinner
        // qualify, so this load needs that spinner to hold a selection.
        for (int i = 0; i < quoteData.getAccounts().size(); i++) {
            if (quoteData.getAccounts().get(i).getBalances().get(0).getCurrency().getCode()
                    .equals(currencySpinner.getSelectedItem().toString())) {
                for (int k = 0; k < RecurringSession.getInstance().getCurrencyAccountTypeIds().size(); k++) {
                    if (RecurringSession.getInstance().getCurrencyAccountTypeIds().get(k) == quoteData
                            .getAccounts().get(i).getTypeId()) {
                        for (int z = 0; z < quoteData.getAccountTypes().size(); z++) {
                            if (quoteData.getAccountTypes().get(z).getTypeId() == quoteData
                                    .getAccounts().get(i).getTypeId()) {
                                destinationAccounts_temp.add(AppUtils.getCodeLabel(
                                        "productType",
                                        quoteData.getAccounts().get(i).getProductType())
                                        + quoteData.getAccounts().get(i).getName());
                                destinationAccountNumbers_temp.add(quoteData
                                        .getAccounts().get(i).getAccountNumber());
                                destinationIds_temp.add(String.valueOf(quoteData
                                        .getAccounts().get(i).getTypeId()));
                                destinationCurrencies_temp.add(quoteData.getAccounts()
                                        .get(i).getBalances().get(0).getCurrency().getCode());
                                break;
                            }
                        }
                    }
                }
            }
        }

        destinationAccounts = new String[destinationAccounts_temp.size()];
        destinationAccountNumbers = new String[destinationAccountNumbers_temp
                .size()];
        destinationIds = new String[destinationIds_temp.size()];
        destinationCurrencies = new String[destinationCurrencies_temp.size()];

        for (int f = 0; f < destinationAccounts_temp.size(); f++) {
            destinationAccounts[f] = destinationAccounts_temp.get(f);
            destinationAccountNumbers[f] = destinationAccountNumbers_temp
                    .get(f);
            destinationIds[f] = destinationIds_temp.get(f);
            destinationCurrencies[f] = destinationCurrencies_temp.get(f);
        }

        // Looks the spinner up again from rootView and attaches a new adapter, then selects the
        // first row, so an earlier pick is not kept.
        sourceSpinner = (Spinner) rootView
                .findViewById(R.id.spinner_source_account);
        sourceAdapter = new ColorSpinnerAdapter(getActivity(),
                R.layout.item_spinner_light, sourceAccounts, null);
        sourceSpinner.setAdapter(sourceAdapter);
        sourceSpinner.setSelection(0, true);

        destinationSpinner = (Spinner) rootView
                .findViewById(R.id.spinner_destination_account);
        destinationAdapter = new ColorSpinnerAdapter(getActivity(),
                R.layout.item_spinner_light, destinationAccounts, null);
        destinationSpinner.setAdapter(destinationAdapter);
        destinationSpinner.setSelection(0, true);

        // Matches on account number plus currency code, for example number 1001 in EUR gives
        // 1001EUR; without a break, when several rows match, the last one stays selected.
        if (preselectedDestination != null) {
            for (int m = 0; m < destinationAccountNumbers.length; m++) {
                if ((destinationAccountNumbers[m] + destinationCurrencies[m])
                        .equals(preselectedDestination)) {
                    destinationSpinner.setSelection(m, true);
                }
            }
        }
    }

    /**
     * Sell mode swaps the filters of buy mode: the source side is limited to the selected currency
     * and the session's currency account types, while the destination side takes accounts whose
     * type is in the sell destination type ids, in any currency.
     */
    private void loadSellAccounts() {
        ArrayList<String> accounts_temp = new ArrayList<String>();
        ArrayList<String> accountNumbers_temp = new ArrayList<String>();
        ArrayList<String> accountsIds_temp = new ArrayList<String>();
        ArrayList<String> accountsCurrencies_temp = new ArrayList<String>();

        // The currency filter uses the first balance's code, so an account's other balances never
        // make it eligible.
        for (int i = 0; i < quoteData.getAccounts().size(); i++) {
            // accounts in the selected currency only
            if (quoteData.getAccounts().get(i).getBalances().get(0).getCurrency().getCode()
                    .equals(currencySpinner.getSelectedItem().toString())) {
                for (int k = 0; k < RecurringSession.getInstance().getCurrencyAccountTypeIds().size(); k++) {
                    if (RecurringSession.getInstance().getCurrencyAccountTypeIds().get(k) == quoteData
                            .getAccounts().get(i).getTypeId()) {
                        for (int z = 0; z < quoteData.getAccountTypes().size(); z++) {
                            if (quoteData.getAccountTypes().get(z).getTypeId() == quoteData
                                    .getAccounts().get(i).getTypeId()) {
                                accounts_temp.add(AppUtils.getCodeLabel("productType",
                                        quoteData.getAccounts().get(i).getProductType())
                                        + quoteData.getAccounts().get(i).getName());
                                accountNumbers_temp.add(quoteData.getAccounts().get(i)
                                        .getAccountNumber());
                                accountsIds_temp.add(String.valueOf(quoteData
                                        .getAccounts().get(i).getTypeId()));
                                accountsCurrencies_temp.add(String.valueOf(quoteData
                                        .getAccounts().get(i).getBalances().get(0).getCurrency().getCode()));
                                break;
                            }
                        }

                    }
                }
            }
        }

        // Rebuilds the source arrays at the filtered size, replacing whatever the previous mode
        // stored.
        sourceAccounts = new String[accounts_temp.size()];
        sourceAccountNumbers = new String[accountNumbers_temp.size()];
        sourceIds = new String[accountsIds_temp.size()];
        sourceCurrencies = new String[accountsCurrencies_temp.size()];

        for (int f = 0; f < accounts_temp.size(); f++) {
            sourceAccounts[f] = accounts_temp.get(f);
            sourceAccountNumbers[f] = accountNumbers_temp.get(f);
            sourceIds[f] = accountsIds_temp.get(f);
            sourceCurrencies[f] = accountsCurrencies_temp.get(f);
        }

        ArrayList<String> destinationAccounts_temp = new ArrayList<String>();
        ArrayList<String> destinationAccountNumbers_temp = new ArrayList<String>();
        ArrayList<String> destinationIds_temp = new ArrayList<String>();
        ArrayList<String> destinationCurrencies_temp = new ArrayList<String>();

        // The destination side has no currency filter, so it may list accounts in several
        // currencies.
        for (int i = 0; i < quoteData.getAccounts().size(); i++) {

            for (int k = 0; k < RecurringSession.getInstance().getSellDestinationTypeIds().size(); k++) {
                if (RecurringSession.getInstance().getSellDestinationTypeIds().get(k) == quoteData
                        .getAccounts().get(i).getTypeId()) {
                    for (int z = 0; z < quoteData.getAccountTypes().size(); z++) {
                        if (quoteData.getAccountTypes().get(z).getTypeId() == quoteData
                                .getAccounts().get(i).getTypeId()) {
                            destinationAccounts_temp.add(AppUtils
                                    .getCodeLabel("productType",
                                            quoteData.getAccounts().get(i).getProductType())
                                    + quoteData.getAccounts().get(i).getName());
                            destinationAccountNumbers_temp.add(quoteData.getAccounts()
                                    .get(i).getAccountNumber());
                            destinationIds_temp.add(String.valueOf(quoteData
                                    .getAccounts().get(i).getTypeId()));
                            destinationCurrencies_temp.add(String.valueOf(quoteData
                                    .getAccounts().get(i).getBalances().get(0).getCurrency().getCode()));
                            break;
                        }
                    }
                }

            }
        }

        destinationAccounts = new String[destinationAccounts_temp.size()];
        destinationAccountNumbers = new String[destinationAccountNumbers_temp
                .size()];
        destinationIds = new String[destinationIds_temp.size()];
        destinationCurrencies = new String[destinationCurrencies_temp.size()];

        for (int f = 0; f < destinationAccounts_temp.size(); f++) {
            destinationAccounts[f] = destinationAccounts_temp.get(f);
            destinationAccountNumbers[f] = destinationAccountNumbers_temp
                    .get(f);
            destinationIds[f] = destinationIds_temp.get(f);
            destinationCurrencies[f] = destinationCurrencies_temp.get(f);
        }

        // The source adapter is rebuilt before the preselection loop because that loop selects
        // positions in this new adapter.
        sourceSpinner = (Spinner) rootView
                .findViewById(R.id.spinner_source_account);
        sourceAdapter = new ColorSpinnerAdapter(getActivity(),
                R.layout.item_spinner_light, sourceAccounts, null);
        sourceSpinner.setAdapter(sourceAdapter);
        sourceSpinner.setSelection(0, true);

        // In sell mode the preselection key is tried against the source rows, so a preselected
        // account in the chosen currency becomes the account being sold from.
        if (preselectedDestination != null) {
            for (int m = 0; m < sourceAccountNumbers.length; m++) {
                if ((sourceAccountNumbers[m] + sourceCurrencies[m])
                        .equals(preselectedDestination)) {
                    sourceSpinner.setSelection(m, true);
                }
            }
        }

        // The destination spinner is reset to its first row after every sell load.
        destinationSpinner = (Spinner) rootView
                .findViewById(R.id.spinner_destination_account);
        destinationAdapter = new ColorSpinnerAdapter(getActivity(),
                R.layout.item_spinner_light, destinationAccounts, null);
        destinationSpinner.setAdapter(destinationAdapter);
        destinationSpinner.setSelection(0, true);

    }

    /**
     * Both radio buttons report here, and each call reloads from buyRadio's current state rather
     * than from isChecked or buttonView, so whichever call comes last decides the lists.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buyRadio.isChecked()) {
            loadBuyAccounts();
        } else {
            loadSellAccounts();
        }

    }

}
