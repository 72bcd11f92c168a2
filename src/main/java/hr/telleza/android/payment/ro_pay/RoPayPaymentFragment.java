/*
 * Runs the first step of a domestic instant payment. It reads the fragment arguments and chooses
 * between a QR flow (url markers /m/, /e/ or /i/ and their ?-forms) and a unique-id flow, fills
 * the form from the data it gets, and on Continue builds a type "3" ValidatedPayment and hands it
 * to PaymentValidateDialog. The form data has three sources: a details message handled by
 * onPaymentDetailsResult, a QR request response handled by onPaymentRequestResult, or a JSON
 * argument parsed by parseRoPayResponse and shown by restorePendingPayment. Each source binds
 * continueButton to its own submit method, and each of those checks the chosen account, balance,
 * amount and agreement switch before it validates. A CountDownTimer shows the time left until
 * expiry and, when it ends, either requests the payment again or sends the user home. Several
 * results are kept in static fields, so one value is shared across instances in the process.
 */
package hr.telleza.android.payment.ro_pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.TransactionListAdapter2;
import hr.telleza.android.antifraud_geolocation.utils.ViewModels.GeolocationDialogViewModel;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AntifraudResultReader;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BankAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BankAccountInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MessageReceipt;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Money;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentMessage2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentMessage3;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentRequestFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StatusTypeFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TypeFragment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UniqueIdDialog;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UniqueIdExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UniqueIdFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Implements the result and error callbacks of the executor dialogs it starts, so their answers
 * come back to methods on this fragment and can touch its views directly.
 */
public class RoPayPaymentFragment extends Fragment implements UniqueIdExecutor.ResultHandler, PaymentRequestFragment.ErrorHandler, PaymentRequestFragment.ResultHandler, UniqueIdFragment.ErrorHandler, UniqueIdFragment.ResultHandler, PaymentValidateDialog.ResultHandler, PaymentValidateDialog.ErrorHandler, UniqueIdDialog.ResultHandler, StatusTypeFragment.ActivationListener, StatusTypeFragment.ActivationResultListener, TypeFragment2.ResultHandler, TypeFragment2.ErrorHandler {


    /**
     * Account chosen in the picker or found by IBAN. It is static, so one value is shared by every
     * instance and outlives the fragment. Every submit path reads its number as the source account
     * and its first balance for the balance check.
     */
    public static Account selectedAccount;
    /**
     * Raw list shown in the picker: index 0 is the "--" placeholder added by filterAccounts,
     * followed by the allowed accounts.
     */
    ArrayList accountOptions;
    /**
     * Inflated once and kept; when the view is created again the cached view is returned, so the
     * setup inside the null check in onCreateView runs only the first time.
     */
    View rootView = null;
    TextView nameText, beneficiaryText, accountText, expirationText, agreeText, agreeTextCorp, expireText;
    Button closeButton, continueButton;
    EditText descriptionEdit;
    private GeolocationDialogViewModel geoViewModel;
    AmountEdit amountEdit;

    /**
     * Drawable ids and the drawables loaded from them in onCreateView; the disabled one marks
     * every field the user may not edit.
     */
    int disabledBackgroundRes, enabledBackgroundRes;
    Drawable disabledBackground, enabledBackground;
    /**
     * Amount and description taken from the arguments in the QR flow; an empty string means
     * nothing was given and nothing is prefilled or locked.
     */
    String amountParam = "";
    String descriptionParam = "";
    /**
     * Full QR query from the "query" argument; for m, e and i codes it is sent as the payment
     * description, with "&" turned into "+" and "=" into ":".
     */
    String queryString = "";
    /**
     * Static and shared: set from the url in onCreateView, true when the url holds one of the QR
     * markers.
     */
    public static boolean isQrFlow; // indicate if activated by QR code
    /**
     * One of "m", "e" or "i" in the QR flow and "p" otherwise; it decides how description and
     * amount are locked and how the description is formatted at submit.
     */
    String qrType = "";

    /**
     * uniqueId keys every details request, cancel dialog and re-fetch; url is only used to choose
     * the flow and the QR type.
     */
    String uniqueId, url;
    SwitchCompat agreeSwitch;
    ScrollView mainScroll;
    /**
     * True when the session customer type is "J"; it swaps the agreement text for the corporate
     * one.
     */
    boolean isLegalEntity;
    /**
     * Position of the chosen account in accountOptions. 0 is the placeholder, so every submit path
     * treats 0 as no account chosen yet.
     */
    int selectedAccountIndex;
    String selectedAccountLabel;
    /**
     * Last details message, received or restored from pending data. submitP2pPayment reads the
     * beneficiary, description and currency from this field rather than from its argument.
     */
    public static PaymentMessage2 currentPaymentDetails;
    /**
     * Last QR request response, stored at the start of onPaymentRequestResult before any error
     * check.
     */
    public static PaymentMessage3 lastPaymentResponse;
    /**
     * Last payment handed to validation, set just before PaymentValidateDialog is shown.
     */
    public static ValidatedPayment currentPaymentRequest;
    /**
     * Minor amount and currency parsed from the amtValue argument; reused when the QR response
     * carries no amount of its own.
     */
    Long amountValue;
    String currencyCode;
    LinearLayout timerLayout;
    /**
     * The single running expiry countdown; startExpiryTimer cancels the old one before starting
     * another, and onDestroy cancels it.
     */
    CountDownTimer countDownTimer;
    /**
     * Raw expiry string, passed on to the next step as paymentExpiryTime.
     */
    String expiryTime;
    /**
     * Details parsed from the ropayPaymentData JSON argument; null when that argument is absent or
     * cannot be parsed, and then the details are requested by uniqueId instead.
     */
    private PaymentMessage2 pendingPayment;
    /**
     * Description source for merchant codes; set from queryString in onPaymentRequestResult while
     * it is still empty.
     */
    private String pendingDescription = "";
    /**
     * True for a money request opened with data in the arguments; many dismiss handlers then go
     * home instead of popping the back stack.
     */
    boolean isRequestMoney = false;
    private Date expiryDate;
    private static final String TAG = "FragmentPayStep_1";
    /**
     * IBAN passed with a money request from a notification; when present the source account is
     * fixed to it and the picker is locked.
     */
    String ibanParam = "";
    boolean hasIban = false;

    // Tracks whether valid pending payment data was parsed from the arguments
    private boolean hasPendingData = false;
    /**
     * True when opened from the pending payments list; it changes back navigation, drops the 20
     * second margin from the countdown and decides what happens when the countdown ends.
     */
    private boolean fromPendingPayments = false;

