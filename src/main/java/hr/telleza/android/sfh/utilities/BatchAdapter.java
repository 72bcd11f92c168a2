/*
 * Shows a list of BatchInfo entries as rows, each with a title made from a localized prefix and
 * the batch id, a date line, and a collapsible panel that holds a nested document list. setBatches
 * replaces the list and redraws, and bindBatch fills a row and starts it collapsed. Tapping the
 * expand button, the date or the name runs the same toggle. A collapsed panel hands the batch id
 * and the row's views to DebtInstrumentsStatusFragment.loadDocumentsForBatch, and an open one is
 * collapsed through AppConstants. The batchTitle and batchDate fields are scratch values that
 * every row reuses.
 */
package hr.telleza.android.sfh.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.sfh.DebtInstrumentsStatusFragment;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BatchInfo;

import java.util.ArrayList;
import java.util.List;

public class BatchAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private final Context context;
    /**
     * Raw list read as BatchInfo; every read casts, so any other element type fails with
     * ClassCastException at bind or click time.
     */
    private List batches = new ArrayList<>();
    private String batchTitle;
    private String batchDate;

    public static class BatchViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout includeParent;
        ImageButton expandButton;
        FontTextView nameText;
        FontTextView dateText;
        RecyclerView docsList;

        public BatchViewHolder(View itemView) {
            super(itemView);
            includeParent = itemView.findViewById(R.id.layoutIncludeParent);
            expandButton = itemView.findViewById(R.id.btnBatchExpand);
            nameText = itemView.findViewById(R.id.tvBatchName);
            dateText = itemView.findViewById(R.id.tvBatchDate);
            docsList = itemView.findViewById(R.id.recDocsList);

        }

    }

    public BatchAdapter(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public BatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return new BatchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindBatch((BatchViewHolder) holder, position);
    }

    /**
     * Stores the given list reference rather than a copy and redraws every row; a null list would
     * make getItemCount throw NullPointerException.
     */
    public void setBatches(List batches) {
        this.batches = batches;
       notifyDataSetChanged();
    }

    public void bindBatch(BatchViewHolder holder, int position){
        // Collapses first because a recycled holder may still show a panel opened for an earlier
        // batch; without this, a reused row could show another batch's documents.
        AppConstants.collapseRelativePanel(holder.expandButton,holder.includeParent);;
        batchTitle = activity.getResources().getString(R.string.sfh_batch);
        // For example, if the resource reads "Batch" and the id is 42, the title becomes "Batch
        // 42".
        batchTitle = batchTitle +" "+((BatchInfo) batches.get(position)).getBatchId().toString();
        holder.nameText.setText(batchTitle);
        batchDate = ((BatchInfo) batches.get(position)).getCustomerDate();
        holder.dateText.setText(batchDate);
        // Each listener captures the holder, not the bound position, so the row is looked up again
        // when tapped.
        holder.expandButton.setOnClickListener(v -> onTitleClick(holder, v));
        holder.dateText.setOnClickListener(v -> onDateClick(holder, v));
        holder.nameText.setOnClickListener(v -> onBatchExpandClick(holder, v));

    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    private void onTitleClick(BatchViewHolder holder, View v) {
        if (holder.includeParent.getVisibility() == View.GONE) {
            // Position is read at tap time so inserts or removals since binding are respected;
            // NO_POSITION means the row is leaving or being rebound, and the tap is ignored.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Only the bare batch id, without the localized prefix, is passed on; this overwrites
            // the shared batchTitle field.
            batchTitle = ((BatchInfo) batches.get(position)).getBatchId().toString();
            // The fragment gets this row's nested list, panel and button to work on, not just the
            // id.
            DebtInstrumentsStatusFragment.loadDocumentsForBatch(batchTitle, holder.docsList, holder.includeParent, holder.expandButton);
        }else {
            AppConstants.collapseRelativePanel(holder.expandButton,holder.includeParent);
        }
    }
    /**
     * Same toggle as onTitleClick, reached by tapping the date text.
     */
    private void onDateClick(BatchViewHolder holder, View v){
        if (holder.includeParent.getVisibility() == View.GONE) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            batchTitle = ((BatchInfo) batches.get(position)).getBatchId().toString();
            DebtInstrumentsStatusFragment.loadDocumentsForBatch(batchTitle, holder.docsList, holder.includeParent, holder.expandButton);
        }else {
            AppConstants.collapseRelativePanel(holder.expandButton,holder.includeParent);
        }
    }
    /**
     * Same toggle again, wired to the name text.
     */
    private void onBatchExpandClick(BatchViewHolder holder, View v){
        if (holder.includeParent.getVisibility() == View.GONE) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            batchTitle = ((BatchInfo) batches.get(position)).getBatchId().toString();
            DebtInstrumentsStatusFragment.loadDocumentsForBatch(batchTitle, holder.docsList, holder.includeParent, holder.expandButton);
        }else {
            AppConstants.collapseRelativePanel(holder.expandButton,holder.includeParent);
        }
    }
}
