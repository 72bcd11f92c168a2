/*
 * A list row with a title and a value line. bind writes both into a DetailsViewHolder and makes
 * the whole row report clicks to the adapter's position listener.
 */
package hr.telleza.android.view_types;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.BaseRecyclerAdapter.OnPositionClickListener;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.FontTextView;

public class DetailsItem extends ViewType {

    private String title;
    private String subtitle;
    /**
     * -1 means no fixed position; clicks then report the holder's adapter position at the moment
     * of the click.
     */
    private int position;

    public DetailsItem(String title, String subtitle){
        // The public constructor always stores -1, so clicks use the adapter position.
        this.setValues(title, subtitle, -1);
    }

    private void setValues(String title, String subtitle, int position) {
        this.title = title;
        this.subtitle = subtitle;
        this.position = position;
    }

    @Override
    public int getLayoutId() {
        return R.layout.details_item_view;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, OnPositionClickListener listener) {
        // The holder must come from ViewHolderFactory for details_item_view, otherwise this cast
        // throws ClassCastException.
        DetailsViewHolder detailsViewHolder = (DetailsViewHolder) holder;
        detailsViewHolder.titleView.setText(title);
        detailsViewHolder.valueView.setText(subtitle);

        // Each bind installs a new click listener in place of the old one, so a recycled row
        // reports for its current item. With a null listener, clicks do nothing.
        detailsViewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onPositionClick(position != -1 ? position: holder.getAdapterPosition());
                }
            }
        });

    }

    public static class DetailsViewHolder extends RecyclerView.ViewHolder {
        FontTextView titleView, valueView;
        View root;

        public DetailsViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.text_name);
            this.valueView = itemView.findViewById(R.id.text_value);
            this.root = itemView;
        }
    }
}
