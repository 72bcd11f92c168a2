/*
 * RecyclerView adapter where each item is a ViewType that names its own layout. The layout id
 * serves as the view type; onCreateViewHolder inflates that layout and asks ViewHolderFactory for
 * the holder registered for it. Binding goes back to the item itself along with the inherited
 * listener.
 */
package hr.telleza.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.view_types.ViewType;
import hr.telleza.android.view_types.ViewHolderFactory;
import hr.telleza.android.view_types.exceptions.NoViewHolderException;

import java.util.ArrayList;

public class ViewTypeAdapter extends BaseRecyclerAdapter {

    public ViewTypeAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    @Override
    public int getItemViewType(int position) {
        // Items with the same layout share recycled holders because the layout id is the view
        // type; every item must be a ViewType.
        return ((ViewType) getItem(position)).getLayoutId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewType viewType = (ViewType) getItem(position);

        // The item binds itself and gets the inherited listener unchanged.
        viewType.bind(holder, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // The view type is used directly as a layout resource, which works only because
        // getItemViewType returns layout ids.
        View itemView = LayoutInflater.from(parent.getContext())
              .inflate(viewType, parent, false);

        // The checked exception is wrapped in an unchecked one because onCreateViewHolder cannot
        // declare it.
        try {
            // If no holder is registered for the layout, this method throws.
            holder = ViewHolderFactory.create(viewType, itemView);
        } catch (NoViewHolderException e) {
            // no holder is registered for this layout
            throw new IllegalStateException("No view holder registered for layout " + viewType, e);
        }

        return holder;
    }
}
