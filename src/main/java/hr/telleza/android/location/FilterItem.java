/*
 * A checkable filter row model with a title string resource, a checked flag and an integer type.
 * Its private ViewHolder binds item_filter, picks the label's left drawable from the type and
 * copies the checked flag into the CheckBox. setChecked only changes the model, so the CheckBox
 * shows the new value only after the row is bound again.
 */
package hr.telleza.android.location;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.jimba.cecro.R;

public class FilterItem extends AbstractViewBinder {

	private boolean checked;
	private int type;
	private int titleRes;
	
	public FilterItem(int titleRes, boolean checked, int type) {
		this.titleRes = titleRes;
		this.checked = checked;
		this.type = type;
	}
	
	static boolean isCheckedOf(FilterItem item) {
		return item.checked;
	}
	
	static int getTypeOf(FilterItem item) {
		return item.type;
	}
	
	static int getTitleResOf(FilterItem item) {
		return item.titleRes;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_filter;
	}

	@Override
	protected ViewHolder createBinder() {
		return new ViewHolder();
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	@Override
	public boolean isEnabled() {
		// Every filter row is enabled, whatever its type or checked state.
		return true;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	private class ViewHolder implements ViewBinder {

		TextView label;
		CheckBox checkBox;

		@Override
		public void attach(AbstractViewBinder item) {
			// The cast assumes only FilterItem instances are attached here, after bindViews has
			// set the label and checkBox fields.
			bindItem((FilterItem) item);
		}

		@Override
		public void bindViews(View container) {

			label = container.findViewById(R.id.text_type_of_service);
			checkBox = container.findViewById(R.id.tbutton_item_filter);
			
		}

		public void bindItem(FilterItem item) {

			// Types 0 to 3 each pick one drawable; any other type sets none, so the label keeps
			// whatever drawable it already had.
			if ( FilterItem.getTypeOf(item) == 0){
				label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list_bank, 0, 0, 0);	
			} else if( FilterItem.getTypeOf(item) == 1){
				label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pinned_ic_filter_check, 0, 0, 0);
			} else if( FilterItem.getTypeOf(item) == 3){
				label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_filter, 0, 0, 0);				
			} else if( FilterItem.getTypeOf(item) == 2){
				label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_atm_new, 0, 0, 0);
			}
						
			label.setText(FilterItem.getTitleResOf(item));
			checkBox.setChecked(FilterItem.isCheckedOf(item));
						
		}
	}
}
