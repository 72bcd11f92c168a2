/*
 * Base for list rows: getLayoutId picks the layout, ViewHolderFactory maps it to a holder, and
 * bind fills that holder.
 */
package hr.telleza.android.view_types;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.BaseRecyclerAdapter.OnPositionClickListener;

public abstract class ViewType {

    // get Layout Id
    public abstract int getLayoutId();

    // bind ViewHolder
    public abstract void bind(RecyclerView.ViewHolder holder, OnPositionClickListener listener);

}
