/*
 * First step of an RCA insurance payment. onCreateView reads the order details and billing address
 * from the arguments, keeps only the session accounts that the payment-type-2 form config lists as
 * sources, and fills the recipient fields from the config entry with id 193. The user picks a
 * source account from a list dialog. On continue the input is checked, a ValidatedPayment with a
 * list of key/label/value properties is built, and a PaymentValidateDialog is shown. When the
 * result has status "0", the payment id and fee go to the parent FragmentPayment and
 * FragmentPaymentStep_2 replaces this fragment with the bundle. State is shared with the parent
 * FragmentPayment (template, account, paid flag) and the RecurringSession singleton, and
 * filterAccounts must run before setUpViews.
 */
package hr.telleza.android.payment.rca;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DebtorAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.InsurancePolicy;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Receives clicks, spinner selections, list dialog picks and both validation dialog callbacks.
 * Every cast of getParentFragment assumes the parent is a FragmentPayment.
 */
public class FragmentPaymentStep_1 extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, StringListAdapter.OnItemClickListener, PaymentValidateDialog.ResultHandler, PaymentValidateDialog.ErrorHandler
{
    public static final String TAG = "FragmentPaymentStep_1_RCA";

    /**
     * Several of these constants are the labels paired with "camp" keys in the properties list
     * built in onClick, for example CATEGORY_NAME with camp5 and VALID_UNTIL_NAME with camp13.
     */
    public static final String GUID_NAME = "GUID";
    public static final String CATEGORY_NAME = "Categorie auto";
    public static final String VALID_FROM_NAME = "data intrarii in vigoare";
    public static final String VALID_UNTIL_NAME = "Data iesirii din vigoare";
    public static final String REGISTRATION_NUMBER_NAME = "nr. inmatriculare";
    public static final String AVAILABILITY_NAME = "perioada valabilitate";
    public static final String CHASSIS_NUMBER_NAME = "Serie sasiu";
    public static final String AUTHORITY_NAME = "Autoritate nationala";
    public static final String COUNTRY_NAME = "Insemnul de stat";
    /**
     * Compared against DebtorAccount names in onItemSelected.
     */
    public static final String VIGNETTE = "Scala Assistance SRL(RCA)";
    /**
     * Bundle keys under which the formatted validity dates are handed to step 2 after a successful
     * validation.
     */
    public static final String VALID_FROM_FOR_PAYMENT = "validFromForPayment";
    public static final String VALID_UNTIL_FOR_PAYMENT = "validUntilForPayment";

    /**
     * Reads the config from the singleton on every call, so each call sees the current session
     * state.
     */
    private List<PaymentForm> getSpecPayCfgs()
    {
        return RecurringSession.getInstance().getSpecialPaymentConfig().getSpecPayCfgs();
    }


    /**
     * Rebuilt by getSrcAccountIbansAndInitPaymentFromCfgs and read by setUpRecipient and
     * onItemSelected. It stays an empty list when no form has payment type 2.
     */
    private List<DebtorAccount> paymentFormCfgs;

    /**
     * Has a side effect: paymentFormCfgs is reset and then set from the first form whose payment
     * type is 2. The break means later forms of that type are ignored, and with no match both
     * results are empty. filterAccounts compares the returned values against account numbers.
     */
    private List<String> getSrcAccountIbansAndInitPaymentFromCfgs()
    {
        paymentFormCfgs = new ArrayList<>();

        List<String> accIds = new ArrayList<>();
        List<PaymentForm> configs = getSpecPayCfgs();

        for(PaymentForm esc : configs)
        {
            if(esc.getPaymentType() == 2)
            {
                accIds = esc.getFrmSrcAccIds();
                paymentFormCfgs = esc.getFrmCfg();
                break;
            }
        }

        return accIds;
    }

    /**
     * True when the recipient account text does not pass IbanValidator. The continue button checks
     * this after the required fields and the balance.
     */
    private boolean isIbanNotValid()
    {
        return !IbanValidator.isValid(etRecipientAccount.getText().toString());
    }

    private FontTextView etRecipientAccount;
    private TextView etRecipientAddress;
    private FontEditText etCifCnp;
    private PaymentTemplate itemTemplate;
    private RelativeLayout layoutSourceAccount;
    private TextView tvSourceAccount;

