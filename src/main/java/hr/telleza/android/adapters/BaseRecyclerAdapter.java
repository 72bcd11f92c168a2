/*
 * Shared base for list adapters that keep their rows in a caller-supplied List. It updates the
 * list and sends the matching RecyclerView change notification, and it holds an optional
 * position-click listener for subclasses to call. Item ids are the row positions.
 */
package hr.telleza.android.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {
    protected final Context context;
    protected final List items;
    protected OnPositionClickListener listener;

    public BaseRecyclerAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void addItem(Object item) {
        this.items.add(item);
        // After the add, the new item sits at index size - 1. For example, a list of 3 becomes 4,
        // and index 3 is reported as inserted.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setOnItemClickListener(OnPositionClickListener listener) {
        this.listener = listener;
    }

    public void clear() {
        // The count is captured before clearing because getItemCount reads the same list and would
        // return 0 afterwards.
        int count = getItemCount();
        this.items.clear();
        notifyItemRangeRemoved(0, count);
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public void replaceItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever rows before it are inserted or
        // removed.
        return position;
    }

    public interface OnPositionClickListener {
        void onPositionClick(int position);
    }
}
