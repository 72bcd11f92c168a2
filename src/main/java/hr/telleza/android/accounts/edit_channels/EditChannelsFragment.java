/*
 * Lets the user change how account notices reach them: the notification channel with its e-mail or
 * postal details and, for clients of type "J", the statement frequency. Once a source account is
 * picked or passed in the arguments, the fragment starts network executors whose callbacks fill
 * channelSettings, the channel list and the frequency. Save validates the form, asks for the PIN
 * or biometrics, and then sends the frequency followed by the channels for "J" clients, or only
 * the channels for other clients. Picker dialogs report back through onItemClick, routed by
 * pickerMode, and the closing dialogs leave the screen by popping the back stack.
 */
package hr.telleza.android.accounts.edit_channels;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountStatementResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanContactDetails;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanFrequency;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountStatementFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.IbanFragment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.IbanFragment3;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.InformChannelExecutor;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditChannelsFragment extends ActionBarFragment implements
        IbanFragment3.IbanResultHandler, IbanFragment3.IbanErrorHandler, EnterPinCallback, BackPressHandler,
        InformChannelExecutor.ResultHandler, InformChannelExecutor.ErrorHandler, View.OnClickListener, StringListAdapter.OnItemClickListener,
        IbanFragment2.ResultHandler, IbanFragment2.ErrorHandler, AccountStatementFragment.AccountStatementResultHandler,
        AccountStatementFragment.AccountStatementErrorHandler {

    /**
     * The hosting activity uses these keys both for its intent extras and for these arguments.
     */
    public static final String PARAM_SOURCE = "SOURCE";
    public static final String PARAM_ACCOUNT = "ACCOUNT";
    public static final String PARAM_CARD_DATA = "card";
    /**
     * With SOURCE_RECEIPT the account comes from the arguments. With SOURCE_OTHER, which is the
     * default when the key is absent, it comes from the source-account picker.
     */
    public static final int SOURCE_OTHER = 0;
    public static final int SOURCE_RECEIPT = 1;
    private ImageView topImage;

    /**
     * Holds the account number stored as the chosen option's IBAN, set in onSourceAccountSelected.
     * It is sent with the contact-details request and with the frequency update.
     */
    String email = "";
    /**
     * This is null until the first contact-details result or error arrives, and Save is ignored
     * while it is null. buildChannelSettings writes the form into this same object before it is
     * submitted.
     */
    private IbanContactDetails channelSettings;
    /**
     * Holds AccountOption entries in label order without the placeholder, so label position p maps
     * to entry p - 1.
     */
    private ArrayList sourceAccounts;
    private EnterPinController pinDialog;
    /**
     * Runs parallel to countryLabels: entry i is the trimmed code for label i.
     */
    private ArrayList countryCodes;
    private View rootView;
    private RelativeLayout sourceAccountLayout;
    private TextView sourceAccountText;
    private RelativeLayout frequencyLayout;
    private TextView frequencyText;
    private RelativeLayout channelLayout;
    private TextView channelText;
    private RelativeLayout countryLayout;
    private TextView countryText;
    private EditText emailInput;
    private EditText addressInput;
    private EditText cityInput;
    private EditText postalCodeInput;
    private LinearLayout frequencyContainer;
    private LinearLayout channelsContainer;
    private View emailContainer;
    private View postContainer;
    private InputMethodManager inputMethodManager;
    private ArrayList sourceAccountLabels;
    private ArrayList frequencyLabels;
    private ArrayList countryLabels;

    /**
     * Holds the current account kind's channel labels in AccountType order, so a position here is
     * also a position in that kind's channel list. It stays null until an account kind can be
     * derived.
     */
    private ArrayList channelLabels;
    /**
     * Records which picker is open: 1 is source account, 2 is channel, 3 is country and 4 is
     * frequency. onClick sets it and onItemClick reads it.
     */
    private int pickerMode = 0;
    /**
     * Picker positions. In the account and frequency lists, position 0 is a placeholder; in the
     * channel list it is DISABLED.
     */
    private int selectedAccountIndex = 0;
    private int selectedFrequencyIndex = 0;
    private int selectedChannelIndex = 0;
    private int selectedCountryIndex = 0;



    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_edit_channels;
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return null;
    }

    @Override
    protected void onViewReady(View view) {
        AppUtils.setupActionBar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.side_menu_title_receipt_changes), false, requireActivity(), getParentFragmentManager());
        // bindViews runs before loadSourceAccounts. With SOURCE_OTHER no account can be resolved
        // yet, so channelLabels is still null after this call.
        bindViews(view);
        rootView = view;
        topImage = view.findViewById(R.id.top_image);
        AppUtils.loadImage(requireActivity(), topImage, "EditChannelsFragment");
        loadSourceAccounts();
    }
    /**
     * Position 0 is the "--" placeholder, which hides both sections. For other positions every
     * option is compared by name with no early exit, so when names repeat, the last match supplies
     * the number.
     */
    public void onSourceAccountSelected(int position, String item) {
        sourceAccountText.setText((CharSequence) sourceAccountLabels.get(position));
        if (position > 0) {
            for (int i = 0; i < sourceAccounts.size(); i++) {
                if (((AccountOption) sourceAccounts.get(i)).getName().equals(item)) {
                    email = ((AccountOption) sourceAccounts.get(i)).getIban();
                }
            }
            // The frequency section is shown only for "J" clients, the same check that
            // onPinSuccess uses.
            frequencyContainer.setVisibility("J".equals(RecurringSession.getInstance().getClientType()) ? View.VISIBLE : View.GONE);
            channelsContainer.setVisibility(View.VISIBLE);
            // Two requests start here: contact details for the stored number and, for "J" clients
            // only, the account details of the resolved account.
            requestEmailCheck(email);
            requestSourceAccountDetails();
        } else {
            frequencyContainer.setVisibility(View.GONE);
            channelsContainer.setVisibility(View.GONE);
        }

    }
    @Override
    public void onStatementFrequencyResult(AccountStatementResponse accountStatementResponse) {
        // Server frequency types start at 0, but frequencyLabels has a placeholder at 0, so the
        // type is shifted by one. For example, type "2" gives index 3, the weekly label. A
        // non-numeric type makes Integer.parseInt throw NumberFormatException.
        selectedFrequencyIndex = Integer.parseInt(accountStatementResponse.getAccountStatementType().getFrequencyType()) + 1;
        frequencyLabels = new ArrayList<>();
        frequencyLabels.add(getString(R.string.initial_add_to_spinner));
        frequencyLabels.add(getString(R.string.monthly));
        frequencyLabels.add(getString(R.string.daily));
        frequencyLabels.add(getString(R.string.weekly));
        frequencyLabels.add(getString(R.string.ten_days));

        // A selected value in the "accountStatementFrequency" list overrides the index above with
        // the item position i, shifted past the placeholder.
        for (BenefListType benefListType : (List<BenefListType>) RecurringSession.getInstance().getBenefLists()) {
            if (benefListType.getKey().equals("accountStatementFrequency")) {
                for (int i = 0; i < benefListType.getOptions().size(); i++) {
                    if ((benefListType.getSelectedValue() != null) && (benefListType.getSelectedValue().equals(((ValueLabel) benefListType.getOptions().get(i)).getValue()))) {
                        selectedFrequencyIndex = i + 1;
                    }
                }
            }
        }
        // With five labels, any index of 5 or more leaves the text unchanged.
        if ((frequencyLabels != null) && (selectedFrequencyIndex < frequencyLabels.size())) {
            frequencyText.setText((CharSequence) frequencyLabels.get(selectedFrequencyIndex));
        }

    }
    /**
     * Every branch returns false. Codes 100000002 and 9 arm logout on PIN-dialog dismissal and
     * reset the dialog. Code 100000007 saves the message through setServiceWasBlocked and logs
     * out. Any other code shows the message, and dismissing that dialog closes the screen.
     */
    @Override
    public boolean handleError(Storage.ClientException clientException) {
        if ((clientException.getErrorCode().intValue() == 100000002) || (clientException.getErrorCode().intValue() == 9)) {
            pinDialog.setLogoutOnDismiss(true);
            pinDialog.restoreState(null);
        } else if (clientException.getErrorCode().intValue() == 100000007) {
            new SessionPreferences(getContext()).setServiceWasBlocked(clientException.getMessage());
            pinDialog.logoutAndRestart();
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), clientException.getMessage(), this::closeOnDialogError);
        }
        return false;
    }
    /**
     * A response counts as success if its code is "0" or its message is "OK", and success leads to
     * confirmChannelChange. Otherwise only the message is shown. Either way, logout on PIN-dialog
     * dismissal is switched off again.
     */
    @Override
    public void onResult(AccountStatementResponse accountStatementResponse) {
        if ("0".equals(accountStatementResponse.getCode()) || accountStatementResponse.getMsg().equals("OK")) {
            confirmChannelChange();
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), accountStatementResponse.getMsg(), DialogInterface::dismiss);
        }
        pinDialog.setLogoutOnDismiss(false);
    }
    /**
     * Replaces the settings with a fresh IbanContactDetails and rebuilds the channel list and
     * selection from it. The form stays usable and Save is no longer blocked by a null
     * channelSettings. Returns false.
     */
    @Override
    public boolean shouldHandleError(Storage.ClientException clientException) {
        channelSettings = new IbanContactDetails();
        loadChannelLabels();
        initChannelSelection();
        return false;
    }
    /**
     * Pops the activity's back stack, not a child manager's, and returns false. Both dialog-close
     * callbacks leave the screen through this method.
     */
    @Override
    public boolean onBackPressed() {
        if (requireActivity() != null)
            requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }
    /**
     * Save needs loaded settings and valid input. The keyboard is hidden before the PIN or
     * biometric prompt, and success continues in onPinSuccess. Each picker row sets pickerMode
     * before opening the shared list dialog, because one onItemClick serves all four lists.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_save) {
            if (channelSettings == null) {
                return;
            }
            if (validateChannelInput()) {
                if (this.inputMethodManager.isAcceptingText()) {
                    this.inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                pinDialog.startBiometric();
            }
        } else if (view.getId() == R.id.button_close) {
            // Close opens the home activity resolved through ClassMapper and finishes the host
            // activity.
            startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
            requireActivity().finish();
        } else if (view.getId() == sourceAccountLayout.getId()) {
            pickerMode = 1;
            ListDialogs.showSpinnerList(requireActivity(), "", pickerMode, sourceAccountLabels, this);
        } else if (view.getId() == channelLayout.getId()) {
            pickerMode = 2;
            ListDialogs.showSpinnerList(requireActivity(), "", pickerMode, channelLabels, this);
        } else if (view.getId() == countryLayout.getId()) {
            pickerMode = 3;
            ListDialogs.showSpinnerList(requireActivity(), "", pickerMode, countryLabels, this);
        } else if (view.getId() == frequencyLayout.getId()) {
            pickerMode = 4;
            ListDialogs.showSpinnerList(requireActivity(), "", pickerMode, frequencyLabels, this);

        }
    }

    @Override
    public void onDismiss() {
    }
    /**
     * Dispatches on the pickerMode set when the dialog was opened; a mode outside 1 to 4 is
     * ignored.
     */
    @Override
    public void onItemClick(int position, String item) {
        if (pickerMode == 1) {
            selectedAccountIndex = position;
            onSourceAccountSelected(position, item);
        } else if (pickerMode == 2){
            selectedChannelIndex = position;
            selectChannel(position, item);
        } else if (pickerMode == 3){
            selectedCountryIndex = position;
            selectCountry(position);
        } else if (pickerMode == 4){
            selectedFrequencyIndex = position;
            selectFrequency(position);
        }
    }
    /**
     * Together with onResume, this keeps the static ProfileFragment flag true only while this
     * fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        ProfileFragment.sProfilePhotoChanged = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        ProfileFragment.sProfilePhotoChanged = true;

        // Disarms logout on dismissal in case an earlier error armed it.
        if (pinDialog != null) {
            pinDialog.setLogoutOnDismiss(false);
        }
    }
    /**
     * The account kind is known by now, so the labels are rebuilt before the saved channel is
     * selected; initChannelSelection reads channelLabels. The saved country, or "RO", is applied
     * afterwards.
     */
    @Override
    public void onResult(IbanContactDetails ibanContactDetails) {
        channelSettings = ibanContactDetails;
        loadChannelLabels();
        initChannelSelection();
        applyCountryFromSettings();
    }

    /**
     * Only code "0" is success, and its dialog closes the screen on dismissal. Any other code
     * shows the server message and keeps the form open.
     */
    @Override
    public void onResult(StatusResponse4 statusResponse4) {
        if ("0".equals(statusResponse4.getCode())) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), getString(R.string.channels__success_msg), this::closeOnSuccess);
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), statusResponse4.getMsg(), EditChannelsFragment::noOpDismiss);
        }
        pinDialog.setLogoutOnDismiss(false);
    }
    @Override
    public boolean onStatementFrequencyError(Storage.ClientException clientException) {
        return false;
    }
    /**
     * "J" clients send the frequency first; all other clients send only the channel settings.
     */
    @Override
    public void onPinSuccess() {
        if ("J".equals(RecurringSession.getInstance().getClientType())) {
            submitFrequencyChange();
        } else {
            confirmChannelChange();
        }
    }
    /**
     * Shows the error message in a plain dismissible dialog and returns false.
     */
    @Override
    public boolean onError(Storage.ClientException clientException) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), clientException.getMessage(), DialogInterface::dismiss);
        return false;
    }
    private void selectCountry(int position) {
        countryText.setText((CharSequence) countryLabels.get(position));
        selectedCountryIndex = position;
    }
    private void selectFrequency(int position) {
        frequencyText.setText((CharSequence) frequencyLabels.get(position));
        selectedFrequencyIndex = position;
    }

    /**
     * Reverses the +1 shift from onStatementFrequencyResult. For example, label index 4 (ten days)
     * is sent as frequency type "3".
     */
    private void submitFrequencyChange() {
        IbanFrequency ibanFrequency = new IbanFrequency();
        ibanFrequency.setIban(email);
        ibanFrequency.setFrequencyType(String.valueOf(selectedFrequencyIndex - 1));
        AccountStatementFragment accountStatementFragment = new AccountStatementFragment();
        accountStatementFragment.configure(ibanFrequency);
        accountStatementFragment.execute(getChildFragmentManager());
    }

    /**
     * Copies the form into channelSettings before the same object is handed to the executor.
     */
    private void confirmChannelChange() {
        buildChannelSettings();
        InformChannelExecutor informChannelExecutor = new InformChannelExecutor();
        informChannelExecutor.setInformChannel(channelSettings);
        informChannelExecutor.execute(getChildFragmentManager());
    }
    /**
     * NFD splits an accented letter into a base letter plus combining marks, and the regex then
     * deletes the marks, so "Brașov" becomes "Brasov".
     */
    public static String stripDiacritics(String string) {
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}", "");
    }

    /**
     * Empty input gets the all-fields-required toast; any other input must match Android's
     * EMAIL_ADDRESS pattern.
     */
    private boolean validateEmailInput() {
        if (emailInput.length() == 0) {
            Toast.makeText(getContext(), getString(R.string.deposit_all_field_required), Toast.LENGTH_LONG).show();
            return false;
        } else if (!isValidEmail(emailInput.getText())) {
            Toast.makeText(getContext(), R.string.email_validation_emoji, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * A label that fromLabel cannot resolve, or the DISABLED entry, blocks Save. EMAIL and POST
     * check their own fields, and OFFICE needs no extra input.
     */
    private boolean validateChannelInput() {
        ChannelType channelType = getSelectedChannel();
        if (channelType == null || ChannelType.DISABLED.equals(channelType)) {
            Toast.makeText(getContext(), "Please select channel.", Toast.LENGTH_LONG).show();
            return false;
        }

        if (ChannelType.EMAIL.equals(channelType)) {
            return validateEmailInput();
        } else if (ChannelType.POST.equals(channelType)) {
            return validatePostInput();
        }
        return true;
    }

    /**
     * With no account kind yet, the previous list is kept, which may still be null.
     */
    private void loadChannelLabels() {
        AccountType accountType = getAccountKind();
        if (accountType == null) {
            return;
        }
        String[] channelLabels = accountType.getChannelLabels(getContext());
        this.channelLabels = new ArrayList<>(Arrays.asList(channelLabels));
    }

    /**
     * Reads every session list keyed "countryCodes"; if there is none, both lists stay empty.
     * Values are trimmed so that indexOfCountry can match them exactly.
     */
    private void loadCountryCodes() {
        countryLabels = new ArrayList<>();
        countryCodes = new ArrayList<>();
        List<BenefListType> benefLists = (List<BenefListType>) RecurringSession.getInstance().getBenefLists();
        for (BenefListType aBlkBenefLst : benefLists) {
            if ("countryCodes".equals(aBlkBenefLst.getKey())) {
                for (ValueLabel label : (ArrayList<ValueLabel>) aBlkBenefLst.getOptions()) {
                    countryCodes.add(label.getValue().trim());
                    countryLabels.add(label.getLabel());
                }
            }
        }
    }

    private void fillEmailField() {
        emailInput.setText(getEmail());
    }

    /**
     * Maps the stored code to a channel and finds its position in the account kind's list. For
     * example, code "E" on a CARD account gives EMAIL at index 2, which shows the e-mail section.
     * Index 0 is used when there is no account kind. channelLabels must already be loaded.
     */
    private void initChannelSelection() {
        ChannelType channelType = ChannelType.fromCode(channelSettings.getInformChannel());
        AccountType accountType = this.getAccountKind();
        int channelIndex = accountType == null ? 0 : accountType.indexOfChannel(channelType);
        selectedChannelIndex = channelIndex;
        selectChannel(channelIndex, (String) channelLabels.get(channelIndex));
    }

    /**
     * Only "J" clients request the account details here.
     */
    private void requestSourceAccountDetails() {
        Account account = getAccount();
        if (account == null) {
            return;
        }

        if ("J".equals(RecurringSession.getInstance().getClientType())) {
            requestAccountInfo(account.getAccountNumber());
        }
    }

    /**
     * Sets the channel code first and then only the fields of that channel. For OFFICE only the
     * code is set, and fields already held in the object are left as they were.
     */
    private void buildChannelSettings() {
        ChannelType channelType = getSelectedChannel();
        if (channelType == null) {
            return;
        }

        if (channelSettings == null) {
            channelSettings = new IbanContactDetails();
        }
        channelSettings.setInformChannel(channelType.getCode());

        if (ChannelType.EMAIL.equals(channelType)) {
            setEmailChannel();
        } else if (ChannelType.POST.equals(channelType)) {
            setPostChannel();
        } else if (ChannelType.DISABLED.equals(channelType)) {
            setDisabledChannel();
        }
    }

    private void setDisabledChannel() {
        channelSettings.setInformChannel(ChannelType.DISABLED.getCode());
    }

    private void setEmailChannel() {
        String email = emailInput.getText().toString().trim().isEmpty() ? "" : emailInput.getText().toString().trim();
        channelSettings.setEmail(email);
    }

    /**
     * Address and city lose their diacritics, the postal code is sent as typed, and the country
     * code comes from the country picker.
     */
    private void setPostChannel() {
        channelSettings.setAddress(stripDiacritics(addressInput.getText().toString()));
        channelSettings.setCity(stripDiacritics(cityInput.getText().toString()));
        channelSettings.setPostalCode(postalCodeInput.getText().toString());
        channelSettings.setCountryCode(getSelectedCountryCode());
    }

    /**
     * Uses the saved values first, then falls back to the session address or empty strings, and
     * then applies the saved country.
     */
    private void fillPostFields() {
        addressInput.setText(getAddress());
        cityInput.setText(getCity());
        postalCodeInput.setText(getPostalCode());
        applyCountryFromSettings();
    }

    /**
     * "RO" is assumed when no code is saved. A code missing from countryCodes leaves the current
     * selection as it is.
     */
    private void applyCountryFromSettings() {
        if (channelSettings == null) {
            return;
        }
        String countryCode = channelSettings.getCountryCode()!=null ? channelSettings.getCountryCode() : "RO";
        int index = indexOfCountry(countryCode);
        if (index != -1){
            selectCountry(index);
        }
    }

    /**
     * Uses an exact, case-sensitive match and returns -1 when the code is absent.
     */
    private int indexOfCountry(String countryCode){
        for (int i = 0; i < countryCodes.size(); i++) {
            if (countryCode.equals(countryCodes.get(i))){
                return i;
            }
        }
        return -1;
    }

    /**
     * Skipped when no account kind can be derived.
     */
    private void requestAccountInfo(String iban) {
        if (getAccountKind() == null) {
            return;
        }
        IbanFragment2 ibanFragment2 = new IbanFragment2();
        ibanFragment2.setIban(iban);
        ibanFragment2.execute(getChildFragmentManager());
    }

    /**
     * Type codeOne is a current account. Type codeTwoB is a debit card without overdraft when the
     * product found by account number is a non-credit debit card, and a plain card otherwise. Any
     * other type also maps to a current account. Returns null only when no account is resolved.
     */
    private AccountType getAccountKind() {
        Account account = getAccount();
        if (account == null) {
            return null;
        }
        Long accountType = account.getType();
        if (AppConstants.codeOne.equals(accountType)) {
            return AccountType.CURRENT_ACCOUNT;
        }

        if (AppConstants.codeTwoB.equals(accountType) && isDebitCard(AppUtils.findProductByName(account.getAccountNumber()))) {
            return AccountType.DEBIT_CARD_WITHOUT_OVERDRAFT;
        }

        if (AppConstants.codeTwoB.equals(accountType)) {
            return AccountType.CARD;
        }

        return AccountType.CURRENT_ACCOUNT;
    }

    /**
     * Puts "--" at index 0, so each option sits one place later in sourceAccountLabels than in
     * sourceAccounts. Only types 1 and 2 are listed. Each option carries the product name or
     * alias, the account number, and the formatted available balance with its currency.
     */
    private void loadSourceAccounts() {
        sourceAccounts = new ArrayList<>();
        sourceAccountLabels = new ArrayList<>();
        sourceAccountLabels.add(0, "--");

        for (Account account : (ArrayList<Account>) this.getAllAccounts()) {
            if (account.getType() == 1 || account.getType() == 2) {
                String availableBalance = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", account.getAmounts()).getValue()) + " " + AppUtils.getAmountByKey("availableBalance", account.getAmounts()).getCurrency();
                AccountOption option = new AccountOption(AppUtils.getProductNameOrAlias("nameOfProduct", account.getAdditionalProperties()), account.getAccountNumber(), availableBalance);
                sourceAccounts.add(option);
                sourceAccountLabels.add(option.getName());
            }
        }
    }

    /**
     * In receipt mode, the argument account is used first, then the account whose number equals
     * the card's first account number; with no match the result is null. Otherwise the picker
     * index is shifted back by one, so index 3 reads sourceAccounts entry 2. At index 0, get(-1)
     * throws and the catch returns null, as it also does while sourceAccounts is still null during
     * bindViews.
     */
    private Account getAccount() {
        if (getSource() == SOURCE_RECEIPT) {
            Account account = (Account) getArguments().getParcelable(PARAM_ACCOUNT);
            if (account != null) {
                return account;
            }
            CardData cardData = (CardData) getArguments().getParcelable(PARAM_CARD_DATA);
            if (cardData == null) {
                return null;
            }
            for (Account candidate : (ArrayList<Account>) getAllAccounts()) {
                if (((String) cardData.getAccountNumbers().get(0)).equals(candidate.getAccountNumber())) {
                    return candidate;
                }
            }
            return null;
        }
        int accountIndex = this.selectedAccountIndex;
        try {
            AccountOption option = (AccountOption) sourceAccounts.get(accountIndex - 1);
            for (Account candidate : (ArrayList<Account>) getAllAccounts()) {
                if (option.getIban().equals(candidate.getAccountNumber())) {
                    return candidate;
                }
            }
        } catch (Exception e) {
            // no source account selected yet
        }
        return null;
    }

    /**
     * Falls back to the session's address when the settings have none.
     */
    private String getAddress() {
        String address = RecurringSession.getInstance().getAddress();
        if (channelSettings != null && channelSettings.getAddress() != null) {
            address = channelSettings.getAddress();
        }
        return address;
    }
    private ArrayList getAllAccounts() {
        return RecurringSession.getInstance().getAccountsData().getAccounts();
    }

    private String getCity() {
        String city = "";
        if (channelSettings != null && channelSettings.getCity() != null) {
            city = channelSettings.getCity();
        }
        return city;
    }

    private String getEmail() {
        // Falls back to "" when no settings are loaded.
        return (channelSettings == null || channelSettings.getEmail() == null) ? "" : channelSettings.getEmail();
    }

    /**
     * The argument is the source account's number. The fragment implements IbanFragment3's result
     * and error handlers.
     */
    private void requestEmailCheck(String email) {
        IbanFragment3 ibanFragment3 = new IbanFragment3();
        ibanFragment3.withIban(email);
        ibanFragment3.execute(getChildFragmentManager());
    }

    private String getPostalCode() {
        String postalCode = "";
        if (channelSettings != null && channelSettings.getPostalCode() != null) {
            postalCode = channelSettings.getPostalCode();
        }
        return postalCode;
    }

    /**
     * Resolves the channel through its localized label, so it relies on channelLabels having been
     * built from the same strings that fromLabel compares against.
     */
    private ChannelType getSelectedChannel() {
        String channelText = (String) channelLabels.get(selectedChannelIndex);
        return ChannelType.fromLabel(getContext(), channelText);
    }

    /**
     * Returns the first country until a country is picked or applied.
     */
    private String getSelectedCountryCode() {
        return (String) countryCodes.get(selectedCountryIndex);
    }

    private int getSource() {
        return getArguments() != null ? getArguments().getInt(PARAM_SOURCE, SOURCE_OTHER) : SOURCE_OTHER;
    }

    private void hideChannelContainers() {
        postContainer.setVisibility(View.GONE);
        emailContainer.setVisibility(View.GONE);
    }

    /**
     * pinDialog is created here, and every callback that touches it relies on bindViews having
     * run. loadChannelLabels only yields labels when the account is already known, as in receipt
     * mode. The frequency row is hidden for clients other than "J".
     */
    private void bindViews(View view) {
        this.pinDialog = new EnterPinController((androidx.appcompat.app.AppCompatActivity) requireActivity(), this);
        this.frequencyContainer = view.findViewById(R.id.lL_edit_frequency);
        this.channelsContainer = view.findViewById(R.id.lL_edit_channels);

        loadChannelLabels();

        emailContainer = view.findViewById(R.id.emailContainer);
        emailInput = view.findViewById(R.id.etEmail);
        sourceAccountText = view.findViewById(R.id.tvSourceAccount);
        frequencyText = view.findViewById(R.id.tvFrequency);
        channelText = view.findViewById(R.id.tvChannels);
        countryText = view.findViewById(R.id.tvCountry);
        sourceAccountLayout = view.findViewById(R.id.layoutSourceAccount);
        sourceAccountLayout = view.findViewById(R.id.layoutSourceAccount);
        frequencyLayout = view.findViewById(R.id.layoutFrequency);
        channelLayout = view.findViewById(R.id.layoutChannel);
        countryLayout = view.findViewById(R.id.layoutCountry);
        sourceAccountLayout.setOnClickListener(this);
        frequencyLayout.setOnClickListener(this);
        frequencyLayout.setVisibility("J".equals(RecurringSession.getInstance().getClientType()) ? View.VISIBLE : View.GONE);
        channelLayout.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        postContainer = view.findViewById(R.id.postContainer);
        addressInput = view.findViewById(R.id.etAddress);
        cityInput = view.findViewById(R.id.etCity);
        postalCodeInput = view.findViewById(R.id.etPostalCode);

        loadCountryCodes();
        ((Button) view.findViewById(R.id.button_save)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_close)).setOnClickListener(this);
        inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    /**
     * Whether this card is a debit card that is not a credit product.
     */
    private boolean isDebitCard(CardData cardData) {
        if (cardData == null) {
            return false;
        }
        boolean isD = false;
        if ("debit".equalsIgnoreCase(cardData.getCardType())) {
            if (!AppUtils.isCreditProduct(cardData)) {
                isD = true;
            }
        }

        return isD;
    }
    /**
     * Null or empty input is invalid; anything else must fully match EMAIL_ADDRESS.
     */
    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    private static void noOpDismiss(DialogInterface dialog) {
    }
    private void closeOnSuccess(DialogInterface dialog) {
        onBackPressed();
    }
    private void closeOnDialogError(DialogInterface dialog) {
        onBackPressed();
    }

    /**
     * Sets the row text from channelLabels at position, but resolves the channel from the
     * channelText argument; callers pass the label at that same position. Both sections are hidden
     * first, and then only EMAIL or POST shows its own. OFFICE and DISABLED show neither, and an
     * unknown label hides both.
     */
    private void selectChannel(int position, String channelText) {
        this.channelText.setText((CharSequence) channelLabels.get(position));
        ChannelType channel = ChannelType.fromLabel(getContext(), channelText);
        if (channel == null) {
            hideChannelContainers();
            return;
        }

        hideChannelContainers();
        if (ChannelType.EMAIL.equals(channel)) {
            showEmailChannel();
        } else if (ChannelType.POST.equals(channel)) {
            showPostChannel();
        }
    }

    private void showEmailChannel() {
        emailContainer.setVisibility(View.VISIBLE);
        fillEmailField();
    }

    private void showPostChannel() {
        postContainer.setVisibility(View.VISIBLE);
        fillPostFields();
    }

    /**
     * The address needs at least 10 characters, so "Str. Mare" (9) is rejected; city and postal
     * code only need to be non-empty. After that, any country other than "RO" is refused with its
     * own message.
     */
    private boolean validatePostInput() {
        if (addressInput.length() < 10 || cityInput.length() == 0 || postalCodeInput.length() == 0) {
            Toast.makeText(getContext(), getString(R.string.deposit_all_field_required), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!"RO".equals(getSelectedCountryCode())) {
            Toast.makeText(getContext(), R.string.channels__other_country_than_romania_error, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
