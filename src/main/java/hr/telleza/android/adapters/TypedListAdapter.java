package hr.telleza.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code BaseAdapter} temeljen na {@code ItemViewFactory} definiranim viewovima.
 */
public class TypedListAdapter extends BaseAdapter {

	protected final Context context;
	protected final List items;
	/**
	 * Distinct item classes in first-seen order. An item's view type is its class's index in this
	 * list.
	 */
	protected final List viewClasses;
	private int forcedViewTypeCount = -1;
	private boolean notifyOnChange = true;

	/**
	 * Konstruira {@code TypedListAdapter} instancu.
	 *
	 * @param context
	 */
	public TypedListAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList();
		this.viewClasses = new ArrayList();
	}

	private void addItemInternal(ItemViewFactory item) {
		this.items.add(item);
		// Each class is added once, so existing view types stay stable while items of a known
		// class keep arriving.
		if (!this.viewClasses.contains(item.getClass())) {
			this.viewClasses.add(item.getClass());
		}
	}

	/**
	 * Dodaje element liste.
	 */
	public TypedListAdapter addItem(ItemViewFactory item) {
		this.addItemInternal(item);
		if (this.notifyOnChange) {
			this.notifyDataSetChanged();
		}
		return this;
	}

	/**
	 * Uklanja sve ranije pridružene stavke liste u ovoj {@code TypedListAdapter} instanci.
	 */
	public TypedListAdapter clear() {
		this.items.clear();
		// The classes stay, so a class keeps the view type that the list's recycled views carry.
		if (this.notifyOnChange) {
			this.notifyDataSetChanged();
		}

		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		return this.items.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ItemViewFactory getItem(int i) {
		return (ItemViewFactory)this.items.get(i);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getItemViewType(int i) {
		int index = this.viewClasses.indexOf(this.items.get(i).getClass());
		// A class that is not listed falls back to type 0; one added after the list took the type
		// count is not recycled.
		return index == -1 ? 0 : this.forcedViewTypeCount != -1 && index >= this.forcedViewTypeCount ? IGNORE_ITEM_VIEW_TYPE : index;
	}

	/**
	 * Definira odnosno stvara <i>view</i> elementa liste na zadanoj poziciji.
	 */
	@Override
	public View getView(int i, View v, ViewGroup parent) {
		ItemViewFactory f = (ItemViewFactory)this.items.get(i);
		return f != null ? f.createView(this.context, v, parent) : v;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getViewTypeCount() {
		int count = this.forcedViewTypeCount == -1 ? this.viewClasses.size() : this.forcedViewTypeCount;
		// Never returns less than 1, since an adapter must report at least one view type, even
		// when empty. The first count is kept: a list sizes its recycler with it when attached.
		return this.forcedViewTypeCount = count <= 0 ? 1 : count;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled(int i) {
		ItemViewFactory f = (ItemViewFactory)this.items.get(i);
		// A null item uses BaseAdapter's default.
		return f != null ? f.isEnabled() : super.isEnabled(i);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		this.notifyOnChange = true;
	}
}
