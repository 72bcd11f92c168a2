package hr.telleza.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implementacije koje proširuju ovaj razred trebaju delegirati pozadinski
 * pogled odnosno objekt {@code ViewBinder}.
 */
public abstract class AbstractViewBinder implements ItemViewFactory {

	protected abstract int getLayoutId();

	protected abstract ViewBinder createBinder();

	/**
	 * Povezuje {@code ViewBinder} sa native viewom.
	 */
	@Override
	public View createView(Context c, View v, ViewGroup parent) {
		// Inflates the layout and binds child views only for a new row. A recycled row must come
		// from the same layout and carry a ViewBinder tag. attach then runs on every call, so a
		// recycled row shows this item.
		if (v == null) {
			v = LayoutInflater.from(c).inflate(this.getLayoutId(), parent, false);
			ViewBinder binder = this.createBinder();
			binder.bindViews(v);
			v.setTag(binder);
		}

		((ViewBinder)v.getTag()).attach(this);
		return v;
	}

	/**
	 * Implementira sučelje pogleda (view) komponenata koje uključuje grupiranje viewova
	 * odnosno kontrolera u objekt i pridruživanje konkretnog Java objekta ({@code AbstractViewBinder}).
	 */
	public interface ViewBinder {

		/**
		 * Called once per inflated view, while attach is called on every reuse.
		 */
		void bindViews(View v);

		void attach(AbstractViewBinder item);
	}
}
