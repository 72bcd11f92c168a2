/*
 * Shows the confirmation step of a transfer between the user's own accounts, inside a parent
 * PaymentFragment whose source account, destination account and template it reads. onCreateView
 * fills the summary from that parent state. A pay-button click or a PIN success builds a
 * ValidatedPayment and runs it through a PaymentExecutor in the child fragment manager. onResult
 * shows the server message and, on status 0, lets onPaymentConfirmed switch the screen to its paid
 * state and wire the PDF button. That button requests the receipt through TransactionPdfFragment;
 * the result is stored under PDF_FILE and opened in the viewer with the transactionId and
 * transactionDate that preparePdfDocument recorded.
 */
package hr.telleza.android.payment.ownaccounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.BaseFragment2;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

public class PaymentBetweenOwnAccountsFragment extends Fragment implements View.OnClickListener, PaymentExecutor.PaymentResultHandler, EnterPinCallback, PaymentExecutor.PaymentErrorHandler, TransactionPdfFragment.TransactionPdfErrorHandler, TransactionPdfFragment.TransactionPdfResultHandler, BackPressHandler {
    /**
     * Holds the executor of the latest submission so that onResume can dismiss its dialog if it is
     * still showing.
     */
    PaymentExecutor paymentDialog;
    private EnterPinController pinEntry;
    private Button payButton;
    private Button payFingerButton;
    private ImageView statusImage;
    /**
     * When non-null at resume, its first message is shown as a toast and a "0" status marks the
     * parent paid and re-adds this fragment. It is then cleared, so it is handled once.
     */
    private ValidatedPaymentResponse pendingResponse = null;
    private FontButton pdfDownloadButton;
    /**
     * Filled by preparePdfDocument and passed to the PDF viewer, so it stays empty until a payment
     * has been confirmed.
     */
    String transactionId = "";
    String transactionDate = "";
    /**
     * Stays true until onPaymentConfirmed clears it. onBackPressed returns it, and only leaves for
     * the home screen once it is false.
     */
    private boolean backBlocked = true;

    /**
     * Debounce flag. onClick clears it on each submission and enablePay sets it again one second
     * later.
     */
    boolean payClickable = true;

    /**
     * Used by onError for two error codes: the session is kept when the PIN dialog is dismissed,
     * and the biometric prompt starts again.
     */
    private void resetPinEntry() {
        pinEntry.setLogoutOnDismiss(false);
        pinEntry.startBiometric();
    }

    private void enablePay() {
        payClickable = true;
    }

    /**
     * Runs when the user dismisses the success alert. The parent is marked paid and the PDF data
     * is prepared before the download button is shown, because preparePdfDocument is what attaches
     * that button's click listener.
     */
    private void onPaymentConfirmed(ValidatedPaymentResponse response, DialogInterface dialog) {
        AppUtils.setupActionBarWithHome(((BaseSlidingMenuActivity) requireActivity()), getString(R.string.side_menu_title_make_a_payment_between_own_accounts), true, requireActivity(), BaseFragment2.class);
        backBlocked = false;
        ((PaymentFragment) getParentFragment()).setPayed(true);

        preparePdfDocument(response);
        statusImage.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.GONE);
        payFingerButton.setVisibility(View.GONE);
        pdfDownloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * Dismiss callback for the failure alert. It leaves the pay buttons in place, so the user can
     * try again.
     */
    private static void onAlertDismissed(DialogInterface dialog) {
    }

    @Override
    public void onResult(ValidatedPaymentResponse response) {
        if (response != null) {
            // The status is a numeric string and only 0 counts as accepted. parseInt throws on a
            // null or non-numeric status. Both branches show the first server message, or an
            // empty text when there is none.
            if (Integer.parseInt(response.getValidatedPayment().getStatus()) == 0) {
                // On success the host activity must be an ActivityHome, since it is cast to
                // refresh the account cards before the alert is shown.
                pinEntry.setLogoutOnDismiss(false);
                ((ActivityHome) getActivity()).refreshAccountsCards(100);

                AppConstants.showConfirmationActivity(
                        requireActivity(),
                        getString(R.string.common_alert_info_title),
                        response.getMessages() != null && !response.getMessages().isEmpty() ? (String) response.getMessages().get(0) : "",
                        (dialog) -> onPaymentConfirmed(response, dialog)
                );
            } else {
                AppConstants.showConfirmationActivity(
                        requireActivity(),
                        getString(R.string.common_alert_info_title),
                        response.getMessages() != null && !response.getMessages().isEmpty() ? (String) response.getMessages().get(0) : "",
                        PaymentBetweenOwnAccountsFragment::onAlertDismissed
                );
                pinEntry.setLogoutOnDismiss(false);
            }
        }
    }

