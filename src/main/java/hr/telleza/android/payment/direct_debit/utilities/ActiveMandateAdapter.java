/*
 * Shows the active mandate rows in a RecyclerView and turns taps on each row into
 * ActiveMandateListener calls. setMandates supplies the MandateItem rows, and setAllMandates
 * supplies the DirectDebitSubscription list that an edit tap searches by subscription id, so both
 * lists must be set before edit can reach the listener. Each bind collapses the row's detail
 * panel, writes the issuer name and date range, and attaches handlers that read the holder's
 * position when tapped.
 */
package hr.telleza.android.payment.direct_debit.utilities;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.direct_debit.utilities.models.MandateItem;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DirectDebitSubscription;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ActiveMandateAdapter extends RecyclerView.Adapter {

    private final Context context;
    public ActiveMandateListener listener;
    /**
     * Rows on screen; getItemCount and every click handler index into this list, and each entry is
     * cast to MandateItem.
     */
    private List activeMandates = new ArrayList<>();
    /**
     * Only onEdit reads this list and it is never displayed, so replacing it does not notify the
     * view.
     */
    private List allMandates = new ArrayList<>();
    private SimpleDateFormat dateFormat;
    /**
     * bindItem replaces both values with the bound item's dates before they are first read.
     */
    private Calendar validFromDate = Calendar.getInstance(), validToDate = Calendar.getInstance();
    private String lastDisplayText;

    public ActiveMandateAdapter(Context context, ActiveMandateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private static void toggleIncludeLayout(ActiveMandateViewHolder holder, View v) {
        AppConstants.toggleLinearPanel(holder.expandButton, holder.includeLayout);
    }

    /**
     * Does the same as the expand button, so a tap anywhere on the row's main area also opens or
     * closes the detail panel.
     */
    private static void toggleMainLayout(ActiveMandateViewHolder holder, View v) {
        AppConstants.toggleLinearPanel(holder.expandButton, holder.includeLayout);
    }

    private void onDeactivate(ActiveMandateViewHolder holder, View v) {
        int position = holder.getAdapterPosition();
        // The holder may be detached or waiting for a layout pass, and then there is no row to act
        // on.
        if (position == RecyclerView.NO_POSITION)
            return;
        if (listener != null)
            listener.onDeactivate(position, ((MandateItem)activeMandates.get(position)).getSubscriptionId());
    }

    private void onEdit(ActiveMandateViewHolder holder, View v) {
        int position = holder.getAdapterPosition();
        if (listener != null) {
            // Hand over the full subscription whose id matches the clicked item
            for (int i = 0; i < allMandates.size(); i++) {
                // Matching ignores case, and the first subscription with the same id is used; if
                // none matches, the listener is not called.
                if (((DirectDebitSubscription)allMandates.get(i)).getSubscriptionId().equalsIgnoreCase(((MandateItem)activeMandates.get(position)).getSubscriptionId())) {
                    // The item's debtor account goes into the listener's date parameter.
                    listener.onEdit(position, ((MandateItem)activeMandates.get(position)).getIssuerId(), ((MandateItem)activeMandates.get(position)).getSubscriptionId(), ((MandateItem)activeMandates.get(position)).getDebtorAccount(), (DirectDebitSubscription)allMandates.get(i));
                    return;
                }
            }
        }
    }

    private void onDownloadPdf(ActiveMandateViewHolder holder, View v) {
        int position = holder.getAdapterPosition();
        if (listener != null)
            listener.onDownloadPdf(position, ((MandateItem)activeMandates.get(position)).getIssuerId(), ((MandateItem)activeMandates.get(position)).getSubscriptionId());
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return activeMandates.size();
    }

    public void bindItem(ActiveMandateViewHolder holder, int position) {

        // Holders are recycled, so the panel is collapsed first; otherwise a row could open
        // expanded because an earlier item in the same view was expanded.
        AppConstants.hideLinearPanel(holder.expandButton, holder.includeLayout);

        holder.issuerName.setText(((MandateItem)activeMandates.get(position)).getIssuerName());

        validFromDate = (((MandateItem)activeMandates.get(position)).getStartDate());
        validToDate = (((MandateItem)activeMandates.get(position)).getEndDate());

        // The pattern gives a two-digit day and month and a four-digit year joined by hyphens, and
        // Locale.US fixes the digit style whatever the device language.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // A missing end date is shown as the start date followed by the localized unlimited text.
        if (validToDate != null) {
            lastDisplayText = dateFormat.format(validFromDate.getTime()) + " - " + dateFormat.format(validToDate.getTime());
        } else {
            lastDisplayText = dateFormat.format(validFromDate.getTime()) + " - " + context.getResources().getString(R.string.direct_debit_unlimited);
        }

        holder.dateText.setText(lastDisplayText);

        // Handlers are reassigned on every bind because the holder may now show another item; each
        // lambda captures the holder rather than the position, so it uses the adapter position at
        // tap time.
        holder.expandButton.setOnClickListener(v -> toggleIncludeLayout(holder, v));
        holder.mainLayout.setOnClickListener(v -> toggleMainLayout(holder, v));
        holder.deactivateButton.setOnClickListener(v -> onDeactivate(holder, v));
        holder.editButton.setOnClickListener(v -> onEdit(holder, v));
        holder.downloadPdfButton.setOnClickListener(v -> onDownloadPdf(holder, v));

    }

    @Override
    public ActiveMandateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved.
        return new ActiveMandateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_direct_debit, parent, false));
    }

    public void setMandates(List mandates) {
        // Keeps the caller's list reference and redraws every row.
        activeMandates = mandates;
        Log.d("Mgd", "setList: " + mandates);
        notifyDataSetChanged();
    }

    public void setAllMandates(List allMandates) {
        this.allMandates = allMandates;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ActiveMandateViewHolder) holder, position);
    }

    public class ActiveMandateViewHolder extends RecyclerView.ViewHolder {

        FontTextView issuerName, dateText;
        ImageButton expandButton;
        LinearLayout includeLayout, mainLayout;
        Button deactivateButton, editButton, downloadPdfButton;

        public ActiveMandateViewHolder(View v) {
            super(v);

            issuerName = v.findViewById(R.id.tvIssuerName);
            dateText = v.findViewById(R.id.tvDate);
            expandButton = v.findViewById(R.id.imgExpandCollapse);
            includeLayout = v.findViewById(R.id.includeLayout);
            mainLayout = v.findViewById(R.id.mainLayout);
            deactivateButton = v.findViewById(R.id.imgDeactivate);
            editButton = v.findViewById(R.id.imgActiveEdit);
            downloadPdfButton = v.findViewById(R.id.imgDownloadPdf);

        }
    }

}