    /**
     * selectedSpinner is set to 1 when the source account list opens, and onItemClick acts only on
     * that value. selectAccountPos is the picker position, where 0 means the "--" placeholder and
     * blocks continue.
     */
    private int selectedSpinner = 0;
    private int selectAccountPos = 0;

    protected View mRoot;
    /**
     * Entry i here is picker position i + 1, because names holds the "--" placeholder at position
     * 0.
     */
    protected ArrayList<Account> accountsFiltered;
    private ArrayList<String> names;

    private String companyCui;
    private String companyName;
    private String nameDesc;
    private String street;
    private String streetNumber;
    private String city;
    private String fullAddress;

    private TextView activationInfo;

    private RcaResponse rcaResponse;

    /**
     * Filled in onClick just before validation and copied into the bundle only when validation
     * succeeds.
     */
    private String validFromForPayment = "";
    private String validUntilForPayment = "";

    /**
     * Set only when a position above 0 is chosen, so picking the placeholder keeps the previous
     * account here.
     */
    private Account accountSelected;

    private FontEditText et_Recipient;

    private FontEditText field;
    private ArrayList<String> fieldValues;
    private String[] recipientNames;

    private AmountEdit etAmount;

    private InsurancePolicy rcaCheckIFrameOrder;

    /**
     * Replaced by the arguments when both RCA keys are present, so step 2 receives the original
     * arguments plus RCA_TRIPLETS and the two dates.
     */
    private Bundle bundle = new Bundle();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For this request code the recipient account, address and CIF fields are cleared,
        // whatever resultCode is.
        if (requestCode == 666) {
            etRecipientAccount.setText("");
            etRecipientAddress.setText("");
            etCifCnp.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRoot = inflater.inflate(R.layout.rca_payment_step_1, container, false);

        AppUtils.setActionBar((BaseSlidingMenuActivity)
                requireActivity(), getString(R.string.submenu_rca),
                false, requireActivity());

        // Kept in a field, and setUpViews writes the recipient and amount data into it.
        itemTemplate = ((FragmentPayment) getParentFragment()).getTemplate();

        if(this.getArguments() != null)
        {
           // Both keys must be present. The billing data and the name are taken from the first
           // insurance item only.
           if(getArguments().containsKey("rca_iframe_response") && getArguments().containsKey("response"))
           {
               this.bundle = getArguments();

               rcaResponse = (RcaResponse) getArguments()
                       .getSerializable("response");

               rcaCheckIFrameOrder = (InsurancePolicy) getArguments()
                       .getParcelable("rca_iframe_response");


               RcaResponse.BillingAddress billingAdresa = ((RcaResponse.RcaInsuranceItem) rcaResponse.getRcaInsuranceItem()
                       .get(0)).getBillingAddress();

               // The recipient name shown at first is empty. setUpRecipient then overwrites it
               // from the config entry with id 193 when one exists.
               companyName = "";

               // Each null address part becomes "" so the joined address never holds "null". For
               // example, street "Main", number null and city "X" give "Main, , X".
               if (billingAdresa.getCompanyCui() != null)
                   companyCui = billingAdresa.getCompanyCui();
               else
                   companyCui = "";

               if (billingAdresa.getStreet() != null)
                   street = billingAdresa.getStreet();
               else
                   street = "";

               if (billingAdresa.getStreetNumber() != null)
                   streetNumber = billingAdresa.getStreetNumber();
               else
                   streetNumber = "";

               if (billingAdresa.getCity() != null)
                   city = billingAdresa.getCity();
               else
                   city = "";

               fullAddress = street + ", " + streetNumber + ", " + city;

               nameDesc = ((RcaResponse.RcaInsuranceItem) rcaResponse.getRcaInsuranceItem().get(0)).getName();
           }
        }

        // The order matters. filterAccounts fills accountsFiltered and paymentFormCfgs, which
        // setUpViews needs for the picker and the recipient fields.
        filterAccounts();
        setUpViews();
        fillFromTemplate();

        // When the parent was opened from a template and is not yet paid, both template flags are
        // reset, so this branch does not run again until the parent sets them again.
        if (((FragmentPayment) getParentFragment()).isFromTemplateInSubb() && !((FragmentPayment) getParentFragment()).isPayed())
        {
            ((FragmentPayment) getParentFragment()).selectFromTemplate(false);
            ((FragmentPayment) getParentFragment()).setFromTemplateInSubb(false);
        }

        return mRoot;
    }

