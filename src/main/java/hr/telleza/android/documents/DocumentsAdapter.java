/*
 * Feeds a RecyclerView with document records, showing each record's display name in its row. A tap
 * on a row's download icon passes the record's getSordId value to the listener. The list is a raw
 * ArrayList whose elements must be DocumentRecord. setItems swaps the whole list, and the
 * fragment's search filter relies on it.
 */
package hr.telleza.android.documents;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentRecord;

import java.util.ArrayList;

public class DocumentsAdapter extends RecyclerView.Adapter {

    private ArrayList items;
    private final DocumentSelectListener listener;

    public interface DocumentSelectListener {
        public void onDocumentSelected(String documentId);
    }

    public DocumentsAdapter(ArrayList items, DocumentSelectListener listener) {

        this.items = items;
        this.listener = listener;
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_list_new_design, parent, false);
        return new DocumentViewHolder(card);
    }

    public void setItems(ArrayList items) {
        this.items = items;
        // notifyDataSetChanged rebinds every visible row, because no per-item difference is
        // computed.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((DocumentViewHolder) holder, position);
    }

    public void bindItem(DocumentViewHolder holder, int position) {

        // The cast requires every element to be a DocumentRecord; any other type throws
        // ClassCastException while the row binds.
        DocumentRecord item = (DocumentRecord) items.get(position);
        holder.dateText.setText(item.getDisplayName());
        holder.downloadButton.setOnClickListener(view -> onDownloadClicked(item, view));
    }

    private void onDownloadClicked(DocumentRecord item, View view) {

        // Any exception thrown by the listener is caught and only logged at debug level, so a
        // failing tap leaves the list as it was.
        try {

            listener.onDocumentSelected(item.getSordId());
        }

        catch (Exception e) {

            Log.d("DocumentsViewHolder", "onBindViewHolder: Exception");
        }
    }
}
