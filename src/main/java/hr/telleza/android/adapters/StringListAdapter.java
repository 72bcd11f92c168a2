package hr.telleza.android.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.jimba.cecro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter koja prikazuje generičke stringove u obliku liste te omogućuje odabir pojedinog stringa.
 */
public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.TextViewHolder> {

	OnItemClickListener listener;
	private String selectedItem;
	/**
	 * setItems stores the given list as is, not a copy, and may set it to null.
	 */
	private List items = new ArrayList();
	private Activity activity;
	private String headerText;
	private int layoutStyle;

	/**
	 * Kreira instancu adaptera koja obrađuje prikaz generičkih stringova.
	 *
	 * @param activity      aktivnost koja koristi dani adapter
	 * @param headerText    tekst zaglavlja adaptera
	 * @param style         stil adaptera
	 * @param listener      klikanje po stringu u listi
	 *
	 */
	public StringListAdapter(Activity activity, String headerText, int style, OnItemClickListener listener) {
		this.activity = activity;
		this.headerText = headerText;
		this.layoutStyle = style;
		this.listener = listener;
	}

	/**
	 * Uses the holder's current position at click time. The listener runs before the dialog is
	 * dismissed.
	 */
	private void handleItemClick(final TextViewHolder holder, View v) {
		int pos = holder.getAdapterPosition();
		selectedItem = (String)items.get(pos);
		if (listener != null) listener.onItemClick(pos, (String)items.get(pos));
		ListDialogs.dismissDialog();
	}

	/**
	 * Metoda za prikazivanje elementa u holderu kojim upravlja.
	 *
	 * @param holder viewholder klase {@code StringListAdapter}
	 * @param position pozicija elementa
	 */
	public void bindItem(final TextViewHolder holder, final int position) {
		// Elements must be Strings. They are shown as CharSequence here and cast to String on
		// click.
		holder.textView.setText((CharSequence)items.get(position));
		// No text colour is set here, so rows keep the colour from the layout.
		holder.textView.setOnClickListener(v -> handleItemClick(holder, v));
		// Hides the divider under the last row only.
		if (position == items.size() - 1) {
			holder.itemView.findViewById(R.id.bottom_border).setVisibility(View.GONE);
		} else {
			holder.itemView.findViewById(R.id.bottom_border).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_spinner, parent, false);
		return new TextViewHolder(view);
	}

	/**
	 * Metoda koja postavlja nove pozicije u listi elemenata.
	 *
	 * @param items novi elementi koji ce biti postavljeni u listi elemenata
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty rather than failing.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public void onBindViewHolder(TextViewHolder holder, int position) {
		bindItem(holder, position);
	}

	/**
	 * ViewHolder objekta pojedinog prikazanog elementa u listi.
	 */
	public static class TextViewHolder extends RecyclerView.ViewHolder {
		TextView textView;

		public TextViewHolder(View itemView) {
			super(itemView);
			textView = itemView.findViewById(R.id.text_spinner);
		}
	}

	/**
	 * Sučelje za obradu klika na element liste.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position, String item);
	}

}
