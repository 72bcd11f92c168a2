/*
 * A clickable list row with one line of text. bind writes the text into a TextViewHolder and
 * reports clicks on the whole row to the position listener.
 */
package hr.telleza.android.view_types;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.BaseRecyclerAdapter.OnPositionClickListener;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.FontTextView;

public class TextItem extends ViewType {

    private String text;
    /**
     * Passed back on click. -1 makes the click report the holder's adapter position at click time
     * instead.
     */
    private int position;

    public TextItem(String text, int position){
        this.text = text;
        this.position = position;
    }

    @Override
    public int getLayoutId() {
        return R.layout.text_item_view;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, OnPositionClickListener listener) {
        TextViewHolder textViewHolder = (TextViewHolder) holder;
        textViewHolder.textView.setText(text);

        // Replaced on every bind so a recycled row reports for its current item; with a null
        // listener, clicks do nothing.
        textViewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onPositionClick(position != -1 ? position: holder.getAdapterPosition());
                }
            }
        });

    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        FontTextView textView;
        View root;

        public TextViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.tvName);
            this.root = itemView;
        }
    }
}
