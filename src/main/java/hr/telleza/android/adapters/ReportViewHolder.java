/*
 * Holds the date label and download icon of one report row, looked up once when the row is
 * inflated. ReportsAdapter fills them.
 */
package hr.telleza.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;

class ReportViewHolder extends RecyclerView.ViewHolder {

    public TextView dateText;
    public ImageView downloadButton;

    public ReportViewHolder(View itemView) {
        super(itemView);
        dateText = itemView.findViewById(R.id.txt_generated_date);
        downloadButton = itemView.findViewById(R.id.img_pdf_download);
    }

}
