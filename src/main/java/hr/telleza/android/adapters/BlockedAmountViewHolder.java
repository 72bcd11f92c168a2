/*
 * Holds references to the views of one blocked-amount row, looked up once when the row is created.
 * BlockedAmountAdapter fills them and drives the expand and collapse animation through
 * expandableLayout and expandButton.
 */
package hr.telleza.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;

class BlockedAmountViewHolder extends RecyclerView.ViewHolder {

    public TextView accountNumber;
    public TextView amount;
    LinearLayout expandableLayout;
    ImageView expandButton;
    public TextView blockedAmountDesc;

    public BlockedAmountViewHolder(View itemView) {
        super(itemView);
        accountNumber = itemView.findViewById(R.id.txtAccountNumber);
        amount = itemView.findViewById(R.id.txt_amount);
        expandableLayout = itemView.findViewById(R.id.expandableLayout);
        expandButton = itemView.findViewById(R.id.expand);
        blockedAmountDesc = itemView.findViewById(R.id.txt_blocked_amount_desc);
    }

}