    @Override
    public void onPinSuccess() {
        // Takes the same submission path as a pay-button click, without the one-second debounce.
        submitPayment();
    }


    /**
     * Builds the payment request from the parent's state. The source account number comes from the
     * parent account, and the destination is the template's bank code. Both Amount objects use the
     * same currency and the template amount, which onCreateView formats as cents. The only
     * additional property is paymentType "1".
     */
    private void submitPayment() {
        PaymentTemplate template = ((PaymentFragment) getParentFragment()).getTemplate();

        ArrayList<KeyValuePair2> additionalProperties = new ArrayList<>();
        additionalProperties.add(new KeyValuePair2("paymentType", "paymentType", Integer.toString(1)));

        ValidatedPayment data = new ValidatedPayment(
                null,
                ((PaymentFragment) getParentFragment()).getAccount().getAccountNumber(),
                template.getBankCode(),
                new Amount(
                        template.getCurrency(),
                        Long.valueOf(template.getAmount())
                ),
                new Amount(
                        template.getCurrency(),
                        Long.valueOf(template.getAmount())
                ),
                null,
                null,
                null,
                additionalProperties
        );

        // A new executor is created for each submission and replaces the stored reference, so
        // onResume only ever checks the latest dialog.
        paymentDialog = new PaymentExecutor();
        paymentDialog.setPayment(data);
        paymentDialog.execute(getChildFragmentManager());
    }

    @Override
    public boolean onError(ClientException exception) {
        // Codes 100000002 and 9 restart the PIN or biometric entry. Code 100000007 saves the
        // exception message as the service-blocked notice and then logs out. Any other code takes
        // no action here. The method returns false in every case.
        if (exception.getErrorCode() == 100000002
                || (exception.getErrorCode() == 9)) {
            resetPinEntry();
        } else if (exception.getErrorCode() == 100000007) {
            new SessionPreferences(getContext()).setServiceWasBlocked(exception.getMessage());
            pinEntry.logoutAndRestart();
        }
        return false;
    }


    @Override
    public boolean onBackPressed() {
        // Once the payment is confirmed, back starts the home activity through ClassMapper and
        // finishes the current one, rather than returning to the earlier payment steps.
        if (!backBlocked) {
            startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
            requireActivity().finish();
        }
        return backBlocked;
    }

