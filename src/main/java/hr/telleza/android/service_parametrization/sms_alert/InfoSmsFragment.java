/*
 * Lets the user pick one of their session accounts and view or edit that account's SMS alert
 * settings. onViewReady binds the views and fills the account picker with eligible accounts after
 * a leading "--" entry. Picking a real account shows the form and requests its settings; onResult
 * stores them in settings and fills the form. Saving validates the input and opens the PIN dialog,
 * and onPinSuccess copies the form into settings and sends it with UpdateInfoSmsExecutor. The
 * picker labels sit one position ahead of accounts, so selectedIndex minus one is the option
 * index.
 */
package hr.telleza.android.service_parametrization.sms_alert;

import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.accounts.AccountOption;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.ProfileFragment;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.search_inside_app.SearchInsideAppFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.IbanDetailFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UpdateInfoSmsExecutor;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * The fragment acts as the listener for its own switches and buttons, the PIN dialog, the picker
 * list and the callbacks of both requests, so all flow passes through its methods and shared
 * fields.
 */
public class InfoSmsFragment extends ActionBarFragment implements
        IbanDetailFragment.ResultHandler, IbanDetailFragment.ErrorHandler,
        UpdateInfoSmsExecutor.ResultHandler, UpdateInfoSmsExecutor.ErrorHandler, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, EnterPinCallback, StringListAdapter.OnItemClickListener, BackPressHandler {
    private static final String TAG = "InfoSmsFragment";
    /**
     * Minor-unit amount put into the minimum-balance, credit and debit fields when the loaded
     * settings leave that amount null; setAmountMinor takes it as given.
     */
    private static final long DEFAULT_MIN_BALANCE = 10000;
    private static final int ACTION_BAR_TITLE = R.string.service_parameterization_sms_alert;


    private View mainView;
    private EnterPinController pinDialog;
    private RelativeLayout sourceAccountLayout;
    private TextView sourceAccountText;
    private LinearLayout infoLayout;
    private ImageView topImage;
    private EditText phoneNumber;
    private SwitchCompat minBalanceSwitch;
    private AmountEdit minBalanceAmount;
    private SwitchCompat creditAmountSwitch;
    private AmountEdit creditAmount;
    private SwitchCompat debitAmountSwitch;
    private AmountEdit debitAmount;
    private SwitchCompat atmCashSwitch;
    private SwitchCompat posTransactionsSwitch;
    private SwitchCompat otherCardSwitch;
    private SwitchCompat otherAccountSwitch;
    private SwitchCompat termsSwitch;
    private SwitchCompat smsActivateSwitch;
    /**
     * Holds the CardAccount last received in onResult and is null before that. The activation
     * switch writes into it directly, and fillSettings overwrites its form fields before sending.
     */
    private CardAccount settings;
    /**
     * Holds one AccountOption per eligible account. accountLabels holds "--" followed by each
     * option's name, so label i belongs to accounts.get(i - 1).
     */
    private ArrayList accounts;
    private ArrayList accountLabels;
    /**
     * Set to 1 when the account picker opens; onItemClick acts on a selection only while it is 1.
     */
    private int pickerTarget = 0;
    /**
     * Index into accountLabels, where 0 is "--". selectedAccountNumber and populateFields subtract
     * one from it, so both need a real account to have been picked.
     */
    private int selectedIndex = 0;
    private View cardOperations;


    /**
     * Show the appropriate confirmation message based on users action.
     */
    @Override
    public void handleResult(CardAccount response) {
        // Clears the PIN error state, then the response's status picks the toast before the screen
        // is left.
        pinDialog.setErrorState(false);
        // A null or false active flag counts as deactivated.
        if (!Boolean.TRUE.equals(response.getStatus()))
            Toast.makeText(getActivity(), getString(R.string.sms_alert__deactivated_message), Toast.LENGTH_LONG)
                    .show();
        else
            Toast.makeText(getActivity(), getString(R.string.sms_alert__activated_message), Toast.LENGTH_LONG)
                    .show();

        // back to prev. screen

        if (getActivity() instanceof ActivityHome)
            popBackStack();
        else if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return new ActionBarConfiguration();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_info_sms;
    }

    @Override
    protected void onViewReady(View view) {
        // The last-but-one argument is true when the arguments carry the search key, the same test
        // onBackPressed uses.
        AppUtils.setupActionBar((BaseSlidingMenuActivity) requireActivity(), getString(ACTION_BAR_TITLE),
                getArguments() != null && getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY),
                requireActivity(), getParentFragmentManager());
        // Views must be bound before the list is built and before any callback touches them;
        // settings are not loaded until an account is picked.
        bindViews(view);
        buildAccountList();
    }


    @Override
    public void onPinSuccess() {
        // A correct PIN is the only path shown that sends the update request.
        showConfirmation();
    }

    @Override
    public boolean onInfoSmsError(ClientException exception) {
        // Hides the form, so the error dialog appears over an empty screen rather than stale
        // fields.
        hideMainView();
        AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.common_alert_error_title), exception.getMessage(),
                dialog -> dialog.dismiss());
        return true;
    }


    @Override
    public boolean handleInfoSmsError(ClientException e) {
        // Codes 100000002 and 9 keep the PIN dialog open in its error state with the PIN cleared
        // for another try. Code 100000007 stores the message in SessionPreferences as blocked and
        // closes the dialog. Any other code shows a generic error dialog with the exception
        // message.
        if (e.getErrorCode() == 100000002 || e.getErrorCode() == 9) {
            pinDialog.setErrorState(true);
            pinDialog.setPinText(null);
        } else if (e.getErrorCode() == 100000007) {
            new SessionPreferences(getContext()).setServiceWasBlocked(e.getMessage());
            pinDialog.dismiss();
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.common_alert_error_title),
                    e.getMessage(), dialog -> dialog.dismiss());
        }
        return true;
    }

    @Override
    public void onResult(CardAccount response) {
        // Keeping the response lets fillSettings update the same object, so values the form does
        // not show, such as the IBAN code, go back unchanged.
        settings = response;
        showMainView();
        populateFields();
    }


    @Override
    public void onDismiss() {
    }

    @Override
    public void onItemClick(int position, String selectedItem) {
        // Selections from any picker other than the account list are ignored.
        if (pickerTarget == 1) {
            selectedIndex = position;
            selectAccount(position, selectedItem);
        }
    }

    @Override
    public boolean onBackPressed() {
        // When opened from search this goes home and returns false; otherwise it returns true with
        // no navigation.
        if (getArguments() != null && getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY)) {
            AppUtils.openHome(requireActivity());
            return false;
        }
        return true;
    }

    private void selectAccount(int position, String status) {
        // The label is shown even for the "--" entry at position 0.
        sourceAccountText.setText(((String) accountLabels.get(position)));
        // Position 0 is the "--" entry: the form is hidden and no settings are requested.
        if (position > 0) {

            String amount = "";
            // The chosen label is matched to an account by its position, offset by the "--" entry.
            // The string collected here is the account number, which is passed on to load that
            // account's SMS settings.
            for (int i = 0; i < accounts.size(); i++) {
                // For example, position 3 matches only at i = 2, so the third option's account
                // number is used.
                if (i == position - 1) {
                    amount = ((AccountOption) accounts.get(i)).getAccountNumber();
                }
            }
            // The form is shown before the request is sent; its fields are filled when onResult
            // arrives.
            infoLayout.setVisibility(View.VISIBLE);
            showBalanceDialog(amount);

        } else {
            infoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        int viewId = buttonView.getId();
        // The three amount switches enable or disable their amount fields, and the activation
        // switch writes the status into settings. setChecked in populateFields also fires this
        // listener when a switch's state changes.
        if (viewId == R.id.cbMinBalance)
            setMinBalanceEnabled(isChecked);

        else if (viewId == R.id.cbCreditAmount)
            setCreditAmountEnabled(isChecked);

        else if (viewId == R.id.cbDebitAmount)
            setDebitAmountEnabled(isChecked);
        else if (viewId == R.id.cbActivateDeactivateInfoSMS)
            setSmsActivated(isChecked);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Validation runs first and the PIN dialog opens only if it passes; the request itself is
        // sent from onPinSuccess.
        if (viewId == R.id.button_save) {
            if (validateInput())
                pinDialog.show();

        } else if (viewId == R.id.button_close) {
            // Closing returns to the home activity rather than popping the back stack.
            goBack();
        } else if (viewId == R.id.terms_link) {
            Log.d(TAG, "onClick: ");
        } else if (viewId == sourceAccountLayout.getId()) {
            // pickerTarget must be set before the list is shown so that onItemClick accepts the
            // chosen row.
            pickerTarget = 1;
            ListDialogs.showSpinnerList(requireActivity(), "", pickerTarget, accountLabels, this);
        }
    }

    private void hideMainView() {
        mainView.setVisibility(View.GONE);
    }

    /**
     * Bind views and initialize
     */
    private void bindViews(View v) {
        mainView = v.findViewById(R.id.mainView);
        // The controller gets this fragment as its callback, so a correct PIN reaches
        // onPinSuccess.
        pinDialog = new EnterPinController((AppCompatActivity) getActivity(), this);

        cardOperations = v.findViewById(R.id.card_operations);

        infoLayout = v.findViewById(R.id.lL_info_sms);
        sourceAccountLayout = v.findViewById(R.id.layoutSourceAccount);
        sourceAccountText = v.findViewById(R.id.tvSourceAccount);
        sourceAccountLayout.setOnClickListener(this);

        topImage = v.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImage, TAG);
        phoneNumber = v.findViewById(R.id.etPhoneNumber);

        minBalanceSwitch = v.findViewById(R.id.cbMinBalance);
        // Only these three amount switches and the activation switch get listeners; the ATM, POS,
        // other-card and other-account switches are read only when saving.
        minBalanceSwitch.setOnCheckedChangeListener(this);
        minBalanceAmount = v.findViewById(R.id.etMinBalance);

        creditAmountSwitch = v.findViewById(R.id.cbCreditAmount);
        creditAmountSwitch.setOnCheckedChangeListener(this);
        creditAmount = v.findViewById(R.id.etCreditAmount);

        debitAmountSwitch = v.findViewById(R.id.cbDebitAmount);
        debitAmountSwitch.setOnCheckedChangeListener(this);
        debitAmount = v.findViewById(R.id.etDebitAmount);

        atmCashSwitch = v.findViewById(R.id.cbAtmCash);
        posTransactionsSwitch = v.findViewById(R.id.cbPosTransactions);
        otherCardSwitch = v.findViewById(R.id.cbOtherCardTransactions);
        otherAccountSwitch = v.findViewById(R.id.cbOtherAccountTransactions);
        termsSwitch = v.findViewById(R.id.check_terms);

        smsActivateSwitch = v.findViewById(R.id.cbActivateDeactivateInfoSMS);
        smsActivateSwitch.setOnCheckedChangeListener(this);

        v.findViewById(R.id.button_save).setOnClickListener(this);
        v.findViewById(R.id.button_close).setOnClickListener(this);
        // Makes links in the terms text respond to taps.
        setupTermsLink(v);
    }

    private boolean isCardsProduct(Long accountType) {
        // An account counts as a card product when AppUtils maps its type id to the "cards" key;
        // populateFields passes -1 when no session account matches.
        return "cards".equals(AppUtils.getAccountTypeKey(accountType));
    }

    private void setSmsActivated(boolean isChecked) {
        // fillSettings sets the status again from the switch before sending.
        settings.setStatus(isChecked);

    }

    private void setCreditAmountEnabled(boolean isChecked) {
        creditAmount.setEnabled(isChecked);
    }

    private void setDebitAmountEnabled(boolean isChecked) {
        debitAmount.setEnabled(isChecked);

    }

    private void setMinBalanceEnabled(boolean isChecked) {
        minBalanceAmount.setEnabled(isChecked);
    }

    private void showConfirmation() {
        UpdateInfoSmsExecutor request = new UpdateInfoSmsExecutor();
        // fillSettings must run before withParams so the request carries the current form values.
        fillSettings();
        request.withParams(settings);
        request.execute(getChildFragmentManager());
    }

    private void setupTermsLink(View view) {
        FontTextView link = view.findViewById(R.id.terms_link);
        link.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void populateFields() {
        // Uses the phone number from the loaded settings when it is non-empty, otherwise the
        // session's phone number.
        String phone = getPhoneDefault();

        phoneNumber.setText(phone);

        // A null flag counts as false and a null amount becomes DEFAULT_MIN_BALANCE; each amount
        // field is enabled only when its flag is true.
        minBalanceSwitch.setChecked(settings.getMinBalanceFlag() != null ? settings.getMinBalanceFlag() : false);
        minBalanceAmount.setEnabled(settings.getMinBalanceFlag() != null ? settings.getMinBalanceFlag() : false);
        minBalanceAmount.setAmountMinor(settings.getMinBalanceAmt() != null ? settings.getMinBalanceAmt() : DEFAULT_MIN_BALANCE);

        creditAmountSwitch.setChecked(settings.getCreditFlag() != null ? settings.getCreditFlag() : false);
        creditAmount.setEnabled(settings.getCreditFlag() != null ? settings.getCreditFlag() : false);
        creditAmount.setAmountMinor(settings.getCreditAmount() != null ? settings.getCreditAmount() : DEFAULT_MIN_BALANCE);

        debitAmountSwitch.setChecked(settings.getDebitFlag() != null ? settings.getDebitFlag() : false);
        debitAmount.setEnabled(settings.getDebitFlag() != null ? settings.getDebitFlag() : false);
        debitAmount.setAmountMinor(settings.getDebitAmount() != null ? settings.getDebitAmount() : DEFAULT_MIN_BALANCE);

        smsActivateSwitch.setChecked(settings.getStatus() != null ? settings.getStatus() : false);

        ArrayList<Account> ibanList = loadAccounts();
        // Stays -1 when no session account has the selected account number, which isCardsProduct
        // then receives.
        Long id = -1L;
        for (Account account : ibanList) {
            // Compares each session account with the selected option's number; if several match,
            // the last one's type id is kept.
            if (account.getAccountNumber().equals(((AccountOption) accounts.get(selectedIndex - 1)).getAccountNumber()))
                id = account.getAccountTypeId();
        }
        // card operations are shown only for card accounts
        if (isCardsProduct(id)) {
            // The card switches are set from the loaded settings only in this branch; fillSettings
            // sends their state either way.
            atmCashSwitch.setChecked(settings.getCardCashFlag() != null ? settings.getCardCashFlag() : false);
            posTransactionsSwitch.setChecked(settings.getCardPosFlag() != null ? settings.getCardPosFlag() : false);
            otherCardSwitch.setChecked(settings.getCardOtherFlag() != null ? settings.getCardOtherFlag() : false);
            cardOperations.setVisibility(View.VISIBLE);
        } else {
            cardOperations.setVisibility(View.GONE);
        }

        otherAccountSwitch.setChecked(settings.getDebitOtherFlag() != null ? settings.getDebitOtherFlag() : false);

    }

    private ArrayList loadAccounts() {

        // Returns the accounts list held by the session's accounts response.
        return RecurringSession.getInstance().getAccountsResponse().getAccounts();
    }


    private void buildAccountList() {
        accounts = new ArrayList();
        accountLabels = new ArrayList<>();

        // The placeholder goes first, which is what shifts every label one position ahead of its
        // option.
        accountLabels.add("--");
        for (Account account : (ArrayList<Account>) loadAccounts()) {
            // type 1 accounts are listed only in RON, type 2 accounts always
            if ((account.getAccountTypeId() == 1) && (isRonAccount(account)) || (account.getAccountTypeId() == 2)) {
                // The balance text is the available balance passed through formatCents, a space,
                // then that balance's currency code; the option name is the product name or alias.
                String amount = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", account.getBalances()).getAmount());
                amount = amount + " " + AppUtils.getAmountByKey("availableBalance", account.getBalances()).getCurrencyCode();
                AccountOption ac = new AccountOption(AppUtils.getProductNameOrAlias("nameOfProduct", account.getAdditionalProperties()), account.getAccountNumber(), amount);
                accounts.add(ac);
                accountLabels.add(ac.getName());

            }
        }
    }

    private void showBalanceDialog(String responseAmount) {
        IbanDetailFragment ibanDetailFragment = new IbanDetailFragment();
        // The selected account number is handed to the request as its IBAN.
        ibanDetailFragment.setIban(responseAmount);
        ibanDetailFragment.execute(getChildFragmentManager());
    }

    private boolean isRonAccount(Account ac) {
        // The currency check is case-insensitive and uses the available balance entry.
        return "RON".equalsIgnoreCase(AppUtils.getAmountByKey("availableBalance", ac.getBalances()).getCurrencyCode());
    }

    private String getPhoneDefault() {
        String phoneDefault = RecurringSession.getInstance().getPhoneNumber();
        if (settings != null && settings.getPhoneNo() != null && !settings.getPhoneNo().isEmpty())
            phoneDefault = settings.getPhoneNo();

        return phoneDefault;
    }

    private void fillSettings() {
        // A new CardAccount is created when no settings were loaded, so the fields below always
        // have a target.
        if (settings == null)
            settings = new CardAccount();

        // The IBAN code is set only when missing, so the code in loaded settings is kept.
        if (settings.getIbanCode() == null) {
            settings.setIbanCode(selectedAccountNumber());

        }
        settings.setPhoneNo(phoneNumber.getText().toString());

        settings.setMinBalanceFlag(minBalanceSwitch.isChecked());
        // Amounts are read even when their switch is off, so a disabled field's value is still
        // sent.
        settings.setMinBalanceAmt(minBalanceAmount.getAmountMinor());

        settings.setCreditFlag(creditAmountSwitch.isChecked());
        settings.setCreditAmount(creditAmount.getAmountMinor());

        settings.setDebitFlag(debitAmountSwitch.isChecked());
        settings.setDebitAmount(debitAmount.getAmountMinor());

        // Card switches are copied for every account, including ones whose card section was
        // hidden.
        settings.setCardCashFlag(atmCashSwitch.isChecked());
        settings.setCardPosFlag(posTransactionsSwitch.isChecked());
        settings.setCardOtherFlag(otherCardSwitch.isChecked());

        settings.setStatus(smsActivateSwitch.isChecked());
        settings.setDebitOtherFlag(otherAccountSwitch.isChecked());
        settings.setStatus(smsActivateSwitch.isChecked());
    }

    private void popBackStack() {
        getFragmentManager().popBackStack();
    }

    private void goBack() {
        // Starts the home activity class resolved through ClassMapper, then finishes the host
        // activity.
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(intent);
        getActivity().finish();
    }

    private String selectedAccountNumber() {
        // Subtracting one maps the label index to the option index; with selectedIndex at 0 this
        // would ask for index -1.
        return ((AccountOption) accounts.get(selectedIndex - 1)).getAccountNumber();
    }

    private void showMainView() {
        mainView.setVisibility(View.VISIBLE);
    }

    private boolean validateInput() {
        // phone
        if (phoneNumber.length() == 0) {
            Toast.makeText(getActivity(), getString(R.string.deposit_all_field_required), Toast.LENGTH_LONG)
                    .show();
            return false;
        } else if ("J".equals(RecurringSession.getInstance().getUserType()) && !Pattern.matches("^07[\\d]{8}$", phoneNumber.getText().toString())) {
            Toast.makeText(getActivity(), getString(R.string.sms_alert__corporate_user_international_number), Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        // terms
        if (!termsSwitch.isChecked()) {
            Toast.makeText(getActivity(), getString(R.string.deposit_accept_terms), Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        // The static ProfileFragment flag is false once this screen pauses and set back to true in
        // onResume.
        ProfileFragment.sProfilePhotoChanged = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ProfileFragment.sProfilePhotoChanged = true;
        if (pinDialog != null) {
            // The PIN dialog exists only after bindViews, hence the null check; any earlier error
            // state is cleared on return.
            pinDialog.setErrorState(false);
        }
    }

}