    private PaymentTemplate getTemplate()
    {
        PaymentTemplate template = ((FragmentPayment) getParentFragment()).getTemplate();

        return template;
    }

    /**
     * names gets "--" first and then one label per filtered account. ids runs parallel without a
     * placeholder, which is why the selection loops count from 1.
     */
    private void setUpPickerAccount()
    {
        names = new ArrayList<>();

        ArrayList<String> ids = new ArrayList<>();

        names.add("--");

        fillNamesAndIds(names, ids);
        setPickerSelectionAndRemoveSrcAccountIfNeeded(ids);

    }

    /**
     * The initial selection is chosen in this order: the parent's account id when it is not "-1",
     * then the singleton's source account, then the previously selected account, and otherwise the
     * placeholder. The singleton's account is cleared after use, so it applies once. Example:
     * accountSelected at index 2 gives position 3, and an account not in the list gives indexOf -1
     * + 1 = 0.
     */
    private void setPickerSelectionAndRemoveSrcAccountIfNeeded(ArrayList<String> ids)
    {
        if(existAccountIdInParentFragment())
            selectItemWithAccountIdFromParentFragment(ids);
        else if(existSourceAccountInSingleton())
        {
            selectItemWithAccountIdFromSingleton(ids);
            removeSourceAccountInSingleton();
        }
        else
        {
            if(accountSelected != null)
                accountSelected(accountsFiltered.indexOf(accountSelected) + 1);
            else
                accountSelected(0);
        }
    }

    private boolean existSourceAccountInSingleton()
    {
        return (RecurringSession.getInstance().getSourceAccount() != null);
    }

    private boolean existAccountIdInParentFragment()
    {
        // "-1" from the parent means no account id was handed over.
        return !(((FragmentPayment) getParentFragment()).getAccountId().equals("-1"));
    }

    /**
     * When no id matches, accountSelected is never called and the picker text stays as the layout
     * set it.
     */
    private void selectItemWithAccountIdFromSingleton(ArrayList<String> ids)
    {
        int index = 1;

        for (String accId : ids)
        {
            if(accId != null && accId.equals(RecurringSession.getInstance().getSourceAccount().getAccountId()))
            {
                accountSelected(index);
                break;
            }

            index++;
        }
    }

    private void removeSourceAccountInSingleton()
    {
        RecurringSession.getInstance().setSourceAccount(null);
    }

    /**
     * Works like the singleton variant but matches the parent's account id, iterating over an
     * array copy of ids.
     */
    private void selectItemWithAccountIdFromParentFragment(ArrayList<String> ids)
    {
        // Position 0 of the picker is the "--" placeholder
        int index = 1;

        for(String accId : ids.toArray(new String[ids.size()]))
        {
            if (((FragmentPayment) getParentFragment()).getAccountId().equals(accId))
            {
                accountSelected(index);
                break;
            }

            index++;
        }
    }

    /**
     * Every config entry with id 193 writes the recipient name, CIF, address and account into the
     * fields, so the last matching entry wins. Its index is stored in the template through
     * setPosition. With no match the fields keep the billing values.
     */
    private void setUpRecipient() {

        for (int i = 0; i < paymentFormCfgs.size(); i++) {
            if (paymentFormCfgs.get(i).getId() == 193) {
                et_Recipient.setText(paymentFormCfgs.get(i).getName());
                etCifCnp.setText(AppUtils.getProductNameOrAlias("code", paymentFormCfgs.get(i).getAdditionalProperties()));
                etRecipientAddress.setText(AppUtils.getProductNameOrAlias("recipientAddress", paymentFormCfgs.get(i).getAdditionalProperties()));
                itemTemplate.setPosition(i);
                etRecipientAccount.setText(AppUtils.getProductNameOrAlias("recipientAccount",paymentFormCfgs.get(i).getAdditionalProperties()));
            }
        }
    }