    @Override
    public void onClick(View v) {
        // Both pay buttons lead to the same submission. A second tap within one second of the last
        // submission is ignored.
        if ((v.getId() == payButton.getId()
                || ((v.getId() == payFingerButton.getId())))
                && payClickable) {

            payClickable = false;
            submitPayment();
            // The Handler is created on the UI thread that delivers clicks, so enablePay runs
            // there one second later.
            new Handler().postDelayed(() -> enablePay(), 1000);
        }
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Once the parent is marked paid, a zero-length animation is returned, so the fragment
        // replacement done after payment shows no transition.
        if (((PaymentFragment) getParentFragment()).isPayed()) {
            Animation a = new Animation() {
            };
            a.setDuration(0);
            return a;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent must be a PaymentFragment with an account, a destination account and a
        // template set before this view is created.
        View view = inflater.inflate(R.layout.fragment_payment_between_own_accounts_3_new, container, false);

        AppUtils.setupActionBarWithBackStack(((BaseSlidingMenuActivity) requireActivity()), getString(R.string.side_menu_title_make_a_payment_between_own_accounts), false,
                getParentFragmentManager());

        pinEntry = new EnterPinController((AppCompatActivity) requireActivity(), this);
        payButton = view.findViewById(R.id.button_pay);
        payFingerButton = view.findViewById(R.id.button_pay_finger);

        payButton.setOnClickListener(this);
        payFingerButton.setOnClickListener(this);

        payButton.setVisibility(View.VISIBLE);
        payFingerButton.setVisibility(View.GONE);

        pdfDownloadButton = view.findViewById(R.id.button_pdf_download);

        final PaymentFragment p = ((PaymentFragment) getParentFragment());
        // The parent is marked as an internal transfer, and its source and target are copied from
        // its own account and destination account before the summary is filled.
        p.setInternal(true);
        p.setSourceAccount(p.getAccount());
        p.setTargetAccount(p.getDestinationAccount());

        Account source = p.getAccount();

        // The account alias is preferred. When it is the empty string, the product name is shown
        // instead; for example, a blank alias with a product name "Savings" displays "Savings".
        String sourceAccountName = AppUtils.getProductNameOrAlias("accountAlias", source.getAdditionalProperties()).equals("") ?
                AppUtils.getProductNameOrAlias("nameOfProduct", source.getAdditionalProperties()) :
                AppUtils.getProductNameOrAlias("accountAlias", source.getAdditionalProperties());

        ((TextView) view.findViewById(R.id.text_domestic_account)).setText(sourceAccountName);
        ((TextView) view.findViewById(R.id.text_domestic_account_iban)).setText(((PaymentFragment) getParentFragment()).getAccount().getAccountNumber());

        // The template amount is formatted as cents, and the currency code comes from the first
        // balance of the source account, so that account needs at least one balance.
        String amount = AppUtils.formatCents(((PaymentFragment) getParentFragment()).getTemplate().getAmount()) + " " + ((AccountBalance) source.getBalances().get(0)).getValue().getCurrencyCode();

        ((TextView) view.findViewById(R.id.text_pay_amount)).setText(amount);

        Account destination = p.getDestinationAccount();

        String destinationName = AppUtils.getProductNameOrAlias("accountAlias", destination.getAdditionalProperties()).equals("") ?
                AppUtils.getProductNameOrAlias("nameOfProduct", destination.getAdditionalProperties()) :
                AppUtils.getProductNameOrAlias("accountAlias", destination.getAdditionalProperties());

        ((TextView) view.findViewById(R.id.text_destination_account_name)).setText(destinationName);
        ((TextView) view.findViewById(R.id.text_destination_account_number)).setText(((PaymentFragment) getParentFragment()).getTemplate().getBankCode());

        // When arguments are present, their beneficiaryName and accountNumber replace the
        // destination name and number set just above.
        if (getArguments() != null) {
            ((TextView) view.findViewById(R.id.text_destination_account_name)).setText(getArguments().getString("beneficiaryName"));
            ((TextView) view.findViewById(R.id.text_destination_account_number)).setText(getArguments().getString("accountNumber"));
        }

        statusImage = view.findViewById(R.id.img_status);

        // When the parent is already paid, the status image is shown and the pay button is hidden;
        // the fingerprint button is already hidden from the setup above.
        if (((PaymentFragment) getParentFragment()).isPayed()) {
            statusImage.setVisibility(View.VISIBLE);
            view.findViewById(R.id.button_pay).setVisibility(View.GONE);
        } else {
            statusImage.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public boolean onGetTransactionPdfError(ClientException exception) {
        // Always returns false.
        return false;
    }

    /**
     * The items are joined in the server's order, repeated items included. commit() writes
     * synchronously, so the viewer started next already sees PDF_FILE.
     */
    @Override
    public void onGetTransactionPdfResult(ContentResponse res) {
        StringBuilder set = new StringBuilder();
        for (Object item : res.getItems()) {
            set.append(item.toString());
        }

        JimbaApplication.from(getContext()).getPreferences().edit().putStringSet("PDF_FILE", Collections.singleton(set.toString())).commit();

        // The viewer receives the id and date of the confirmed payment, as recorded by
        // preparePdfDocument.
        Intent intent = new Intent(getActivity(), ActivityTransactionPdfWebVIew.class);
        intent.putExtra("transactionId", transactionId);
        intent.putExtra("transactionDate", transactionDate);
        startActivity(intent);
    }

    /**
     * Fills a TransactionInfo from the server response and the session user, records transactionId
     * and transactionDate for the viewer, and binds the download button to this data.
     */
    private void preparePdfDocument(ValidatedPaymentResponse validatedPaymentResponse) {

        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.setTransactionId(validatedPaymentResponse.getValidatedPayment().getPaymentId());
        transactionInfo.setUserName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
        transactionId = validatedPaymentResponse.getValidatedPayment().getPaymentId();

        String customerType = RecurringSession.getInstance().getCustomerType();
        String customerCode = RecurringSession.getInstance().getCustomerCode();

        // Only customer type "J" puts the customer code into the cnpcui field; every other type,
        // null included, gets "-".
        boolean juridicalPerson = "J".equals(customerType);
        if (juridicalPerson) {
            transactionInfo.setCnpcui(customerCode);
        } else {
            transactionInfo.setCnpcui("-");
        }

        // When the response carries no date, the current time is used for both the receipt and
        // transactionDate.
        Calendar validatedPaymentDate = Calendar.getInstance();

        if (validatedPaymentResponse.getValidatedPayment() != null && validatedPaymentResponse.getValidatedPayment().getDate() != null) {
            validatedPaymentDate.setTime(validatedPaymentResponse.getValidatedPayment().getDate().getTime());
        }

        transactionInfo.setDate(validatedPaymentDate);
        // The pattern gives a zero-padded month, then day, then four-digit year, separated by
        // hyphens.
        transactionDate = new SimpleDateFormat("MM-dd-yyyy").format(validatedPaymentDate.getTime());

        transactionInfo.setDetails(String.format("%s, Beneficiar %s, Iban Beneficiar %s",

                AppUtils.getProductNameOrAlias("description", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()),
                AppUtils.getProductNameOrAlias("recipientName", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()),
                validatedPaymentResponse.getValidatedPayment().getDestinationAccountNumber()));

        // The source amount is in cents, divided as a double with the sign dropped. For example,
        // -1000 becomes "10.0" followed by the currency code.
        transactionInfo.setAmount(
                (Math.abs(validatedPaymentResponse.getValidatedPayment().getSourceAmount().getAmount().doubleValue()) / 100) + " " +
                        validatedPaymentResponse.getValidatedPayment().getSourceAmount().getCurrencyCode());

        transactionInfo.setAccountPdf(validatedPaymentResponse.getValidatedPayment().getSourceAccountNumber());

        // A status description of "success" or "succes", in any case, with the session language
        // "ro" becomes "Succes". Any other status or language produces "Success".
        if ("success".equalsIgnoreCase(validatedPaymentResponse.getValidatedPayment().getStatusDescription())
                && "ro".equals(new SessionPreferences(getContext()).getLanguage())) {
            transactionInfo.setStatusDescription("Succes");

        } else if ("succes".equalsIgnoreCase(validatedPaymentResponse.getValidatedPayment().getStatusDescription())
                && "ro".equals(new SessionPreferences(getContext()).getLanguage())) {
            transactionInfo.setStatusDescription("Succes");

        } else {
            transactionInfo.setStatusDescription("Success");
        }

        // The listener captures this payment's TransactionInfo, so every later click requests the
        // same receipt.
        pdfDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTransactionDetailsPdf(transactionInfo);
            }
        });
    }

