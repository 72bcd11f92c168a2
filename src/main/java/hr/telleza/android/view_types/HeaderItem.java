/*
 * A list row that shows only a title. getLayoutId selects header_view, which ViewHolderFactory
 * maps to HeaderViewHolder, and bind writes the title into that holder's text view.
 */
package hr.telleza.android.view_types;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.BaseRecyclerAdapter.OnPositionClickListener;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.FontTextView;

public class HeaderItem extends ViewType {

    private String title;

    public HeaderItem(String title) {
        this.title = title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.header_view;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, OnPositionClickListener listener) {
        // The click listener is ignored. The holder must be a HeaderViewHolder, or the cast
        // throws.
        HeaderViewHolder simpleViewHolder = (HeaderViewHolder) holder;
        simpleViewHolder.getTitleView().setText(title);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private FontTextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tvName);
        }

        public FontTextView getTitleView() {
            return titleView;
        }

    }
}
