/*
 * Shows the documents of a DocumentListResponse as rows, each pairing an underlined document id
 * with a status label. bindDoc maps known status codes to localized strings and leaves other codes
 * as received. Tapping the id parses it to a Long and passes it, with the row position, to the
 * ItemClickListener. setDocs swaps the whole response without notifying, so the list redraws only
 * when something else triggers a rebind.
 */
package hr.telleza.android.sfh.utilities;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Document2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentListResponse;

public class DocsAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private final Context context;
    /**
     * Starts as an empty response; getItemCount treats a null document list as zero rows.
     */
    private DocumentListResponse docs = new DocumentListResponse();
    /**
     * docId and statusText are scratch fields overwritten on each bind.
     */
    private String docId;
    private String statusText;
    private ItemClickListener listener;


    public static class DocViewHolder extends RecyclerView.ViewHolder {
        FontTextView idLabel;
        FontTextView idValue;

        public DocViewHolder(View itemView) {
            super(itemView);
            idLabel = itemView.findViewById(R.id.tvDocId);
            idValue = itemView.findViewById(R.id.tvDocIdValue);
        }
    }

    public DocsAdapter(Activity activity, Context context, ItemClickListener listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public DocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return new DocViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_docs_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindDoc((DocViewHolder) holder, position);
    }

    /**
     * Stores the reference only and calls no notify method.
     */
    public void setDocs(DocumentListResponse docs) {
        this.docs = docs;
    }

    public void bindDoc(DocViewHolder holder, int position){
        // String.valueOf turns a null id into the text "null" instead of throwing.
        docId = String.valueOf(((Document2) docs.getDocumentList().get(position)).getDocumentId());

        // statusText must be non-null, because a switch on a null String throws
        // NullPointerException; codes not listed fall through and are shown unchanged.
        statusText = ((Document2) docs.getDocumentList().get(position)).getDocumentStatus();
        // Replace known status codes with their localized labels
        switch (statusText) {
            case "DOC_STATUS_COLLECTED":
                statusText = activity.getResources().getString(R.string.debt_collected);
                break;
            case "DOC_STATUS_PROCESSED":
                statusText = activity.getResources().getString(R.string.debt_processed);
                break;
            case "DOC_STATUS_PARTIAL_REFUSED":
                statusText = activity.getResources().getString(R.string.debt_partial_refused);
                break;
            case "DOC_STATUS_REFUSED":
                statusText = activity.getResources().getString(R.string.sfh_refused);
                break;
            case "DOC_STATUS_TECHNICAL_REFUSED":
                statusText = activity.getResources().getString(R.string.debt_technical_refused);
                break;
            case "DOC_STATUS_IN_PROCESSING":
                statusText = activity.getResources().getString(R.string.sfh_in_processing);
                break;
            case "DOC_STATUS_WITHDRAWN":
                statusText = activity.getResources().getString(R.string.sfh_withdrawn);
                break;
        }

        // The underline spans the whole id, from 0 to its length, so it reads like a link.
        SpannableString documentId = new SpannableString(docId);
        documentId.setSpan(new UnderlineSpan(),0, documentId.length(),0);

        holder.idLabel.setText(documentId);
        holder.idLabel.setMovementMethod(LinkMovementMethod.getInstance());
        holder.idValue.setText(statusText);
        holder.idLabel.setOnClickListener(v -> onDocClick(holder, v));

    }

    @Override
    public int getItemCount() {
        if(docs.getDocumentList()!=null){
            return docs.getDocumentList().size();
        }
        return 0;
    }

    private void onDocClick(DocViewHolder holder, View v){
        if (listener != null) {
            // Position is re-read at tap time; NO_POSITION means the row is leaving the list, and
            // the tap is dropped.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            String id = ((Document2) docs.getDocumentList().get(position)).getDocumentId();
            // Long.valueOf throws NumberFormatException for a null or non-numeric id; for example,
            // "1007" becomes 1007L.
            Long idLong = Long.valueOf(id);
            listener.onItemClick(position, idLong);
        }
    }
}