    /**
     * Builds the form once, parses the arguments, chooses the flow and starts the matching
     * request. On later calls only the toolbar is set up again and the cached view is returned, so
     * fields and listeners keep their state.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ro_pay_step_1, container, false);

            RoPayFragment.paymentOpened = false;
            // Scoped to the activity, so this view model instance is shared with other fragments
            // hosted by the same activity.
            geoViewModel = new ViewModelProvider(requireActivity()).get(GeolocationDialogViewModel.class);

            expirationText = rootView.findViewById(R.id.expirationTxt);
            accountText = rootView.findViewById(R.id.accountTV);
            agreeText = rootView.findViewById(R.id.agreeText);
            agreeTextCorp = rootView.findViewById(R.id.agreeTextCorp);
            descriptionEdit = rootView.findViewById(R.id.descTxt);
            amountEdit = rootView.findViewById(R.id.amountTxt);
            mainScroll = rootView.findViewById(R.id.mainView);
            nameText = rootView.findViewById(R.id.nameTxt);
            beneficiaryText = rootView.findViewById(R.id.bineficiaryTxt);
            closeButton = rootView.findViewById(R.id.button_close);
            continueButton = rootView.findViewById(R.id.button_continue);
            timerLayout = rootView.findViewById(R.id.timerLinear);
            expireText = rootView.findViewById(R.id.expireTxt);

            // The arguments bundle is required here. "id" and "url" default to empty strings, and
            // an empty url leads to the unique-id flow with qrType "p".
            Bundle args = getArguments();
            uniqueId = args.getString("id", "");
            url = args.getString("url", "");

            // A missing flag counts as false.
            try {
                fromPendingPayments = args.getBoolean("fromPendingPayments", false);
            } catch (Exception e) {
                fromPendingPayments = false;
            }
            // For a money request the payment arrives as JSON in "ropayPaymentData". When it
            // parses, hasPendingData is set; from the pending list the form is filled right away,
            // while from a notification the "iban" argument fixes the source account. Any
            // exception resets the three flags, and the unique-id flow is used instead.
            try {
                isRequestMoney = args.getBoolean("isRequestMoney", false);

                // Extract IBAN and payment data based on source
                if (isRequestMoney) {
                    Log.d(TAG, "isRequestMoney is TRUE");

                    String ropayPaymentJson = args.getString("ropayPaymentData");

                    if (ropayPaymentJson != null && !ropayPaymentJson.isEmpty()) {
                        Log.d(TAG, "Found ropayPaymentData JSON");
                        pendingPayment = parseRoPayResponse(ropayPaymentJson);

                        if (pendingPayment != null) {
                            // Set the flag to indicate we have valid pending data
                            hasPendingData = true;

                            // Only extract IBAN if coming from notification (not pending payments)
                            if (fromPendingPayments) {
                                // restorePendingPayment runs here before the backgrounds below are
                                // loaded; for a non-QR url it runs again further down and sets
                                // every field once more, and the second countdown replaces the
                                // first.
                                Log.d(TAG, "Loading from PENDING PAYMENTS");
                                // Skip IBAN extraction - call restorePendingPayment directly
                                restorePendingPayment();
                            } else {
                                Log.d(TAG, "Loading from NOTIFICATION with IBAN");
                                // Extract IBAN only for notification flow
                                ibanParam = args.getString("iban", "");
                                // An empty "iban" argument leaves hasIban false, so the picker
                                // stays open to the user.
                                hasIban = !ibanParam.isEmpty();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                isRequestMoney = false;
                hasIban = false;
                hasPendingData = false;
                Log.e(TAG, "Error extracting data", e);
            }

            disabledBackgroundRes = R.drawable.rounded_edittext_states_disabled;
            enabledBackgroundRes = R.drawable.rounded_edittext_states;
            disabledBackground = ContextCompat.getDrawable(getActivity(), disabledBackgroundRes);
            enabledBackground = ContextCompat.getDrawable(getActivity(), enabledBackgroundRes);

            // A url containing /m/, /e/ or /i/, or the ?m/, ?e/ or ?i/ forms, starts the QR flow.
            // qrType is set by the first match in m, e, i order, so a url holding both /e/ and /i/
            // gets "e". Any other url, empty included, is the unique-id flow with qrType "p".
            if (url.contains("/m/") || url.contains("/e/") || url.contains("?m/") || url.contains("?e/") || url.contains("/i/") || url.contains("?i/")) {
                isQrFlow = true;
                // A missing or failing amtValue or paymentDescription argument leaves that
                // parameter empty, so nothing is prefilled or locked for it.
                try {
                    if (args.containsKey("amtValue")) {
                        amountParam = args.getString("amtValue", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    amountParam = "";
                }

                try {
                    if (args.containsKey("paymentDescription")) {
                        descriptionParam = args.getString("paymentDescription", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    descriptionParam = "";
                }

                if (url.contains("/m/") || url.contains("?m/")) {
                    qrType = "m";
                } else if (url.contains("/e/") || url.contains("?e/")) {
                    qrType = "e";
                } else if (url.contains("/i/") || url.contains("?i/")) {
                    qrType = "i";
                }
            } else {
                isQrFlow = false;
                qrType = "p";
            }

            // Build account list
            filterAccounts();

            // Account setup - handle both IBAN and regular flows
            if (hasIban) {
                // Request Money with IBAN - disable account selection
                Log.d(TAG, "Request money with IBAN - disabling account selection");
                // With a fixed IBAN the account field is locked, its arrow hidden, and
                // autoSelectAccountByIban chooses the matching account from the options built just
                // before.
                accountText.setEnabled(false);
                accountText.setClickable(false);
                accountText.setBackground(disabledBackground);

                // Hide the arrow
                View arrowSpinner = rootView.findViewById(R.id.arrowSpinner);
                if (arrowSpinner != null) {
                    arrowSpinner.setVisibility(View.GONE);
                }

                autoSelectAccountByIban(ibanParam);
            } else {
                // No IBAN - enable account selection
                accountText.setOnClickListener(v -> showAccountPicker());
            }

            agreeSwitch = rootView.findViewById(R.id.agreeSwitch);

            // Customer type "J" marks a legal entity; any other value, null included, keeps the
            // personal agreement text.
            String customerType = RecurringSession.getInstance().getCustomerType();
            isLegalEntity = "J".equals(customerType);
            // Shows the terms message for AppConstants.tcropCode through the activity-scoped view
            // model, using this fragment's child fragment manager.
            geoViewModel.showMessage(AppConstants.tcropCode, getChildFragmentManager());
            if (isLegalEntity) {
                agreeText.setVisibility(View.GONE);

                agreeTextCorp.setVisibility(View.VISIBLE);

                // For "i" codes the corporate text is hidden too, so a legal entity then sees
                // neither agreement text.
                if (qrType.contains("i")) {
                    agreeTextCorp.setVisibility(View.GONE);

                }
                agreeTextCorp.setMovementMethod(LinkMovementMethod.getInstance());

            }

            // Lets links inside the agreement text respond to taps.
            agreeText.setMovementMethod(LinkMovementMethod.getInstance());

            // Each change of the switch reaches onAgreeChanged, including setChecked calls in the
            // status handlers when they change its state.
            agreeSwitch.setOnCheckedChangeListener(this::onAgreeChanged);

            // Touching the scroll area hides the keyboard; the handler returns false, so the
            // scroll view still handles the touch.
            mainScroll.setOnTouchListener(this::hideKeyboardOnTouch);

            // Non-QR: restored pending data fills the form without a request; otherwise the expiry
            // row is shown and the details are fetched by uniqueId in a dialog the user cannot
            // dismiss.
            if (!isQrFlow) {
                if (pendingPayment != null) {
                    // Request money data was parsed from the arguments
                    if (hasPendingData && isRequestMoney) {
                        restorePendingPayment();
                    } else {
                        timerLayout.setVisibility(View.VISIBLE);
                        expireText.setVisibility(View.VISIBLE);
                        Log.d(TAG, "Making P2P API call for uniqueId: " + uniqueId);
                        UniqueIdFragment p2pFragment = new UniqueIdFragment();
                        p2pFragment.withUniqueId(uniqueId);
                        p2pFragment.setCancelable(false);
                        p2pFragment.showDialog(getChildFragmentManager());
                    }
                } else {
                    timerLayout.setVisibility(View.VISIBLE);
                    expireText.setVisibility(View.VISIBLE);
                    Log.d(TAG, "Making regular P2P API call for uniqueId: " + uniqueId);
                    UniqueIdFragment p2pFragment = new UniqueIdFragment();
                    p2pFragment.withUniqueId(uniqueId);
                    p2pFragment.setCancelable(false);
                    p2pFragment.showDialog(getChildFragmentManager());
                }
            } else {
                // QR code transactions
                timerLayout.setVisibility(View.GONE);
                expireText.setVisibility(View.GONE);
                // QR flow: the expiry row stays hidden until a response brings an expiry time. The
                // request starts with only the id and type, and the setParams calls below add
                // amount, description or query when the arguments hold them.
                PaymentRequestFragment requestFragment = new PaymentRequestFragment();
                requestFragment.setParams(uniqueId, null, null, qrType);
                if (!amountParam.equals("")) {
                    requestFragment.setParams(uniqueId, amountParam, descriptionParam, qrType);
                    // A QR amount locks the field. Only digits are kept for the minor amount, and
                    // removing digits, commas and dots leaves the currency: "12.50RON" becomes
                    // 1250 and "RON". With no letters left, RON is used.
                    if (disabledBackground != null) {
                        amountEdit.setEnabled(false);
                        amountEdit.setBackground(disabledBackground);
                        String amountDigits = amountParam.replaceAll("[^0-9]", "").trim();
                        amountValue = Long.parseLong(amountDigits);
                        currencyCode = (amountParam.replaceAll("[0-9,.]", "")).trim();
                        amountEdit.setAmountMinor(amountValue);
                        if (!currencyCode.equals("")) {
                            amountEdit.setCurrency(currencyCode);
                        } else {
                            amountEdit.setCurrency("RON");
                        }
                    }
                }
                // A QR description is shown in the field and locked.
                if (!descriptionParam.equals("")) {
                    requestFragment.setParams(uniqueId, amountParam, descriptionParam, qrType);
                    descriptionEdit.setEnabled(false);
                    descriptionEdit.setBackground(disabledBackground);
                    descriptionEdit.setText(descriptionParam);
                }
                // When a "query" argument exists it is stored, and m, e and i codes send the whole
                // query in place of the description parameter. A failure here falls back to the
                // plain parameters and clears queryString, so submit will not use it.
                try {
                    // Get the full query string from arguments
                    if (args.containsKey("query")) {
                        queryString = args.getString("query", "");
                        Log.d(TAG, "Full query string from QR: " + queryString);

                        // Merchant/extended QR pass the full query, other QR types only the AMT parameter
                        if (qrType.equalsIgnoreCase("m") || qrType.equalsIgnoreCase("e") || qrType.equalsIgnoreCase("i")) {
                            Log.d(TAG, "Merchant QR - passing full query to API");
                            // For merchant QR, pass full query as description param
                            requestFragment.setParams(uniqueId, amountParam, queryString, qrType);
                        } else {
                            // For other QR types, extract AMT for amount field
                            String extractedAmount = "";
                            int amtIndex = queryString.indexOf("AMT=");
                            if (amtIndex != -1) {
                                int start = amtIndex + 4;
                                int end = queryString.indexOf("&", start);
                                if (end != -1) {
                                    extractedAmount = "AMT=" + queryString.substring(start, end);
                                } else {
                                    extractedAmount = "AMT=" + queryString.substring(start);
                                }
                            }
                            requestFragment.setParams(uniqueId, extractedAmount, descriptionParam, qrType);
                        }
                    } else {
                        // No query parameter, use the description param that was set
                        requestFragment.setParams(uniqueId, amountParam, descriptionParam, qrType);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error processing query", e);
                    requestFragment.setParams(uniqueId, amountParam, descriptionParam, qrType);
                    queryString = "";
                }
                // The request dialog cannot be dismissed by the user; it is shown through the
                // child fragment manager.
                requestFragment.setCancelable(false);
                requestFragment.showDialog(getChildFragmentManager());
            }

            // Close opens the dialog for this uniqueId. The account field listener set next
            // replaces the one set earlier in this method.
            closeButton.setOnClickListener(this::showCancelDialog);
            accountText.setOnClickListener(this::onAccountFieldClicked);
        }

        // Runs on every call, including when the cached view is returned, so the toolbar is set up
        // again after coming back from another screen.
        setupToolbar(inflater, true, getString(R.string.title_make_a_domestic_payment));
        return rootView;
    }

    /**
     * Clears focus from the amount field and hides the keyboard only when the input method is
     * accepting text; any error is only printed.
     */
    private boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        try {
            amountEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isAcceptingText())
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows a UniqueIdDialog for the current uniqueId through the child fragment manager.
     */
    private void showCancelDialog(android.view.View view) {
        UniqueIdDialog cancelDialog = new UniqueIdDialog();
        cancelDialog.withUniqueId(uniqueId);
        cancelDialog.showDialog(getChildFragmentManager());
    }

