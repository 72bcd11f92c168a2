/*
 * Shows a plain list of strings as dropdown-style text rows and reports a tapped row's position
 * and text to an optional listener. The layout, divider rule and click handling are the same as in
 * the option-based spinner adapter, with the strings read directly from the list.
 */
package hr.telleza.android.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;

import java.util.ArrayList;
import java.util.List;

public class StringSpinnerAdapter extends RecyclerView.Adapter {

    Activity activity;
    private List items;
    OnStringClickListener listener;

    /**
     * Every element must be a String, because items are cast to CharSequence for display and to
     * String for the click callback.
     */
    public StringSpinnerAdapter(Activity activity, ArrayList data, OnStringClickListener listener) {
        this.activity = activity;
        this.items = data;
        this.listener = listener;
    }

    private void onItemClicked(final StringViewHolder holder, final View v) {
        if (listener != null) {
            // The position comes from the holder at click time, so the string reported matches the
            // row's current adapter position.
            listener.onItemClick(holder.getAdapterPosition(), (String) items.get(holder.getAdapterPosition()));
        }
    }

    public void bindItem(final StringViewHolder holder, int position) {
        holder.label.setText((CharSequence) items.get(position));
        View divider = holder.itemView.findViewById(R.id.bottom_border);
        // Only the last row hides its bottom border. With a single item, that item has no divider.
        divider.setVisibility(position == items.size() -1 ? View.GONE : View.VISIBLE);
        holder.label.setOnClickListener(v -> {
            onItemClicked(holder, v);
        });
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner, parent, false);
        return new StringViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((StringViewHolder) holder, position);
    }

    /**
     * Called with the adapter position and the text of the tapped row.
     */
    public interface OnStringClickListener {
        void onItemClick(int position, String string);
    }

    public static class StringViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        public StringViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.text_spinner);
        }
    }
}
