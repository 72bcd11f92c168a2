package hr.telleza.android.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter za popis tekstualnih elemenata u kojemu pojedini elementi mogu biti onemogućeni za odabir.
 */
public class DisabledItemListAdapter extends RecyclerView.Adapter<DisabledItemListAdapter.TextViewHolder> {

	/**
	 * Holds Integer positions. contains() boxes the int argument to Integer, so values of other
	 * number types never match.
	 */
	private final ArrayList disabledPositions;
	OnItemClickListener listener;
	String selectedItem;
	Activity activity;
	private List items;

	/**
	 * Konstruira {@code DisabledItemListAdapter} instancu.
	 *
	 * @param activity posebna aktivnost koja definira logiku u kojoj se nalazi {@code RecyclerView} sa stavkama
	 * @param items lista stavki koje se popunjavaju u spinneru
	 * @param disabledPositions pozicije za koju je postavljeno ponašanje gdje je onemogućeno obrađivanje za odabir
	 * @param listener detalji odabranog entiteta ili akcije
	 */
	public DisabledItemListAdapter(Activity activity, ArrayList items, ArrayList disabledPositions, OnItemClickListener listener) {
		this.activity = activity;
		this.items = items;
		this.disabledPositions = disabledPositions;
		this.listener = listener;
	}

	/**
	 * The disabled check uses the position captured at bind time, while the stored and reported
	 * item use the holder's current position. selectedItem is updated even for a disabled row;
	 * only the listener call is skipped.
	 */
	private void handleItemClick(final TextViewHolder holder, final int position, View v) {
		final int adapterPosition = holder.getAdapterPosition();
		selectedItem = (String)items.get(adapterPosition);
		if (!disabledPositions.contains(position) && listener != null) {
			listener.onItemClick(adapterPosition, (String)items.get(adapterPosition));
		}
	}

	/**
	 * Metoda za definiciju prikaza i vizualnog ponašanja entiteta ili akcije stavke u spinneru.
	 *
	 * @param holder stavka u {@code RecyclerView}-u
	 * @param position pozicija stavke u {@code RecyclerView}-u
	 */
	public void bindItem(final TextViewHolder holder, final int position) {
		// Items must be Strings. They are cast to CharSequence here and to String on click.
		holder.textView.setText((CharSequence)items.get(position));
		// Disabled rows are greyed but still clickable. The click is filtered in handleItemClick.
		if (disabledPositions.contains(position)) {
			holder.textView.setTextColor(Color.GRAY);
		} else {
			holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
		}
		holder.textView.setOnClickListener(v -> handleItemClick(holder, position, v));
		if (position == items.size() - 1) {
			holder.itemView.findViewById(R.id.bottom_border).setVisibility(View.GONE);
		} else {
			holder.itemView.findViewById(R.id.bottom_border).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner, parent, false);
		return new TextViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(TextViewHolder holder, int position) {
		bindItem(holder, position);
	}

	/**
	 * Objekt koji drži potrebna svojstva sadržaja i ponašanja stavke u spinneru.
	 */
	public static class TextViewHolder extends RecyclerView.ViewHolder {
		TextView textView;

		public TextViewHolder(View itemView) {
			super(itemView);
			textView = itemView.findViewById(R.id.text_spinner);
		}
	}

	/**
	 * Sučelje koje definira način obrađivanja klikova na elemente u spinneru.
	 */
	public interface OnItemClickListener {

		void onItemClick(int position, String item);
	}
}
