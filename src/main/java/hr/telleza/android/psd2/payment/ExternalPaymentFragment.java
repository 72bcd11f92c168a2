/*
 * Collects one credit transfer in a form, then drives it through authentication and a payment
 * request. Each view creation binds the form: country options come from the recurring session,
 * payer fields are filled, and a payment group passed in by the caller is copied back into the
 * fields. Continue validates the fields and opens the ClientSkillFragment2 dialog. A successful
 * AuthSession result builds the payment group from the form and hands it, with the session, to
 * ParcelDataFragment. Later results open a summary, an outside URL or a web view, depending on the
 * bank id, and every bank check matches by substring, not equality.
 */
package hr.telleza.android.psd2.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hr.telleza.android.AppFragment;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.countries.ActivityCountries;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.psd2.account.AccountDetailsFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountCurrency;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PartyIdentification;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount3;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AuthSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CreditTransfer;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CurrencyAmount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Address2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountIdentifier;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ConsentStepResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentContext;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentItem;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentReference;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PostalAddress;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PsuPaymentGroup;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ServiceData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ServiceResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SessionRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.UnstructuredText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ClientSkillFragment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ParcelDataFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DataExecutor;

import java.lang.ref.WeakReference;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ExternalPaymentFragment extends AppFragment
        implements ClientSkillFragment2.ScaListener, ParcelDataFragment.ResultHandler, DataExecutor.DataResultHandler {
    /**
     * Handed unchanged to the account details screen and to the web view screen.
     */
    private final SkillInfo authData;
    /**
     * Source of the payer IBAN and the default currency; also passed on to the web view screen.
     */
    private final ServiceData paymentInfo;
    private final String contextId;
    /**
     * Its bank id decides which fields are shown, how the request is shaped and where each result
     * leads. The name of its first item goes into the session request.
     */
    private final PaymentContext paymentRequest;
    /**
     * Either null or a group supplied by the caller; when non-null it fills the form. It is
     * replaced by a freshly built group once authentication succeeds.
     */
    private PsuPaymentGroup preparedPayment;
    View rootView;
    /**
     * Null until a successful AuthSession result; the consent result later writes its nonce into
     * it.
     */
    private AuthSession response;
    private FontEditText countryField;
    /**
     * Parallel arrays: countryNames[i] is the label for countryCodes[i]. Both stay null until
     * loadCountries finds the country list.
     */
    private String[] countryNames;
    private String[] countryCodes;
    /**
     * Points at rootView; every form method returns early when it has been cleared.
     */
    private WeakReference viewRef;
    TextView infoTextView;

    /**
     * contextId identifies the payment context for every dialog and every later screen opened from
     * here.
     */
    public ExternalPaymentFragment(String contextId, SkillInfo skillInfo, ServiceData serviceData, PaymentContext paymentContext, PsuPaymentGroup psuPaymentGroup) {
        this.contextId = contextId;
        this.authData = skillInfo;
        this.paymentInfo = serviceData;
        this.paymentRequest = paymentContext;
        this.preparedPayment = psuPaymentGroup;
    }

    /**
     * Copies the first transaction of the first payment info into the form, so both lists must be
     * non-empty. The creditor, its account and the remittance text must be set.
     */
    private void prefillForm() {
        View view = (View) this.viewRef.get();
        if (view == null) {
            return;
        }
        FontEditText psuIdField = view.findViewById(R.id.psu_id_edit_text);
        AmountEdit amountEdit = view.findViewById(R.id.amount_edit_text);
        FontEditText destinationAccountField = view.findViewById(R.id.destination_account_edit_text);
        FontEditText beneficiaryField = view.findViewById(R.id.beneficiary_edit_text);
        FontEditText descriptionField = view.findViewById(R.id.description_edit_text);
        FontEditText countryInput = view.findViewById(R.id.country_text_view);
        FontEditText townField = view.findViewById(R.id.town_edit_text);
        FontEditText postcodeField = view.findViewById(R.id.postcode_edit_text);
        // The PSU id is filled only for the two bank ids whose PSU id holder bindViews makes
        // visible.
        if (this.paymentRequest.getBankId().contains("rzb_ro") || this.paymentRequest.getBankId().contains("brd_ro")) {
            psuIdField.setText(this.preparedPayment.getPsuId());
        }
        CreditTransfer creditTransfer = (CreditTransfer) ((PaymentInfo) this.preparedPayment.getPaymentInfo().get(0)).getTransactions().get(0);
        amountEdit.setAmountFromText(creditTransfer.getAmount().getValue());
        destinationAccountField.setText(AppUtils.keepAllowedChars(creditTransfer.getCreditorAccount().getIban()));
        beneficiaryField.setText(AppUtils.keepAllowedChars(creditTransfer.getCreditor().getName()));
        descriptionField.setText(AppUtils.keepAllowedChars(creditTransfer.getRemittanceInformation().getUnstructured()));
        if (this.paymentRequest.getBankId().contains("revolut_uk")) {
            // Finds the index of the creditor's country code and shows the name at that index. If
            // the list was never loaded or nothing matches, the field keeps the default set by
            // loadCountries.
            for (int i = 0; this.countryCodes != null && i < this.countryCodes.length; i++) {
                if (this.countryCodes[i].equals(creditTransfer.getCreditor().getCountry())) {
                    countryInput.setText(this.countryNames[i]);
                    break;
                }
            }
            townField.setText(AppUtils.keepAllowedChars(creditTransfer.getCreditor().getTown()));
            postcodeField.setText(AppUtils.keepAllowedChars(creditTransfer.getCreditor().getPostcode()));
        }
    }

    /**
     * Reads the current form into the payment group sent after authentication. It returns null
     * when the view is gone, and the caller then stores that null in preparedPayment.
     */
    private PsuPaymentGroup paymentPsd2Request() {
        String redirectUrl;
        View view = (View) this.viewRef.get();
        if (view == null) {
            return null;
        }
        boolean sendsPsuId = this.paymentRequest.getBankId().contains("rzb_ro") || this.paymentRequest.getBankId().contains("brd_ro");
        FontEditText psuIdField = view.findViewById(R.id.psu_id_edit_text);
        FontEditText payerAccountField = view.findViewById(R.id.payer_account_text_view);
        FontEditText payerNameField = view.findViewById(R.id.payer_name_text_view);
        AmountEdit amountEdit = view.findViewById(R.id.amount_edit_text);
        FontEditText destinationAccountField = view.findViewById(R.id.destination_account_edit_text);
        FontEditText beneficiaryField = view.findViewById(R.id.beneficiary_edit_text);
        FontEditText descriptionField = view.findViewById(R.id.description_edit_text);
        FontEditText countryInput = view.findViewById(R.id.country_text_view);
        FontEditText townField = view.findViewById(R.id.town_edit_text);
        FontEditText postcodeField = view.findViewById(R.id.postcode_edit_text);
        // Strip diacritics from the beneficiary name and the description
        String beneficiaryName = beneficiaryField.getText().toString().trim();
        Normalizer.Form form = Normalizer.Form.NFD;
        String decomposedBeneficiary = Normalizer.normalize(beneficiaryName, form);
        String decomposedDescription = Normalizer.normalize(descriptionField.getText().toString().trim(), form);
        // NFD splits "Ștefan" into S, a combining comma below and "tefan". The combining mark is
        // outside ASCII and is removed, giving "Stefan". Characters with no decomposition, such as
        // "ß", are dropped entirely.
        String asciiBeneficiaryName = decomposedBeneficiary.replaceAll("[^\\p{ASCII}]", "");
        String asciiDescription = decomposedDescription.replaceAll("[^\\p{ASCII}]", "");
        // Debtor details (payer name and payer account) are sent only when the bank id contains
        // one of these five tokens. The loop stops at the first match.
        ArrayList debtorDetailBankIds = new ArrayList(Arrays.asList("rzb_ro", "erste_ro", "unicredit_ro", "exim_ro", "brd_ro"));
        Iterator it = debtorDetailBankIds.iterator();
        boolean sendsDebtorDetails = false;
        while (true) {
            if (it.hasNext()) {
                if (this.paymentRequest.getBankId().contains((String) it.next())) {
                    sendsDebtorDetails = true;
                    break;
                }
            } else {
                break;
            }
        }
        // A UUID string starts with 8 hex digits and a hyphen, so its first 12 characters hold
        // exactly one hyphen, replaced by "1". For example "3f2a9c1b-7d4e-…" gives "3f2a9c1b-7d4",
        // which becomes "3f2a9c1b17d4".
        PaymentReference paymentReference = new PaymentReference(UUID.randomUUID().toString().substring(0, 12).replace("-", "1"));
        // The ASCII beneficiary name goes into the creditor address. Town, postcode, country and
        // address stay null unless the location block below fills them.
        PostalAddress postalAddress = new PostalAddress(asciiBeneficiaryName, null, null, null, null);
        // Postcode and town are copied. The shown country name is mapped back to its code by
        // index. The address is set only when a name matches, as town, a space, then code, e.g.
        // "London GB".
        if (this.paymentRequest.getBankId().contains("revolut_uk")) {
            postalAddress.setPostcode(postcodeField.getText().toString().trim());
            postalAddress.setTown(townField.getText().toString().trim());
            for (int i = 0; this.countryNames != null && i < this.countryNames.length; i++) {
                if (this.countryNames[i].equals(countryInput.getText().toString().trim())) {
                    postalAddress.setCountry(this.countryCodes[i].trim());
                    postalAddress.setAddress(postalAddress.getTown() + " " + postalAddress.getCountry());
                    break;
                }
            }
        }
        // The amount is formatted with "." as decimal separator, and the amount field's currency
        // is used for both the amount and the creditor account. The account is uppercased. The
        // reference built above is attached for seven bank tokens only; otherwise it is null.
        CreditTransfer creditTransfer = new CreditTransfer(new Amount3(amountEdit.formatAmount("."), amountEdit.getCurrency()), postalAddress, new AccountIdentifier(destinationAccountField.getText().toString().toUpperCase().trim(), amountEdit.getCurrency()), (this.paymentRequest.getBankId().contains("erste_ro") || this.paymentRequest.getBankId().contains("unicredit_ro") || this.paymentRequest.getBankId().contains("revolut_uk") || this.paymentRequest.getBankId().contains("libra_ro") || this.paymentRequest.getBankId().contains("alpha_ro") || this.paymentRequest.getBankId().contains("brd_ro") || this.paymentRequest.getBankId().contains("exim_ro")) ? paymentReference : null, new UnstructuredText(asciiDescription));
        Address2 address2 = new Address2(payerNameField.getText().toString().trim(), null, null, null, null);
        AccountCurrency accountCurrency = new AccountCurrency(payerAccountField.getText().toString().trim(), amountEdit.getCurrency());
        // For these three tokens the debtor account keeps its identifier but loses its currency,
        // and the debtor address is dropped. All three are also in the debtor list, so the checks
        // below leave them as they are. Bank ids outside the list lose both, while the other two
        // list entries keep both.
        if (this.paymentRequest.getBankId().contains("erste_ro") || this.paymentRequest.getBankId().contains("unicredit_ro") || this.paymentRequest.getBankId().contains("exim_ro")) {
            accountCurrency.setCurrency(null);
            address2 = null;
        }
        if (!sendsDebtorDetails) {
            address2 = null;
        }
        if (!sendsDebtorDetails) {
            accountCurrency = null;
        }
        // Only the location bank gets an id, a 12-character prefix of another random UUID. Unlike
        // the reference, its hyphen is kept, e.g. "3f2a9c1b-7d4".
        PaymentInfo paymentInfo = new PaymentInfo(this.paymentRequest.getBankId().contains("revolut_uk") ? UUID.randomUUID().toString().substring(0, 12) : null, address2, accountCurrency, new ArrayList(Collections.singletonList(creditTransfer)));
        // These five tokens get the app's own scheme as redirect; all others get a web address.
        if (this.paymentRequest.getBankId().contains("unicredit_ro") || this.paymentRequest.getBankId().contains("revolut_uk") || this.paymentRequest.getBankId().contains("rzb_ro") || this.paymentRequest.getBankId().contains("brd_ro") || this.paymentRequest.getBankId().contains("exim_ro")) {
            redirectUrl = "cecmbanking://cec.ro/psd2/payment/";
        } else {
            redirectUrl = "https://www.blank.org/";
        }
        // The PSU id is sent only for the two banks that show its field; the third argument is
        // always null.
        return new PsuPaymentGroup(redirectUrl, sendsPsuId ? psuIdField.getText().toString().trim() : null, null, new ArrayList(Collections.singletonList(paymentInfo)));
    }

    /**
     * The dialog argument is not used. The summary receives the context id and the response's temp
     * token as its transaction id.
     */
    private void openSummary(ServiceResponse2 serviceResponse2, DialogInterface dialogInterface) {
        this.replaceFragment(this, new PaymentSummaryFragment(this.contextId, serviceResponse2.getTempToken()));
    }

    private void showPaymentInfo(View view) {
        AppConstants.showPaymentInfo(this.requireActivity(), this.requireActivity().getResources().getString(R.string.psd2_payment_info_dialog));
    }

    /**
     * 687 is the request code onActivityResult matches. The picker receives country names only, so
     * the selection comes back as a name, not a code.
     */
    private void openCountryPicker(View view) {
        Intent intent = new Intent(this.getActivity(), ActivityCountries.class);
        intent.putStringArrayListExtra("countries", new ArrayList(Arrays.asList(this.countryNames)));
        intent.putExtra("hintText", this.getResources().getString(R.string.beneficiary_form_country));
        this.startActivityForResult(intent, 687);
    }

    /**
     * Opened from the toolbar icon; it leads to the same screen as the cancel button.
     */
    private void openAccounts(View view) {
        this.replaceFragment(this, new AccountDetailsFragment(this.contextId, this.authData));
    }

    private void goBackToAccounts(View view) {
        this.replaceFragment(this, new AccountDetailsFragment(this.contextId, this.authData));
    }

    private void onContinueClicked(View view) {
        this.validateAndConfirm();
    }

    /**
     * Hands the URL to whatever activity handles ACTION_VIEW, in a new task with CLEAR_TOP.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    /**
     * Uses the first limit entry keyed "countryCodes" and builds the parallel arrays from its
     * options, trimming codes but not labels. The field shows the label whose code equals the
     * selected value, ignoring case; if several match, the last one wins. When no entry exists,
     * the arrays stay null and the field gets no picker listener.
     */
    private void loadCountries() {
        View view = (View) this.viewRef.get();
        if (view == null) {
            return;
        }
        this.countryField = view.findViewById(R.id.country_text_view);
        for (BenefListType benefListType : (List<BenefListType>) RecurringSession.getInstance().getLimits()) {
            if (benefListType.getKey().equals("countryCodes")) {
                List items = benefListType.getOptions();
                this.countryNames = new String[items.size()];
                this.countryCodes = new String[items.size()];
                String defaultValue = benefListType.getSelectedValue();
                for (int i = 0; i < items.size(); i++) {
                    this.countryNames[i] = ((ValueLabel) items.get(i)).getLabel();
                    this.countryCodes[i] = ((ValueLabel) items.get(i)).getValue().trim();
                    if (defaultValue.equalsIgnoreCase(((ValueLabel) items.get(i)).getValue().trim())) {
                        this.countryField.setText(this.countryNames[i]);
                    }
                }
                this.countryField.setOnClickListener(view1 -> {
                    this.openCountryPicker(view1);
                });
                return;
            }
        }
    }

    /**
     * Runs only while the activity is alive, the fragment is added and an action bar exists. It
     * replaces the title with a text-only custom view whose icon leads to the accounts screen.
     */
    private void setupToolbar() {
        View toolbarView;
        BaseSlidingMenuActivity baseSlidingMenuActivity = (BaseSlidingMenuActivity) this.getActivity();
        if (baseSlidingMenuActivity != null && !baseSlidingMenuActivity.isFinishing() && this.isAdded() && baseSlidingMenuActivity.getSupportActionBar() != null) {
            baseSlidingMenuActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            baseSlidingMenuActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            baseSlidingMenuActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            toolbarView = baseSlidingMenuActivity.getLayoutInflater().inflate(R.layout.toolbar_only_text, null);
            baseSlidingMenuActivity.getSupportActionBar().setCustomView(toolbarView);
            ImageView menuIcon = toolbarView.findViewById(R.id.icon);
            menuIcon.setImageResource(R.drawable.pinned_ic_menu);
            menuIcon.setFocusable(true);
            ((TextView) toolbarView.findViewById(R.id.title)).setText(this.getString(R.string.payment_psd2_accounts));
            menuIcon.setOnClickListener(view -> this.openAccounts(view));
        }
    }

    /**
     * The payer account comes from the first party whose scheme is "IBAN", ignoring case, and the
     * payer name is the session's first and last name. The currency is taken from the first
     * amount, or "RON" when there are none. Prefill runs last, after the currency and visibility
     * are set.
     */
    private void bindViews() {
        View view = (View) this.viewRef.get();
        if (view == null) {
            return;
        }
        this.infoTextView = view.findViewById(R.id.tvExternalInfo);
        FontEditText payerAccountField = view.findViewById(R.id.payer_account_text_view);
        FontEditText payerNameField = view.findViewById(R.id.payer_name_text_view);
        FontTextView sourceAccountLabel = view.findViewById(R.id.source_account_label);
        if (this.paymentInfo.getData().getParties() != null) {
            Iterator it = this.paymentInfo.getData().getParties().iterator();
            while (it.hasNext()) {
                PartyIdentification next = (PartyIdentification) it.next();
                if ("IBAN".equalsIgnoreCase(next.getSchemeName())) {
                    payerAccountField.setText(next.getIdentification());
                    break;
                }
            }
        }
        payerNameField.setText(AppUtils.keepAllowedChars(String.format("%1$s %2$s", RecurringSession.getInstance().getFirstName(), RecurringSession.getInstance().getLastName())));
        AmountEdit amountEdit = view.findViewById(R.id.amount_edit_text);
        if (!this.paymentInfo.getData().getAmounts().isEmpty()) {
            amountEdit.setCurrency(((CurrencyAmount) this.paymentInfo.getData().getAmounts().get(0)).getCurrency());
        } else {
            amountEdit.setCurrency("RON");
        }
        FontButton cancelButton = view.findViewById(R.id.button_cancel);
        FontButton continueButton = view.findViewById(R.id.button_continue);
        cancelButton.setOnClickListener(view12 -> {
            this.goBackToAccounts(view12);
        });
        continueButton.setOnClickListener(view1 -> {
            this.onContinueClicked(view1);
        });
        if (this.paymentRequest.getBankId().contains("rzb_ro") || this.paymentRequest.getBankId().contains("brd_ro")) {
            view.findViewById(R.id.psu_id_holder).setVisibility(View.VISIBLE);
        }
        // This bank is not in the debtor list, so its payer account is never sent and its field
        // and label are hidden.
        if (this.paymentRequest.getBankId().contains("revolut_uk")) {
            view.findViewById(R.id.location_info_holder).setVisibility(View.VISIBLE);
            payerAccountField.setVisibility(View.GONE);
            sourceAccountLabel.setVisibility(View.GONE);
        }
        if (this.preparedPayment != null) {
            this.prefillForm();
        }
    }

    /**
     * Each failing check shows the same fill-all-fields dialog. The shared fields are checked
     * first, then the PSU id for two banks, then country, town and postcode for the location bank.
     * Only when all pass is the ClientSkillFragment2 dialog opened, with the context id, bank id
     * and session user identifier.
     */
    private void validateAndConfirm() {
        View view = (View) this.viewRef.get();
        if (view == null) {
            return;
        }
        AmountEdit amountEdit = view.findViewById(R.id.amount_edit_text);
        FontEditText destinationAccountField = view.findViewById(R.id.destination_account_edit_text);
        FontEditText beneficiaryField = view.findViewById(R.id.beneficiary_edit_text);
        FontEditText descriptionField = view.findViewById(R.id.description_edit_text);
        FontEditText psuIdField = view.findViewById(R.id.psu_id_edit_text);
        FontEditText countryInput = view.findViewById(R.id.country_text_view);
        FontEditText townField = view.findViewById(R.id.town_edit_text);
        FontEditText postcodeField = view.findViewById(R.id.postcode_edit_text);
        String beneficiaryName = beneficiaryField.getText().toString().trim();
        String destinationAccount = destinationAccountField.getText().toString().toUpperCase().trim();
        String description = descriptionField.getText().toString().trim();
        // The amount check compares the amount without its currency (the shown text ends with the
        // currency) with "0,00". Beneficiary, account and description must be non-empty after trimming.
        if (!"0,00".equalsIgnoreCase(amountEdit.formatAmount(",")) && !isNullOrEmpty(description) && !isNullOrEmpty(destinationAccount) && !isNullOrEmpty(beneficiaryName)) {
            if ((this.paymentRequest.getBankId().contains("rzb_ro") || this.paymentRequest.getBankId().contains("brd_ro")) && isNullOrEmpty(psuIdField.getText().toString().trim())) {
                AppConstants.showConfirmationActivity(this.requireActivity(), this.requireActivity().getResources().getString(R.string.common_alert_info_title), this.requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
            } else if (this.paymentRequest.getBankId().contains("revolut_uk") && (isNullOrEmpty(countryInput.getText().toString().trim()) || isNullOrEmpty(townField.getText().toString().trim()) || isNullOrEmpty(postcodeField.getText().toString().trim()))) {
                AppConstants.showConfirmationActivity(this.requireActivity(), this.requireActivity().getResources().getString(R.string.common_alert_info_title), this.requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
            } else {
                ClientSkillFragment2 clientSkillFragment2 = new ClientSkillFragment2();
                clientSkillFragment2.withParams(this.contextId, this.paymentRequest.getBankId(), RecurringSession.getInstance().getUserIdentifier());
                clientSkillFragment2.showDialog(this.getChildFragmentManager());
            }
        } else {
            AppConstants.showConfirmationActivity(this.requireActivity(), this.requireActivity().getResources().getString(R.string.common_alert_info_title), this.requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
        }
    }

    /**
     * Routes the payment request's result. A non-200 status shows a validation error. For one
     * bank, a response carrying both a temp token and a message shows that message, and the
     * summary opens when the dialog is closed. Two banks open the returned URL outside the app;
     * all others show it in the web view together with the prepared payment and stored session.
     */
    @Override
    public void onResult(ServiceResponse2 serviceResponse2) {
        if (!"200".equalsIgnoreCase(serviceResponse2.getStatusCode())) {
            AppConstants.showConfirmationActivity(this.requireActivity(), this.requireActivity().getResources().getString(R.string.common_alert_info_title), this.requireActivity().getResources().getString(R.string.psd2_validation_error), DialogInterface::dismiss);
        } else if (this.paymentRequest.getBankId().contains("brd_ro") && serviceResponse2.getTempToken() != null && serviceResponse2.getMessage() != null) {
            AppConstants.showConfirmationActivity(this.requireActivity(), this.requireActivity().getResources().getString(R.string.common_alert_info_title), serviceResponse2.getMessage(), dialogInterface2 -> {
                this.openSummary(serviceResponse2, dialogInterface2);
            });
        } else if (this.paymentRequest.getBankId().contains("revolut_uk") || this.paymentRequest.getBankId().contains("rzb_ro")) {
            this.openUrl(serviceResponse2.getUrl());
        } else {
            this.replaceFragment(this, new PaymentWebViewFragment(this.contextId, this.authData, this.paymentInfo, this.paymentRequest, serviceResponse2.getUrl(), this.preparedPayment, this.response));
        }
    }

    /**
     * Ignored while the activity is finishing or the fragment is not added. A non-200 status shows
     * the server message if there is one and stops. On success it stores the session and rebuilds
     * preparedPayment from the current form. It then sends the group with the context id, the
     * nonce (empty when missing), bank id, first item name and session id. Nothing is sent when
     * the payment context has no items.
     */
    @Override
    public void onResult(AuthSession authSession) {
        Activity activity = this.getActivity();
        if (activity != null && !activity.isFinishing() && this.isAdded()) {
            if (!"200".equalsIgnoreCase(authSession.getStatusCode())) {
                if (authSession.getMessage() != null) {
                    AppConstants.showConfirmationActivity(this.requireActivity(), this.requireActivity().getResources().getString(R.string.common_alert_info_title), authSession.getMessage(), DialogInterface::dismiss);
                }
                return;
            }
            this.response = authSession;
            if (this.paymentRequest != null && !this.paymentRequest.getItems().isEmpty()) {
                PaymentItem paymentItem = (PaymentItem) this.paymentRequest.getItems().get(0);
                this.preparedPayment = this.paymentPsd2Request();
                ParcelDataFragment parcelDataFragment = new ParcelDataFragment();
                SessionRequest sessionRequest = new SessionRequest(this.contextId, authSession.getNonce() != null ? authSession.getNonce() : "", this.paymentRequest.getBankId(), paymentItem.getName(), authSession.getSessionId(), this.preparedPayment);
                parcelDataFragment.withData(sessionRequest);
                parcelDataFragment.showDialog(this.getChildFragmentManager());
            }
        }
    }

    @Override
    public void onResult(ConsentStepResponse consentStepResponse) {
        // Needs response to hold the session stored by a successful AuthSession result; it is null
        // before that. The new nonce is written into it before it goes to the web view.
        this.response.setNonce(consentStepResponse.getNonce());
        this.replaceFragment(this, new PaymentWebViewFragment(this.contextId, this.authData, this.paymentInfo, this.paymentRequest, consentStepResponse.getUrl(), this.preparedPayment, this.response));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // An empty selection leaves the field unchanged.
        if (requestCode == 687 && resultCode == Activity.RESULT_OK && intent != null) {
            String selectedCountry = intent.getStringExtra("selectedCountry");
            View view = (View) this.viewRef.get();
            if (view != null && !isNullOrEmpty(selectedCountry)) {
                ((FontEditText) view.findViewById(R.id.country_text_view)).setText(selectedCountry);
            }
        }
    }

    /**
     * Inflates only once and returns the same rootView each time the view is re-created, so the
     * same widgets and their text come back. The weak reference is created once, together with it.
     */
    @Override  // Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_psd2_external_payment, viewGroup, false);
            viewRef = new WeakReference(this.rootView);
        }
        return rootView;
    }

    /**
     * Setup runs on every view creation. Because the view is reused, bindViews runs again and
     * prefill rewrites the fields from preparedPayment when it is set. Any exception is printed
     * and otherwise ignored.
     */
    @Override  // Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        try {
            if (rootView != null) {
                this.setupToolbar();
                // Countries must be loaded before the form is prefilled
                this.loadCountries();
                this.bindViews();
                // infoTextView is assigned by bindViews; tapping it shows the payment info dialog.
                infoTextView.setOnClickListener(v -> {
                    showPaymentInfo(v);
                });

            }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }
}
