/*
 * Lists PaymentDocument entries by document id, each row with an expandable panel and a details
 * button. Tapping the expand button or the id text toggles the panel through
 * AppConstants.toggleConstraintPanel, with no data lookup. Tapping details resolves the row's
 * current position and reports it, with the document id, to the ItemClickListener given at
 * construction. setItems replaces the list and redraws all rows.
 */
package hr.telleza.android.sfh.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentDocument;

import java.util.ArrayList;
import java.util.List;

public class BatchSearchAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private final Context context;
    /**
     * Raw list read as PaymentDocument; each access casts, so other element types fail with
     * ClassCastException.
     */
    private List items = new ArrayList<>();
    /**
     * batchId and batchIdText are scratch fields overwritten on every bind and select, so they
     * hold only the latest row's values.
     */
    private Long batchId;
    private String batchIdText;
    private ItemClickListener listener;


    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class BatchSearchViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout layout;
        FontTextView docName;
        ImageButton expandButton;
        ConstraintLayout includeParent;
        AppCompatButton detailsButton;

        public BatchSearchViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.textDocNameShowHide);
            docName = itemView.findViewById(R.id.tvDocName);
            expandButton = itemView.findViewById(R.id.btnDocExpand);
            includeParent = itemView.findViewById(R.id.layoutIncludeParent);
            detailsButton = itemView.findViewById(R.id.btnDetails);
        }
    }

    public BatchSearchAdapter(Activity activity, Context context, ItemClickListener listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public BatchSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return  new BatchSearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_search_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindBatch((BatchSearchViewHolder) holder, position);
    }

    public void setItems(List items) {
        this.items = items;
       notifyDataSetChanged();
    }

    public void bindBatch(BatchSearchViewHolder holder, int position){
        // getDocumentId must be non-null here, since toString on a null Long throws
        // NullPointerException.
        batchId = ((PaymentDocument) items.get(position)).getDocumentId();
        batchIdText = batchId.toString();

        holder.docName.setText(batchIdText);
        holder.detailsButton.setOnClickListener(v -> onSelectClick(holder, v));
        holder.expandButton.setOnClickListener(v -> onDocNameClick(holder, v));
        holder.docName.setOnClickListener(v -> onExpandClick(holder, v));
    }


    /**
     * Open or closed state lives only in the views and bindBatch never resets it, so a recycled
     * holder keeps the panel state it last had.
     */
    private static void onDocNameClick(BatchSearchViewHolder holder, View v) {
        AppConstants.toggleConstraintPanel(holder.expandButton,holder.includeParent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void onSelectClick(BatchSearchViewHolder holder, View v) {
        // NO_POSITION means the row is leaving the list; the tap is dropped instead of indexing
        // with -1.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        batchId = ((PaymentDocument) items.get(position)).getDocumentId();
        // With a null listener the details button does nothing.
        if(listener!=null){
            listener.onItemClick(position, batchId);
        }
    }
    /**
     * Same toggle as onDocNameClick, wired to the id text.
     */
    private static void onExpandClick(BatchSearchViewHolder holder, View v){
        AppConstants.toggleConstraintPanel(holder.expandButton,holder.includeParent);
    }
}
