/*
 * Binds one transaction row with a signed, coloured amount, the date, the description and a
 * collapsible panel, and starts a PDF receipt download from that panel. bind sets the panel from
 * isExpanded and sends taps to onExpandClick, which runs the caller's Runnable before animating.
 * downloadPdf fills a TransactionInfo from the transaction and session user and shows a
 * TransactionPdfFragment. On success openPdfViewer stores the returned content in preferences and
 * starts the PDF activity; on error a toast shows the message.
 */
package hr.telleza.android.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.dialogs.PermissionRationaleDialog;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Transaction;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

class TransactionViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout transactionLayout;
    private TextView descriptionText;
    private TextView amountText;
    private TextView timeText;
    private LinearLayout expandableLayout;
    private ImageButton expandButton;
    private Button downloadPdfButton;

    public TransactionViewHolder(View itemView) {
        super(itemView);
        downloadPdfButton = itemView.findViewById(R.id.buttonDownloadPdf);
        expandButton = itemView.findViewById(R.id.expandTransaction);
        expandableLayout = itemView.findViewById(R.id.expandableLayout);
        transactionLayout = itemView.findViewById(R.id.transactionView);
        amountText = itemView.findViewById(R.id.text_amount);
        descriptionText = itemView.findViewById(R.id.text_transaction_description);
        timeText = itemView.findViewById(R.id.text_transaction_time);
    }

    public void bind(final Transaction transaction, Context context, boolean isExpanded, Runnable onExpandClickListener){
        // The row shows the signed amount, while the PDF gets the absolute value; for -1500 in EUR
        // the row uses formatCents(-1500) and the PDF uses formatCents(1500), each followed by "
        // EUR".
        String amount = AppUtils.formatCents(transaction.getAmount().getAmount()) + " " + transaction.getAmount().getCurrencyCode();
        String amountForPdf = AppUtils.formatCents(Math.abs(transaction.getAmount().getAmount())) + " " + transaction.getAmount().getCurrencyCode();

        expandButton.setVisibility(View.VISIBLE);
        amountText.setText(amount);

        // The sign is read from the formatted text: any "-" gives red, otherwise "+" is prefixed
        // and the text turns green, so zero shows as "+".
        if(amount.contains("-")) {
            amountText.setTextColor(context.getResources().getColor(R.color.transaction_item_tvamount_red));
        }
        else {
            amountText.setText("+"+amount);
            amountText.setTextColor(context.getResources().getColor(R.color.r_green));
        }

        // A date that cannot be formatted only prints a stack trace, and the row keeps whatever
        // time text it already had.
        try {
            // Rows show day-month-year with dashes, while the PDF viewer gets the date with dots.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            timeText.setText(sdf.format(transaction.getDate().getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (transaction.getDescription() != null && !transaction.getDescription().equals("")) {

            // A leading '-' is dropped from the description, so "-Rent" shows as "Rent".
            if(transaction.getDescription().charAt(0) == '-') {
                descriptionText.setText(transaction.getDescription().substring(1));
            } else {
                descriptionText.setText(transaction.getDescription());
            }

            descriptionText.setVisibility(View.VISIBLE);
        } else
            descriptionText.setVisibility(View.GONE);

        // Sets the state at once with no animation, so a rebound row shows the state the caller
        // passed in.
        setExpanded(isExpanded);

        // One listener serves both the arrow and the whole row.
        View.OnClickListener listener = v -> onExpandClick(onExpandClickListener, v);

        expandButton.setOnClickListener(listener);
        transactionLayout.setOnClickListener(listener);

        downloadPdfButton.setOnClickListener(v ->
                downloadPdf(context, transaction, amountForPdf, v));
    }

    private void setExpanded(boolean isExpanded) {
        expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        descriptionText.setMaxLines(isExpanded ? Integer.MAX_VALUE : 1);
        descriptionText.setEllipsize(isExpanded ? null : TextUtils.TruncateAt.END);
        expandButton.setRotation(isExpanded ? 180 : 0);
    }

    private void onExpandClick(Runnable onExpandClickListener, View v) {
        // The caller's Runnable runs first, and the panel's visibility is read only afterwards to
        // pick the direction.
        onExpandClickListener.run();
        // True when the panel is GONE at this moment, which means this tap opens it.
        boolean isVisible = expandableLayout.getVisibility() == View.GONE;
        if(isVisible){
            descriptionText.setMaxLines(Integer.MAX_VALUE);
            descriptionText.setEllipsize(null);
            // Both branches call toggleLinearPanel; only the description's line limit and ellipsis
            // differ.
            AppConstants.toggleLinearPanel(expandButton, expandableLayout);
        } else {
            descriptionText.setMaxLines(1);
            descriptionText.setEllipsize(TextUtils.TruncateAt.END);
            AppConstants.toggleLinearPanel(expandButton, expandableLayout);
        }
    }

    private void downloadPdf(Context context, Transaction transaction, String amountForPdf, View v) {
        try {
            // Below API 33 without storage permission, the rationale dialog appears, but the PDF
            // request still goes on right after it.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                PermissionRationaleDialog.showPermissionDialog((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            }
            String userType = RecurringSession.getInstance().getUserType();
            // isLegalType is true only when the session user type is "J"; then the session's
            // getCnpCui value goes into the PDF, otherwise "-".
            boolean isLegalType = "J".equals(userType);
            TransactionPdfFragment f = new TransactionPdfFragment();
            TransactionInfo pdfData = new TransactionInfo();
            pdfData.setTransactionId(transaction.getTransactionId());
            pdfData.setAmount(amountForPdf);
            pdfData.setUserName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
            pdfData.setDate(transaction.getDate());
            String oib = RecurringSession.getInstance().getCnpCui();
            if (isLegalType) {
                pdfData.setCnpcui(oib);
            } else {
                pdfData.setCnpcui("-");
            }
            pdfData.setAccountPdf(transaction.getAccountId());
            pdfData.setDetails(transaction.getDescription());
            pdfData.setStatusDescription(transaction.getStatusDescription());

            f.setPdfData(pdfData);
            // The error handler comes first and the success handler second.
            f.setListeners(createErrorListener(context), createSuccessListener(transaction, context));

            f.setCancelable(false);
            // The context must be ActivityHome; otherwise the cast throws, the catch below prints
            // it and no dialog appears.
            f.showDialog(((ActivityHome) context)
                    .getSupportFragmentManager());

        } catch (Exception e) {
            // Any failure while building or showing the request is only printed, and the user sees
            // nothing.
            e.printStackTrace();
        }
    }

    private TransactionPdfFragment.TransactionPdfResultHandler createSuccessListener(Transaction transaction, Context context) {
        return response -> openPdfViewer(context, transaction, response);
    }

    private TransactionPdfFragment.TransactionPdfErrorHandler createErrorListener(Context context) {
        return error -> showErrorToast(context, error);
    }

    private static boolean showErrorToast(Context context, Storage.ClientException clientException) {
        // Shows the exception's localized message and returns false.
        Toast.makeText(context, clientException.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Only status "SUCCESS" continues. Items are joined in order, repeated items included.
     * commit() writes synchronously, so they are saved before the viewer starts.
     */
    private static void openPdfViewer(Context context, Transaction transaction, ContentResponse response) {
        if(response.getStatus().equals("SUCCESS")) {
            StringBuilder replaceWithTranslations = new StringBuilder();
            // Items are joined with no separator, each by its toString.
            for (Object item : response.getItems()) {
                replaceWithTranslations.append(item.toString());
            }
            // The joined content is stored as a one-element set under "PDF_FILE".
            JimbaApplication.get(context.getApplicationContext()).getPreferences().edit().putStringSet("PDF_FILE", Collections.singleton(replaceWithTranslations.toString())).commit();

            // This pattern uses the device's default locale, unlike the row date, which uses
            // Locale.US.
            String formattedDate = new SimpleDateFormat("dd.MM.yyyy").format(transaction.getDate().getTime());

            Intent intent = new Intent(context, ActivityTransactionPdfWebVIew.class);
            // Only the id and the formatted date go in the intent; the content itself travels
            // through preferences.
            intent.putExtra("transactionId", transaction.getTransactionId());
            intent.putExtra("transactionDate",  formattedDate);

            context.startActivity(intent);
        }
    }
}
