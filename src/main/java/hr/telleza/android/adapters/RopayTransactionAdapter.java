/*
 * Binds a list of instant payments to RoPay transaction rows. Each element is cast to
 * InstantPayment and handed with the context to TransactionViewHolder2, which does all of the
 * drawing.
 */
package hr.telleza.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.InstantPayment;

import java.util.List;

public class RopayTransactionAdapter extends RecyclerView.Adapter {

    private List items;
    private Context context;
    /**
     * Fragment manager passed in by the screen that created this adapter.
     */
    FragmentManager fragmentManager;

    /**
     * The items list is stored as given, so changes made to it by the caller show up only after
     * the caller notifies the adapter.
     */
    public RopayTransactionAdapter(List items, Context context, FragmentManager fragmentManager) {
        this.items = items;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void bindItem(TransactionViewHolder2 holder, int position) {
        InstantPayment item = (InstantPayment) items.get(position);
        // The context is passed through so the holder can resolve resources or formatting for the
        // payment.
        holder.bind(item, context);
    }

    @Override
    public TransactionViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_ropay, parent, false);
        return new TransactionViewHolder2(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TransactionViewHolder2) holder, position);
    }

}
