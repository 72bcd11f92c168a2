/*
 * Shows transactions and keeps a set of selected transaction ids. Each bind tells the holder
 * whether its transaction is selected and gives it a callback that toggles that id in the set.
 */
package hr.telleza.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Transaction;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TransactionListAdapter extends RecyclerView.Adapter {

    private List items;
    private Context context;

    /**
     * Selection is tracked by transaction id rather than by row or holder, so a selected row is
     * still shown as selected when its holder is recycled and rebound. Duplicate ids share one
     * selection state.
     */
    private final Set selectedIds = new HashSet<>();

    public TransactionListAdapter(List items, Context context) {
        this.items = items;
        this.context = context;
    }

    private void onItemClick(Transaction transaction) {
        toggleSelection(transaction.getTransactionId());
    }

    /**
     * Flips membership: a selected id is removed, and an unselected id is added.
     */
    private void toggleSelection(String transactionId) {
        if (selectedIds.contains(transactionId)) {
            selectedIds.remove(transactionId);
        } else {
            selectedIds.add(transactionId);
        }
    }

    public void bindTransaction(TransactionViewHolder holder, int position) {
        Transaction item = (Transaction) items.get(position);
        boolean isSelected = selectedIds.contains(item.getTransactionId());
        // The callback captures the transaction object, so the toggle targets that transaction
        // even if its row later moves to another position.
        holder.bind(item, context, isSelected, () -> onItemClick(item));
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTransaction((TransactionViewHolder) holder, position);
    }

}