    private void onAccountFieldClicked(android.view.View v) {
        showAccountPicker();
    }

    /**
     * When a real account is chosen (index not 0) its label is put back on the field, and a fixed
     * IBAN selection is run again. A visible expiry field reading "00:00", as onFinish leaves it,
     * means the countdown ended while the screen was away, so the payment is requested again by
     * uniqueId.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (selectedAccountIndex != 0) {
            accountText.setText(selectedAccountLabel);
        }

        if (hasIban && selectedAccountIndex != 0) {
            autoSelectAccountByIban(ibanParam);

        }
        try {
            if ((expirationText.getVisibility() == 0) && (expirationText.getText().toString().equals("00:00"))) {
                UniqueIdExecutor executor = new UniqueIdExecutor();
                executor.withParams(uniqueId);
                executor.showDialog(getChildFragmentManager());
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Stops the countdown so onTick and onFinish no longer touch the views or start requests after
     * the fragment is gone.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Returns the source account numbers of the payment form with type 3. If several forms have
     * type 3 the last one wins; with none the list is empty, and the picker then holds only the
     * placeholder and any IBAN account.
     */
    private List getSpecPayAccounts() {
        // get list from SpecPayCfg
        List specPayCfgs = getSpecPayCfgs();

        // Get the source accounts allowed for payment type 3
        List accounts = new ArrayList();
        for (int i = 0; i < specPayCfgs.size(); i++) {
            if (((PaymentForm) specPayCfgs.get(i)).getPaymentType() == 3) {
                accounts = ((PaymentForm) specPayCfgs.get(i)).getFrmSrcAccIds();
            }
        }

        return accounts;
    }

    /**
     * Shows accountOptions in a full-screen dialog; tapping a row calls onAccountSelected, which
     * stores the choice and closes it. The window width is set again after show to the display
     * width read at the start.
     */
    private void showAccountPicker() {
        final Dialog dialog = new Dialog(getActivity(), R.style.Custom_Dialog);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        dialog.setContentView(R.layout.spinner_layout_ropay);
        // A transparent background and match-parent size let the layout draw its own card; tapping
        // outside closes the picker and keeps the previous selection.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerList);
        TransactionListAdapter2 listAdapter = new TransactionListAdapter2(getActivity(), accountOptions,
                (position, account, label) -> onAccountSelected(dialog, position, account, label));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(listAdapter);

        final Window window = dialog.getWindow();
        // These flags let the dialog draw under the system bars, with a light dim behind it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.2f);
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        dialog.show();
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        // Because the window may extend under the navigation bar, the list gets a bottom margin of
        // that bar's height so its content ends above it.
        int navHeight = CashWithdrawalFragment.getNavigationBarHeight(getActivity());
        LinearLayout linearLayout = dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        mlp.bottomMargin = navHeight;
        linearLayout.setLayoutParams(mlp);
    }

    @Override
    public boolean onPaymentRequestError(Storage.ClientException throwable) {
        return false;
    }

