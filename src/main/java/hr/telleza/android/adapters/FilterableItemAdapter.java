/*
 * Lists accounts in a spinner-style picker and narrows them by a case-insensitive substring match
 * on the account name. The constructor keeps two private copies of the given list. sourceItems is
 * never changed afterwards and is what every search runs against, while displayedItems is what
 * getCount, getItem, getItemId and getView read. The filter's background step builds a match list,
 * and its publish step rebuilds displayedItems from it and notifies the list. An empty query
 * yields every named account headed by a null placeholder, which getView shows as "--".
 */
package hr.telleza.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.core.content.ContextCompat;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account4;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter koji predstavlja popis elemenata koje se mogu filtrirati po nazivu elementa.
 */
public class FilterableItemAdapter extends ArrayAdapter<Account4> implements Filterable {

	/**
	 * Holds the row most recently bound by getView; each row's own holder lives in its view tag.
	 */
	private SpinnerViewHolder viewHolder;
	private ArrayList<Account4> sourceItems;
	private ArrayList<Account4> displayedItems;
	private ArrayList<Account4> filterResults;
	private Context context;

	/**
	 * Konstruira {@code FilterableItemAdapter} instancu.
	 */
	public FilterableItemAdapter(Context c, ArrayList accountList) {
		// The base adapter receives the caller's list, but the overrides here read only
		// displayedItems, so filtering leaves the caller's list untouched.
		super(c, android.R.layout.simple_list_item_1, accountList);
		this.context = c;
		this.displayedItems = new ArrayList(accountList);
		this.sourceItems = new ArrayList(accountList);
		this.filterResults = new ArrayList();
	}

	/**
	 * Vraća broj stavki u popisu.
	 */
	@Override
	public int getCount() {
		return this.displayedItems.size();
	}

	/**
	 * Vraća filter kojim se tražilica fokusira na pojavljivanje unesene riječi u nazivima elemenata liste.
	 */
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			public CharSequence convertResultToString(Object result) {
				// Uses the account name as the text form of a chosen result.
				return ((Account4)result).getName();
			}

			// filtering operation
			@Override
			protected FilterResults performFiltering(CharSequence query) {
				// A null query returns empty results, which publishResults turns into the full
				// source list.
				if (query != null) {
					FilterableItemAdapter.this.filterResults = new ArrayList<Account4>();
					if (query.length() == 0) {
						// The null placeholder goes first so the row at position 0 reads "--".
						// Since every name contains the empty string, all named accounts follow,
						// e.g. Current and Savings give [null, Current, Savings].
						FilterableItemAdapter.this.filterResults.add(0, null);
					}

					for (Account4 a : FilterableItemAdapter.this.sourceItems) {
						// Skips null accounts and accounts without a name; for query "sav",
						// Savings matches and Current does not.
						if (a != null && a.getName() != null && a.getName().toLowerCase()
								.contains(query.toString().toLowerCase())) {
							FilterableItemAdapter.this.filterResults.add(a);
						}
					}

					FilterResults filterResults = new FilterResults();
					filterResults.values = FilterableItemAdapter.this.filterResults;
					filterResults.count = FilterableItemAdapter.this.filterResults.size();
					return filterResults;
				} else {
					return new FilterResults();
				}
			}

			@Override
			protected void publishResults(CharSequence query, FilterResults results) {
				// Cleared first, so a non-null query with no matches leaves the list empty.
				FilterableItemAdapter.this.displayedItems.clear();
				if (results != null && results.count > 0) {
					List values = (List)results.values;
					// Re-adds the placeholder once; the instanceof test below drops nulls, so it
					// is not added twice.
					if (values.get(0) == null) {
						FilterableItemAdapter.this.displayedItems.add(null);
					}

					for (Object obj : values) {
						if (obj instanceof Account4) {
							FilterableItemAdapter.this.displayedItems.add((Account4)obj);
						}
					}
				} else if (query == null) {
					FilterableItemAdapter.this.displayedItems.addAll(FilterableItemAdapter.this.sourceItems);
				}
				FilterableItemAdapter.this.notifyDataSetChanged();
			}
		};
	}

	/**
	 * Vraća indeks odabranog elementa u prikazanom popisu.
	 */
	@Override
	public long getItemId(int position) {
		// Returns the index of the first displayed element equal to the one at this position, so
		// for duplicates the earlier index wins.
		return FilterableItemAdapter.this.displayedItems.indexOf(this.getItem(position));
	}

	/**
	 * Vraća element popisa na zadanoj poziciji.
	 */
	@Override
	public Account4 getItem(int position) {
		return this.displayedItems.get(position);
	}

	/**
	 * Kreira view koji pripada zadanoj poziciji u popisu te je dohvaća iz potrebnih tagova ukoliko je instanciran.
	 * Također, konfigurira izgled stavke u spinneru.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.item_spinner, parent, false);
			this.viewHolder = new SpinnerViewHolder();
			this.viewHolder.setText((FontTextView)convertView.findViewById(R.id.text_spinner));
			this.viewHolder.setDivider(convertView.findViewById(R.id.bottom_border));
			convertView.setTag(this.viewHolder);
		} else {
			this.viewHolder = (SpinnerViewHolder)convertView.getTag();
		}

		// Shows "--" at position 0 when the row is the null placeholder or an account with neither
		// number nor code. The null test comes first, so the second clause never dereferences
		// null.
		if ((position == 0 && this.displayedItems.get(position) == null) || (position == 0 && (this.displayedItems.get(position).getNumber() == null && this.displayedItems.get(position).getCode() == null))) {
			this.viewHolder.getText().setText("--");
		} else {
			this.viewHolder.getText().setText(this.displayedItems.get(position).getName());
		}

		// Hides the divider under the last row only.
		if (position == this.displayedItems.size() - 1) {
			this.viewHolder.getDivider().setVisibility(View.GONE);
		} else {
			this.viewHolder.getDivider().setVisibility(View.VISIBLE);
		}

		// Colour is set on every bind because recycled views keep whatever state they had.
		this.viewHolder.getText().setTextColor(ContextCompat.getColor(this.context, R.color.text_color));

		return convertView;
	}

	/**
	 * ViewHolder objekt koji definira potrebne elemente koji su definirani u item_spinner.xml fileu.
	 */
	private class SpinnerViewHolder {
		private FontTextView text;
		private View divider;

		public SpinnerViewHolder() {
		}

		void setText(FontTextView text) {
			this.text = text;
		}

		void setDivider(View divider) {
			this.divider = divider;
		}

		FontTextView getText() {
			return this.text;
		}

		View getDivider() {
			return this.divider;
		}
	}
}