    /**
     * Binds the views, prefills them from the billing data and fixes the amount from the response.
     * It then sets up the picker and the recipient, and only after that copies the field texts
     * into the template, so the template holds the config values.
     */
    private void setUpViews()
    {
        layoutSourceAccount = mRoot.findViewById(R.id.layoutSourceAccount);
        tvSourceAccount = mRoot.findViewById(R.id.tvSourceAccount);
        etRecipientAccount = mRoot.findViewById(R.id.edit_recipient_account);
        activationInfo = mRoot.findViewById(R.id.activationInfo);
        etRecipientAddress = mRoot.findViewById(R.id.edit_recipient_address);
        et_Recipient = mRoot.findViewById(R.id.edit_recipient_name);
        etCifCnp = mRoot.findViewById(R.id.edit_cif_cnp);
        etAmount = mRoot.findViewById(R.id.edit_amount);
        et_Recipient.setText(companyName);
        etCifCnp.setText(companyCui);
        etRecipientAddress.setText(fullAddress);
        etAmount.setCurrency(rcaResponse.getCurrency());
        // The amount is set from decimal text, disabled for editing, and read back below as minor
        // units.
        etAmount.setAmountFromDecimalText(String.valueOf(rcaResponse.getAmount()));
        etAmount.setEnabled(false);

        layoutSourceAccount.setOnClickListener(this);
        mRoot.findViewById(R.id.button_continue).setOnClickListener(this);
        mRoot.findViewById(R.id.button_close).setOnClickListener(this);
        mRoot.findViewById(R.id.activationInfo).setOnClickListener(this);

        setUpPickerAccount();
        setUpRecipient();

        // The template setters are used as carriers for the step 1 fields. Recipient name goes to
        // payerReference, CIF to bankAddress, address to payeeAccount, "193" to note and recipient
        // account to bankCode. onClick reads them back under recipientName, code,
        // recipientAddress, recipientId and the payee account.
        itemTemplate.setSenderName(rcaResponse.getCustomerFirstName() + " " + rcaResponse.getCustomerLastName());
        itemTemplate.setPayerReference(et_Recipient.getText().toString());
        itemTemplate.setBankAddress(etCifCnp.getText().toString());
        itemTemplate.setPayeeAccount(etRecipientAddress.getText().toString());
        itemTemplate.setNote(String.valueOf("193"));
        // The reference is the digits of year through seconds followed by milliseconds, padded to
        // at least two digits. It is computed once per view creation, not per continue.
        final String ref = new SimpleDateFormat("yyyyMMddHHmmssSS").format(new Date());
        itemTemplate.setReference(ref);
        itemTemplate.setDate(Calendar.getInstance());
        itemTemplate.setBankCode(etRecipientAccount.getText().toString());
        itemTemplate.setAmount(etAmount.getAmountMinor());
        itemTemplate.setName(((RcaResponse.RcaInsuranceItem) rcaResponse.getRcaInsuranceItem().get(0)).getName());

    }

    public void fillFromTemplate()
    {
        ((FragmentPayment) getParentFragment()).getTemplate();
    }

