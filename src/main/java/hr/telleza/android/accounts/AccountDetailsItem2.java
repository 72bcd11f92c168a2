/*
 * Binds a plain name/value pair into a details row layout. The two-argument constructor leaves the
 * title null, while the three-argument one also stores a title that getTitle returns. After
 * bindViews finds the two text views, attach casts the item and populate writes only its name and
 * value, so the title never reaches the layout.
 */
package hr.telleza.android.accounts;

import android.view.View;
import android.widget.TextView;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.jimba.cecro.R;

public class AccountDetailsItem2 extends AbstractViewBinder {

	private String value;
	private String name;
	private String title;

	public AccountDetailsItem2(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	public AccountDetailsItem2(final String title, final String name, final String value) {
		this.title = title;
		this.name = name;
		this.value = value;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_accounts_details_redesign;
	}

	@Override
	protected DetailsItemHolder createBinder() {
		return new DetailsItemHolder();
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	private class DetailsItemHolder implements ViewBinder {

		TextView nameView;
		TextView valueView;

		@Override
		public void attach(final AbstractViewBinder item) {
			populate((AccountDetailsItem2) item);
		}

		@Override
		public void bindViews(final View view) {
			nameView = view.findViewById(R.id.text_name);
			valueView = view.findViewById(R.id.text_value);
		}

		public void populate(final AccountDetailsItem2 item) {
			nameView.setText(item.getName());
			valueView.setText(item.getValue());
		}
	}

}
