/*
 * Lets the user ask one or more people to pay money into one of their own accounts, chosen from
 * the session's account list filtered by the special payment config of type 3. A single payer is
 * typed or picked from contacts and checked with ProxyLookupTask. On Continue that number is
 * looked up again, and handleContactLookupResult sends a RequestToPayTask. With several payers, a
 * PaymentValidationTask runs first, then one AuthorizeRequestMoneyTask carries a PaymentRequest
 * per payer. Payers live in five index-aligned lists that PayerAdapter draws: display text,
 * number, name, icon and share in minor units. The terms switch must be on before anything is
 * sent.
 */
package hr.telleza.android.payment.ro_pay.P2P;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.P2P_payment.utilities.PayerAdapter;
import hr.telleza.android.accounts.current.utils.DialogsKt;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.antifraud_geolocation.utils.ViewModels.TermsViewModel;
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
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountListOutput;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BankAccountInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentRecipient;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Money;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AliasBeneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentOrder2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MessageReceipt;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AuthorizeRequestMoneyTask;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidationTask;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PhoneCheckTask;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ProxyLookupTask;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.RequestToPayTask;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TermsQueryTask;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TermsUpdateTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class P2pRequestMoneyFragment extends Fragment implements
        View.OnClickListener, BackPressHandler,
        StringListAdapter.OnItemClickListener, TermsQueryTask.Listener, TermsQueryTask.ErrorListener,
        PaymentValidationTask.Listener, PaymentValidationTask.ErrorListener,
        PayerAdapter.PayerActionListener, AuthorizeRequestMoneyTask.Listener, AuthorizeRequestMoneyTask.ErrorListener,
        ProxyLookupTask.Listener, ProxyLookupTask.ErrorListener,
        RequestToPayTask.Listener, RequestToPayTask.ErrorListener, TextWatcher,
        TermsUpdateTask.Listener, TermsUpdateTask.ErrorListener,
        PhoneCheckTask.Listener, PhoneCheckTask.ErrorListener {

    private ImageView topImage;
    private RecyclerView payerRecycler;
    private PayerAdapter payerAdapter;
    private TextView addPayerText, requestInfoText, sourceAccountText;
    private RelativeLayout sourceAccountLayout;
    private AmountEdit amountEdit;
    private FontEditText descriptionEdit, beneficiaryNumber, beneficiaryName;
    private SwitchCompat editableAmountSwitch, agreeSwitch, splitSwitch;
    private TextView agreeText;

    private ImageButton contactButton;

    /**
     * Set to 1 by onSourceAccountClicked; onItemClick acts only when it is 1.
     */
    private int pickerMode;
    /**
     * The five payer lists are index-aligned: entry i of each describes payer i. payerDisplayNames
     * holds "number\nname" for a filled slot and "" for an empty one.
     */
    private ArrayList<Drawable> payerIcons;
    private ArrayList<String> payerDisplayNames;
    private ArrayList<String> payerNumbers;
    private ArrayList<String> payerNames;
    private ArrayList<String> accountNames;
    /**
     * Shares in minor units, one per payer. The list is static, so every instance of this fragment
     * reads and replaces the same list.
     */
    public static ArrayList<Double> amounts;
    private ArrayList<PaymentRequest> transactions;
    private Drawable payerIcon;
    private Resources.Theme theme;
    private Resources resources;
    /**
     * Amount in minor units captured when a payer is picked; in single mode addPayer uses it as
     * that payer's share.
     */
    private long requestAmount;
    /**
     * Reaching this many payer slots disables the add-payer text; removing a slot enables it
     * again.
     */
    private final int maxPayers = 10;
    /**
     * Position in accountNames, where 0 is the "--" placeholder, so the chosen account is
     * accounts[selectedAccountIndex - 1].
     */
    private int selectedAccountIndex = 0;
    /**
     * Slot that the contact picker, the payer dialog and the phone-check result write into.
     */
    private int currentPayerIndex = 0;
    private LinearLayout multiUsersLayout, singleUsersLayout, switchLayout;
    private String transactionId;
    private TermsViewModel viewModel;
    private List<Account> accounts;
    private Account selectedAccount;
    /**
     * True when more than one payer slot exists; it switches the screen between the single number
     * field and the payer list.
     */
    private boolean multiPayer;
    private Drawable pickPhoneIcon;
    /**
     * True only after the dialog's Close button. The dismissal handlers then skip the blank-field
     * check and addPayer.
     */
    private Boolean confirmed = false;
    /**
     * Values typed into the payer dialog, stored on Confirm and read by the dismissal handlers.
     */
    private String payerName = "";
    private String payerNumber = "";
    private long contactId = 0;
    /**
     * Number and name of the lookup in flight. handleProxyLookupResult uses tempPhone to fill a
     * slot once a name comes back.
     */
    private String tempPhone = "";
    private String tempName = "";
    /**
     * Slot a picked contact belongs to, or -1 for a number typed by hand; onTextChanged clears
     * tempPhone only while it is -1.
     */
    private int contactIndex = -1;
    private boolean processingLookup = false; // Flag to prevent double lookup
    private boolean lookupFromContact = false; // Set when the lookup is for submitting the request
    /**
     * Digit count of the number field before the latest edit, compared in afterTextChanged.
     */
    private int previousDigitCount = 0;
    /**
     * Main-thread handler; onPause, onDestroyView and onDestroy clear its pending callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs a lookup of the typed number only while the fragment is attached, so a run after detach
     * does nothing.
     */
    private Runnable delayedLookupTask = new Runnable() {
        @Override
        public void run() {
            Log.d("P2pRequestMoney", "Delayed lookup running");
            if (isAdded()) {
                handleManualNumberInput();
            }
        }
    };

    /**
     * Shows the server's error text in a dialog that only closes.
     */
    @Override
    public boolean onPaymentError(Storage.ClientException error) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), error.getMessage(), DialogInterface::dismiss);
        return true;
    }

    /**
     * Checks the switch only for status "A" (ignoring case). The change listener stays attached,
     * so a change of state here also sends the matching update through onAgreeSwitchChanged. A
     * missing status shows a generic error, and dismissing it goes home.
     */
    @Override
    public void onTermsConsentResult(StatusResponse2 result) {
        if (result == null || result.getStatus() == null) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), this::onRefreshErrorDismissed);
        } else {
            agreeSwitch.setChecked(result.getStatus().equalsIgnoreCase("A"));
        }
    }

    /**
     * Reports the error as handled without showing anything.
     */
    @Override
    public boolean handleError(Storage.ClientException exception) {
        return true;
    }

    /**
     * Same rule as onTermsConsentResult: the switch is on only for status "A", and a missing
     * response shows an error that leads home.
     */
    @Override
    public void onResult(StatusResponse2 tcrtpResponse) {
        if (tcrtpResponse != null && tcrtpResponse.getStatus() != null) {
            agreeSwitch.setChecked(tcrtpResponse.getStatus().equalsIgnoreCase("A"));
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), this::onFallbackErrorDismissed);
        }
    }

    /**
     * Dismissing the error dialog goes home.
     */
    @Override
    public boolean onError(Storage.ClientException exception) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), this::onRegistrationErrorDismissed);
        // The switch is unchecked with its listener detached, so no "R" update is sent.
        agreeSwitch.setOnCheckedChangeListener(null);
        agreeSwitch.setChecked(false);
        agreeSwitch.setOnCheckedChangeListener(this::onAgreeSwitchChanged);

        return false;
    }

    /**
     * Handles the keyboard's Done key on the number field and returns true to consume it. Any
     * other action returns false, so the default handling runs.
     */
    private boolean onBeneficiaryEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // hideSoftInput and the next line clear the field's focus. If it had focus,
            // onBeneficiaryFocusChanged runs and may already start a lookup. processingLookup is
            // then true, and the check below skips a second one.
            hideSoftInput();
            beneficiaryNumber.clearFocus();

            String number = beneficiaryNumber.getText().toString().trim();
            String digitsOnly = number.replaceAll("\\D", "");

            // Ten digits is the threshold every lookup path uses. Example: "+40 712 345 678" has
            // 11 digits and is looked up; "0712" has 4 and only clears the name.
            if (!TextUtils.isEmpty(number) && digitsOnly.length() >= 10) {
                Log.d("P2pRequestMoney", "Done pressed with valid number - triggering lookup");
                if (!processingLookup) {
                    handleManualNumberInput();
                }
            } else {
                beneficiaryName.setText("");
                if (!multiPayer) {
                    setPayerName("");
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Each toggle sends the terms decision for tcrtpCode: "A" when on, "R" when off.
     */
    private void onAgreeSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            viewModel.updateTerms(AppConstants.tcrtpCode, "A", getChildFragmentManager());
        } else {
            viewModel.updateTerms(AppConstants.tcrtpCode, "R", getChildFragmentManager());
        }
    }

    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * created, as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> contactPickLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    // A result without an Intent is ignored and leaves the slot icon unchanged.
                    if (data == null) return;
                    readContact(data);
                } else {
                    // Nothing picked - restore the pick-phone icon so it can be tapped again
                    payerIcons.set(currentPayerIndex, pickPhoneIcon);
                    payerAdapter.setCheckIcons(payerIcons);
                    payerAdapter.notifyItemChanged(currentPayerIndex);
                }
            }
    );

    /**
     * Routes a ProxyLookupTask result. Code "-2" shows the server message, and dismissing it goes
     * home. Other codes first clear processingLookup. The result then goes to
     * handleContactLookupResult when Continue started the lookup, and to handleProxyLookupResult
     * otherwise.
     */
    @Override
    public void onResult(BeneficiaryResult proxyLookupForNumber) {
        Log.d("P2pRequestMoney", "onLookupForProxyResult - Resetting processing flag");
        try {
            if (proxyLookupForNumber.getStatus().getCode().equals("-2")) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), proxyLookupForNumber.getStatus().getMessage(), this::onHomeRedirectDismissed);
            } else {
                setProcessingLookup(false);

                if (lookupFromContact) {
                    handleContactLookupResult(proxyLookupForNumber);
                    lookupFromContact = false; // Reset after handling
                } else {
                    handleProxyLookupResult(proxyLookupForNumber);
                }
            }
        } catch (Exception e) {
            // Any exception while reading or handling the result, such as from a null status, is
            // only logged. Both flags are reset so a later lookup can start.
            Log.d("P2pRequestMoney", "Exception in onLookupForProxyResult: " + e.getMessage());
            setProcessingLookup(false);
            lookupFromContact = false;
        }
    }

    /**
     * A failed lookup clears the number and the name so the user starts over, and it releases
     * processingLookup.
     */
    @Override
    public boolean onLookupForProxyError(Storage.ClientException exception) {
        Log.d("P2pRequestMoney", "onLookupForProxyError - Resetting processing flag");
        setProcessingLookup(false);
        beneficiaryNumber.setText("");
        beneficiaryName.setText("");
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info),
                getString(R.string.technical_error), DialogInterface::dismiss);
        return true;
    }

    /**
     * Handles lookups started by typing or by the contact picker. A null result, code "-1" and a
     * blank name all clear both fields and show the not-registered message. Any other code with a
     * name fills the name field and stores tempPhone with that name in a payer slot.
     */
    private void handleProxyLookupResult(BeneficiaryResult proxyLookupForNumber) {
        if (proxyLookupForNumber == null) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.ropaynumber_not_registered_request_money),
                    DialogInterface::dismiss);
            beneficiaryNumber.setText("");
            beneficiaryName.setText("");
            clearTempLookup();
            return;
        }

        if (proxyLookupForNumber.getStatus().getCode().equals("-1")) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.ropaynumber_not_registered_request_money),
                    DialogInterface::dismiss);
            beneficiaryNumber.setText("");
            beneficiaryName.setText("");
            clearTempLookup();
        } else if (proxyLookupForNumber.getStatus().getCode().equals("-2")) {
            // Dismissing this message leaves the screen for home.
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), proxyLookupForNumber.getStatus().getMessage(), this::onProxyNotFoundDismissed);
        } else {
            String name = proxyLookupForNumber.getName();
            if (name == null || name.trim().isEmpty()) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info),
                        requireActivity().getResources().getString(R.string.ropaynumber_not_registered_request_money),
                        DialogInterface::dismiss);
                beneficiaryNumber.setText("");
                beneficiaryName.setText("");
            } else {
                beneficiaryName.setText(name);

                // Use the stored contactIndex if available, otherwise the first payer
                int indexToUse = (contactIndex != -1) ? contactIndex : 0;
                // tempPhone is either the typed number after handleManualNumberInput's formatting
                // or the picked number with spaces removed. addPayer then checks its first
                // character.
                addPayer(tempPhone, name, indexToUse);
            }
            // Temp data is cleared whether or not a name came back, so the next lookup starts
            // fresh.
            clearTempLookup();
        }
    }

    /**
     * Runs only for the lookup that Continue starts in single-payer mode, and it sends the actual
     * request.
     */
    private void handleContactLookupResult(BeneficiaryResult proxyLookupForNumber) {
        if (proxyLookupForNumber == null) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info),
                    getString(R.string.ropaynumber_not_registered_request_money),
                    DialogInterface::dismiss);
            beneficiaryNumber.setText("");
            beneficiaryName.setText("");
            return;
        }

        // Unlike handleProxyLookupResult, "-1" here clears the fields and shows a short message
        // rather than a dialog.
        if (proxyLookupForNumber.getStatus().getCode().equals("-1")) {
            beneficiaryNumber.setText("");
            beneficiaryName.setText("");
            AppUtils.showMessage(requireActivity(), getString(R.string.ropaynumber_not_registered_request_money));
        } else if (proxyLookupForNumber.getStatus().getCode().equals("-2")) {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), proxyLookupForNumber.getStatus().getMessage(), this::onContactNotFoundDismissed);
        } else {
            // The status message carries the payer's IBAN and BIC joined by "#". Example: "X#Y"
            // gives IBAN "X" and BIC "Y"; any other number of parts leaves both empty.
            String[] split = proxyLookupForNumber.getStatus().getMessage().split("#");
            String iban = "";
            String bic = "";
            if (split.length == 2) {
                iban = split[0];
                bic = split[1];
            }

            // The looked-up person is the payer of the request.
            PaymentRecipient payerParams = new PaymentRecipient();
            payerParams.setName(proxyLookupForNumber.getName());
            payerParams.setAlias(proxyLookupForNumber.getAlias());
            payerParams.setIban(iban);
            payerParams.setBic(bic);

            // The payment info comes from the form. The amount is converted from minor units, e.g.
            // 1250 becomes 12.5. The currency is that of the selected account's first balance.
            Money paymentParams = new Money();
            paymentParams.setDescription(descriptionEdit.getText().toString());
            paymentParams.setAmount(amountEdit.getAmountMinor() / 100.0);  // amount entered in cents
            paymentParams.setCurrency(selectedAccount.getBalances().get(0).getAmount().getCurrency());
            paymentParams.setAmountEditable(editableAmountSwitch.isChecked());

            // The creditor is the user's selected account, with the holder name read from its
            // accHolderName property.
            BankAccountInfo beneficiaryParams = new BankAccountInfo();
            beneficiaryParams.setIban(selectedAccount.getAccountNumber());
            beneficiaryParams.setBic("CECEROBU");
            String accountHolder = AppUtils.getTaggedValue("accHolderName", selectedAccount.getAdditionalProperties());
            beneficiaryParams.setName(accountHolder);

            PaymentOrder2 registrationData = new PaymentOrder2();

            registrationData.setCreditor(beneficiaryParams);
            registrationData.setPaymentInfo(paymentParams);
            registrationData.setPayer(payerParams);
            registrationData.setType("p");
            registrationData.setChannel("P2P remote");

            RequestToPayTask paymentTask = new RequestToPayTask();
            paymentTask.setInput(registrationData);
            paymentTask.setCancelable(false);
            paymentTask.execute(getChildFragmentManager());
        }
    }

    /**
     * Any status other than "rejected" (ignoring case) counts as success, and dismissing that
     * dialog goes back through onBackPressed. A rejection shows the server's message and stays on
     * the screen. If reading the receipt throws, only the stack trace is printed and no dialog
     * appears.
     */
    @Override
    public void onResult(MessageReceipt result) {
        try {
            if (!result.getStatus().equalsIgnoreCase("rejected")) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.p2p_success_message), this::onBackDismissed);
            } else {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), result.getMessage(), P2pRequestMoneyFragment::onNoOpDismissed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissing the error dialog goes home, and the switch is then turned off as in onError.
     */
    @Override
    public boolean onPaymentFailed(Storage.ClientException exception) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), this::onAgreeErrorDismissed);
        // As in onError, the switch is unchecked with its listener detached.
        agreeSwitch.setOnCheckedChangeListener(null);
        agreeSwitch.setChecked(false);
        agreeSwitch.setOnCheckedChangeListener(this::onAgreeSwitchChanged);

        return true;
    }

    /**
     * Only the source-account picker (mode 1) is handled; position counts the "--" placeholder as
     * 0.
     */
    @Override
    public void onItemClick(int position, String value) {
        if (pickerMode == 1) {
            selectSourceAccount(position);
        }
    }

    /**
     * Shows the server message; dismissing it empties the current payer slot through resetPayer.
     */
    @Override
    public boolean onRegistrationError(Storage.ClientException exception) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), exception.getMessage(), this::onLookupErrorDismissed);
        return true;
    }

    /**
     * Dismisses the progress indicator and shows the success message; dismissing that goes home.
     */
    @Override
    public void onResult(ArrayList transactionOrderOutputs) {
        AppUtils.dismissProgress(requireActivity(), this);
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.p2p_success_message), this::onSuccessDismissed);
        AppUtils.dismissProgress(requireActivity(), this);
    }

    /**
     * Only result code "0" goes on; any other code does nothing. The returned transaction id is
     * shared by one PaymentRequest per payer, and all of them go out in one
     * AuthorizeRequestMoneyTask.
     */
    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse response) {
        if (response.getResult().getCode().equals(Integer.toString(0))) {
            transactionId = response.getResult().getTransactionId();

            transactions = new ArrayList<>();
            // Reads index i of payerNames, payerNumbers and amounts, so those lists need at least
            // as many entries as payerDisplayNames.
            for (int i = 0; i < payerDisplayNames.size(); i++) {
                PaymentRequest transaction = new PaymentRequest();
                transaction.setAccountId(selectedAccount.getAccountId());
                // Shares are whole minor units, e.g. 334.0 becomes 334.
                transaction.setAmount(amounts.get(i).longValue());
                transaction.setCurrency("RON");
                transaction.setPayeeName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
                transaction.setPayerName(payerNames.get(i));
                transaction.setPayerNumber(payerNumbers.get(i));
                transaction.setTransactionId(transactionId);
                transaction.setDate(Calendar.getInstance());
                transaction.setDescription(descriptionEdit.getText().toString().trim());
                // Each request carries the token that the application object holds.
                transaction.setToken(((JimbaApplication) requireContext().getApplicationContext()).getToken().getValue());

                transactions.add(transaction);
            }
            AuthorizeRequestMoneyTask authorizePaymentRequestMoney = new AuthorizeRequestMoneyTask();
            authorizePaymentRequestMoney.setInput(transactions);
            authorizePaymentRequestMoney.execute(getChildFragmentManager());
        }
    }

    /**
     * Shows the message; dismissing it empties the current payer slot.
     */
    @Override
    public boolean onValidatePaymentError(Storage.ClientException exception) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), exception.getMessage(), this::onPayerErrorDismissed);
        return true;
    }

    /**
     * Called by PayerAdapter for a row. With remove false it opens the contact picker for that
     * slot. With remove true it deletes the slot from all five lists at once, so they stay
     * aligned.
     */
    @Override
    public void onPayerSelected(int position, String phoneNumber, long amount, boolean remove) {
        currentPayerIndex = position;
        requestAmount = amount;

        if (!remove) {
            openContactPicker();
        } else {
            // One slot fewer is always below maxPayers, so adding is allowed again.
            addPayerText.setClickable(true);
            addPayerText.setAlpha(1f);

            payerDisplayNames.remove(currentPayerIndex);
            payerNumbers.remove(currentPayerIndex);
            payerNames.remove(currentPayerIndex);
            payerIcons.remove(currentPayerIndex);
            amounts.remove(currentPayerIndex);
            payerAdapter.notifyItemRemoved(currentPayerIndex);
            // Example: removing one of three payers leaves two, so the screen stays in multi mode.
            // With split on, 1000 then becomes 500 and 500.
            multiPayer = payerDisplayNames.size() > 1;

            if (multiPayer && splitSwitch.isChecked()) {
                splitAmountEvenly(amounts);
            }

            setMultiUserVisibility(multiPayer);
            // Back to one payer: the single field shows that payer, the whole amount becomes its
            // share and split is turned off. setChecked does not run the click listener that the
            // split switch uses, so only its state changes.
            if (!multiPayer) {
                beneficiaryNumber.setText("");
                beneficiaryName.setText("");
                amounts.set(0, (double) amountEdit.getAmountMinor());
                splitSwitch.setChecked(false);
                payerAdapter.setEditable(false);
                payerAdapter.setEnabled(true);
                currentPayerIndex = 0;

                // An empty remaining slot gets the pick icon again; a filled one gets the contact
                // icon.
                if (payerDisplayNames.get(0).trim().equalsIgnoreCase("")) {
                    payerIcons.set(currentPayerIndex, pickPhoneIcon);
                } else {
                    payerIcons.set(currentPayerIndex, payerIcon);
                }

                beneficiaryNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                beneficiaryNumber.setText(payerDisplayNames.get(currentPayerIndex));
                transactions = new ArrayList<>();
            }
        }
    }

    /**
     * Opens the payer dialog for this row; onPayerDialogDismissed applies what was entered.
     */
    @Override
    public void onPayerActionClick(int position) {
        currentPayerIndex = position;
        showPayerDialog(requireContext(), currentPayerIndex, this::onPayerDialogDismissed);
    }

    /**
     * Builds a non-cancelable dialog prefilled from the payer lists at payerPosition. Confirm
     * stores both fields through onPayerDialogConfirm, and Close marks confirmed. Both dismiss the
     * dialog, so the given listener runs in either case and uses isConfirmed() to tell them apart.
     */
    public void showPayerDialog(Context context, int payerPosition, DialogInterface.OnDismissListener listener) {
        Dialog dialog = new Dialog(context, R.style.Custom_Dialog);
        AppUtils.styleDialogWindow(dialog.getWindow());
        dialog.setContentView(R.layout.request_money_dialog);
        dialog.setCancelable(false);
        dialog.show();

        ImageView closeButton = dialog.findViewById(R.id.btnClose);
        FontTextView confirmButton = dialog.findViewById(R.id.btnConfirm);
        FontEditText payerNumber = dialog.findViewById(R.id.edPayerNumber);
        FontEditText payerName = dialog.findViewById(R.id.edPayerName);

        // Precondition: when the lists are non-empty, payerPosition must be an index inside them.
        if (!payerNames.isEmpty()) {
            payerName.setText(payerNames.get(payerPosition));
        }

        if (!payerNumbers.isEmpty()) {
            payerNumber.setText(payerNumbers.get(payerPosition));
        }

        dialog.setOnDismissListener(listener);

        // Reset on every open so a Close from an earlier dialog does not carry over.
        setConfirmed(false);

        confirmButton.setOnClickListener(v -> onPayerDialogConfirm(payerNumber, payerName, dialog, v));

        closeButton.setOnClickListener(v -> onPayerDialogCancel(dialog, v));
    }

    /**
     * Handles the phone check result and logs it as JSON. Only code "1" with a message other than
     * "without mb" (ignoring case) keeps the current payer and redraws its row. Anything else
     * shows a message naming the slot's display text and empties the slot.
     */
    @Override
    public void onResult(StatusResponse4 resultData) {
        Log.e("check_phone", new Gson().toJson(resultData));
        if (resultData.getCode().equals("1") && !resultData.getMsg().equalsIgnoreCase("without mb")) {
            beneficiaryNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            refreshPayerViews();
            payerAdapter.notifyItemChanged(currentPayerIndex);
            setPayerNumber(payerNumber);
            setPayerName(payerName);
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.p2p_no_app_installed, payerDisplayNames.get(currentPayerIndex)), DialogInterface::dismiss);
            resetPayer(currentPayerIndex);
        }
    }

    /**
     * Opens the account picker; the choice comes back through onItemClick with pickerMode 1.
     */
    private boolean onSourceAccountClicked(View v) {
        pickerMode = 1;
        DialogsKt.showPickerDialog(requireActivity(), "", pickerMode, accountNames, this);
        return true;
    }

    /**
     * Multi mode skips the beneficiary number check because the payers come from the list; each
     * of them must be filled in and have a share. matches("") is true only for an empty string.
     */
    private boolean isFormValid() {
        if (multiPayer) {
            // Example: amount 10.00, a chosen account, a description and two filled payers with
            // shares 500 and 500 pass. A share of 0 fails through hasMissingPayer(true).
            return amountEdit.getAmount() > 0.0 && selectedAccount != null
                    && !descriptionEdit.getText().toString().trim().matches("") && !hasMissingPayer(true);
        }
        return amountEdit.getAmount() > 0.0 && selectedAccount != null
                && !descriptionEdit.getText().toString().trim().matches("")
                && !TextUtils.isEmpty(beneficiaryNumber.getText().toString().trim());
    }

    /**
     * The terms must be accepted before anything is sent. In single mode the final lookup of the
     * beneficiary number submits the request; in multi mode the payment is validated and every
     * payer is asked for their share.
     */
    private void onContinueClicked() {
        if (isFormValid()) {
            if (!agreeSwitch.isChecked()) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.deposit_accept_terms), P2pRequestMoneyFragment::onSilentDismissed);
                return;
            }

            // Clear temp data before starting a new lookup
            clearTempLookup();

            String phoneNumber = "";

            if (!multiPayer) {
                phoneNumber = beneficiaryNumber.getText().toString().trim();
            } else {
                // The whole amount is validated once, and onValidatePaymentResult then asks every
                // payer for their own share.
                ArrayList<KeyValuePair2> additionalFields = new ArrayList<>();
                additionalFields.add(new KeyValuePair2("paymentType", null, Integer.toString(15)));
                additionalFields.add(new KeyValuePair2("recipientName", null, RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName()));
                // The amount is the whole request, not a share: e.g. 1000, even when three payers
                // will owe 334, 333 and 333.
                ValidatedPayment payment = new ValidatedPayment(null, payerNumbers.get(0), selectedAccount.getAccountId(), new Amount("RON", amountEdit.getAmountMinor()),
                        null, Calendar.getInstance(), null, null, additionalFields);
                new PaymentValidationTask().withPayment(payment).execute(getChildFragmentManager());
                return;
            }

            // Single mode: the number from the field goes through one more lookup before the
            // request is sent.
            if (TextUtils.isEmpty(phoneNumber)) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info),
                        "Phone number not found", DialogInterface::dismiss);
                return;
            }

            // Example: "0040712345678" becomes "+40712345678". replaceFirst changes the leading
            // pair because the string starts with it.
            if (phoneNumber.startsWith("00")) {
                phoneNumber = phoneNumber.replaceFirst("00", "+");
            }

            lookupFromContact = true; // The lookup result submits the request

            ProxyLookupTask lookupFromContactTask = new ProxyLookupTask();
            Beneficiary2 param = new Beneficiary2("MobNb", phoneNumber);
            lookupFromContactTask.setInput(new AliasBeneficiary(param, "2"));
            lookupFromContactTask.execute(getChildFragmentManager());
        } else {
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),
                    DialogInterface::dismiss);
        }
    }

    /**
     * Replaces all six lists, the static amounts included, with new empty ones. Callers add
     * entries afterwards to keep them aligned.
     */
    private void initPayerLists() {
        payerDisplayNames = new ArrayList<>();
        payerNumbers = new ArrayList<>();
        payerNames = new ArrayList<>();
        amounts = new ArrayList<>();
        payerIcons = new ArrayList<>();
        transactions = new ArrayList<>();
    }

    /**
     * Puts a payer into the lists as "number\nname", then rejects the number if it starts with
     * neither '0' nor '+'. Multi mode overwrites the slot at currentPayerIndex. Single mode
     * rebuilds the lists with this one payer and the share requestAmount, so payerIndex must then
     * be 0.
     */
    private void addPayer(String phoneNumber, String payerNameStr, int payerIndex) {
        String payerToAdd = phoneNumber + "\n" + payerNameStr; // Number and name on separate lines

        if (multiPayer) {
            payerDisplayNames.set(currentPayerIndex, payerToAdd);
            payerNumbers.set(currentPayerIndex, phoneNumber);
            payerNames.set(currentPayerIndex, payerNameStr);

            refreshPayerViews();
            payerAdapter.notifyItemChanged(currentPayerIndex);
        } else {
            initPayerLists();
            payerIcons.add(pickPhoneIcon);
            amounts.add((double) requestAmount);
            payerDisplayNames.add(payerToAdd);
            payerNumbers.add(phoneNumber);
            payerNames.add(payerNameStr);

            // Removes any drawable from the single number field.
            beneficiaryNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Example: "+40712345678" and "0712345678" pass; "712345678" blanks the slot and restores
        // the pick icon, and the lists keep their size.
        if (isInvalidPhoneNumber(payerNumbers.get(payerIndex), payerIndex)) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.validation_number),
                    DialogInterface::dismiss);
            payerDisplayNames.set(payerIndex, "");
            payerNumbers.set(payerIndex, "");
            payerNames.set(payerIndex, "");
            payerIcons.set(payerIndex, pickPhoneIcon);
        }
    }

    private List getSpecPayCfgs() {
        return RecurringSession.getInstance().getSpecialPaymentConfigs().getSpecPayCfgs();
    }

    /**
     * Returns the source account ids of the config with payment type 3. If several configs match,
     * the last one wins. If none match, the list is empty and filterAccounts keeps no account.
     */
    private List getAllowedAccountIds() {
        List<PaymentForm> specPayCfgs = getSpecPayCfgs();
        List<String> allowedAccountIds = new ArrayList<>();

        for (PaymentForm specPayCfg : specPayCfgs) {
            if (specPayCfg.getPaymentType() == 3) {
                allowedAccountIds = specPayCfg.getFrmSrcAccIds();
            }
        }
        return allowedAccountIds;
    }

    /**
     * Keeps the session's accounts that getAllowedAccountIds allows and that have an account
     * number. They are passed through AppUtils.distinctAccounts into a new list. fillNamesAndIds
     * relies on every kept account having a number, so picker positions map to accounts[position -
     * 1].
     */
    private void filterAccounts() {
        accounts = new ArrayList<>();
        AccountListOutput accountListOutput = RecurringSession.getInstance().getAccountList();

        List<String> accountIds = getAllowedAccountIds();

        List<Account> custAccounts = accountListOutput.getAccounts();
        for (Account account : custAccounts) {
            if (accountIds.contains(account.getAccountId()) && account.getAccountNumber() != null) {
                accounts.add(account);
            }
        }
        accounts = new ArrayList<>(AppUtils.distinctAccounts(accounts));
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    /**
     * Empties slot position in every payer list, together with the dialog values and both fields.
     * In multi mode it also redraws the row, turns split off and returns the adapter to the
     * unsplit state: enabled and not editable.
     */
    private void resetPayer(int position) {
        setPayerName("");
        setPayerNumber("");
        beneficiaryNumber.setText("");
        beneficiaryName.setText("");
        payerDisplayNames.set(position, "");
        payerNumbers.set(position, "");
        payerNames.set(position, "");
        payerIcons.set(position, pickPhoneIcon);

        if (multiPayer) {
            payerAdapter.setNames(payerDisplayNames);
            payerAdapter.setCheckIcons(payerIcons);
            splitSwitch.setChecked(false);
            payerAdapter.setEnabled(true);
            payerAdapter.setEditable(false);
            payerAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Fills picker labels and account numbers in step, with "--" and "" at index 0. Each label has
     * three lines: the product type, the account number, and the formatted balance with RON in
     * parentheses.
     */
    private void fillNamesAndIds(ArrayList<String> names, ArrayList<String> accountIds) {
        names.clear();
        accountIds.clear();
        names.add("--");
        accountIds.add(""); // Empty account ID for the placeholder
        for (Account account : accounts) {
            if (account.getAccountNumber() != null) {
                // The balance shown is the one tagged "value" among the account's balances.
                String balance = AppUtils.formatAmount(AppUtils.parseTagged("value", account.getBalances()).getAmount());

                names.add(AppUtils.getTaggedValue("productType", account.getAdditionalProperties()) + "\n" + account.getAccountNumber() + "\n(" + balance + " RON)");
                accountIds.add(account.getAccountNumber());
            }
        }
    }

    /**
     * Maps a picker position to an account, shifted by one for the placeholder. Example: position
     * 2 selects accounts[1] and shows accountNames[2]. Position 0, or one out of range, clears the
     * selection and dims the placeholder to half opacity.
     */
    private void selectSourceAccount(int position) {
        selectedAccountIndex = position;
        if (position == 0) {
            selectedAccount = null;
            sourceAccountText.setText(getString(R.string.p2p_select_account));
            sourceAccountText.setAlpha(0.5f);
        } else {
            int accountIndex = position - 1;
            if (accountIndex >= 0 && accountIndex < accounts.size()) {
                selectedAccount = accounts.get(accountIndex);
                sourceAccountText.setText(accountNames.get(selectedAccountIndex));
                sourceAccountText.setAlpha(1f);
            } else {
                // If index is invalid, reset to empty state
                selectedAccount = null;
                sourceAccountText.setText(getString(R.string.p2p_select_account));
                sourceAccountText.setAlpha(0.5f);
            }
        }
    }

    // True when the number starts with neither '0' nor '+'
    private boolean isInvalidPhoneNumber(String number, int position) {
        // Precondition: number is non-empty. Example: "+40..." and "07..." count as valid, "7..."
        // does not.
        return number.charAt(0) != '0' && number.charAt(0) != '+';
    }

    private void setProcessingLookup(boolean processing) {
        Log.d("P2pRequestMoney", "setProcessingProxyLookup: " + processing + " (was: " + processingLookup + ")");
        processingLookup = processing;
    }

    /**
     * Rebuilds the picker labels into the given list and refreshes the label. A kept selection is
     * read at selectedAccountIndex, which must still lie inside the rebuilt list.
     */
    private void setAccountNames(ArrayList<String> name) {
        ArrayList<String> accountsIDs = new ArrayList<>();
        fillNamesAndIds(name, accountsIDs);
        // Preserve the current selection when updating account names
        if (selectedAccountIndex > 0) {
            sourceAccountText.setText(name.get(selectedAccountIndex));
            sourceAccountText.setAlpha(1f);
        } else {
            // Reset to placeholder state
            sourceAccountText.setText(getString(R.string.p2p_select_account));
            sourceAccountText.setAlpha(0.5f);
        }
    }

    /**
     * Single mode shows the number field; multi mode shows the payer list and the split-switch
     * row.
     */
    private void setMultiUserVisibility(Boolean multiUser) {
        if (multiUser) {
            singleUsersLayout.setVisibility(View.GONE);
            multiUsersLayout.setVisibility(View.VISIBLE);
            switchLayout.setVisibility(View.VISIBLE);
        } else {
            singleUsersLayout.setVisibility(View.VISIBLE);
            multiUsersLayout.setVisibility(View.GONE);
            switchLayout.setVisibility(View.GONE);
        }
    }

    // The first payer also takes the remainder of the split
    private double firstPayerAmount(double amount, double amountPerPayer, int payers) {
        // Example: 1000 cents over 3 payers at 333 each gives 1000 - 2 * 333 = 334. The first payer
        // gets 334, the others 333, and the shares sum to 1000.
        return amount - (payers - 1) * amountPerPayer;
    }

    /**
     * Splits the total in minor units. Each payer gets the floor of total / n, and the first payer
     * also takes the remainder through firstPayerAmount. Each pass updates the adapter and redraws
     * row i.
     */
    private void splitAmountEvenly(ArrayList<Double> amounts) {
        double totalAmount = amountEdit.getAmountMinor();
        // Example: 1001 over 2 gives floor(500.5) = 500, and the first payer gets 501.
        double amountPerPayer = Math.floor(totalAmount / amounts.size());
        double firstRemainingAmount;

        for (int i = 0; i < amounts.size(); i++) {
            if (i == 0) {
                firstRemainingAmount = firstPayerAmount(totalAmount, amountPerPayer, amounts.size());
                amounts.set(i, firstRemainingAmount);
            } else {
                amounts.set(i, amountPerPayer);
            }

            payerAdapter.setAmounts(amounts);
            payerAdapter.setNames(payerDisplayNames);
            payerAdapter.notifyItemChanged(i);
        }
    }

    /**
     * Pushes names, icons and shares into the adapter without notifying it; callers redraw the
     * rows they changed.
     */
    private void refreshPayerViews() {
        payerAdapter.setNames(payerDisplayNames);
        payerAdapter.setCheckIcons(payerIcons);
        payerAdapter.setAmounts(amounts);
    }

    /**
     * Opens the home activity resolved through ClassMapper and finishes this one.
     */
    private void goHome() {
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        requireActivity().finish();
    }

    /**
     * With the argument "ask_money" true, the whole screen is closed; otherwise this fragment is
     * popped at once. A failure reading the arguments counts as false.
     */
    private void goBack() {
        boolean askMoney;
        try {
            askMoney = (getArguments() != null) && getArguments().getBoolean("ask_money");
        } catch (Exception e) {
            askMoney = false;
        }
        if (askMoney) {
            AppUtils.closeScreen(requireActivity());
            return;
        }
        getParentFragmentManager().popBackStackImmediate();
    }

    /**
     * Clears the number field's focus first, which runs onBeneficiaryFocusChanged and may start a
     * lookup, then hides the keyboard. Nothing happens before the fragment's view exists.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && getView() != null) {
            if (beneficiaryNumber.hasFocus()) {
                beneficiaryNumber.clearFocus();
            }

            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    private void clearTempLookup() {
        tempPhone = "";
        tempName = "";
        contactIndex = -1;
        // processingLookup is left to the lookup callbacks
    }

    /**
     * A slot counts as missing when its display text is empty or "...". With checkTransactions
     * true, a zero share also counts. Adding a payer therefore allows zero shares, but Continue
     * does not.
     */
    private boolean hasMissingPayer(boolean checkTransactions) {
        for (int i = 0; i < payerDisplayNames.size(); i++) {
            if (TextUtils.isEmpty(payerDisplayNames.get(i)) || payerDisplayNames.get(i).equals("...")) {
                return true;
            }
        }
        if (checkTransactions) {
            for (int i = 0; i < amounts.size(); i++) {
                if (amounts.get(i) == 0)
                    return true;
            }
        }
        return false;
    }

    public void setConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
    }

    public Boolean isConfirmed() {
        return confirmed;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setPayerNumber(String payerNumber) {
        this.payerNumber = payerNumber;
    }

    public String getPayerName() {
        return payerName;
    }

    public String getPayerNumber() {
        return payerNumber;
    }

    /**
     * Every click hides the keyboard first, then dispatches on the view id.
     */
    @Override
    public void onClick(View v) {
        hideSoftInput();
        int viewId = v.getId();

        if (viewId == requestInfoText.getId()) {
            AppConstants.showPaymentInfoText(requireActivity(), requireContext().getString(R.string.stat2_ropayment_request));
        } else if (viewId == R.id.button_close) {
            goHome();
        } else if (viewId == beneficiaryNumber.getId()) {
            // Single mode starts a fresh share list with one zero entry. It captures the typed
            // amount as requestAmount, which addPayer uses once the picked contact's lookup
            // succeeds.
            if (!multiPayer) {
                amounts = new ArrayList<>();
                requestAmount = amountEdit.getAmountMinor();
                amounts.add((double) 0);
            }
            openContactPicker();
        } else if (viewId == R.id.button_pick_contact) {
            openContactPicker();
        } else if (viewId == R.id.button_continue) {
            onContinueClicked();
        } else if (viewId == sourceAccountLayout.getId()) {
            onSourceAccountClicked(v);
        } else if (viewId == addPayerText.getId()) {
            // Check if we can add a new payer (no missing payers and at least one payer)
            if (!hasMissingPayer(false) && !payerDisplayNames.isEmpty()) {
                // The first press switches from single to multi mode, and the payer already in the
                // lists becomes row 0.
                if (!multiPayer) {
                    multiPayer = true;
                }
                setMultiUserVisibility(true);
                // The new slot is empty in every list, with a zero share and the pick icon.
                // hasMissingPayer then blocks another add until it is filled.
                payerDisplayNames.add("");
                payerNumbers.add("");
                payerNames.add("");
                amounts.add((double) 0);
                payerRecycler.scrollToPosition(payerDisplayNames.size() - 1);
                payerIcons.add(pickPhoneIcon);
                payerAdapter.setCheckIcons(payerIcons);
                payerAdapter.setNames(payerDisplayNames);
                payerAdapter.setAmounts(amounts);

                // Example: creating the tenth slot disables the add text and dims it to half
                // opacity.
                if (payerDisplayNames.size() == maxPayers) {
                    addPayerText.setClickable(false);
                    addPayerText.setAlpha(.5f);
                }
                // With split on, the total is spread again, e.g. 1000 over three payers gives 334,
                // 333 and 333.
                if (splitSwitch.isChecked())
                    splitAmountEvenly(amounts);
            } else {
                AppConstants.showConfirmationActivity(requireActivity(),
                        requireActivity().getResources().getString(R.string.info),
                        requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),
                        DialogInterface::dismiss);
            }
        } else if (viewId == splitSwitch.getId()) {
            // The split switch listens to clicks, so it has already toggled and isChecked is its
            // new state. An empty slot or a zero amount turns it back off with a fill-all-fields
            // message.
            if (payerDisplayNames.contains("")) {
                AppConstants.showConfirmationActivity(requireActivity(),
                        requireActivity().getResources().getString(R.string.info),
                        requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),
                        DialogInterface::dismiss);
                splitSwitch.setChecked(false);
            } else if (amountEdit.getAmountMinor() == 0) {
                AppConstants.showConfirmationActivity(requireActivity(),
                        requireActivity().getResources().getString(R.string.info),
                        requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields),
                        DialogInterface::dismiss);
                splitSwitch.setChecked(false);
            } else {
                // Switched off: rows return to enabled and not editable, and are redrawn from the
                // lists. Switched on: rows become disabled and editable, and the total is split
                // evenly.
                if (!splitSwitch.isChecked()) {
                    payerAdapter.setEditable(false);

                    for (int i = 0; i < payerDisplayNames.size(); i++) {
                        payerAdapter.setEnabled(true);
                        refreshPayerViews();
                        payerAdapter.notifyItemChanged(i);
                    }
                } else {
                    payerAdapter.setEnabled(false);
                    payerAdapter.setEditable(true);
                    payerAdapter.notifyDataSetChanged();
                    splitAmountEvenly(amounts);
                }
            }
        } else if (viewId == contactButton.getId()) {
            currentPayerIndex = 0;
            showPayerDialog(requireContext(), currentPayerIndex, this::onPayerEditDialogAccepted);
        }
    }

    private void onLookupErrorDismissed(DialogInterface dialogInterface) {
        resetPayer(currentPayerIndex);
    }

    /**
     * Dismissal listener that onClick passes for payer 0. It reads the values saved on Confirm and
     * asks again when either is blank. It updates only the name when the number equals the slot's,
     * and otherwise passes both to addPayer. After Close, isConfirmed() is true, so the blank
     * check and addPayer are skipped.
     */
    private void onPayerEditDialogAccepted(DialogInterface dialog) {
        dialog.dismiss();

        payerNumber = getPayerNumber().trim();
        payerName = getPayerName().trim();

        if (!isConfirmed() && (TextUtils.isEmpty(payerNumber) || TextUtils.isEmpty(payerName))) {
            AppConstants.showConfirmationContext(requireContext(), getResources().getString(R.string.common_alert_info_title),
                    getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
            setPayerNumber(payerNumber);
            setPayerName(payerName);
            return;
        }

        // Example: with the same number "+40712345678" entered again and the name "Y", the slot
        // shows "+40712345678\nY".
        if (!payerNumbers.isEmpty() && payerNumbers.get(currentPayerIndex).equalsIgnoreCase(payerNumber)) {
            // Only update the name if number is the same (editing existing payer)
            payerNames.set(currentPayerIndex, payerName);
            String display = payerNumbers.get(currentPayerIndex) + "\n" + payerNames.get(currentPayerIndex);
            payerDisplayNames.set(currentPayerIndex, display);
            beneficiaryNumber.setText(payerDisplayNames.get(currentPayerIndex));
        } else {
            // Adding new payer or changing existing payer number
            if (!isConfirmed()) {
                addPayer(payerNumber, payerName, currentPayerIndex);
            }
        }
    }

    /**
     * Dismissal listener for the per-row dialog. It follows the same rules as
     * onPayerEditDialogAccepted, but has no empty-list check and redraws the adapter row after a
     * name change.
     */
    private void onPayerDialogDismissed(DialogInterface dialog) {
        dialog.dismiss();

        payerNumber = getPayerNumber().trim();
        payerName = getPayerName().trim();

        if (!isConfirmed() && (TextUtils.isEmpty(payerNumber) || TextUtils.isEmpty(payerName))) {
            AppConstants.showConfirmationContext(requireContext(), getResources().getString(R.string.common_alert_info_title),
                    getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
            setPayerNumber(payerNumber);
            setPayerName(payerName);
            return;
        }

        // Precondition: payerNumbers has an entry at currentPayerIndex.
        if (payerNumbers.get(currentPayerIndex).equalsIgnoreCase(payerNumber)) {
            // Only update the name if number is the same (editing existing payer)
            payerNames.set(currentPayerIndex, payerName);
            String display = payerNumbers.get(currentPayerIndex) + "\n" + payerNames.get(currentPayerIndex);
            payerDisplayNames.set(currentPayerIndex, display);
            beneficiaryNumber.setText(payerDisplayNames.get(currentPayerIndex));
            refreshPayerViews();
            payerAdapter.notifyItemChanged(currentPayerIndex);
        } else {
            if (!isConfirmed()) {
                addPayer(payerNumber, payerName, currentPayerIndex);
            }
        }
    }

    /**
     * Stores the raw text. Trimming happens in the dismissal listener, which this dismiss
     * triggers.
     */
    private void onPayerDialogConfirm(FontEditText numberEdit, FontEditText nameEdit, Dialog dialog, View v) {
        payerNumber = numberEdit.getText().toString();
        payerName = nameEdit.getText().toString();
        setPayerNumber(payerNumber);
        setPayerName(payerName);
        dialog.dismiss();
    }

    /**
     * Marks the dialog as closed without confirming, so the dismissal listener skips the blank
     * check and addPayer.
     */
    private void onPayerDialogCancel(Dialog dialog, View v) {
        setConfirmed(true);
        dialog.dismiss();
    }

    private static void onSilentDismissed(DialogInterface dialog) {
        // do nothing
    }

    private void onAgreeErrorDismissed(DialogInterface dialog) {
        goHome();
    }

    private void onPayerErrorDismissed(DialogInterface dialog) {
        resetPayer(currentPayerIndex);
    }

    private static void onNoOpDismissed(DialogInterface dialog) {
        // do nothing
    }

    /**
     * Goes back through onBackPressed, that is through goBack.
     */
    private void onBackDismissed(DialogInterface dialog) {
        onBackPressed();
    }

    private void onProxyNotFoundDismissed(DialogInterface dialog) {
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        getActivity().finish();
    }

    private void onContactNotFoundDismissed(DialogInterface dialog) {
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        getActivity().finish();
    }

    private void onFallbackErrorDismissed(DialogInterface dialog) {
        goHome();
    }

    private void onSuccessDismissed(DialogInterface dialog) {
        goHome();
    }

    private void onRefreshErrorDismissed(DialogInterface dialog) {
        goHome();
    }

    private void onRegistrationErrorDismissed(DialogInterface dialog) {
        goHome();
    }

    private void onHomeRedirectDismissed(DialogInterface dialog) {
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        getActivity().finish();
    }

    /**
     * Focus changes are ignored while a lookup runs, so clearing focus during one cannot start
     * another.
     */
    private void onBeneficiaryFocusChanged(View v, boolean hasFocus) {
        Log.d("P2pRequestMoney", "Focus changed - hasFocus: " + hasFocus + ", processing: " + processingLookup);

        if (processingLookup) {
            Log.d("P2pRequestMoney", "Skipping focus change due to ongoing proxy lookup");
            return;
        }

        if (!hasFocus) {
            // Focus lost - trigger immediate lookup if conditions are met
            String number = beneficiaryNumber.getText().toString().trim();

            String digitsOnly = number.replaceAll("\\D", "");
            Log.d("P2pRequestMoney", "Focus lost - digits: " + digitsOnly.length() + ", number: " + number);

            // Example: "0712345678" has 10 digits and is looked up. "071234" has 6 and clears the
            // name, and in single mode also the stored dialog name.
            if (!TextUtils.isEmpty(number) && digitsOnly.length() >= 10) {
                Log.d("P2pRequestMoney", "Focus lost with valid number - triggering lookup");
                // Clear any existing temp data for manual entry
                tempPhone = "";
                handleManualNumberInput();
            } else {
                Log.d("P2pRequestMoney", "Clearing beneficiary name due to empty/short number");
                beneficiaryName.setText("");
                if (!multiPayer) {
                    setPayerName("");
                }
            }
        }
    }

    /**
     * Formats the typed number and starts a proxy lookup. lookupFromContact is set false, so the
     * result goes to handleProxyLookupResult. Numbers with fewer than 10 digits are skipped.
     */
    private void handleManualNumberInput() {
        String phoneNumber = beneficiaryNumber.getText().toString().trim();
        String digitsOnly = phoneNumber.replaceAll("\\D", "");

        Log.d("P2pRequestMoney", "handleManualNumberInput - digits: " + digitsOnly.length() + ", entered: " + phoneNumber);

        // Only proceed if we have a reasonable phone number
        if (!TextUtils.isEmpty(phoneNumber) && digitsOnly.length() >= 10) {
            // Format the phone number if it's not already formatted
            if (!phoneNumber.startsWith("+") && digitsOnly.length() >= 10) {
                // Example: "0712345678" becomes "+40712345678". setText runs this fragment's
                // TextWatcher: afterTextChanged sees 11 digits after 10 and clears a non-empty
                // beneficiaryName before it is read below.
                phoneNumber = "+4" + digitsOnly;
                beneficiaryNumber.setText(phoneNumber);
                Log.d("P2pRequestMoney", "handleManualNumberInput - Auto-formatted number to: " + phoneNumber);
            }

            // The flags and temp data are set before callProxyLookup, because the lookup result
            // reads them.
            lookupFromContact = false;
            processingLookup = true; // Set flag before starting lookup

            String enteredPhone = phoneNumber;
            String enteredName = beneficiaryName.getText().toString().trim();

            tempPhone = enteredPhone;
            tempName = enteredName;
            contactIndex = -1; // Not from contact picker

            Log.d("P2pRequestMoney", "handleManualNumberInput - Proceeding with lookup for: " + phoneNumber);

            callProxyLookup(phoneNumber);
        } else {
            Log.d("P2pRequestMoney", "handleManualNumberInput - Number invalid, skipping");
        }
    }

    /**
     * Order matters. The view model must exist before bindViews calls loadTerms. bindViews must
     * load the icons before the first pick icon is added and the adapter is built. filterAccounts
     * must fill accounts before setAccountNames reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set up
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.request_money_ropay), false);

        // Layout
        View rootView = inflater.inflate(R.layout.fragment_ropay_request_money, container, false);

        // Scoped to the activity, so it outlives this fragment's view.
        viewModel = new ViewModelProvider(requireActivity()).get(TermsViewModel.class);

        // Views
        bindViews(rootView);

        // Local data
        initPayerLists();
        // From here on, payerIcons has one entry while the other lists stay empty until the first
        // payer is added.
        payerIcons.add(pickPhoneIcon);
        requestAmount = 0;
        payerAdapter = new PayerAdapter(requireActivity(), this, payerIcon, pickPhoneIcon);

        // Recycler view
        payerRecycler.setAdapter(payerAdapter);
        // The description accepts only letters, digits and spaces, through digitFilter.
        descriptionEdit.setFilters(new InputFilter[]{digitFilter});

        filterAccounts();
        accountNames = new ArrayList<>();
        setAccountNames(accountNames);

        // Images
        topImage = rootView.findViewById(R.id.topImage);
        AppUtils.loadTopImage(requireActivity(), topImage, "FragmentP2PPaymentRequestMoney");
        return rootView;
    }

    /**
     * Finds the views and wires the click, focus, editor and text listeners. It also tints both
     * payer icons and requests the terms state.
     */
    private void bindViews(View rootView) {
        singleUsersLayout = rootView.findViewById(R.id.layoutSingleUsers);
        multiUsersLayout = rootView.findViewById(R.id.layoutMultiUsers);
        switchLayout = rootView.findViewById(R.id.layoutSwitch);
        payerRecycler = rootView.findViewById(R.id.recPayerNumber);
        editableAmountSwitch = rootView.findViewById(R.id.editableAmountSwitch);

        LinearLayoutManager llm = new LinearLayoutManager(requireContext());
        payerRecycler.setLayoutManager(llm);

        requestInfoText = rootView.findViewById(R.id.requestInfo);
        requestInfoText.setOnClickListener(this);

        sourceAccountText = rootView.findViewById(R.id.tvSourceAccount);
        sourceAccountLayout = rootView.findViewById(R.id.layoutSourceAccount);
        agreeSwitch = rootView.findViewById(R.id.agreeSwitch);
        agreeText = rootView.findViewById(R.id.agreeText);
        addPayerText = rootView.findViewById(R.id.tvAddPayer);
        splitSwitch = rootView.findViewById(R.id.scP2PSplit);
        contactButton = rootView.findViewById(R.id.button_pick_contact);
        contactButton.setOnClickListener(this);

        splitSwitch.setOnClickListener(this);
        sourceAccountLayout.setOnClickListener(this);
        addPayerText.setOnClickListener(this);
        amountEdit = rootView.findViewById(R.id.edit_amount);
        rootView.findViewById(R.id.button_close).setOnClickListener(this);
        rootView.findViewById(R.id.button_continue).setOnClickListener(this);
        beneficiaryNumber = rootView.findViewById(R.id.beneficiary_number);
        beneficiaryName = rootView.findViewById(R.id.edit_beneficiary_name);

        // The fragment itself is the number field's TextWatcher; see onTextChanged,
        // beforeTextChanged and afterTextChanged.
        beneficiaryNumber.addTextChangedListener(this);
        beneficiaryNumber.setOnFocusChangeListener(this::onBeneficiaryFocusChanged);
        beneficiaryNumber.setOnEditorActionListener(this::onBeneficiaryEditorAction);

        View pickContactButton = rootView.findViewById(R.id.button_pick_contact);
        if (pickContactButton != null) {
            pickContactButton.setOnClickListener(this);
        }

        descriptionEdit = rootView.findViewById(R.id.transaction_description);
        resources = requireContext().getResources();
        theme = requireContext().getTheme();

        // Both icons get the same tint. The contact icon marks a filled slot and the pick icon an
        // empty one.
        payerIcon = resources.getDrawable(R.drawable.ic_transfer_bene_contact2, theme);
        payerIcon.setTint(ContextCompat.getColor(requireContext(), R.color.icon_tint));
        pickPhoneIcon = resources.getDrawable(R.drawable.icon_pick_phone, theme);
        pickPhoneIcon.setTint(ContextCompat.getColor(requireContext(), R.color.icon_tint));
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        // Needs viewModel, which onCreateView sets before calling bindViews.
        viewModel.loadTerms(AppConstants.tcrtpCode, getChildFragmentManager());
        agreeSwitch.setOnCheckedChangeListener(this::onAgreeSwitchChanged);

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Leave the method empty
            }

            // Keeps an active split in step with the amount, e.g. changing 1000 to 1200 over three
            // payers gives 400 each.
            @Override
            public void afterTextChanged(Editable s) {
                if (splitSwitch.isChecked()) {
                    splitAmountEvenly(amounts);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Leave the method empty
            }
        });
    }

    /**
     * Rewrites the start of the number as it is typed and moves the cursor to the end. Every
     * rewrite yields text that starts with '+'. Each setText re-enters this watcher, but the new
     * text starts with '+', so no rule fires again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String value = s.toString();
        Log.d("P2pRequestMoney", "onTextChanged - value: " + value + ", before: " + before + ", count: " + count);

        // If user is typing manually (not using contact picker), clear tempPhone
        if (count > 0 && contactIndex == -1) {
            Log.d("P2pRequestMoney", "Manual typing detected - clearing tempPhone");
            tempPhone = "";
        }

        // A leading "00" becomes "+": "0040712" becomes "+40712", and "00" alone becomes "+".
        if (value.startsWith("0")) {
            if (value.length() > 1 && value.startsWith("0", 1)) {
                if (value.length() > 2) {
                    String modifiedValue = "+" + value.substring(2);
                    beneficiaryNumber.setText(modifiedValue);
                    beneficiaryNumber.setSelection(beneficiaryNumber.getText().length());
                } else {
                    String modifiedValue = "+";
                    beneficiaryNumber.setText(modifiedValue);
                    beneficiaryNumber.setSelection(beneficiaryNumber.getText().length());
                    value = "+";
                }
            }
        }

        // A leading 0 followed by any other character gets "+4" in front, e.g. "07" becomes
        // "+407". The second-character check keeps a "00" start out of this rule.
        if (value.length() > 1 && value.startsWith("0") && value.charAt(1) != '0') {
            beneficiaryNumber.setText("+4" + value);
            beneficiaryNumber.setSelection(beneficiaryNumber.getText().length());
        }

        // Any other first character except '+' gets a '+' in front, e.g. "7" becomes "+7".
        if (value.length() > 0 && value.charAt(0) != '0' && value.charAt(0) != '+') {
            beneficiaryNumber.setText("+" + value);
            beneficiaryNumber.setSelection(beneficiaryNumber.getText().length());
        }
    }

    /**
     * Stores the digit count before the edit. A rewrite in onTextChanged runs this again with the
     * text it replaces.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        String currentText = s.toString();
        previousDigitCount = currentText.replaceAll("\\D", "").length();
        Log.d("P2pRequestMoney", "beforeTextChanged - previous digits: " + previousDigitCount);
    }

    /**
     * Removes a pending delayedLookupTask; onPause and onDestroyView already clear every pending
     * callback of handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("P2pRequestMoney", "onDestroy - Cleaning up handlers");
        handler.removeCallbacks(delayedLookupTask);
    }

    /**
     * Clears the shown name when the digit count changed or is under 10, since that name came from
     * a lookup of the earlier number. Example: deleting one digit of an 11-digit number (11 to 10)
     * clears it. A change of more than 2 digits at once, such as a paste, also drops tempPhone.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        String currentDigits = value.replaceAll("\\D", "");

        Log.d("P2pRequestMoney", "afterTextChanged - digits: " + currentDigits.length() + ", previous: " + previousDigitCount);

        // Clear name when user modifies phone number (typing or deleting)
        if ((currentDigits.length() != previousDigitCount || currentDigits.length() < 10) &&
                !TextUtils.isEmpty(beneficiaryName.getText().toString())) {

            Log.d("P2pRequestMoney", "Clearing beneficiary name - number changed or invalid");
            beneficiaryName.setText("");
            if (!multiPayer) {
                setPayerName("");
            }

            // Clear any stale temp data when user manually modifies the number
            if ((Math.abs(currentDigits.length() - previousDigitCount) > 2)) {
                Log.d("P2pRequestMoney", "Clearing tempPhone due to significant number change");
                tempPhone = "";
            }
        }

        // Update digit count for next comparison
        previousDigitCount = currentDigits.length();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drops every pending callback of handler. Lookups that callProxyLookup posts use their
        // own Handler and are guarded by isAdded in showLookupDialog instead.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Checks the number again, normalizes it into formattedPhone and posts showLookupDialog to the
     * main thread, so the lookup starts after the current callback returns. Each early return
     * clears processingLookup.
     */
    private void callProxyLookup(String phoneNumber) {
        Log.d("P2pRequestMoney", "callProxyLookupForContact called with: " + phoneNumber);

        String digitsOnly = phoneNumber.replaceAll("\\D", "");
        if (TextUtils.isEmpty(phoneNumber) || digitsOnly.length() < 10) {
            Log.d("P2pRequestMoney", "callProxyLookupForContact - Number invalid: " + phoneNumber + " (digits: " + digitsOnly.length() + ")");
            processingLookup = false;
            return;
        }

        // Format phone number
        if (phoneNumber.startsWith("00")) {
            // Examples for the three branches: "0040712345678" becomes "+40712345678";
            // "0712345678" becomes "+40712345678"; "+40712345678" stays as it is.
            formattedPhone = phoneNumber.replaceFirst("00", "+");
        } else if (!phoneNumber.startsWith("+")) {
            formattedPhone = "+4" + digitsOnly;
        } else {
            formattedPhone = phoneNumber;
        }

        Log.d("P2pRequestMoney", "callProxyLookupForContact - Formatted phone: " + formattedPhone);

        if (!isAdded()) {
            processingLookup = false;
            return;
        }

        // A new Handler is used here, so onPause and onDestroyView do not remove this post.
        new Handler(Looper.getMainLooper()).post(this::showLookupDialog);
    }

    /**
     * Number prepared by callProxyLookup and read by showLookupDialog; it holds only the latest
     * request.
     */
    String formattedPhone;

    /**
     * Starts the ProxyLookupTask for formattedPhone, unless the fragment was detached in the
     * meantime.
     */
    private void showLookupDialog() {
        if (!isAdded()) {
            processingLookup = false;
            return;
        }

        ProxyLookupTask lookupForProxyTask = new ProxyLookupTask();
        Beneficiary2 param1 = new Beneficiary2("MobNb", formattedPhone);
        lookupForProxyTask.setInput(new AliasBeneficiary(param1, "2"));

        // If execute throws IllegalStateException, processingLookup is reset so later lookups are
        // not blocked.
        try {
            lookupForProxyTask.execute(getChildFragmentManager());
        } catch (IllegalStateException e) {
            Log.d("P2pRequestMoney", "callProxyLookupForContact - Failed to show dialog: " + e.getMessage());
            processingLookup = false;
        }
    }

    /**
     * Reads the picked phone row and starts a lookup that fills slot currentPayerIndex. The name
     * keeps only letters, digits and whitespace, and spaces are removed from the number. Example:
     * "X-Y!" becomes "XY", and "+40 712 345 678" becomes "+40712345678".
     */
    private void readContact(@NonNull Intent data) {
        Uri contact = data.getData();
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};

        // try-with-resources closes the cursor. A null URI throws through requireNonNull and lands
        // in the catch below.
        try (Cursor cursor = requireContext().getContentResolver().query(Objects.requireNonNull(contact), projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                contactName = contactName.replaceAll("[^\\p{L}\\p{N}\\s]", "");
                contactName = contactName.trim();

                String contactPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                contactPhone = contactPhone.replace(" ", "");
                contactPhone = contactPhone.trim();

                // Only single mode shows the picked number in the field.
                if (!multiPayer) {
                    beneficiaryNumber.setText(contactPhone);
                    beneficiaryNumber.clearFocus();
                }

                // Reset processing flag since we're starting a new contact lookup
                setProcessingLookup(false);

                // With lookupFromContact false the result goes to handleProxyLookupResult, and
                // contactIndex makes it fill the picked slot.
                lookupFromContact = false;
                contactId = 0;
                tempPhone = contactPhone;
                tempName = contactName;
                contactIndex = currentPayerIndex;

                // Always look up the new contact number
                callProxyLookup(contactPhone);
            }
        } catch (Exception e) {
            // Any failure is logged, and both flags are reset so a later lookup can start.
            Log.e("FragmentP2PPaymentRequestMoney", "Error reading contact: " + e.getMessage());
            setProcessingLookup(false);
            lookupFromContact = false;
        }
    }

    /**
     * Picks from phone entries, so the returned URI points at a row with NUMBER and DISPLAY_NAME;
     * contactPickLauncher handles the result.
     */
    private void openContactPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        contactPickLauncher.launch(intent);
    }

    /**
     * Removes every character that is not a letter, digit or space, and also 'π'. It returns null
     * to accept the input unchanged when nothing was removed. Otherwise it returns the kept
     * characters, with spans copied when the source is Spanned. Example: "ab,c!" becomes "abc".
     */
    InputFilter digitFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder(end - start);
            boolean keepOriginal = true;

            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isAllowed(c) && c != 'π') {
                    sb.append(c);
                } else {
                    keepOriginal = false;
                }
            }

            if (keepOriginal) return null;

            if (source instanceof Spanned) {
                SpannableString sp = new SpannableString(sb);
                TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
                return sp;
            } else {
                return sb;
            }
        }

        // isSpaceChar covers Unicode space, line and paragraph separators, but not tabs or
        // newlines.
        private boolean isAllowed(char c) {
            // Allow letters, digits, and spaces
            return Character.isLetterOrDigit(c) || Character.isSpaceChar(c);
        }
    };
}
