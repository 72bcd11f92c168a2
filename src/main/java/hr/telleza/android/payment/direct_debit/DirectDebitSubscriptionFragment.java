/*
 * Shows one direct debit mandate from the activity-scoped MandateViewModel and drives its
 * confirmation and PDF download. The selectedMandate and accounts observers fill the screen and
 * set accountKey, which links the mandate to its destination account and feeds the PDF request.
 * Confirm starts biometric PIN entry, and onPinSuccess opens the status dialog through
 * DialogNavigator. A 200 result in onResult computes an OTP and opens the detail dialog. A 200 in
 * onMandateResponse, once its dialog callback runs, sets mandateAdded and stores mandateId, which
 * then change back navigation and the buttons kept after a PDF error.
 */
package hr.telleza.android.payment.direct_debit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.direct_debit.utilities.view_models.DialogNavigator;
import hr.telleza.android.payment.direct_debit.utilities.view_models.MandateViewModel;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.ActivityBase64PDF;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FieldEntry;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Mandate;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PdfDocument2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse3;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.RegisterBillPresentmentFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TemplateFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ValidateSubscriptionDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DirectDebitSubscriptionFragment extends
        Fragment implements BackPressHandler, View.OnClickListener, EnterPinCallback,
    ValidateSubscriptionDialog.ValidateSubscriptionResultHandler,
        ValidateSubscriptionDialog.ValidateSubscriptionErrorHandler,
        RegisterBillPresentmentFragment.ResultHandler, RegisterBillPresentmentFragment.ErrorHandler,
        TemplateFragment.ResultHandler, TemplateFragment.ErrorHandler{

    /**
     * Screen state filled by bindMandate, bindAccount, generateOtp and onMandateAdded;
     * destinationAccountName and mandateId are later sent as BeneficiaryName and SubscriptionId in
     * the PDF request.
     */
    private String issuerName, accountNumber,periodText, periodStart, periodEnd, otp,language, destinationAccountName, destinationAccountNumber,clientId,selectedIssuerId,phoneNumber,reference,mandateId;
    /**
     * Issuer id of the selected mandate; bindAccount matches accounts against it and onClick
     * strips its letters for the IssuerId pair, so both depend on bindMandate having run first.
     */
    private String accountKey;
    private FontTextView referenceNumberText,phoneNumberText, accountLabel, accountNumberText, destinationAccountText, destinationAccountNumberText, dateText;
    private FontButton statusButton, downloadButton;
    private AppCompatButton confirmButton;
    /**
     * Set only in onMandateAdded; once true, back opens home instead of popping the stack, and
     * onPdfTemplateError no longer restores the pre-add buttons.
     */
    private boolean mandateAdded;
    private MandateViewModel mandateViewModel;
    private DialogNavigator directDebitViewModel;
    private SessionPreferences localeSettings;
    private EnterPinController pinDialog;

    /**
     * Takes fixed character positions, so the input must have at least 10 characters in the form
     * YYYY-MM-DD; the result is DD.MM.YYYY. Characters 4 and 7 are skipped, whatever they are, and
     * a shorter string throws StringIndexOutOfBoundsException.
     */
    private String formatDate(String inputDate){
        String year = inputDate.substring(0, 4);  // Get the year
        String month = inputDate.substring(5, 7); // Get the month
        String day = inputDate.substring(8, 10);   // Get the day

        return day + "." + month + "." + year;
    }

    /**
     * Sets both clientId and otp, which onResult passes to the detail dialog, so it must run
     * before that call. A TokenBaseException is rethrown unchecked, so a failed OTP stops onResult
     * instead of opening the dialog.
     */
    private void generateOtp() {
        clientId = localeSettings.getToken();
        TokenFacade tokenFacade = ((JimbaApplication) requireActivity().getApplication()).getToken().getTokenFacade();

        {
            try {
                otp = String.valueOf(tokenFacade.calculateOTP(CharArrayExt.valueOf("OTP_APP")));
            } catch (TokenBaseException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Used after an error dialog is dismissed: the PIN prompt is restarted without logging out
     * when it closes.
     */
    private void retryPinEntry(){
        pinDialog.setLogoutOnDismiss(false);
        pinDialog.startBiometric();
    }



    /**
     * Must run before bindMandate, bindAccount and onClick, which all use these views,
     * localeSettings and pinDialog. Only download and confirm get this fragment as click listener.
     */
    private void initViews(View root){
        accountLabel = root.findViewById(R.id.tvAccount);
        accountNumberText = root.findViewById(R.id.tvAccountNumber);
        dateText = root.findViewById(R.id.tvDate);
        destinationAccountText = root.findViewById(R.id.tvDestinationAccount);
        destinationAccountNumberText = root.findViewById(R.id.tvDestinationAccountNumber);
        referenceNumberText = root.findViewById(R.id.tvReferenceNumber);
        phoneNumberText = root.findViewById(R.id.tvPhoneNo);
        statusButton = root.findViewById(R.id.btnStatus);
        downloadButton = root.findViewById(R.id.btnDownloadPDF);
        confirmButton = root.findViewById(R.id.btnConfirm);


        downloadButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        localeSettings = new SessionPreferences(requireContext().getApplicationContext());
        pinDialog = new EnterPinController((androidx.appcompat.app.AppCompatActivity) requireActivity(),this);
    }

    /**
     * A null mandate leaves the screen unchanged. A blank end date shows the unlimited text
     * instead of a formatted date.
     */
    private void bindMandate(Mandate mandate){
        if(mandate!=null){
            accountKey = mandate.getIssuerId();
            issuerName = mandate.getDebtor().getName();
            accountNumber = mandate.getDebtorAccount();
            accountLabel.setText(issuerName);
            accountNumberText.setText(accountNumber);
            periodStart = formatDate(mandate.getStartDate());
            periodEnd = !mandate.getEndDate().trim().isEmpty() ?  formatDate(mandate.getEndDate()) :requireActivity().getResources().getString(R.string.direct_debit_unlimited);
            periodText = periodStart + " - " +periodEnd;
            periodText = String.format(getString(R.string.direct_debit_period), periodText);
            dateText.setText(periodText);
            // The first utility field becomes the reference line and the second, if present, the
            // phone line. Each label is the field name passed through replaceByRegex with the
            // pattern \w+\d+: and an empty replacement, then ": " and the field value. A view is
            // made visible only when its field exists.
            if(!mandate.getUtilityFields().isEmpty()&& mandate.getUtilityFields().get(0)!=null ){
                reference = AppConstants.replaceByRegex(((FieldEntry) mandate.getUtilityFields().get(0)).getFieldName(),"\\w+\\d+:","")+ ": " + ((FieldEntry) mandate.getUtilityFields().get(0)).getFieldValue();
                referenceNumberText.setText(reference);
                referenceNumberText.setVisibility(View.VISIBLE);
            }
            if(!mandate.getUtilityFields().isEmpty() && mandate.getUtilityFields().size() > 1 && mandate.getUtilityFields().get(1)!=null ){
                phoneNumber = AppConstants.replaceByRegex(((FieldEntry) mandate.getUtilityFields().get(1)).getFieldName(),"\\w+\\d+:","")+": " + ((FieldEntry) mandate.getUtilityFields().get(1)).getFieldValue();
                phoneNumberText.setVisibility(View.VISIBLE);
                phoneNumberText.setText(phoneNumber);
            }
        }
    }

    /**
     * Linear search for the first AccountInfo whose issuer id equals accountKey; its name and
     * number are shown and kept. Without a match, or before accountKey is set, nothing changes.
     */
    private void bindAccount(ArrayList accounts){
        if(accounts!=null && accountKey!=null){
            for(int i=0;i<accounts.size();i++){
                if (((AccountInfo)accounts.get(i)).getIssuerId().equals(accountKey)){
                    destinationAccountName = ((AccountInfo)accounts.get(i)).getName();
                    destinationAccountText.setText(destinationAccountName);
                    destinationAccountNumber = ((AccountInfo)accounts.get(i)).getAccountNumber();
                    destinationAccountNumberText.setText(destinationAccountNumber);
                    break;
                }
            }
        }
    }

    /**
     * Switches the screen to the added state: confirm is hidden, status and download are shown.
     * The response id becomes mandateId for the PDF request. The toolbar is set again with true as
     * its third argument, where onCreateView passed false.
     */
    private void onMandateAdded(StatusResponse3 response, DialogInterface dialog){
        mandateAdded = true;
        statusButton.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        mandateId = response.getId();
        AppUtils.updateToolbar((BaseSlidingMenuActivity)requireActivity(),getString(R.string.add_mandate), true, requireActivity());

    }

    private void onErrorDismissed(DialogInterface dialog){
        retryPinEntry();
    }

    private void goBack(){
        getParentFragmentManager().popBackStack();
    }

    // Interface overrides
    @Override
    public void onResult(StatusResponse3 statusResponse3) {
        // Code is compared as a string, ignoring case. generateOtp runs first because the dialog
        // call reads the clientId and otp it sets.
        if(statusResponse3!=null && statusResponse3.getCode() != null && statusResponse3.getCode().equalsIgnoreCase("200")){
            generateOtp();
            directDebitViewModel.showDetailDialog((String) mandateViewModel.searchQuery.getValue(),clientId,otp,(Mandate)mandateViewModel.selectedMandate.getValue(),getChildFragmentManager());
        }
        else{
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    (alertDialog)->{
                        alertDialog.dismiss();
                    });
        }

        // Runs on both branches, so closing the PIN dialog after this result does not log the user
        // out.
        pinDialog.setLogoutOnDismiss(false);
    }

    @Override
    public void onPdfTemplateResult(PdfDocument2 pdfDocument2) {
        // getCode is checked for null before the comparison with 200 unboxes it.
        if(pdfDocument2!=null && pdfDocument2.getCode()!=null && pdfDocument2.getCode() == 200){
            String stringPdfData = "";

            // Greedy .* followed by [^/]+$ keeps only the text after the last slash, e.g. a/b/c
            // gives c. Without a slash there is no match, and the initial value is sent.
            Pattern pattern = Pattern.compile(".*/([^/]+)$");
            Matcher matcher = pattern.matcher(pdfDocument2.getPdf());
            if (matcher.find()) {
                stringPdfData = matcher.group(1);
            }

            Intent mypdfintent = new Intent(requireContext(), ActivityBase64PDF.class);
            mypdfintent.putExtra("fileName", pdfDocument2.getFileName());
            mypdfintent.putExtra("stringCached", stringPdfData);
            mypdfintent.putExtra("actionBarTitle", getString(R.string.direct_debit));
            startActivity(mypdfintent);
        }
        else{
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    (alertDialog)->{
                        alertDialog.dismiss();
                    });
        }
    }

    @Override
    public void onPinSuccess() {
        // Called after a successful PIN entry and passes the search query and selected mandate
        // read from the shared view model at that moment.
        directDebitViewModel.showStatusDialog((String) mandateViewModel.searchQuery.getValue(),(Mandate)mandateViewModel.selectedMandate.getValue(),getChildFragmentManager());
    }

    @Override
    public boolean handleValidateBillPresentmentError(Storage.ClientException cause) {
        // Codes 100000002 and 9 show the service message and restart PIN entry when dismissed.
        // 100000007 stores the message and logs out. Any other code shows a generic error.
        if(cause.getErrorCode().intValue() == 100000002 || cause.getErrorCode().intValue() == 9){
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_error_title),
                    cause.getMessage(),
                    (DialogInterface dialog) -> {onErrorDismissed(dialog);});
        }
        else if(cause.getErrorCode().intValue() == 100000007) {
            localeSettings.setServiceWasBlocked(cause.getMessage());
            pinDialog.logoutAndRestart();
        }
        else {
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    (DialogInterface dialog) -> {dialog.dismiss();});
        }
        // Returns true for every error code.
        return true;
    }

    @Override
    public boolean onPdfTemplateError(Storage.ClientException cause) {
        AppConstants.showConfirmationActivity(requireActivity(),
                requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong),
                (DialogInterface dialog) -> {dialog.dismiss();});
        // Restores the state before the add only if no mandate was added yet.
        if(!mandateAdded){
            downloadButton.setVisibility(View.GONE);
            statusButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public boolean handle(Storage.ClientException cause) {
        AppConstants.showConfirmationActivity(requireActivity(),
                requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong),
                (DialogInterface dialog) -> {dialog.dismiss();});
        // Every error here gets the same generic message; the result is always true.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Before a mandate is added, back returns to the previous fragment; after that it opens
        // home. Both paths return false.
        if(!mandateAdded){
            goBack();
        } else{
            AppConstants.openHome(requireActivity());
        }
        return false;
    }

    // Lifecycle methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to the activity, so the search query, selected mandate and
        // accounts come from fragments shown earlier in the same activity.
        mandateViewModel = new ViewModelProvider(requireActivity()).get(MandateViewModel.class);
        directDebitViewModel = new ViewModelProvider(requireActivity()).get(DialogNavigator.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_direct_debit_subscription, container, false);

        // The toolbar's navigation action pops the back stack like goBack.
        AppUtils.setupToolbar(
                (BaseSlidingMenuActivity) requireActivity(),
                getString(R.string.add_mandate),
                false,
                (nav) -> {
                    goBack();
                }
        );

        // Views must exist before the observers below deliver their first values.
        initViews(root);

        // Registered before the accounts observer, so when both already hold values the mandate
        // binds first and sets accountKey before bindAccount checks it. If accounts arrive while
        // accountKey is null, they are not bound until they change again.
        mandateViewModel.selectedMandate.observe(getViewLifecycleOwner(), mandate -> {
            bindMandate((Mandate) mandate);
        });

        mandateViewModel.accounts.observe(getViewLifecycleOwner(), accounts -> {
            bindAccount((ArrayList)accounts);
        });

        return root;
    }

    @Override
    public void onClick(View v) {
        // Confirm only starts PIN entry; the add continues through onPinSuccess.
        if(v.getId() == R.id.btnConfirm) {
            pinDialog.startBiometric();
        }
        else if(v.getId()== R.id.btnDownloadPDF) {
            // Only "ro" maps to ro-RO; any other language, including an empty one, requests en-GB.
            if (localeSettings.getLanguage().equals("ro")) {
                language = "ro-RO";
            }
            else {
                language = "en-GB";
            }
            ArrayList<KeyValuePair> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new KeyValuePair("Language",language));
            keyValuePairs.add(new KeyValuePair("SubscriptionId", mandateId));
            keyValuePairs.add(new KeyValuePair("BeneficiaryName", destinationAccountName));
            // Letters are removed from the issuer id with the pattern [a-zA-Z], so an id like
            // AB123 is sent as 123.
            keyValuePairs.add(new KeyValuePair("IssuerId", AppConstants.replaceByRegex(accountKey,"[a-zA-Z]","")));
            selectedIssuerId = (String) mandateViewModel.searchQuery.getValue();
            // Subscription_MB is passed as the template name with these pairs; the first argument
            // is the current search query, kept in selectedIssuerId.
            directDebitViewModel.showListDialog(selectedIssuerId,"Subscription_MB", keyValuePairs,getChildFragmentManager());
        }
    }

    @Override
    public void onDismiss() {
        //do nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        // pinDialog is created in initViews; the check keeps onResume from failing if it is not
        // set. When set, logout on dismiss stays disabled on every return to this screen.
        if(pinDialog != null) {
            pinDialog.setLogoutOnDismiss(false);
        }
    }

    /**
     * Unlike the other handlers, this switches to the added state only inside the confirmation
     * dialog's callback. A failed response resets the buttons to the pre-add state at once.
     */
    public void onMandateResponse(StatusResponse3 response) {
        if(response!=null && response.getCode()!=null &&  response.getCode().equalsIgnoreCase("200")){
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.direct_debit_mandate_added),
                    (alertDialog)->{
                        onMandateAdded(response,alertDialog);
                    });
        }
        else{
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    (alertDialog)->{
                        alertDialog.dismiss();
                    });
            downloadButton.setVisibility(View.GONE);
            statusButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        }

    }


}
