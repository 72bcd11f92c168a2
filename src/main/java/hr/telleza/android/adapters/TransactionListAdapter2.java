/*
 * Lists accounts as selectable rows, each showing the product name or alias, the account number
 * and the first balance on three lines. Row 0 is a placeholder shown as "--" and reads no account
 * data. The last row hides its bottom border. Tapping a row's text passes the position, the
 * account at that position and the displayed text to the listener.
 */
package hr.telleza.android.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;

import java.util.ArrayList;
import java.util.List;

public class TransactionListAdapter2 extends RecyclerView.Adapter {

    /**
     * Accounts by position. Entry 0 is never bound as an account but is still cast to Account on
     * click, so it must be an Account or null.
     */
    private List items;
    Activity activity;
    OnItemClickListener listener;

    public TransactionListAdapter2(Activity activity, ArrayList products, OnItemClickListener listener){
        this.activity = activity;
        items = products;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View ItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_spinner, parent, false);

        TransactionListAdapter2.ItemViewHolder itemViewHolder = new TransactionListAdapter2.ItemViewHolder(ItemView);

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((TransactionListAdapter2.ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(TransactionListAdapter2.ItemViewHolder holder, final int position){
        String item;
        if (position == 0){
            item = "--";
        }else {

            // Only the first entry of getBalances is used. Its amount goes through formatCents, is
            // followed by a space and the currency code, and appears in parentheses on the third
            // line.
            String accountBalance = AppUtils.formatCents(
                    ((AccountBalance) ((Account)items.get(holder.getAdapterPosition())).getBalances().get(0))
                            .getValue().getAmount())
                    + " " + ((AccountBalance) ((Account)items.get(holder.getAdapterPosition())).getBalances().get(0))
                    .getValue().getCurrencyCode();
            // The name comes from the "productType" additional property via getProductNameOrAlias,
            // followed by the account number on its own line.
            item = AppUtils.getProductNameOrAlias("productType",
                    ((Account)this.items.get(position)).getAdditionalProperties()) + "\n" + ((Account)this.items.get(position)).getAccountNumber()+"\n("+accountBalance+")";        }
        holder.textView.setText(item);

        // Visibility is set in both directions because a recycled holder may have hidden the
        // border while it was the last row.
        if (position == items.size() - 1) {
            holder.itemView.findViewById(R.id.bottom_border).setVisibility(View.GONE);
        } else {
            holder.itemView.findViewById(R.id.bottom_border).setVisibility(View.VISIBLE);
        }

        // The lambda needs an effectively final copy of the text.
        String finalItem = item;
        holder.textView.setOnClickListener((View)-> onItemClicked(holder, finalItem,View));
    }

    private void onItemClicked(TransactionListAdapter2.ItemViewHolder item, String text,View View) {
        if(listener != null) {
            // Uses the holder's adapter position at click time rather than the position it was
            // bound at.
            listener.onItemSelected(item.getAdapterPosition(),(Account)items.get(item.getAdapterPosition()), text);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.text_spinner);
        }
    }

    public interface OnItemClickListener {
        public void onItemSelected(int position,Account account ,String item);
    }
}
