/*
 * Lets a merchant refund part or all of a received instant payment. onCreateView reads the payment
 * id, the maximum amount, the debtor's account and name and the unique id from the arguments, and
 * shows a summary. On continue, the entered amount is checked against 0.01 and the maximum; then a
 * ValidatedPayment of type "3" is built, stored in the static
 * RoPayPaymentFragment.currentPaymentRequest and passed to a PaymentValidateDialog.
 * onValidatePaymentResult shows any messages other than OK, and when the validated status is "0"
 * it replaces the container with RopayPaymentFragment, carrying new arguments.
 */
package hr.telleza.android.payment.ro_pay.P2B.Refund;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.ro_pay.RoPayFragment;
import hr.telleza.android.payment.ro_pay.RopayPaymentFragment;
import hr.telleza.android.payment.ro_pay.RoPayPaymentFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.AmountEdit;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * As the ErrorHandler, onValidatePaymentError returns false for every error without acting on it.
 */
public class RefundFragment extends Fragment implements PaymentValidateDialog.ResultHandler, PaymentValidateDialog.ErrorHandler {
    Button continueButton, closeButton;
    TextView descText;
    AmountEdit amountEdit;

    View rootView;
    /**
     * All values are raw strings from the arguments; maxAmount is later parsed as a double, so it
     * must hold a decimal number.
     */
    String paymentId,desc, maxAmount, debtorAccount,debtorName, paymentDate, uniqueId;

    private static void onValidationDismissed(DialogInterface dialog) {

    }

    private static void onAmountDismissed(DialogInterface dialog) {

    }

