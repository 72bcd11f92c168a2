/*
 * Shows the settings screen for a card already in the wallet: its image, a remove button, and
 * either a make-default button or an added note, all driven by the GPayWidget passed in through
 * setWidget. Clicks hand off to the widget, which starts the wallet's select or delete request;
 * the select reply comes back through onActivityResult, which marks the widget selected and
 * redraws. setWidget must be called before the view is created, since onCreateView reads the
 * widget's image right away.
 */
package hr.telleza.android.cards.gpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import hr.telleza.android.cards.CardsFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.FontTextView;

public class FragmentGPaySettings extends Fragment implements View.OnClickListener {

	private CardsFragment titleController;

	private GPayWidget widget;

	private Button makeDefaultButton;
	private FontTextView addedText;

	/**
	 * All three states come only from widget.isTokenSelected(). The click listener is cleared too, so
	 * the hidden button cannot fire.
	 */
	private void updateViews() {
		addedText.setVisibility(widget.isTokenSelected() ? View.VISIBLE : View.GONE);
		makeDefaultButton.setVisibility(widget.isTokenSelected() ? View.GONE : View.VISIBLE);
		makeDefaultButton.setOnClickListener(widget.isTokenSelected() ? null : this);
	}

	/**
	 * Returns this so the call can be chained straight after construction.
	 */
	public FragmentGPaySettings setWidget(GPayWidget widget) {
		this.widget = widget;
		return this;
	}

	/**
	 * Request code 4 matches the one makeDefaultCard passes to requestSelectToken; a cancelled or
	 * other result leaves the view as it is.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4 is the request code used when selecting the default token
		if ((requestCode == 4) && (resultCode == Activity.RESULT_OK)) {
			widget.setSelected(true);
			updateViews();
			makeDefaultButton.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View view) {
		final FragmentActivity activity = getActivity();
		// Drops clicks that arrive after the fragment is detached or while its activity is
		// finishing.
		if (activity == null || activity.isFinishing() || !isAdded()) return;

		if (view.getId() == R.id.removeCard) {
			widget.removeCard();
		} else if (view.getId() == R.id.makeDefault) {
			widget.makeDefaultCard();
		} else {
			activity.getSupportFragmentManager().popBackStackImmediate();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.gpay_settings, container, false);
		rootView.findViewById(R.id.removeCard).setOnClickListener(this);
		makeDefaultButton = rootView.findViewById(R.id.makeDefault);
		addedText = rootView.findViewById(R.id.added);

		ImageView cardImage = rootView.findViewById(R.id.image_card);

		cardImage.setImageResource(widget.getImageRes());

		updateViews();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A fresh CardsFragment sets the title to -1 on teardown, while onResume puts the settings
		// title back each time the screen returns.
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
