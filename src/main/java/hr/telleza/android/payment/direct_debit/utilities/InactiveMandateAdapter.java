/*
 * Shows the inactive mandate rows in a RecyclerView and forwards edit and PDF download taps to an
 * InactiveMandateListener, with no deactivate action. It inflates the same item layout as the
 * active adapter but binds the inactive panel and button ids. setMandates supplies the rows and
 * setAllMandates the DirectDebitSubscription list searched on edit. Each bind resets the row and
 * reattaches handlers that read the current position when tapped.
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

public class InactiveMandateAdapter extends RecyclerView.Adapter {

    private final Context context;
    public InactiveMandateListener listener;
    /**
     * Displayed rows, cast to MandateItem wherever they are read; the item count is the size of
     * this list.
     */
    private List inactiveMandates = new ArrayList<>();
    /**
     * Only onEdit searches this list; while it is empty, edit taps do nothing.
     */
    private List allMandates = new ArrayList<>();
    private SimpleDateFormat dateFormat;
    private Calendar validFromDate = Calendar.getInstance(), validToDate = Calendar.getInstance();
    private String lastDisplayText;

    public InactiveMandateAdapter(Context context, InactiveMandateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private static void toggleIncludeLayout(InactiveMandateViewHolder holder, View v) {
        AppConstants.toggleLinearPanel(holder.expandButton, holder.includeLayout);
    }

    /**
     * A tap on the row area toggles the same detail panel as the expand button.
     */
    private static void toggleMainLayout(InactiveMandateViewHolder holder, View v) {
        AppConstants.toggleLinearPanel(holder.expandButton, holder.includeLayout);
    }

    private void onEdit(InactiveMandateViewHolder holder, View v) {
        int position = holder.getAdapterPosition();
        if (listener != null) {
            // Hand over the full subscription whose id matches the clicked item
            for (int i = 0; i < allMandates.size(); i++) {
                // The first case-insensitive id match is sent; with no match the tap has no
                // effect.
                if (((DirectDebitSubscription)allMandates.get(i)).getSubscriptionId().equalsIgnoreCase(((MandateItem)inactiveMandates.get(position)).getSubscriptionId())) {
                    // The debtor account value fills the listener's date argument.
                    listener.onEdit(position, ((MandateItem)inactiveMandates.get(position)).getIssuerId(), ((MandateItem)inactiveMandates.get(position)).getSubscriptionId(), ((MandateItem)inactiveMandates.get(position)).getDebtorAccount(), (DirectDebitSubscription)allMandates.get(i));
                    return;
                }
            }
        }
    }

    private void onDownloadPdf(InactiveMandateViewHolder holder, View v) {
        int position = holder.getAdapterPosition();
        if (listener != null)
            listener.onDownloadPdf(position, ((MandateItem)inactiveMandates.get(position)).getIssuerId(), ((MandateItem)inactiveMandates.get(position)).getSubscriptionId());
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return inactiveMandates.size();
    }

    public void bindItem(InactiveMandateViewHolder holder, int position) {

        // The panel is collapsed before the data is filled in, since this holder may have been
        // expanded while it showed another item.
        AppConstants.hideLinearPanel(holder.expandButton, holder.includeLayout);

        holder.issuerName.setText(((MandateItem)inactiveMandates.get(position)).getIssuerName());

        validFromDate = (((MandateItem)inactiveMandates.get(position)).getStartDate());
        validToDate = (((MandateItem)inactiveMandates.get(position)).getEndDate());

        // Uses the same dd-MM-yyyy format as the active list, so both lists show dates the same
        // way.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Without an end date, the range ends in the localized unlimited label instead of a second
        // date.
        if (validToDate != null) {
            lastDisplayText = dateFormat.format(validFromDate.getTime()) + " - " + dateFormat.format(validToDate.getTime());
        } else {
            lastDisplayText = dateFormat.format(validFromDate.getTime()) + " - " + context.getResources().getString(R.string.direct_debit_unlimited);
        }

        holder.dateText.setText(lastDisplayText);

        // Set again on each bind; the lambdas capture the holder, so a recycled row calls back
        // with its new position.
        holder.expandButton.setOnClickListener(v -> toggleIncludeLayout(holder, v));
        holder.mainLayout.setOnClickListener(v -> toggleMainLayout(holder, v));
        holder.editButton.setOnClickListener(v -> onEdit(holder, v));
        holder.downloadPdfButton.setOnClickListener(v -> onDownloadPdf(holder, v));

    }

    @Override
    public InactiveMandateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same layout as the active adapter; the holder looks up the inactive ids in it.
        return new InactiveMandateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_direct_debit, parent, false));
    }

    public void setMandates(List mandates) {
        // Replaces the list reference outright and redraws every row, because no per-item change
        // is computed.
        inactiveMandates = mandates;
        Log.d("Mgd", "setList: " + mandates);
        notifyDataSetChanged();
    }

    public void setAllMandates(List allMandates) {
        this.allMandates = allMandates;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((InactiveMandateViewHolder) holder, position);
    }

    public class InactiveMandateViewHolder extends RecyclerView.ViewHolder {

        FontTextView issuerName, dateText;
        ImageButton expandButton;
        LinearLayout includeLayout, mainLayout;
        Button editButton, downloadPdfButton;

        public InactiveMandateViewHolder(View v) {
            super(v);

            issuerName = v.findViewById(R.id.tvIssuerName);
            dateText = v.findViewById(R.id.tvDate);
            expandButton = v.findViewById(R.id.imgExpandCollapse);
            // This is the inactive panel, which is different from the includeLayout that the
            // active adapter binds.
            includeLayout = v.findViewById(R.id.includeInactiveLayout);
            mainLayout = v.findViewById(R.id.mainLayout);
            editButton = v.findViewById(R.id.imgInactiveEdit);
            downloadPdfButton = v.findViewById(R.id.imgInactiveDownloadPdf);

        }
    }

}
