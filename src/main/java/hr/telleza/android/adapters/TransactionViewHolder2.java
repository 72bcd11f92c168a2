/*
 * Displays one instant RON payment in a recyclable row and drives its actions. bind fills in the
 * signed, coloured amount, the date and the description, resets the row to collapsed and wires the
 * listeners. The row and the arrow toggle an animated detail panel, and the refund button opens a
 * refund screen. The PDF button builds a TransactionInfo request and shows a non-cancelable
 * TransactionPdfFragment dialog. On success, the dialog's callback stores the returned content and
 * starts the PDF viewer; on error, it toasts the message.
 */
package hr.telleza.android.adapters;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.dialogs.PermissionRationaleDialog;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.ro_pay.P2B.Refund.RefundFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.InstantPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

class TransactionViewHolder2 extends RecyclerView.ViewHolder {

    private TextView amountText;
    private TextView descriptionText;
    private TextView timeText;
    private LinearLayout expandableLayout;
    private LinearLayout transactionView;
    /**
     * Built by downloadPdf and kept so that openPdfViewer can set the date on the same request
     * once the PDF arrives.
     */
    private TransactionInfo pdfRequest;
    private Button downloadPdfButton;
    private Button refundButton;
    private ImageView expandIcon;
    /**
     * Panel state read by toggleDetails. bind resets it because a recycled holder may still be
     * expanded from another payment.
     */
    private boolean expanded = false;

    public TransactionViewHolder2(View view) {
        super(view);
        downloadPdfButton = view.findViewById(R.id.buttonDownloadPdf);
        expandIcon = view.findViewById(R.id.expandTransaction);
        expandableLayout = view.findViewById(R.id.expandableLayout);
        transactionView = view.findViewById(R.id.transactionView);
        amountText = view.findViewById(R.id.text_amount);
        descriptionText = view.findViewById(R.id.text_transaction_description);
        timeText = view.findViewById(R.id.text_transaction_time);
        refundButton = view.findViewById(R.id.buttonRefund);
    }

    public void bind(InstantPayment ropayTransaction, Context context) {

        // The sign test uses the number's string form. -25.0 contains "-", so its text stays as
        // formatted and turns red. 25.0 and 0.0 get a "+" prefix and turn green.
        if(Objects.nonNull(ropayTransaction)){
            this.expandIcon.setVisibility(View.VISIBLE);
            amountText.setText(AppUtils.formatAmount(ropayTransaction.getPaymentAmount())+" "+"RON");
            if(String.valueOf(ropayTransaction.getPaymentAmount()).contains("-")){
                this.amountText.setTextColor(context.getResources().getColor(R.color.transaction_item_tvamount_red));
            }else{
                amountText.setText("+"+AppUtils.formatAmount(ropayTransaction.getPaymentAmount())+" "+"RON");
                this.amountText.setTextColor(context.getResources().getColor(R.color.r_green));
            }
        }

        this.timeText.setText(ropayTransaction.getPaymentDate());
        // Joined from app strings, the session's first name, the debtor name and the debtor IBAN.
        // It can run long, which is why the ellipsis handling follows.
        String description = context.getString(R.string.mobile_ropay)+" - "+RecurringSession.getInstance().getFirstName()+","+context.getString(R.string.payment)+" "+ropayTransaction.getDebtorName()+", "+context.getString(R.string.payment_iban)+" "+ropayTransaction.getDebtorAccount()+","+context.getString(R.string.banca_platitor_cec_bank_s_a);

        this.descriptionText.setText(description);
        // Shown in full first; the block below collapses it to one line when the expand icon is
        // visible.
        this.descriptionText.setVisibility(View.VISIBLE);
        descriptionText.setMaxLines(Integer.MAX_VALUE);
        descriptionText.setEllipsize(null);

        downloadPdfButton.setOnClickListener((View) -> downloadPdf(context,ropayTransaction,View));
        // Resets a recycled holder to collapsed: the arrow goes back to 0 degrees, the panel is
        // hidden and the description shrinks to one ellipsized line. This stops state carrying
        // over from the payment the holder showed before.
        if(this.expandIcon.getVisibility() == View.VISIBLE){
            expanded = false;
            expandIcon.setRotation(0);
            expandableLayout.setVisibility(View.GONE);
            // Row taps only forward to the arrow, so both paths toggle the same way and keep
            // expanded in step.
            transactionView.setOnClickListener((View) -> onTransactionClick(View));
            descriptionText.setMaxLines(1);
            descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        }

        refundButton.setOnClickListener((View) -> openRefund(ropayTransaction,View));

        expandIcon.setOnClickListener((View) -> toggleDetails(View));
    }