    /**
     * A consent failure shows an error, turns the agreement switch off so the user must agree
     * again, and goes home when the dialog closes.
     */
    @Override
    public boolean onConsentError(Storage.ClientException throwable) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong), p -> onValidationErrorDismiss(p));
        agreeSwitch.setChecked(false);
        return false;
    }

    /**
     * Money requests leave to the home screen; every other flow pops back to the previous screen.
     */
    private void onPaymentDetailsErrorDismiss(DialogInterface p) {
        if (isRequestMoney) {
            goHome();
        } else {
            getParentFragmentManager().

                    popBackStackImmediate();
        }
    }

    /**
     * Opens the home activity resolved through ClassMapper and finishes the current one, so Back
     * does not return to the expired payment.
     */
    private void onTimeoutGoHome(DialogInterface p) {
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Status "A", in any case, turns the switch on and any other status turns it off; a missing
     * response or status shows an error that ends on the home screen.
     */
    @Override
    public void onResult(StatusResponse2 statusResponse) {
        if (statusResponse != null && statusResponse.getStatus() != null) {
            boolean snd = statusResponse.getStatus().equalsIgnoreCase("A");
            agreeSwitch.setChecked(snd);
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong), p -> onTokenTimeoutGoHome(p));
        }
    }

    private void onTokenTimeoutGoHome(DialogInterface p) {
        goHome();
    }

    /**
     * An error callback here closes this screen by popping the parent back stack.
     */
    @Override
    public boolean onError(Storage.ClientException throwable) {
        getParentFragmentManager().
                popBackStackImmediate();
        return false;
    }

    /**
     * Fills the form from a QR request response. Known error codes show a message whose dismissal
     * pops back, a rejected status shows the server text, and otherwise payee, amount, description
     * and expiry are filled and Continue is bound to submitFromResponse. An exception while
     * filling shows a technical error unless an error dialog is already up.
     */
    @Override
    public void onPaymentRequestResult(PaymentMessage3 response) {
        // For merchant QR, fall back to the query string when no description is pending
        if (qrType.equalsIgnoreCase("m") && (pendingDescription == null || pendingDescription.isEmpty())) {
            // For merchant codes the query becomes the pending description the first time a
            // response arrives; it is used below as the description text and again at submit.
            pendingDescription = queryString;
        }

        boolean error = false;

        try {
            lastPaymentResponse = response;
            // Both the prefixed and the bare form of a code match, so "ER10" and "10" both mean an
            // invalid code; FF01, 404 and 500 show the server details. A null error code throws
            // here, is only printed, and the method goes on.
            if (response.getErrorCode().equals("FF01") || response.getErrorCode().equals("404") || response.getErrorCode().equals("500")) {
                error = true;
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), response.getErrorDetails(), p -> onBadQrDismiss(p));
            } else if (response.getErrorCode().equals("ER10") || response.getErrorCode().equals("10")) {
                error = true;
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.qr_invalid_ropay), p -> onInvalidQrDismiss(p));
            } else if (response.getErrorCode().equals("ER12") || response.getErrorCode().equals("12")) {
                error = true;
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.intent_not_found_ropay), p -> onIntentNotFoundDismiss(p));
            } else if (response.getErrorCode().equals("ER14") || response.getErrorCode().equals("14")) {
                error = true;
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.qr_expired), p -> onQrExpiredDismiss(p));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A rejected status that did not already show an error dialog shows the server details
            // and returns, leaving Continue unbound.
            if (response.getStatus().equalsIgnoreCase("rejected") && !error) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), response.getErrorDetails(), p -> onErrorPopDismiss(p));
                return;
            }

            // The beneficiary IBAN is taken from the first payee account.
            nameText.setText(response.getPayee().getInfo().getName());
            beneficiaryText.setText(((BankAccount) response.getPayee().getAccounts().get(0)).getIban());
            // If transaction has set amount
            if (response.getPmt().getAmount() > 0) {
                // Set and disable input field
                amountEdit.setEnabled(false);
                // The response amount is in major units and is rounded to minor units: 12.5
                // becomes 1250. The field stays locked unless editAmount is set.
                amountEdit.setAmountMinor(Math.round(response.getPmt().getAmount() * 100));
                amountEdit.setCurrency(response.getPmt().getCurrency());
                // If set amount can be edited
                if (response.getPmt().isEditAmount()) {
                    // Enable field for editing
                    amountEdit.setEnabled(true);
                    amountEdit.setBackground(enabledBackground);
                }
                // Amount cannot be edited
                else {
                    amountEdit.setEnabled(false);
                    amountEdit.setBackground(disabledBackground);
                }
            }

            // Amount is not set in ropay
            else if (!amountParam.equals("")) {
                // No amount in the response: an amount from the arguments is shown locked, using
                // the minor value and currency parsed in onCreateView; with neither, the user
                // types the amount.
                amountEdit.setEnabled(false);
                amountEdit.setBackground(disabledBackground);
                amountEdit.setAmountMinor(amountValue);
                amountEdit.setCurrency(currencyCode);
            } else {
                amountEdit.setEnabled(true);
                amountEdit.setBackground(enabledBackground);
            }

            // Description order: details in the response are shown locked; else a description
            // argument is shown locked; else a merchant ("m") query with more than the amount is
            // shown locked; otherwise the field is left empty and editable.
            boolean enable = true;
            String descriptionText = "";
            if (response.getPmt() != null && response.getPmt().getDetails() != null && !response.getPmt().getDetails().isEmpty()) {
                descriptionText = response.getPmt().getDetails();
                enable = false;
            } else if (descriptionParam == null || descriptionParam.isEmpty()) {
                if (qrType.equalsIgnoreCase("m") && pendingDescription != null && !pendingDescription.isEmpty()) {
                    // Use the QR query as description only if it has parameters other than AMT
                    if (hasNonAmountParams(pendingDescription)) {
                        // For example "AMT=10RON" alone leaves the field editable, while
                        // "AMT=10RON&N=x" is shown as the locked text.
                        descriptionText = pendingDescription;
                        enable = false;
                    } else {
                        enable = true;
                    }
                } else {
                    enable = true;
                }
            } else {
                descriptionText = descriptionParam;
                enable = false;
            }

            descriptionEdit.setText(descriptionText);
            if (enable) {
                descriptionEdit.setEnabled(true);
                descriptionEdit.setBackground(enabledBackground);
            } else {
                descriptionEdit.setEnabled(false);
                descriptionEdit.setBackground(disabledBackground);
            }
            // For "i" codes the choices above are overridden: the description is locked and the
            // amount editable in every case.
            if (qrType.contains("i")) {
                descriptionEdit.setEnabled(false);
                descriptionEdit.setBackground(disabledBackground);
                amountEdit.setEnabled(true);
                amountEdit.setBackground(enabledBackground);
            }
            //handle expiry time
            try {
                // Check if date is 0
                if (!response.getPmtExpDtTm().equals("0000-00-00T00:00:00") && !response.getPmtExpDtTm().isEmpty() && response.getPmtExpDtTm() != null && !response.getPmtExpDtTm().equals("0")) {
                    // An expiry of all zeros, empty or "0" means none. Otherwise the time is kept
                    // for the next step and the countdown starts; a null value throws and the
                    // catch hides the row.
                    expiryTime = response.getPmtExpDtTm();
                    startExpiryTimer(response.getPmtExpDtTm());
                    expireText.setText(R.string.ropay_stat_txt_pay);
                    timerLayout.setVisibility(View.VISIBLE);
                    expireText.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                timerLayout.setVisibility(View.GONE);
                expireText.setVisibility(View.GONE);
                ex.printStackTrace();
            }

            // Bound only after the form is filled, so Continue has no handler in the QR flow until
            // a usable response arrives.
            continueButton.setOnClickListener(v -> submitFromResponse(response, v));

        } catch (
                Exception e) {

            e.printStackTrace();
            // When error is set an error dialog is already showing, so only one dialog appears.
            if (!error) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.technical_error), p -> onErrorPopDismiss(p));
            }
        }

    }

    /**
     * This and the next three handlers close the QR form by popping the parent back stack,
     * whatever the flow.
     */
    private void onBadQrDismiss(DialogInterface p) {
        getParentFragmentManager().popBackStackImmediate();
    }

    private void onInvalidQrDismiss(DialogInterface p) {
        getParentFragmentManager().popBackStackImmediate();
    }

    private void onIntentNotFoundDismiss(DialogInterface p) {
        getParentFragmentManager().popBackStackImmediate();
    }

    private void onQrExpiredDismiss(DialogInterface p) {
        getParentFragmentManager().popBackStackImmediate();
    }

    /**
     * A validation failure shows a technical error; onTechnicalErrorDismiss then goes home for
     * money requests and pops back otherwise.
     */
    @Override
    public boolean onValidatePaymentError(Storage.ClientException clientException) {
        AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.technical_error), p -> onTechnicalErrorDismiss(p));
        return true;
    }

    private void onErrorPopDismiss(DialogInterface p) {
        getParentFragmentManager().popBackStackImmediate();
    }

    /**
     * Fills the form from a details message. It is stored in currentPaymentDetails first, because
     * submitP2pPayment reads beneficiary, description and currency from that field. Known error
     * codes show a message; a "REJECTED" status, matched in exact case, shows the invalid-code
     * text; otherwise expiry, amount, payee and a locked description are set and Continue is bound
     * to submitP2pPayment.
     */
    @Override
    public void onPaymentDetailsResult(PaymentMessage2 response) {
        boolean error = false;
        try {
            currentPaymentDetails = response;

            // FF01 and 404 show the server details and the numbered codes show fixed texts; every
            // one of these dismissals goes home for money requests and pops back otherwise.
            if (response.getErrorCode().equals("FF01") || response.getErrorCode().equals("404")) {
                error = true;
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), response.getErrorDetails(), p -> onPaymentDetailsErrorDismiss(p));
            } else if (response.getErrorCode().equals("ER10") || response.getErrorCode().equals("10")) {
                error = true;
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.qr_invalid_ropay), p -> onCancelDismiss(p));
            } else if (response.getErrorCode().equals("ER12") || response.getErrorCode().equals("12")) {
                error = true;
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.intent_not_found_ropay), p -> onCancelDismiss(p));
            } else if (response.getErrorCode().equals("ER14") || response.getErrorCode().equals("14")) {
                error = true;
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.qr_expired), p -> onIntentDismiss(p));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (response.getStatus().equals("REJECTED") && !error) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.qr_invalid_ropay), p -> onRejectedDismiss(p));
            } else {
                // The expiry arrives as an ISO time with an offset and is shown as day.month.year,
                // hour:minute in the device time zone; if it cannot be parsed the raw text is
                // shown.
                expiryTime = response.getPmtExpDtTm();

                //Format date
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
                try {
                    Date date = dateFormat.parse(response.getPmtExpDtTm());
                    DateFormat targetFormat = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
                    String formattedDate = targetFormat.format(date);
                    expirationText.setText(getString(R.string.expire_in) + " " + formattedDate);
                    System.out.println(formattedDate);
                } catch (ParseException ex) {
                    expirationText.setText(getString(R.string.expire_in) + " " + response.getPmtExpDtTm());
                    ex.printStackTrace();
                }
                //handle expiry time
                try {
                    // Check if date is 0
                    if (!response.getPmtExpDtTm().equals("0000-00-00T00:00:00") && !response.getPmtExpDtTm().isEmpty() && response.getPmtExpDtTm() != null && !response.getPmtExpDtTm().equals("0")) {
                        // Outside money requests the countdown starts here; for money requests it
                        // is started below with the pending-payment text, whatever this check
                        // found.
                        if (!isRequestMoney) {
                            startExpiryTimer(response.getPmtExpDtTm());
                            expireText.setText(R.string.ropay_stat_txt_pay);
                        }
                        timerLayout.setVisibility(View.VISIBLE);
                        expireText.setVisibility(View.VISIBLE);
                    } else {
                        timerLayout.setVisibility(View.GONE);
                        expireText.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    timerLayout.setVisibility(View.GONE);
                    expireText.setVisibility(View.GONE);
                    ex.printStackTrace();
                }

                if (isRequestMoney) {
                    startExpiryTimer(response.getPmtExpDtTm());
                    timerLayout.setVisibility(View.VISIBLE);
                    expireText.setVisibility(View.VISIBLE);
                    expireText.setText(R.string.pending_payment_expire_text_pay);
                }

                // Minor units come from the stored details, rounded: an amount of 7.5 becomes 750.
                amountEdit.setAmountMinor(Math.round(currentPaymentDetails.getPmt().getAmount() * 100));
                amountEdit.setCurrency(response.getPmt().getCurrency());

                // Only a fixed amount changes the field here; an editable amount keeps its current
                // state.
                if (!currentPaymentDetails.getPmt().isEditAmount()) {
                    amountEdit.setEnabled(false);
                    amountEdit.setBackground(disabledBackground);
                }

                nameText.setText(response.getBfy().getName());
                beneficiaryText.setText(response.getBfy().getIban());

                // The description comes from the message and is locked even when it is empty.
                descriptionEdit.setText(response.getPmt().getDetails());
                descriptionEdit.setEnabled(false);
                descriptionEdit.setBackground(disabledBackground);


                continueButton.setOnClickListener(v -> submitP2pPayment(response, v));
            }

        } catch (
                Exception e) {
            // A failure while filling is only printed; the form stays as far as it got and
            // Continue may stay unbound.
            e.printStackTrace();
        }
    }

    /**
     * Same rule as the other details dismissals: money requests go home, others pop back.
     */
    private void onIntentDismiss(DialogInterface p) {
        if (isRequestMoney) {
            goHome();
        } else {
            getParentFragmentManager().

                    popBackStackImmediate();
        }
    }

    private void onRejectedDismiss(DialogInterface p) {
        if (isRequestMoney) {
            goHome();
        } else {
            getParentFragmentManager().

                    popBackStackImmediate();
        }
    }

    private void onCancelDismiss(DialogInterface p) {
        if (isRequestMoney) {
            goHome();
        } else {
            getParentFragmentManager().

                    popBackStackImmediate();
        }
    }

    /**
     * Reached after a consent error and leads to the home screen in every flow.
     */
    private void onValidationErrorDismiss(DialogInterface p) {
        goHome();
    }

    /**
     * Shows a generic error, turns the agreement switch off and goes home when the dialog closes.
     */
    @Override
    public boolean onPaymentDetailsError(Storage.ClientException throwable) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong), p -> onTokenErrorDismiss(p));
        agreeSwitch.setChecked(false);
        return true;
    }

    private void onTokenErrorDismiss(DialogInterface p) {
        goHome();
    }

    /**
     * Splits on "&" and returns true at the first part not starting with "AMT=": "AMT=5RON&X=1"
     * gives true, "AMT=5RON" gives false, and null or empty gives false.
     */
    private boolean hasNonAmountParams(String query) {
        if (query == null || query.isEmpty()) {
            return false;
        }

        String[] params = query.split("&");
        for (String param : params) {
            if (!param.startsWith("AMT=")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a one-second countdown to the given expiry. Money requests and pending payments count
     * to the expiry itself, other payments end 20 seconds early: with the expiry five minutes away
     * that is 300000 ms versus 280000 ms, shown first as about 05:00 and 04:40. A time that cannot
     * be parsed counts as now, so the timer ends almost at once.
     */
    void startExpiryTimer(String expireTime) {
        Log.d(TAG, "Notification payment expiry time:-" + expireTime);
        expiryDate = parseExpiryDate(expireTime);

        long expireMillis = expiryDate.getTime();
        long nowMillis = System.currentTimeMillis();
        long msLeft;
        long isTransponderResponsetime;

        // Here msLeft holds the absolute expiry and now is subtracted below, so the duration is
        // again expiry minus now.
        if (isRequestMoney || fromPendingPayments) {
            msLeft = expireMillis;
            isTransponderResponsetime = nowMillis;
        } else {
            // Other payments finish 20 seconds before the actual expiry
            msLeft = expireMillis - nowMillis;
            isTransponderResponsetime = 20000;
        }

        // Cancelling first keeps a single countdown when this is called more than once, as
        // restorePendingPayment does for money requests.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(msLeft - isTransponderResponsetime, 1000) { // interval 1000ms
            @Override
            public void onTick(long millisUntilFinished) {

                // Shows hh:mm:ss from one hour up and mm:ss below it: 3725 s reads 01:02:05 and
                // 125 s reads 02:05.
                long totalSeconds = millisUntilFinished / 1000;
                long hours = totalSeconds / 3600;
                long minutes = (totalSeconds % 3600) / 60;
                long seconds = totalSeconds % 60;

                String timeLeft;

                if (hours > 0) {
                    timeLeft = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                } else {
                    timeLeft = String.format("%02d:%02d", minutes, seconds);
                }

                expirationText.setText(timeLeft);
            }

            @Override
            public void onFinish() {
                // Writes "00:00", which onResume checks. A money request from the pending list
                // ends with a time-expired message and the home screen; every other flow requests
                // the payment again by uniqueId.
                try {
                    expirationText.setText("00:00");
                    if (isRequestMoney && fromPendingPayments) {
                        AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.time_expired), p -> onTimeoutGoHome(p));
                    } else { // If transaction has expired, get from API again
                        UniqueIdExecutor executor = new UniqueIdExecutor();
                        executor.withParams(uniqueId);
                        executor.showDialog(getChildFragmentManager());
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Parses an ISO time with an offset, where the XXX pattern accepts forms like +02:00 or Z; on
     * any failure it returns the current time instead of throwing.
     */
    private Date parseExpiryDate(String datexpire) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
            return dateFormat.parse(datexpire);
        } catch (Exception e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Continue handler for restored pending data. The checks run in order and stop at the first
     * failure: an account chosen, a positive first balance, an amount of at least one minor unit,
     * the agreement switch on; only then is createPayment called.
     */
    private void onContinueClicked(android.view.View view) {
        try {
            amountEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isAcceptingText())
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        } catch (Exception e) {

            e.printStackTrace();
        }

        if (selectedAccountIndex == 0) {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.common_alert_please_fill_all_fields), p -> ignoreFieldsPrompt(p));
        } else {
            if (((AccountBalance) selectedAccount.getBalances().get(0)).getAmount().getAmount() <= 0) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.insufficien_step1_mcash), p -> ignoreBalancePrompt(p));
            } else {
                // The minor amount is divided by 100: 0 gives 0.0 and is rejected, 1 gives 0.01
                // and passes.
                if ((amountEdit.getAmountMinor() / 100d) < 0.01) {
                    AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.validation_amount), p -> ignoreAmountPrompt(p));
                } else {
                    if (!agreeSwitch.isChecked()) {
                        AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.deposit_accept_terms), p -> ignoreTermsPrompt(p));
                    } else {
                        createPayment();
                    }
                }
            }
        }
    }

    /**
     * The prompt handlers below only close their dialog, so the user stays on the form to correct
     * the input.
     */
    private static void ignoreBalancePrompt(DialogInterface p) {
    }

    private static void ignoreFieldsPrompt(DialogInterface p) {
    }

    private static void ignoreAmountPrompt(DialogInterface p) {
    }

    private static void ignoreTermsPrompt(DialogInterface p) {
    }

    /**
     * Rebuilds accountOptions: first a "--" placeholder with a zero balance, so index 0 is never a
     * real account, then the session accounts whose number is allowed by the type-3 payment form
     * or equals the passed IBAN, with kids products removed.
     */
    private void filterAccounts() {

        Account additionalAcc = new Account();
        Amount additionalAmount = new Amount();
        additionalAmount.setAmount(0L);
        additionalAmount.setCurrencyCode("");
        AccountBalance additionalAccountBalance = new AccountBalance();
        ArrayList additionalAccountList = new ArrayList();
        additionalAccountBalance.setBalanceType("");
        additionalAccountBalance.setBalanceName("");
        additionalAccountBalance.setAmount(additionalAmount);
        additionalAccountList.add(additionalAccountBalance);
        additionalAcc.setAccountId("--");
        additionalAcc.setAccountNumber("--");
        additionalAcc.setBalances(additionalAccountList);

        accountOptions = new ArrayList();
        accountOptions.add(additionalAcc);

        AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();

        List specPayCfgAccounts = getSpecPayAccounts();

        // Keep accounts allowed by SpecPayCfg and the account passed with a money request
        ArrayList accountsSummariesList = new ArrayList();
        for (Account account : (ArrayList<Account>) accountsSummary.getAccounts()) {
            // An account matching the passed IBAN is kept even when the payment form does not list
            // it, so a money request can be paid from it.
            if (specPayCfgAccounts.contains(account.getAccountNumber()) || (hasIban && account.getAccountNumber().equals(ibanParam))) {
                accountsSummariesList.add(account);
            }
        }

        List filteredAccounts = accountsSummariesList;

        // Disallow kids accounts
        List filteredKidsAccounts = AppUtils.filterOutKidsProducts(filteredAccounts);

        accountOptions.addAll(filteredKidsAccounts);
    }

    /**
     * Reads the payment form list from the session's spec pay config; getSpecPayAccounts walks
     * this list.
     */
    private List getSpecPayCfgs() {
        return RecurringSession.getInstance().getSpecPayConfig().getSpecPayCfgs();
    }

    /**
     * Continue handler for a fetched details message. After the checks it builds the extra
     * properties and a type "3" ValidatedPayment from the chosen account to the beneficiary IBAN,
     * stores it in currentPaymentRequest and starts validation.
     */
    private void submitP2pPayment(PaymentMessage2 response, android.view.View view) {
        try {
            amountEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isAcceptingText())
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // Same checks in the same order as onContinueClicked; each failed one shows its own prompt
        // and stops.
        if (selectedAccountIndex == 0) {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.common_alert_please_fill_all_fields), p -> ignoreFieldsMissing(p));
        } else {
            if (((AccountBalance) selectedAccount.getBalances().get(0)).getAmount().getAmount() <= 0) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.insufficien_step1_mcash), p -> ignoreBalanceMissing(p));
            } else {
                if ((amountEdit.getAmountMinor() / 100d) < 0.01) {
                    AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.validation_amount), p -> ignoreAmountMissing(p));
                } else {
                    if (!agreeSwitch.isChecked()) {
                        AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.deposit_accept_terms), p -> ignoreTermsMissing(p));
                    } else {
                        // The reference is the current local time as yyyyMMddHHmmssSS, where S is
                        // milliseconds printed with at least two digits.
                        DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSS");
                        ArrayList<KeyValuePair2> additionalProperties = new ArrayList<>();
                        additionalProperties.add(new KeyValuePair2("paymentType", null, Integer.toString(3)));
                        additionalProperties.add(new KeyValuePair2("senderName", null, RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName()));
                        additionalProperties.add(new KeyValuePair2("senderAddress", null, ""));
                        additionalProperties.add(new KeyValuePair2("recipientName", null, (currentPaymentDetails.getBfy()).getName()));
                        additionalProperties.add(new KeyValuePair2("reference", null, sdf.format(new Date())));
                        additionalProperties.add(new KeyValuePair2("description", null, (currentPaymentDetails.getPmt()).getDetails()));
                        additionalProperties.add(new KeyValuePair2("urgency", null, String.valueOf(false)));
                        additionalProperties.add(new KeyValuePair2("instant", null, String.valueOf(true)));
                        additionalProperties.add(new KeyValuePair2("RoPayTp", null, response.getTp()));
                        additionalProperties.add(new KeyValuePair2("RoPayUniqueId", null, response.getUniqueId()));
                        additionalProperties.add(new KeyValuePair2("RoPayMsgId", null, response.getMsgId()));
                        try {
                            // When present, the order id is sent under both RoPayOrdinId and
                            // RoPayOrderId.
                            if (response.getOrderId() != null) {
                                additionalProperties.add(new KeyValuePair2("RoPayOrdinId", null, response.getOrderId()));
                                additionalProperties.add(new KeyValuePair2("RoPayOrderId", null, response.getOrderId()));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The amount is the field's minor value, for example 1250 for 12.50,
                        // paired with the currency of the stored details.
                        ValidatedPayment payment = new ValidatedPayment(
                                "3",
                                selectedAccount.getAccountNumber(),
                                (currentPaymentDetails.getBfy()).getIban(),
                                new Amount(
                                        (currentPaymentDetails.getPmt()).getCurrency(),
                                        Math.round((double) amountEdit.getAmountMinor())),
                                null,
                                Calendar.getInstance(),
                                null,
                                null,
                                additionalProperties
                        );
                        currentPaymentRequest = payment;
                        //Check service executor
                        PaymentValidateDialog checkExecutor = new PaymentValidateDialog();
                        checkExecutor.withPayment(payment);
                        checkExecutor.showDialog(getChildFragmentManager());
                    }
                }
            }
        }
    }

    private static void ignoreBalanceMissing(DialogInterface p) {
    }

    private static void ignoreFieldsMissing(DialogInterface p) {
    }

    private static void ignoreAmountMissing(DialogInterface p) {
    }

    private static void ignoreTermsMissing(DialogInterface p) {
    }

    /**
     * Continue handler for a QR response. The payment goes to the payee's first account IBAN with
     * the currency shown in the amount field, and the description depends on the QR type and the
     * query.
     */
    private void submitFromResponse(PaymentMessage3 response, android.view.View view) {
        try {
            amountEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isAcceptingText())
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        } catch (Exception e) {

            e.printStackTrace();
        }

        if (selectedAccountIndex == 0) {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.common_alert_please_fill_all_fields), p -> ignoreFieldsError(p));
        } else {
            if (((AccountBalance) selectedAccount.getBalances().get(0)).getAmount().getAmount() <= 0) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.insufficien_step1_mcash), p -> ignoreBalanceError(p));
            } else {
                if ((amountEdit.getAmountMinor() / 100d) < 0.01) {
                    AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.validation_amount), p -> ignoreAmountError(p));
                } else {
                    // A description is checked only while the field is editable: fewer than 3
                    // characters is rejected, while a locked description passes even when empty.
                    if (descriptionEdit.getText().length() < 3 && descriptionEdit.isEnabled()) {
                        AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.common_alert_please_desc), p -> ignoreDescriptionError(p));
                    } else {
                        if (!agreeSwitch.isChecked()) {
                            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.deposit_accept_terms), p -> ignoreTermsError(p));
                        } else {
                            DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSS");
                            ArrayList<KeyValuePair2> additionalProperties = new ArrayList<>();
                            additionalProperties.add(new KeyValuePair2("paymentType", null, Integer.toString(3)));
                            additionalProperties.add(new KeyValuePair2("senderName", null, RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName()));
                            additionalProperties.add(new KeyValuePair2("senderAddress", null, ""));
                            additionalProperties.add(new KeyValuePair2("recipientName", null, response.getPayee().getInfo().getName()));
                            additionalProperties.add(new KeyValuePair2("reference", null, sdf.format(new Date())));
                            // Merchant codes with a locked description send the query with "&" turned into "+" and "=" into
                            // ":", so "AMT=10RON&N=x" becomes "AMT:10RON+N:x". With an empty
                            // query, pendingDescription is sent unchanged.
                            if (qrType.equalsIgnoreCase("m") && !pendingDescription.isEmpty()) {
                                // Merchant code with a pending description: typed text is sent
                                // when the field is editable, else the converted query, else
                                // pendingDescription itself.
                                String actualDescription = pendingDescription;

                                if (descriptionEdit.isEnabled()) {
                                    actualDescription = descriptionEdit.getText().toString();
                                } else if (queryString != null && !queryString.isEmpty()) {
                                    // Query is already formatted - use it directly
                                    actualDescription = queryString
                                            .replace("&", "+")
                                            .replace("=", ":");
                                }
                                additionalProperties.add(new KeyValuePair2("description", null, actualDescription));
                            } else {
                                // Other cases send the text in the field, except that m, e and i
                                // codes with a query send the converted query; for "i" a leading
                                // amount part is removed, so "AMT=10RON&N=x" is sent as "N:x".
                                String actualDescription = descriptionEdit.getText().toString();

                                // If there's a query string, use it for certain QR types
                                if (queryString != null && !queryString.isEmpty() &&
                                        (qrType.equalsIgnoreCase("m") || qrType.equalsIgnoreCase("e") || qrType.equalsIgnoreCase("i"))) {

                                    // Query is already formatted - just convert delimiters
                                    actualDescription = queryString
                                            .replace("&", "+")
                                            .replace("=", ":");

                                    // For i-type QR, remove the amount part to avoid redundancy
                                    if (qrType.equalsIgnoreCase("i")) {
                                        // Remove "AMT:[amount]RON+" pattern from start
                                        actualDescription = actualDescription.replaceFirst("^AMT:[^+]*RON\\+", "");
                                    }
                                }
                                additionalProperties.add(new KeyValuePair2("description", null, actualDescription));
                            }
                            additionalProperties.add(new KeyValuePair2("urgency", null, String.valueOf(false)));
                            additionalProperties.add(new KeyValuePair2("instant", null, String.valueOf(true)));
                            additionalProperties.add(new KeyValuePair2("RoPayTp", null, response.getTp()));
                            // The unique id here is this fragment's uniqueId, not a value from the
                            // response, and the unique-id type from the response is added after
                            // the message id.
                            additionalProperties.add(new KeyValuePair2("RoPayUniqueId", null, uniqueId));
                            additionalProperties.add(new KeyValuePair2("RoPayMsgId", null, response.getMsgId()));
                            additionalProperties.add(new KeyValuePair2("RoPayUniqueIdTp", null, response.getUniqueIdTp()));
                            try {
                                // The terminal id is added only when the payee has one; an
                                // exception while reading it is only printed.
                                if (response.getPayee().getTerminalId() != null) {
                                    additionalProperties.add(new KeyValuePair2("RoPayTerminalId", null, response.getPayee().getTerminalId()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (response.getOrderId() != null) {
                                    additionalProperties.add(new KeyValuePair2("RoPayOrdinId", null, response.getOrderId()));
                                    additionalProperties.add(new KeyValuePair2("RoPayOrderId", null, response.getOrderId()));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            ValidatedPayment payment = new ValidatedPayment(
                                    "3",
                                    selectedAccount.getAccountNumber(),
                                    ((BankAccount) response.getPayee().getAccounts().get(0)).getIban(),

                                    new Amount(amountEdit.getCurrency(), Math.round((double) amountEdit.getAmountMinor())),
                                    null,
                                    Calendar.getInstance(),
                                    null,
                                    null,
                                    additionalProperties
                            );
                            currentPaymentRequest = payment;
                            //Check service executor
                            PaymentValidateDialog checkExecutor = new PaymentValidateDialog();
                            checkExecutor.withPayment(payment);
                            checkExecutor.showDialog(getChildFragmentManager());
                        }
                    }
                }
            }
        }
    }

    private static void ignoreDescriptionError(DialogInterface p) {

    }

    private static void ignoreTermsError(DialogInterface p) {
    }

    private static void ignoreAmountError(DialogInterface p) {
    }

    private static void ignoreBalanceError(DialogInterface p) {
    }

    private static void ignoreFieldsError(DialogInterface p) {
    }

    /**
     * Joins the validation messages with newlines, so ["A", "B"] reads "A\nB", and shows them
     * unless the whole text is "OK" in any case. Separately, status "0" opens RopayPaymentFragment
     * in container_menu on the back stack with the payment id, description text, QR type, expiry
     * and fee; any other status leaves the user on this form.
     */
    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse validatedPaymentResponse) {
        if (!validatedPaymentResponse.getMessages().isEmpty()) {
            StringBuilder message = new StringBuilder();
            for (String m : (ArrayList<String>) validatedPaymentResponse.getMessages()) {
                if (message.toString().isEmpty()) {
                    message.append(m);
                } else {
                    message.append("\n");
                    message.append(m);
                }
            }
            if (!message.toString().equalsIgnoreCase("OK"))
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), message.toString(), p -> ignoreValidationErrors(p));
        }
        if (validatedPaymentResponse.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
            RopayPaymentFragment fragment = (RopayPaymentFragment) ClassMapper.getInstance().createFragment(RopayPaymentFragment.class, getArguments());
            Bundle b = new Bundle();
            b.putString("paymentID", validatedPaymentResponse.getValidatedPayment().getPaymentId());
            b.putString("desc", descriptionEdit.getText().toString());
            b.putString("QRType", qrType);
            b.putString("paymentExpiryTime", expiryTime);
            b.putString("fee", AppUtils.getProductNameOrAlias("fee", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()));
            fragment.setArguments(b);
            getParentFragmentManager().beginTransaction().

                    addToBackStack(fragment.getClass().getCanonicalName()).

                    replace(R.id.container_menu, fragment).

                    commit();
        }
    }

    private static void ignoreValidationErrors(DialogInterface p) {
    }

    /**
     * Maps the anti-fraud status to a message: "expired" shows the code-expired text, "IN
     * PROGRESS" or "IN_PROGRESS" the time-expired text, and any other status is shown as it is;
     * closing the message goes home.
     */
    @Override
    public void handleResult(AntifraudResultReader antiFraudResultReader) {
        try {
            String message = antiFraudResultReader.getStatus().equalsIgnoreCase("expired") ? getString(R.string.qr_expired) : antiFraudResultReader.getStatus().equalsIgnoreCase("IN PROGRESS") || antiFraudResultReader.getStatus().equalsIgnoreCase("IN_PROGRESS") ? getString(R.string.time_expired) : antiFraudResultReader.getStatus();
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), message, p -> onTimeoutGoHome(p));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For "e" codes the cancel_etag_payment text is shown and closing it goes home; other types go
     * home at once.
     */
    @Override
    public void onResult(MessageReceipt response) {
        try {
            if (qrType.equals("e")) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.cancel_etag_payment), p -> onCancelEtagDismiss(p));
            } else {
                goHome();
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Same as onTimeoutGoHome: opens the home activity and finishes the current one.
     */
    private void onCancelEtagDismiss(DialogInterface p) {
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Sends "A" when the switch is turned on and "R" when it is turned off, under
     * AppConstants.tcropCode.
     */
    private void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            geoViewModel.showMessageWithTitle(AppConstants.tcropCode, "A", getChildFragmentManager());
        } else {
            geoViewModel.showMessageWithTitle(AppConstants.tcropCode, "R", getChildFragmentManager());
        }
    }

    /**
     * Installs a custom action bar view with the title and either a back arrow or a menu icon. The
     * casts need the host to be an ActivityHome; any other host throws ClassCastException.
     */
    void setupToolbar(LayoutInflater xinflater, boolean arrow, String title) {
        // in activity, show toolbar
        View view = xinflater.inflate(R.layout.toolbar_mcash, null);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(view);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((ActivityHome) getActivity()).getSupportActionBar().setElevation(0);

        ((TextView) view.findViewById(R.id.title)).setText(title);

        ImageView btnLeftMenu = view.findViewById(R.id.backBtn);
        if (arrow) {
            btnLeftMenu.setImageResource(R.drawable.ic_arrow_back);
        } else {
            btnLeftMenu.setImageResource(R.drawable.menu_icon_small);
        }
        // The whole toolbar layout takes the tap, not only the icon.
        view.findViewById(R.id.mainLayout).setOnClickListener(v -> onBackClicked(arrow, v));
    }

    /**
     * Without the arrow it toggles the sliding menu. With it: from the pending list it pops back
     * when the back stack has entries and goes home otherwise; money requests and restored pending
     * payments go home; everything else pops back. Any failure goes home.
     */
    private void onBackClicked(boolean arrow, android.view.View v) {
        if (!arrow) {
            ((BaseSlidingMenuActivity) getActivity()).toggleSlidingMenu();
        } else {
            try {
                int b = getParentFragmentManager().getBackStackEntryCount();
                if (fromPendingPayments) {
                    if (b > 0) {
                        getParentFragmentManager().popBackStackImmediate();
                    } else {
                        goHome();
                    }
                } else {
                    if (isRequestMoney || pendingPayment != null) {
                        goHome();
                    } else {
                        getParentFragmentManager().popBackStackImmediate();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                goHome();
            }
        }
    }

    /**
     * Starts the home activity resolved through ClassMapper and finishes this one; requireActivity
     * throws if the fragment is no longer attached.
     */
    private void goHome() {
        Intent intent = new Intent(requireActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(intent);
        requireActivity().finish();
    }

    /**
     * Builds the payment for restored pending data, so pendingPayment must be set: beneficiary,
     * currency and ids come from it and the description from the field. Any exception shows its
     * message in a dialog instead of starting validation.
     */
    private void createPayment() {
        try {
            DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSS");
            ArrayList<KeyValuePair2> additionalProperties = new ArrayList<>();
            additionalProperties.add(new KeyValuePair2("paymentType", null, Integer.toString(3)));
            additionalProperties.add(new KeyValuePair2("senderName", null, RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName()));
            additionalProperties.add(new KeyValuePair2("senderAddress", null, ""));
            additionalProperties.add(new KeyValuePair2("recipientName", null, pendingPayment.getBfy().getName()));
            additionalProperties.add(new KeyValuePair2("reference", null, sdf.format(new Date())));
            additionalProperties.add(new KeyValuePair2("description", null, descriptionEdit.getText().toString()));
            additionalProperties.add(new KeyValuePair2("urgency", null, String.valueOf(false)));
            additionalProperties.add(new KeyValuePair2("instant", null, String.valueOf(true)));
            additionalProperties.add(new KeyValuePair2("RoPayTp", null, pendingPayment.getTp()));
            additionalProperties.add(new KeyValuePair2("RoPayUniqueId", null, pendingPayment.getUniqueId()));
            additionalProperties.add(new KeyValuePair2("RoPayMsgId", null, pendingPayment.getMsgId()));
            // Schemes whose name contains "P2M remote" also send the unique-id type "INT".
            if (pendingPayment.getSchemeName().contains("P2M remote")) {
                additionalProperties.add(new KeyValuePair2("RopayUniqueIdTp", null, "INT"));
            }
            try {
                // optString in parseRoPayResponse gives "" for an absent order id, so the empty
                // check skips that case too.
                if (pendingPayment.getOrderId() != null && !pendingPayment.getOrderId().isEmpty()) {
                    additionalProperties.add(new KeyValuePair2("RoPayOrdinId", null, pendingPayment.getOrderId()));
                    additionalProperties.add(new KeyValuePair2("RoPayOrderId", null, pendingPayment.getOrderId()));
                }
            } catch (Exception ignored) {
            }

            long amountM = Math.round((double) amountEdit.getAmountMinor());

            ValidatedPayment payment = new ValidatedPayment(
                    "3",
                    selectedAccount.getAccountNumber(),
                    pendingPayment.getBfy().getIban(),
                    new Amount(
                            pendingPayment.getPmt().getCurrency(),
                            amountM),
                    null,
                    Calendar.getInstance(),
                    null,
                    null,
                    additionalProperties
            );

            currentPaymentRequest = payment;

            PaymentValidateDialog checkExecutor = new PaymentValidateDialog();
            checkExecutor.withPayment(payment);
            checkExecutor.showDialog(getChildFragmentManager());

        } catch (Exception ex) {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), "Error creating payment: " + ex.getMessage(), p -> ignoreDialog(p));
        }
    }

    private static void ignoreDialog(DialogInterface p) {
    }

    /**
     * Returns "--" for the placeholder; otherwise three lines: product name, account number, and
     * the first balance in parentheses followed by its currency.
     */
    private String buildAccountLabel(Account account) {
        if (account.getAccountId().equals("--")) {
            return "--";
        } else {
            String balanceValue = AppUtils.formatCents(((AccountBalance) account.getBalances().get(0)).getAmount().getAmount())
                    + " " + ((AccountBalance) account.getBalances().get(0)).getValue().getCurrencyCode();
            String productName = AppUtils.getProductNameOrAlias("productType", account.getProductType());
            return productName + "\n" + account.getAccountNumber() + "\n" + "(" + balanceValue + ")";
        }
    }

    /**
     * Called only from restorePendingPayment; routes Continue through onContinueClicked to
     * createPayment.
     */
    private void bindContinueButton() {
        continueButton.setOnClickListener(v -> onContinueClicked(v));
    }

    /**
     * Stores the picked account, its label and position, shows the label and closes the picker;
     * picking the placeholder sets index 0, which every submit check rejects.
     */
    private void onAccountSelected(Dialog dialog, int position, Account account, String label) {
        selectedAccount = account;
        selectedAccountLabel = label;
        selectedAccountIndex = position;
        accountText.setText(label);
        dialog.dismiss();
    }

    /**
     * Looks up the session account whose number equals the IBAN and selects it if it is also in
     * accountOptions; otherwise it shows an account-not-found message whose dismissal goes home
     * for money requests.
     */
    private void autoSelectAccountByIban(String iban) {
        Log.d(TAG, "autoSelectPassedIban called with IBAN: " + iban);

        ArrayList<Account> accounts = RecurringSession.getInstance().getAccountsSummary().getAccounts();
        Account foundAccount = null;

        // Search through all accounts for matching IBAN
        for (Account account : accounts) {
            if (account.getAccountNumber().equals(iban)) {
                foundAccount = account;
                break;
            }
        }

        // Both conditions are needed: the account must exist in the session and must have passed
        // the filter.
        if (foundAccount != null && accountOptions.contains(foundAccount)) {
            // Account found - set it as selected
            selectedAccount = foundAccount;
            // The account is among the options here, so indexOf gives its position. An account
            // removed by the filter, for example a kids product, is treated as not found.
            selectedAccountIndex = accountOptions.indexOf(foundAccount);
            selectedAccountLabel = buildAccountLabel(foundAccount);

            // The label is shown at once; the locked styling is posted to the field's queue so it
            // runs after the current setup finishes.
            accountText.setText(selectedAccountLabel);

            // Apply disabled styling only when account is successfully found
            accountText.post(() -> {
                styleAccountField();
            });

            View arrowSpinner = rootView.findViewById(R.id.arrowSpinner);
            if (arrowSpinner != null) {
                arrowSpinner.setVisibility(View.GONE);
            }

            Log.d(TAG, "Account found and selected: " + iban);
        } else {
            Log.e(TAG, "Account not found: " + iban);
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), "Specified account not found: " + iban, p -> onAccountNotFoundDismiss(p));
        }
    }

    private void onAccountNotFoundDismiss(DialogInterface p) {
        if (isRequestMoney) {
            goHome();
        } else {
            getParentFragmentManager().

                    popBackStackImmediate();
        }
    }

    /**
     * Builds a PaymentMessage2 from flat JSON keys. Each key read with a get method is required,
     * and a missing or mistyped one makes the method log and return null, which turns the
     * pending-data path off. Only pmtDtls and orderId are optional; optString gives "" when they
     * are absent.
     */
    private PaymentMessage2 parseRoPayResponse(String jsonResponse) {
        try {
            JSONObject json = new JSONObject(jsonResponse);

            Money pmt = new Money();
            pmt.setAmount(json.getDouble("pmtAmt"));
            pmt.setCurrency(json.getString("pmtCcy"));
            pmt.setEditAmount(json.getBoolean("pmtEditAmt"));
            pmt.setDetails(json.optString("pmtDtls")); // optional

            BankAccountInfo bfy = new BankAccountInfo();
            bfy.setName(json.getString("bfyNm"));
            bfy.setIban(json.getString("bfyIban"));

            PaymentMessage2 response = new PaymentMessage2();
            response.setMsgDef(json.getString("msgDef"));
            response.setMsgId(json.getString("msgId"));
            response.setCreDtTm(json.getString("creDtTm"));
            response.setUniqueId(json.getString("uniqueId"));
            response.setOrderId(json.optString("orderId")); // optional
            response.setStatus(json.getString("status"));
            response.setAccptDtTm(json.getString("accptDtTm"));
            response.setTp(json.getString("tp"));
            response.setSchemeName(json.getString("schNm"));
            response.setPmtExpDtTm(json.getString("pmtExpDtTm"));
            response.setPmt(pmt);
            response.setBfy(bfy);

            return response;
        } catch (Exception e) {
            Log.e(TAG, "Error converting JSON to RoPayPaymentDetailsResponse", e);
            return null;
        }
    }

    /**
     * Fills the form from pendingPayment without a request and binds Continue to the createPayment
     * path. It stores the data in currentPaymentDetails, formats the expiry, starts the countdown
     * unless the expiry is empty, all zeros or "0", sets amount, payee and description, and
     * chooses the expiry text by scheme name at the end.
     */
    private void restorePendingPayment() {
        if (pendingPayment == null) return;

        try {
            // Store as current payment details for validation
            currentPaymentDetails = pendingPayment;

            Log.d(TAG, "Setting up UI with pending payment data");

            // Set up UI with pending payment data
            expiryTime = pendingPayment.getPmtExpDtTm();
            expireText.setText(R.string.ropay_stat_txt_pay);



            // Format expiry date
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
            // Same formatting as in onPaymentDetailsResult: an ISO time with offset shown as
            // day.month.year, hour:minute, or the raw text if parsing fails.
            try {
                Date date = dateFormat.parse(pendingPayment.getPmtExpDtTm());
                DateFormat targetFormat = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
                String formattedDate = targetFormat.format(date);
                expirationText.setText(getString(R.string.expire_in) + " " + formattedDate);
            } catch (ParseException ex) {
                expirationText.setText(getString(R.string.expire_in) + " " + pendingPayment.getPmtExpDtTm());
            }
            // From the pending list the countdown uses the pending-payment text; otherwise the
            // ordinary check runs and money requests then start the countdown once more.
            if (fromPendingPayments) {
                // Check if code is not 0000-00-00T00:00:00
                try {
                    if (!pendingPayment.getPmtExpDtTm().equals("0000-00-00T00:00:00") && !pendingPayment.getPmtExpDtTm().isEmpty() && pendingPayment.getPmtExpDtTm() != null && !pendingPayment.getPmtExpDtTm().equals("0")) {
                        startExpiryTimer(pendingPayment.getPmtExpDtTm());
                        timerLayout.setVisibility(View.VISIBLE);
                        expireText.setVisibility(View.VISIBLE);
                        expireText.setText(R.string.pending_payment_expire_text_pay);
                    } else {
                        timerLayout.setVisibility(View.GONE);
                        expireText.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    timerLayout.setVisibility(View.GONE);
                    expireText.setVisibility(View.GONE);
                }
            } else {
                try {
                    if (!pendingPayment.getPmtExpDtTm().equals("0000-00-00T00:00:00") && !pendingPayment.getPmtExpDtTm().isEmpty() && pendingPayment.getPmtExpDtTm() != null && !pendingPayment.getPmtExpDtTm().equals("0")) {
                        startExpiryTimer(pendingPayment.getPmtExpDtTm());
                        timerLayout.setVisibility(View.VISIBLE);
                        expireText.setVisibility(View.VISIBLE);
                    } else {
                        timerLayout.setVisibility(View.GONE);
                        expireText.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    timerLayout.setVisibility(View.GONE);
                    expireText.setVisibility(View.GONE);
                }
                // Money requests start the countdown again even when the check above hid the row;
                // startExpiryTimer cancels the earlier timer, so one remains.
                if (isRequestMoney) {
                    startExpiryTimer(pendingPayment.getPmtExpDtTm());
                    timerLayout.setVisibility(View.VISIBLE);
                    expireText.setVisibility(View.VISIBLE);
                    expireText.setText(R.string.request_money_pay_text);
                }
            }

            // Set amount from pending payment
            amountEdit.setAmountMinor(Math.round(pendingPayment.getPmt().getAmount() * 100));
            // The amount above is converted from major units with rounding, so 99.99 becomes 9999;
            // the currency comes from the same data.
            amountEdit.setCurrency(pendingPayment.getPmt().getCurrency());

            if (!pendingPayment.getPmt().isEditAmount()) {
                amountEdit.setEnabled(false);
                amountEdit.setBackground(disabledBackground);
            }

            // Set other fields
            nameText.setText(pendingPayment.getBfy().getName());
            beneficiaryText.setText(pendingPayment.getBfy().getIban());

            // Only a description received with the payment is disabled
            if (pendingPayment.getPmt().getDetails() == null || pendingPayment.getPmt().getDetails().isEmpty()) {
                descriptionEdit.setText("");
                descriptionEdit.setEnabled(true);
                descriptionEdit.setBackground(enabledBackground);
            } else {
                descriptionEdit.setText(pendingPayment.getPmt().getDetails());
                descriptionEdit.setEnabled(false);
                descriptionEdit.setBackground(disabledBackground);
            }
            // Set expire text based on payment type

            if (pendingPayment.getSchemeName().contains("P2M remote")) {
                // This choice runs last, so the text it sets replaces every expiry text set above.
                expireText.setText(R.string.ropay_stat_txt_pay);

            } else {
                expireText.setText(R.string.pending_payment_expire_text_pay);
            }


            // Set up button click listener
            bindContinueButton();

            Log.d(TAG, "UI setup completed with pending payment data");

        } catch (Exception e) {
            Log.e(TAG, "Error handling pending payment data", e);
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.technical_error), p -> onPendingErrorDismiss(p));
        }
    }

    /**
     * From the pending list it pops back; otherwise money requests go home and the rest pop back.
     */
    private void onPendingErrorDismiss(DialogInterface p) {
        if (fromPendingPayments) {
            getParentFragmentManager().popBackStackImmediate();
        } else {
            if (isRequestMoney) {
                goHome();
            } else {
                getParentFragmentManager().popBackStackImmediate();
            }
        }
    }


    /**
     * Same handling as onResult(StatusResponse2): "A" checks the switch, any other status unchecks
     * it, and a missing status ends on the home screen.
     */
    public void onStatusResult(StatusResponse2 statusResponse) {
        if (statusResponse != null && statusResponse.getStatus() != null) {
            boolean snd = statusResponse.getStatus().equalsIgnoreCase("A");
            agreeSwitch.setChecked(snd);
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong), p -> onStatusErrorDismiss(p));
        }
    }

    private void onStatusErrorDismiss(DialogInterface p) {
        goHome();
    }

    private void onTechnicalErrorDismiss(DialogInterface p) {

        if (isRequestMoney) {
            goHome();
        } else {
            getParentFragmentManager().

                    popBackStackImmediate();
        }
    }

    /**
     * Locks the account field with a mutated copy of the disabled drawable, so other views sharing
     * that drawable keep their state. Bounds of the current background are copied when non-empty,
     * padding is taken from the enabled drawable because a new background can change the view's
     * padding, and layout is then requested on the field and its parent.
     */
    private void styleAccountField() {

        Rect bounds = new Rect();
        if (accountText.getBackground() != null) {
            accountText.getBackground().copyBounds(bounds);
        }

        // Apply disabled background
        if (disabledBackground != null) {
            Drawable disabledBg = disabledBackground.getConstantState().newDrawable().mutate();
            if (!bounds.isEmpty()) {
                disabledBg.setBounds(bounds);
            }

            accountText.setBackground(disabledBg);

            // Try to preserve padding from original background
            Rect padding = new Rect();
            if (enabledBackground != null && enabledBackground.getPadding(padding)) {
                accountText.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }
        }

        accountText.setEnabled(false);
        accountText.setClickable(false);

        accountText.requestLayout();
        accountText.invalidate();

        if (accountText.getParent() != null) {
            ((View) accountText.getParent()).requestLayout();
        }
    }
}
