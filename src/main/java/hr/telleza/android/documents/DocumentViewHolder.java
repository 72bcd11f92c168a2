/*
 * Caches the date text and PDF download icon of one document row, so the adapter can bind them
 * without looking the views up again.
 */
package hr.telleza.android.documents;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;

class DocumentViewHolder extends RecyclerView.ViewHolder {

    public TextView dateText;
    public ImageView downloadButton;

    public DocumentViewHolder(View item) {
        super(item);

        dateText = item.findViewById(R.id.txt_generated_date);
        downloadButton = item.findViewById(R.id.img_pdf_download);
    }
}