    private void onTransactionClick(View view){
        expandIcon.performClick();
    }

    /**
     * Static and self-contained: everything the refund screen needs is copied into string
     * arguments, with the payment ID turned into a string by concatenation. The view's context
     * must be a FragmentActivity hosting container_menu. The back-stack entry is named after the
     * fragment class.
     */
    private static void openRefund(InstantPayment transaction, View view){

        final RefundFragment fragment = (RefundFragment) ClassMapper.getInstance().createFragment(RefundFragment.class, null);
        Bundle bundle = new Bundle();
        bundle.putString("paymentID", transaction.getInstantPaymentId()+"");
        bundle.putString("desc", transaction.getPaymentDetails());
        bundle.putString("maxAmount", transaction.getRefundMaxAmount());
        bundle.putString("debtorAccount", transaction.getDebtorAccount());
        bundle.putString("debtorName", transaction.getDebtorName());
        bundle.putString("paymentDate", transaction.getPaymentDate());
        bundle.putString("uniqueId",transaction.getRopayUniqueId());
        fragment.setArguments(bundle);
        final String backStack = fragment.getClass().getCanonicalName();
        ((androidx.fragment.app.FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction()
                .addToBackStack(backStack)
                .replace(R.id.container_menu, fragment)
                .commit();

    }

    /**
     * Expanding rotates the arrow to 180 degrees and slides the panel to offset 0 while fading it
     * in. Collapsing slides it up by its own height and fades it out; both directions take 300 ms.
     * The description switches between full text and one ellipsized line.
     */
    private void toggleDetails(View view) {
        if (!expanded) {
            // Rotate the icon and expand the layout
            expandIcon.animate().rotation(180).setDuration(300).start();

            // Slide down the expandable layout
            expandableLayout.setVisibility(View.VISIBLE);
            expandableLayout.animate()
                    .translationY(0)
                    .alpha(1)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    })
                    .start();

            // Expand the TextView to its full height
            descriptionText.setMaxLines(Integer.MAX_VALUE);
            descriptionText.setEllipsize(null);

            expanded = true;
        } else {
            // Rotate the icon back and collapse the layout
            expandIcon.animate().rotation(0).setDuration(300).start();

            // Slide up the expandable layout
            expandableLayout.animate()
                    .translationY(-expandableLayout.getHeight())
                    .alpha(0)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The panel is hidden only when the slide ends, so it stays visible
                            // while it moves up; expanded is already false by then.
                            super.onAnimationEnd(animation);
                            expandableLayout.setVisibility(View.GONE);
                        }
                    })
                    .start();

            // Collapse the TextView with ellipsis
            descriptionText.setMaxLines(1); // Limit to 1 line
            descriptionText.setEllipsize(TextUtils.TruncateAt.END); // Add "..."
            expanded = false;
        }
    }

    /**
     * The storage rationale is shown only below Android 13 when the permission is missing. The PDF
     * request is still sent either way. Any exception is printed and a short technical-error toast
     * is shown. The context must be an ActivityHome.
     */
    private void downloadPdf(Context context, InstantPayment transaction, View view) {
        try {

            if ((androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                PermissionRationaleDialog.showPermissionDialog(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            }

            // A client type of "J" means a company; only then is the session's cnpcui value sent,
            // otherwise "-" is sent.
            boolean isCompany = "J".equals(RecurringSession.getInstance().getClientType());

            final TransactionPdfFragment transactionPdfFragment = new TransactionPdfFragment();
            // The absolute value is formatted, so a payment of -25.0 is sent as the formatted 25
            // followed by " RON".
            final String amountWithCurrency = AppUtils.formatAmount(Math.abs(transaction.getPaymentAmount()))+" RON";
            pdfRequest = new TransactionInfo();
            pdfRequest.setTransactionId(transaction.getInstantPaymentId()+"");
            pdfRequest.setAmount(amountWithCurrency);
            pdfRequest.setUserName(RecurringSession.getInstance().getFirstName()+" "+RecurringSession.getInstance().getLastName());
            try {
                // Expects day, month and year separated by dashes. A date that fails to parse
                // leaves the request without a date, but it is still sent.
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date date = inputFormat.parse(transaction.getPaymentDate());
                Calendar foundDate = Calendar.getInstance();
                foundDate.setTime(date);
                pdfRequest.setDate(foundDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String cnpcui = RecurringSession.getInstance().getCnpCui();
            if(isCompany){
                pdfRequest.setCnpcui(cnpcui);
            }else{
                pdfRequest.setCnpcui("-");
            }
            // The payment ID fills both the transaction ID and accountPdf; the payment details
            // fill both details and the status description.
            pdfRequest.setAccountPdf(transaction.getInstantPaymentId()+"");
            pdfRequest.setDetails(transaction.getPaymentDetails());
            pdfRequest.setStatusDescription(transaction.getPaymentDetails());
            transactionPdfFragment.setPdfData(pdfRequest);
            transactionPdfFragment.setListeners(createErrorCallback(context), createSuccessCallback(transaction,context));
            transactionPdfFragment.setCancelable(false);
            transactionPdfFragment.showDialog(((ActivityHome) context).getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.technical_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapts showError to the handler interface, closing over the context.
     */
    private TransactionPdfFragment.TransactionPdfErrorHandler createErrorCallback(Context context) {
        return clientException -> showError(context, clientException);
    }

    /**
     * Binds the transaction and context so the viewer starts with this payment's data.
     */
    private TransactionPdfFragment.TransactionPdfResultHandler createSuccessCallback(InstantPayment transaction, Context context) {
        return contentResponse -> openPdfViewer(context,transaction, contentResponse);
    }

    /**
     * Shows the exception's localized message as a short toast and returns false.
     */
    private static boolean showError(Context context, Storage.ClientException clientException) {
                Toast.makeText(
                        context,
                        clientException.getLocalizedMessage(),
                        Toast.LENGTH_SHORT
                ).show();

        return false;
    }

    /**
     * Does nothing unless the status is exactly "SUCCESS". The items are stored as strings under
     * "PDF_FILE", joined in order into one entry, repeated items included.
     * commit() writes synchronously, so the data is saved before the viewer starts.
     */
    private void openPdfViewer(Context context, InstantPayment transaction, ContentResponse contentResponse) {
        final Intent intent = new Intent(context, ActivityTransactionPdfWebVIew.class);

        if (contentResponse.getStatus().equals("SUCCESS")) {
            StringBuilder fileData = new StringBuilder();
            for (Object responseItem : contentResponse.getItems()) {
                fileData.append(responseItem.toString());
            }

            final JimbaApplication application = JimbaApplication.from(context.getApplicationContext());
            final SharedPreferences sharedPreferences = application.getPreferences();
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putStringSet("PDF_FILE", Collections.singleton(fileData.toString()));
            editor.commit();

            // The date is parsed again here. If parsing fails, the viewer still starts, but
            // without the transactionId and transactionDate extras, since both are added after the
            // parse.
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date date = inputFormat.parse(transaction.getPaymentDate());
                Calendar foundDate = Calendar.getInstance();
                foundDate.setTime(date);
                pdfRequest.setDate(foundDate);
                intent.putExtra("transactionId", transaction.getInstantPaymentId());
                // The date is passed as a Serializable Date extra.
                intent.putExtra("transactionDate", date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            context.startActivity(intent);

        }

    }
}