    /**
     * The amount is held in minor units and divided by 100, so 0 gives 0.0, which is below 0.01
     * and fails validation, and 12345 gives 123.45, which is rejected when maxAmount is "100.00".
     */
    private void onContinueClick(View view) {

        if (amountEdit.getAmountMinor()/100.0<0.01) {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.validation_amount),
                    di -> onValidationDismissed(di));
        } else if(amountEdit.getAmountMinor()/100.0>Double.parseDouble(maxAmount)){
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info),
                    getString(R.string.amount_to_be_refunded_is_greater_than_the_maximum_amount),
                    di -> onAmountDismissed(di));
        }
        else {
            // The pattern ends in SS, the milliseconds padded to at least two digits, so 7 ms
            // gives "07" and 345 ms gives "345", and the reference is 16 or 17 characters long.
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
            final String reference = dateFormat.format(new Date());
            final ArrayList<KeyValuePair2> additionalProps = new ArrayList<>();
            String senderName = RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName();
            final String paymentType = Integer.toString(3);

            // The description property is sent empty. paymentId goes into both instantPaymentId
            // and RoPayInstantPaymentId, and RoPayTp "r" matches the QRType passed on after
            // validation.
            additionalProps.add(new KeyValuePair2("paymentType", null, paymentType));
            additionalProps.add(new KeyValuePair2("senderName", null, senderName));
            additionalProps.add(new KeyValuePair2("senderAddress", null,""));
            additionalProps.add(new KeyValuePair2("recipientName", null, debtorName));
            additionalProps.add(new KeyValuePair2("reference", null, reference));
            additionalProps.add(new KeyValuePair2("description", null, ""));
            additionalProps.add(new KeyValuePair2("urgency", null, String.valueOf(false)));
            additionalProps.add(new KeyValuePair2("instant", null, String.valueOf(true)));
            additionalProps.add(new KeyValuePair2("instantPaymentId", null, paymentId));
            additionalProps.add(new KeyValuePair2("RoPayTp", null,"r"));
            additionalProps.add(new KeyValuePair2("RoPayUniqueId", null,uniqueId));
            additionalProps.add(new KeyValuePair2("RoPayInstantPaymentId", null,paymentId));
            // Requires RoPayFragment.refundInfo to hold at least one merchant account that casts
            // to BankAccount; that account's IBAN comes before debtorAccount in the constructor,
            // and the amount stays in minor units.
            RoPayPaymentFragment.currentPaymentRequest= new ValidatedPayment(paymentType, ((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BankAccount) RoPayFragment.refundInfo.getMerchantAccounts().get(0)).getIban(), debtorAccount,  new Amount(amountEdit.getCurrency(),
                    Math.round((double) amountEdit.getAmountMinor())), null, Calendar.getInstance(), null, null, additionalProps);
            PaymentValidateDialog validatePaymentDialog = new PaymentValidateDialog().withPayment(RoPayPaymentFragment.currentPaymentRequest);
            validatePaymentDialog.showDialog(this.getChildFragmentManager()); }
    }

    @Override
    public boolean onValidatePaymentError(Storage.ClientException cause) {
        return false;
    }

    private static void onErrorDismissed(DialogInterface dialog) {

    }

    /**
     * Messages are joined with newlines, for example "A" and "B" become "A\nB". A lone "OK", in
     * any letter case, shows no dialog. The status check below runs whether or not a message
     * dialog was shown.
     */
    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse validatedPaymentResponse) {
        if (!validatedPaymentResponse.getMessages().isEmpty()) {
            StringBuilder messageBuilder = new StringBuilder();
            for (String message : validatedPaymentResponse.getMessages()) {
                if (messageBuilder.length() == 0) {
                    messageBuilder.append(message);
                } else {
                    messageBuilder.append('\n');
                    messageBuilder.append(message);
                }
            }


            if (!messageBuilder.toString().equalsIgnoreCase("OK")) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), messageBuilder.toString(),
                        di -> onErrorDismissed(di));
            }
        }

        if(validatedPaymentResponse.getValidatedPayment().getStatus().equals(Integer.toString(0))) {



            ClassMapper classMapper = ClassMapper.getInstance();
            // The arguments passed to createFragment are replaced by the bundle set below.
            Fragment fragment = classMapper.createFragment(RopayPaymentFragment.class, this.getArguments());
            Bundle arguments = new Bundle();
            arguments.putString("paymentID", validatedPaymentResponse.getValidatedPayment().getPaymentId());
            // This passes the summary text built in onCreateView, not the desc argument.
            arguments.putString("desc", descText.getText().toString());
            arguments.putString("QRType", "r");
            arguments.putString("debtorName", debtorName);
            arguments.putString("fee",
                    AppUtils.getProductNameOrAlias("fee", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()));



            fragment.setArguments(arguments);
            // The back stack entry is named after the new fragment's class, so pressing back
            // returns to this refund screen.
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getCanonicalName());

            transaction.replace(R.id.container_menu, fragment).commit();
        }



    }
    private void onBackClick(View view) {
        getParentFragmentManager().popBackStackImmediate();

    }
    /**
     * Always shows the back arrow, and a tap on mainLayout pops the back stack at once; the host
     * must cast to both BaseSlidingMenuActivity and ActivityHome.
     */
    public void setupToolbar(LayoutInflater inflater) {
        View view_toolbar = inflater.inflate(R.layout.toolbar_mcash, null);

        ((BaseSlidingMenuActivity)
                getActivity())
                .getSupportActionBar()
                .setCustomView(view_toolbar);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);


        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

        TextView titleText = view_toolbar.findViewById(R.id.title);
        titleText.setText(getString(R.string.refund_button));
        ImageView backBtnImageView = view_toolbar.findViewById(R.id.backBtn);

        backBtnImageView.setImageResource(R.drawable.ic_arrow_back);


        LinearLayout mainLayout = view_toolbar.findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener((view)->onBackClick(view));

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_refund, container, false);
        setupToolbar(inflater);
        amountEdit = rootView.findViewById(R.id.amountTxt);
        descText = rootView.findViewById(R.id.descTxt);
        closeButton = rootView.findViewById(R.id.button_close);
        continueButton = rootView.findViewById(R.id.button_continue);
        // getArguments must not be null here; any missing key leaves its field null.
        paymentId= getArguments().getString("paymentID");
        desc= getArguments().getString("desc");
        maxAmount= getArguments().getString("maxAmount");
        debtorAccount=getArguments().getString("debtorAccount");
        debtorName=getArguments().getString("debtorName");
        paymentDate = getArguments().getString("paymentDate");
        uniqueId = getArguments().getString("uniqueId");
        // With maxAmount "50.00" the summary reads the debtor name, then ", 50.00 RON,", and the
        // signed-in user's first and last name on the next line.
        descText.setText(debtorName+", "+maxAmount+" RON,\n"+   RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
        // Close goes through the activity's back handling, while the toolbar pops the back stack
        // directly.
        closeButton.setOnClickListener((v)->getActivity().onBackPressed());
        continueButton.setOnClickListener((v)->onContinueClick(v));

        return rootView;
    }
}
