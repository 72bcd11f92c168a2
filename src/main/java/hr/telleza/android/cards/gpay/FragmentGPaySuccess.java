/*
 * Confirmation screen shown after a card is added to the wallet, with the card's name, number and
 * image taken from its arguments. Its single OK button runs the optional BackHandler first and
 * then pops the back stack at once, so the handler runs before the pop.
 */
package hr.telleza.android.cards.gpay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import hr.telleza.android.cards.CardsFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;

public class FragmentGPaySuccess extends Fragment implements View.OnClickListener {

	private CardsFragment titleController;

	private BackHandler handler;

	/**
	 * Card and image id travel in the arguments Bundle, but the handler is held only in a field,
	 * so a fragment rebuilt from its arguments has no handler and onClick skips that call.
	 */
	public static FragmentGPaySuccess newInstance(CardData card, int imageId, BackHandler handler) {
		final FragmentGPaySuccess fragment = new FragmentGPaySuccess();

		final Bundle args = new Bundle();
		args.putInt("imageId", imageId);
		args.putParcelable("card", card);
		fragment.setArguments(args);
		fragment.setHandler(handler);
		return fragment;
	}

	public BackHandler getHandler() {
		return handler;
	}

	public void setHandler(BackHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View view) {
		final FragmentActivity activity = getActivity();
		if (activity == null || activity.isFinishing() || !isAdded()) return;

		if (handler != null) handler.onBack();

		activity.getSupportFragmentManager().popBackStackImmediate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		titleController = new CardsFragment();

		final View rootView = inflater.inflate(R.layout.gpay_successfully_added_to_wallet, container, false);
		rootView.findViewById(R.id.ok).setOnClickListener(this);

		// Without arguments the layout keeps its default texts and image; a missing card leaves
		// only the texts untouched, while a missing imageId reads as 0 from the Bundle.
		if (getArguments() != null) {
			CardData card = getArguments().getParcelable("card");
			final int imageId = getArguments().getInt("imageId");

			if (card != null) {
				((FontTextView) rootView.findViewById(R.id.text_card_name)).setText(card.getCardName());
				((FontTextView) rootView.findViewById(R.id.text_card_number)).setText(card.getCardNumber());
			}

			((ImageView) rootView.findViewById(R.id.image_card)).setImageResource(imageId);
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The title goes to -1 when the fragment is destroyed and back to the settings title on
		// every resume.
		titleController = new CardsFragment();
		titleController.setTitle(-1);
	}

	@Override
	public void onResume() {
		super.onResume();
		titleController = new CardsFragment();
		titleController.setTitle(R.string.gpay_settings_title);
	}
}
