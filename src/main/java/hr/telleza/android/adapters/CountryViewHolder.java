/*
 * Row holder for the country list that finds the name label and reports taps on the whole row,
 * together with its current adapter position, to the listener set at bind time.
 */
package hr.telleza.android.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;

class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView nameText;
    private ItemClickListener clickListener;

    public CountryViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.text_spinner);

        itemView.setOnClickListener(this);
    }

    /**
     * Replaced at every bind, so a recycled holder reports to the listener of the row it now
     * shows.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        clickListener.onItemClick(view, getAdapterPosition());
    }
}
