/*
 * Fragment that looks up the cards belonging to one person id through a CardholderCardsTask while
 * showing only a 1x1 invisible window, then passes the CardsResponse to the screens that implement
 * its handlers. When the reply carries status "200" and a card list, those cards are merged into
 * the shared RecurringSession instance before any handler sees the result. The person id is set
 * with setPersId before the loader starts and is kept across recreation in the saved-state bundle.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardsResponse;

/**
 * Personlookup Fragment
 * 
 */
public class PersonLookupFragment extends LoaderDialogFragment {

	public interface PersonLookupErrorHandler {
		public boolean onPersonLookupError(ClientException error);
	}

	public interface PersonLookupResultHandler {
		public void onPersonLookupResult(CardsResponse result);
	}

	private String persId;

	@Override
	protected boolean handleException(ClientException error) {
		PersonLookupErrorHandler textHandler = findTarget("errorHandler", PersonLookupErrorHandler.class);
		// With no matching target the error is reported as not handled, and false is returned to
		// the base class.
		return textHandler != null && textHandler.onPersonLookupError(error);
	}

	@Override
	protected void onResultValue(Object result) {
		// The value must be a CardsResponse or null, or this cast throws ClassCastException.
		deliverResult((CardsResponse) result);
	}

	protected void deliverResult(CardsResponse result) {
		PersonLookupResultHandler handler = findTarget("resultHanlder", PersonLookupResultHandler.class);
		// Every check must pass before merging. For example, a reply with status "404", no cards,
		// or a null result skips the merge, but the handler below still receives the result. The
		// status is compared as the exact string "200".
		if (result != null && result.getCards() != null && result.getStatus() != null && result.getStatus().equals("200")) {
			// The merge runs before the handler call, so a handler reading RecurringSession
			// already sees these cards.
			RecurringSession.getInstance().mergeItems(result.getCards());
		}
		if (handler != null) {
			handler.onPersonLookupResult(result);
		}
	}

	public PersonLookupFragment setPersId(String persId) {
		this.persId = persId;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Builds the task from persId at creation time, so setPersId or a restored state must come
		// first.
		return new CardholderCardsTask(getActivity(), persId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The key matches the one saved in onSaveInstanceState.
			persId = savedInstanceState.getString("persId");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Does not call super.onCreateDialog, so nothing the base class does to its dialog applies
		// here. A translucent theme with no title is used instead.
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		// Override default layout with an empty 1x1 window
		dialog.setContentView(new FrameLayout(getActivity()));
		// Not cancelable, so the back key and outside touches cannot dismiss the lookup while it
		// runs.
		dialog.setCancelable(false);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Width and height of 1 pixel, anchored at the top right, keep the window practically
		// invisible.
		params.width = 1;
		params.height = 1;
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		// Do not take focus and let touches outside the window pass through
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("persId", persId);
	}
}
