/*
 * Lists transactions in a RecyclerView, one TransactionRow per item. bindRow fills in the
 * description, date, a signed and coloured amount, and the expanded state. Each view holder wires
 * the row and the expand icon to flip the expanded flag on the shared TransactionRow and rebind
 * the item. Its PDF button builds a TransactionInfo from the row and the session and shows a
 * TransactionPdfFragment dialog. On success, that dialog's callback stores the returned content in
 * preferences and opens the PDF viewer activity. Expanded state lives in the row objects rather
 * than the views, so it survives view recycling.
 */
package hr.telleza.android.accounts.transactionsView;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.accounts.ActivityAccountCurrentOverviewNew;
import hr.telleza.android.dialogs.PermissionRationaleDialog;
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
import java.util.List;
import java.util.Set;

public class TransactionsAdapter extends RecyclerView.Adapter {
    /**
     * The constructor keeps the caller's list reference, so any change to it must be followed by a
     * notify call.
     */
    private List<? extends TransactionRow> transactions;
    private Activity activity;

    public TransactionsAdapter(List<? extends TransactionRow> transactions, Activity activity) {
        this.transactions = transactions;
        this.activity = activity;
    }

    public void bindRow(TransactionViewHolder holder, int index) {
        TransactionRow row = this.transactions.get(index);
        // The description must be non-empty for charAt(0); a leading '-' is removed before
        // display.
        if (row.getTransaction().getDescription().charAt(0) == '-') {
            holder.descriptionView.setText(row.getTransaction().getDescription().substring(1));
        } else {
            holder.descriptionView.setText(row.getTransaction().getDescription());
        }

        holder.dateView.setText(AppUtils.formatDateDashes(row.getTransaction().getDate()));

        // The sign is judged from the amount object's string form. A negative amount is shown in
        // red with a space inserted after each minus sign; any other amount is shown in green with
        // a "+ " prefix. The currency code follows the number in both cases.
        if (row.getTransaction().getAmount().toString().contains("-")) {
            holder.amountView.setText(String.format("%s %s", AppUtils.formatCents(row.getTransaction().getAmount().getAmount()).replace("-", "- "), row.getTransaction().getAmount().getCurrencyCode()));
            holder.amountView.setTextColor(activity.getResources().getColor(R.color.r_red));
        } else {
            holder.amountView.setTextColor(activity.getResources().getColor(R.color.r_green));
            holder.amountView.setText(String.format("+ %s %s", AppUtils.formatCents(row.getTransaction().getAmount().getAmount()), row.getTransaction().getAmount().getCurrencyCode()));
        }

        // Read from the row object so that a recycled holder always shows the current state of the
        // item it now displays.
        boolean expanded = this.transactions.get(index).isExpanded();
        holder.expandableLayout.setVisibility(!expanded ? View.GONE : View.VISIBLE);
        holder.expandIcon.setRotation(expanded ? 180 : 0);
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View transactionRow = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transaction_row, parent, false);
        return new TransactionViewHolder(transactionRow);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindRow((TransactionViewHolder) holder, position);
    }

    class TransactionViewHolder extends RecyclerView.ViewHolder {
        View transactionView;
        ImageView expandIcon;
        Button pdfButton;
        TextView dateView;
        TextView descriptionView;
        TextView amountView;
        LinearLayout expandableLayout;

        public TransactionViewHolder(View itemView) {
            super(itemView);

            this.expandIcon = itemView.findViewById(R.id.expandTransaction);
            this.dateView = itemView.findViewById(R.id.transactionDate);
            this.descriptionView = itemView.findViewById(R.id.transactionDescription);
            this.amountView = itemView.findViewById(R.id.transactionAmount);
            this.expandableLayout = itemView.findViewById(R.id.expandableLayout);

            this.transactionView = itemView.findViewById(R.id.transactionView);
            // Tapping the row and tapping the icon both toggle expansion.
            this.transactionView.setOnClickListener(clicked -> this.onRowClick(clicked));

            this.expandIcon.setOnClickListener(clicked -> this.onExpandClick(clicked));

            this.pdfButton = itemView.findViewById(R.id.buttonDownloadPdf);
            this.pdfButton.setOnClickListener(clicked -> this.onPdfClick(clicked));
        }

        /**
         * When the storage permission is missing on API levels below 33, the rationale dialog is
         * shown, but the PDF request still goes ahead.
         */
        private void requestPdf() {
            int permission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < 33) {
                PermissionRationaleDialog.showPermissionDialog(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            }

            // The user type decides below whether the session's cnpcui or "-" is sent.
            boolean isBusinessUser = "J".equals(RecurringSession.getInstance().getUserType());

            // Uses the holder's current adapter position to find the row.
            TransactionRow row = transactions.get(getAdapterPosition());

            TransactionPdfFragment transactionPdfFragment = new TransactionPdfFragment();

            // The absolute value drops the sign, so a debit and a credit of the same size produce
            // the same text.
            String value = AppUtils.formatCents(Math.abs(row.getTransaction().getAmount().getAmount().longValue())) + " " + row.getTransaction().getAmount().getCurrencyCode();

            TransactionInfo transactionInfo = new TransactionInfo();
            transactionInfo.setTransactionId(row.getTransaction().getTransactionId());
            transactionInfo.setAmount(value);
            transactionInfo.setUserName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
            transactionInfo.setDate(row.getTransaction().getDate());
            String cnpcui = RecurringSession.getInstance().getCnpcui();
            if (isBusinessUser) {
                transactionInfo.setCnpcui(cnpcui);
            } else {
                transactionInfo.setCnpcui("-");
            }
            transactionInfo.setAccountPdf(row.getTransaction().getAccountId());
            transactionInfo.setDetails(row.getTransaction().getDescription());
            transactionInfo.setStatusDescription(row.getTransaction().getStatusDescription());

            transactionPdfFragment.setPdfData(transactionInfo);
            transactionPdfFragment.setListeners(createErrorCallback(), createSuccessCallback(row.getTransaction()));
            transactionPdfFragment.setCancelable(false);

            // Only this activity type supplies a fragment manager; any other activity passes null
            // to showDialog.
            if (activity instanceof ActivityAccountCurrentOverviewNew) {
                transactionPdfFragment.showDialog(((ActivityAccountCurrentOverviewNew) activity).getSupportFragmentManager());
            } else {
                transactionPdfFragment.showDialog(null);
            }
        }

        /**
         * Sets the icon rotation from the old state, then flips the flag. notifyItemChanged then
         * rebinds, and bindRow sets the rotation from the new state. A collapsed row gets 0 here,
         * its flag becomes true, and the rebind turns the icon to 180 and shows the panel.
         */
        private void toggleExpanded () {
            TransactionRow row = transactions.get(getAdapterPosition());

            expandIcon.setRotation(row.isExpanded() ? 180 : 0);
            row.setExpanded(!row.isExpanded());
            notifyItemChanged(this.getAdapterPosition());
        }

        private TransactionPdfFragment.TransactionPdfErrorHandler createErrorCallback() {
            return (error -> showError(error));
        }

        /**
         * The success callback captures the transaction, so the viewer gets that transaction's id
         * and date.
         */
        private TransactionPdfFragment.TransactionPdfResultHandler createSuccessCallback(Transaction transaction) {
            return (response -> handlePdfResponse(transaction, response));
        }

        private boolean showError(Storage.ClientException exception) {
            Toast.makeText(activity, exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }

        private void handlePdfResponse(Transaction transaction, ContentResponse serviceResponse) {
            // Any status other than exactly "SUCCESS" does nothing, and no message is shown.
            if(serviceResponse.getStatus().equals("SUCCESS")){

                // The item strings are joined in order, repeated items included.
                StringBuilder pdfSet = new StringBuilder();
                for(Object item: serviceResponse.getItems()){
                    pdfSet.append(item.toString());
                }
                // commit() writes synchronously, so the PDF is stored before the viewer activity
                // starts.
                JimbaApplication.getInstance(activity.getApplicationContext())
                        .getPreferences()
                        .edit()
                        .putStringSet("PDF_FILE", Collections.singleton(pdfSet.toString()))
                        .commit();



                // Formatted as day.month.year for the viewer. The PDF content itself is passed
                // through preferences under PDF_FILE, not in the intent.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                String transactionDate = simpleDateFormat.format(transaction.getDate().getTime());
                Intent pdfViewIntent = new Intent(activity, ActivityTransactionPdfWebVIew.class);
                pdfViewIntent.putExtra("transactionId", transaction.getTransactionId());
                pdfViewIntent.putExtra("transactionDate", transactionDate);
                activity.startActivity(pdfViewIntent);
            }

        }

        private void onRowClick(View clicked) {
            this.toggleExpanded();
        }

        private void onExpandClick(View clicked) {
            this.toggleExpanded();
        }

        private void onPdfClick(View clicked) {
            this.requestPdf();
        }
    }

}