    @Override
    public void onClick(View v)
    {
        // The keyboard is hidden before any click is handled.
        hideSoftInput();

        int id = v.getId();

        // The checks run in order: required fields, balance, then IBAN. The first failing check
        // shows its dialog and stops the payment.
        if (id == R.id.button_continue)
        {
                if(notAllNecessaryFieldsAreFilled())
                {
                    AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title),
                            requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),
                            DialogInterface::dismiss
                    );
                }
                else if(((AccountBalance) accountSelected.getBalances().get(0)).getValue().getValue() <= 0
                        || ((AccountBalance) accountSelected.getBalances().get(0)).getValue().getValue() < etAmount.getAmountMinor())
                {
                    // Shown when the first balance of the selected account is zero or below, or
                    // below the amount in minor units. For example, a balance of 5000 with an
                    // amount of 6000 lands here.
                    AppUtils.showInfoDialog(requireActivity(), getString(R.string.insufficien_step1_mcash));
                }
                else if(isIbanNotValid())
                {
                    AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title),
                            requireActivity().getResources().getString(R.string.account_number_iban_check),
                            DialogInterface::dismiss
                    );
                }
                else
                {
                    // Both dates default to the current time, and a parse failure keeps that
                    // default. The input is expected as "yyyy-MM-dd HH:mm:ss".
                    @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date validFrom = Calendar.getInstance().getTime();
                    Date validUntil = Calendar.getInstance().getTime();

                    try
                    {
                        validFrom = dateFormat.parse(rcaCheckIFrameOrder.getValidFrom().getValue());
                    }
                    catch (ParseException e)
                    {
                        //Do nothing
                    }

                    try
                    {
                        validUntil = dateFormat.parse(rcaCheckIFrameOrder.getValidUntil().getValue());
                    }
                    catch (ParseException e)
                    {
                        //Do nothing
                    }

                    // The output format uses the ro-RO locale, so the MMMM part is a Romanian
                    // month name.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat outputDateFormat = new SimpleDateFormat ("dd MMMM yyyy HH:mm", new Locale("ro", "RO"));

                    Objects.requireNonNull(validFrom);
                    validFromForPayment = outputDateFormat.format(validFrom);

                    Objects.requireNonNull(validUntil);
                    validUntilForPayment = outputDateFormat.format(validUntil);

                    // Series and number are trimmed and joined with a space. When both are empty
                    // the value is "FS". When only one is empty a leading or trailing space
                    // remains, for example series "" with number "123" gives " 123".
                    String series = "";
                    String number = "";
                    String seriesAndNumber;

                    if(rcaCheckIFrameOrder.getSeries() != null)
                        series = rcaCheckIFrameOrder.getSeries().trim();

                    if(rcaCheckIFrameOrder.getNumber() != null)
                        number = rcaCheckIFrameOrder.getNumber().trim();

                    seriesAndNumber = series + " " + number;

                    if(series.isEmpty() && number.isEmpty())
                        seriesAndNumber = "FS";

                    // "FNI" is used when the plate is null or empty.
                    String registrationPlate = "FNI";

                    if(rcaCheckIFrameOrder.getRegistrationPlate() != null && !rcaCheckIFrameOrder.getRegistrationPlate().isEmpty())
                        registrationPlate = rcaCheckIFrameOrder.getRegistrationPlate();

                    ((FragmentPayment)getParentFragment()).setTemplate(itemTemplate);

                    // Each entry holds a key, an optional label and a value. The camp entries
                    // carry the policy data with their display labels, and the remaining entries
                    // echo the template fields.
                    ArrayList<KeyValuePair2> additionalProperties = new ArrayList<>();

                    additionalProperties.add(new KeyValuePair2("paymentType", null, Integer.toString(2)));
                    additionalProperties.add(new KeyValuePair2("senderName", null, itemTemplate.getSenderName()));
                    additionalProperties.add(new KeyValuePair2("recipientName", null, itemTemplate.getPayerReference()));
                    additionalProperties.add(new KeyValuePair2("recipientAddress", null, itemTemplate.getPayeeAccount()));
                    additionalProperties.add(new KeyValuePair2("code", null, itemTemplate.getBankAddress()));
                    additionalProperties.add(new KeyValuePair2("recipientId", null, itemTemplate.getNote()));
                    additionalProperties.add(new KeyValuePair2("camp5", CATEGORY_NAME, rcaCheckIFrameOrder.getCategory()));
                    additionalProperties.add(new KeyValuePair2("camp6", "Nr. comanda", String.valueOf(rcaResponse.getExtOrderId())));
                    additionalProperties.add(new KeyValuePair2("camp7", VALID_FROM_NAME, validFromForPayment));
                    additionalProperties.add(new KeyValuePair2("camp8", "Nr si serie RCA", seriesAndNumber));
                    additionalProperties.add(new KeyValuePair2("camp9", "Status comanda", rcaCheckIFrameOrder.getStatus() ? "1" : "0"));
                    additionalProperties.add(new KeyValuePair2("camp10", "Asigurator", rcaCheckIFrameOrder.getInsuranceCompany()));
                    additionalProperties.add(new KeyValuePair2("camp11", GUID_NAME, "232RO112368962"));
                    additionalProperties.add(new KeyValuePair2("camp12", REGISTRATION_NUMBER_NAME, registrationPlate));
                    additionalProperties.add(new KeyValuePair2("camp13", VALID_UNTIL_NAME, validUntilForPayment));
                    additionalProperties.add(new KeyValuePair2("reference", null, itemTemplate.getReference()));
                    additionalProperties.add(new KeyValuePair2("hold", null, "D"));

                    ((FragmentPayment) getParentFragment()).setTemplate(itemTemplate);

                    // Stored under RCA_TRIPLETS so step 2 gets the same list that is validated.
                    bundle.putParcelableArrayList("RCA_TRIPLETS", additionalProperties);
                    // The source account comes from the account the picker gave the parent, and
                    // the payee from bankCode. The amount uses the template currency and the
                    // minor-unit amount.
                    ValidatedPayment payment = new ValidatedPayment
                            (
                                    null,
                                    ((FragmentPayment) getParentFragment()).getAccount().getAccountNumber(),
                                    itemTemplate.getBankCode(),
                                    new Amount(itemTemplate.getCurrency(), itemTemplate.getAmount()),
                                    null,
                                    itemTemplate.getDate(),
                                    null,
                                    "",
                                    additionalProperties
                            );
                    // Shown in the child fragment manager. This fragment implements the dialog's
                    // ResultHandler and ErrorHandler, whose methods are below.
                    new PaymentValidateDialog().withPayment(payment).showDialog(getChildFragmentManager());
                }
        }
        else if (id == R.id.button_close)
        {
                // Leaves the payment flow entirely and goes to the home screen rather than back a
                // step.
                goBack();
        }
        else if (id == R.id.activationInfo)
        {
                AppConstants.showPaymentInfo(requireActivity(), requireActivity().getResources().getString(R.string.barcode_info));
        }
        else if (id == layoutSourceAccount.getId())
        {
                // Tags the list so that onItemClick applies the pick to the source account.
                selectedSpinner = 1;
                ListDialogs.showSpinnerList(requireActivity(), "", selectedSpinner, names, this);
        }

    }

    /**
     * True when any of the three recipient fields is empty or the picker still shows the
     * placeholder.
     */
    private boolean notAllNecessaryFieldsAreFilled()
    {
        return (etRecipientAccount.getText().toString().isEmpty() ||
                etRecipientAddress.getText().toString().isEmpty() ||
                etCifCnp.getText().toString().isEmpty() ||
                selectAccountPos == 0);
    }

    /**
     * Builds each label as the alias, or the product name when the alias is empty, then the
     * account number, then the formatted first balance with its currency code, one per line. The
     * id goes to ids at the same index.
     */
    protected void fillNamesAndIds(ArrayList<String> names, ArrayList<String> ids)
    {
        for (Account a : accountsFiltered)
        {
            String alias;

            // The alias is shown when it is non-empty; otherwise
            // the product name is shown.
            if(!AppUtils.getProductNameOrAlias("accountAlias", a.getAdditionalProperties()).equals(""))
                alias = AppUtils.getProductNameOrAlias("accountAlias", a.getAdditionalProperties());
            else
                alias = AppUtils.getProductNameOrAlias("nameOfProduct", a.getAdditionalProperties());

            String statName = alias + "\n" +  a.getAccountNumber() + "\n("
                    + AppUtils.formatCents(((AccountBalance) a.getBalances().get(0)).getValue().getValue().longValue()) + " "
                    + ((AccountBalance) a.getBalances().get(0)).getValue().getCurrencyCode() + ")";
            names.add(statName);
            ids.add(a.getAccountId());
        }
    }
    

    /**
     * Always updates the visible text. The parent is updated only while the payment is unpaid.
     */
    protected void accountSelected(int position)
    {
        tvSourceAccount.setText(names.get(position));

        if (isNotPayed())
        {
            updateParentFragment(position);
        }

        if(position > 0)
            accountSelected = accountsFiltered.get(position - 1);
    }

    private boolean isNotPayed()
    {
        return !((FragmentPayment) getParentFragment()).isPayed();
    }

    /**
     * Position 0 gives the parent the first filtered account, or nothing when the list is empty,
     * and leaves selectAccountPos unchanged. Position n gives account n - 1 and records n. The
     * currency then comes from the account's availableBalance entry.
     */
    private void updateParentFragment(int accountPosition)
    {
        Account account;

        if (accountPosition == 0)
        {
            if (accountsFiltered.isEmpty())
            {
                return;
            }

            account = accountsFiltered.get(accountPosition);
        }
        else
        {
            account = accountsFiltered.get(accountPosition - 1);

            selectAccountPos = accountPosition;
        }

        ((FragmentPayment) getParentFragment()).setAccount(account);

        String accData = AppUtils.getAmountByKey("availableBalance", account.getBalances()).getCurrencyCode();
        PaymentTemplate template = getTemplate();

        if (template == null)
            template = new PaymentTemplate();

        template.setCurrency(accData);
    }

    /**
     * Position 0 is a placeholder and is ignored. Other positions shift down by one and index
     * paymentFormCfgs directly, and an index past its end clears the CIF and address.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(position > 0) {
            position -= 1;

            ArrayList<DebtorAccount> filteredAccounts = new ArrayList<>();

            for(DebtorAccount debtorAccount : paymentFormCfgs) {
                if (!debtorAccount.getName().equals(VIGNETTE))
                    filteredAccounts.add(debtorAccount);
            }

            if(paymentFormCfgs.size() > position)
            {
                etCifCnp.setText(AppUtils.getProductNameOrAlias("code", paymentFormCfgs.get(position).getAdditionalProperties()));
                etRecipientAddress.setText(AppUtils.getProductNameOrAlias("recipientAddress", paymentFormCfgs.get(position).getAdditionalProperties()));
            }
            else
            {
                etRecipientAddress.setText("");
                etCifCnp.setText("");
            }

        }



    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

   /**
    * The position includes the placeholder, so picking 0 sets selectAccountPos to 0 and blocks
    * continue.
    */
   @Override
    public void onItemClick(int position, String data) {

        if(selectedSpinner == 1) {
            selectAccountPos = position;
            accountSelected(position);
        }
    }

    /**
     * Returns quietly when there is no input manager or no view.
     */
    private void hideSoftInput()
    {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null || getView() == null)
        {
            return;
        }

        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Starts the home activity resolved through ClassMapper and finishes the current activity.
     */
    private void goBack()
    {
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(intent);
        requireActivity().finish();
    }

    /**
     * Returns false for every error and does nothing else with the exception.
     */
    @Override
    public boolean onValidatePaymentError(Storage.ClientException e)
    {
        return false;
    }

    /**
     * Status "0" is the success path. It stores the payment id and the "fee" property in the
     * parent, adds the dates to the bundle and moves on to step 2.
     */
    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse response)
    {
        if (response.getValidatedPayment().getStatus().equals(Integer.toString(0)))
        {
            ((FragmentPayment) getParentFragment()).setPaymentId(response.getValidatedPayment().getPaymentId());
            ((FragmentPayment) getParentFragment()).setFee(AppUtils.getProductNameOrAlias("fee", response.getValidatedPayment().getAdditionalProperties()));

            if(bundle != null)
            {
                bundle.putString(VALID_FROM_FOR_PAYMENT, validFromForPayment);
                bundle.putString(VALID_UNTIL_FOR_PAYMENT, validUntilForPayment);
            }

            // The replace is added to the back stack under the class name, so going back returns
            // to this step.
            FragmentPaymentStep_2 fragment = (FragmentPaymentStep_2) ClassMapper.getInstance().createFragment(FragmentPaymentStep_2.class, bundle);
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back,
                            R.anim.fragment_slide_out_back)
                    .addToBackStack(fragment.getClass().getCanonicalName())
                    .replace(R.id.payment_pager, fragment, FragmentPaymentStep_2.TAG)
                    .commit();
        }
        else
        {
            // Any other status shows a generic error and stays on this step.
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_error_title),
                    getResources().getString(R.string.something_went_wrong), null);

        }

    }

    /**
     * Once the parent is marked paid, transitions use a zero-duration animation so they happen
     * instantly. Otherwise the default animation is used.
     */
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim)
    {
        if (((FragmentPayment) getParentFragment()).isPayed())
        {
            Animation customAnimation = new Animation() {};
            customAnimation.setDuration(0);

            return customAnimation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Keeps the session accounts whose account number is in the config's source list, in session
     * order. With no type-2 config the list is empty and the picker shows only "--".
     */
    private void filterAccounts()
    {
        accountsFiltered = new ArrayList<>();

        AccountsSummary orig = RecurringSession.getInstance().getAccountsSummary();
        List<String> accIds = getSrcAccountIbansAndInitPaymentFromCfgs();

        for (Account a : (ArrayList<Account>) orig.getAccounts())
        {
            if (accIds.contains(a.getAccountNumber()))
                accountsFiltered.add(a);
        }
    }
}