    /**
     * Starts the PDF request in the child fragment manager; onGetTransactionPdfResult receives the
     * content.
     */
    private void getTransactionDetailsPdf(TransactionInfo transactionInfo) {
        TransactionPdfFragment transactionPdfFragment = new TransactionPdfFragment();
        transactionPdfFragment.setPdfData(transactionInfo);
        transactionPdfFragment.execute(getChildFragmentManager());

        // The stored PDF is cleared as soon as the download request is started

        JimbaApplication.from(requireContext()).getPreferences().edit().putStringSet("PDF_FILE", new HashSet<>()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume keeps the session from being logged out when the PIN dialog is dismissed.
        if (pinEntry != null) {
            pinEntry.setLogoutOnDismiss(false);
        }

        // A payment dialog still showing when the fragment resumes is dismissed.
        if (paymentDialog != null && paymentDialog.getDialog() != null && paymentDialog.getDialog().isShowing()) {
            paymentDialog.getDialog().dismiss();
        }

        if (pendingResponse != null) {
            if (pendingResponse.getMessages().size() > 0) {
                Toast.makeText(getActivity().getApplicationContext(), (CharSequence) pendingResponse.getMessages().get(0), Toast.LENGTH_LONG).show();
            }

            if (pendingResponse.getValidatedPayment().getStatus() != null && pendingResponse.getValidatedPayment().getStatus().equals("0")) {
                ((ActivityHome) getActivity()).refreshAccountsCards(1000);
                ((PaymentFragment) getParentFragment()).setPayed(true);
                // The whole back stack of the manager hosting this fragment is popped, and this
                // fragment is then put back into payment_pager, leaving the paid screen as the
                // only entry.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getFragmentManager().beginTransaction().replace(R.id.payment_pager, this, this.getClass().getCanonicalName()).commit();
            }
            pendingResponse = null;
        }
    }

}
