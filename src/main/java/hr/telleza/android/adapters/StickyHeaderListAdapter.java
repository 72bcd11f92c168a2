package hr.telleza.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Proširuje {@code TypedListAdapter} za prikaz lista s varijabilnim zaglavljima.
 */
public class StickyHeaderListAdapter extends TypedListAdapter implements StickyListHeadersAdapter {

	/**
	 * Holds one Boolean per item added through addSection, in the same order as items. True marks
	 * a header row.
	 */
	List headerFlags;

	public StickyHeaderListAdapter(Context c) {
		super(c);
		this.headerFlags = new ArrayList();
	}

	@Override
	public View getHeaderView(int position, View view, ViewGroup parent) {
		// The header id is a position in items, and the item at that position must be a
		// ViewInflater.
		ViewInflater item = (ViewInflater)this.items.get((int)getHeaderId(position));
		return item != null ? item.inflateView(this.context, view, parent) : view;
	}

	@Override
	public long getHeaderId(int position) {
		// Items added without a flag are their own header.
		if (this.headerFlags.size() <= position) {
			return position;
		}

		// get previous header position
		while (!(Boolean)this.headerFlags.get(position) && position != 0) {
			position--;
		}

		return position;
	}

	/**
	 * Uklanja sve ranije pridružene stavke liste u ovoj {@code TypedListAdapter} instanci.
	 */
	@Override
	public TypedListAdapter clear() {
		this.headerFlags.clear();
		return super.clear();
	}

	/**
	 * Dodaje zaglavlje u {@code StickyHeaderListAdapter}.
	 *
	 * @param item item koji pripada grupnom zaglavlju
	 * @param header je logička vrijednost koja označava radi li se o grupnom zaglavlju
	 * @return instanca {@code StickyHeaderListAdapter}
	 */
	public StickyHeaderListAdapter addSection(ViewInflater item, boolean header) {
		super.addItem(item);
		this.headerFlags.add(header);
		return this;
	}
}
