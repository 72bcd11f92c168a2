/*
 * Looks up the name label and the amount editor by id in a row inflated from amount_view;
 * ViewHolderFactory creates it for that layout id.
 */
package hr.telleza.android.view_types;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontTextView;

public class AmountViewHolder extends RecyclerView.ViewHolder {
    private FontTextView nameView;
    private AmountEdit amountEdit;

    public AmountViewHolder(View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(R.id.tvName);
        this.amountEdit = itemView.findViewById(R.id.etAmount);
    }

}
