/*
 * A list row model holding an icon resource, title, content and integer status, with a private
 * ViewHolder that finds the row's views in item_branch_details and fills them from the model
 * through the static getters. Status 1 or 33 both enables the row and shows the right-hand icon;
 * any other status disables the row and hides that icon.
 */
package hr.telleza.android.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.jimba.cecro.R;

public class BranchDetailsItem extends AbstractViewBinder {

	private int iconRes; 
	private String title;
	private int status;
	private String content;
	
	public BranchDetailsItem(int iconRes, String title, String content, int status) {
		this.iconRes = iconRes;
		this.title = title;
		this.content = content;
		this.status = status;
	}
	
	static String getContentOf(BranchDetailsItem item) {
		return item.content;
	}
	
	static int getIconOf(BranchDetailsItem item) {
		return item.iconRes;
	}
	
	static String getTitleOf(BranchDetailsItem item) {
		return item.title;
	}
	
	static int getStatusOf(BranchDetailsItem item) {
		return item.status;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_branch_details;
	}

	@Override
	protected ViewHolder createBinder() {
		return new ViewHolder();
	}
	
	@Override
	public boolean isEnabled() {
		// This check must stay in step with the same status test in bindItem, so that the enabled
		// rows are exactly the rows showing the right icon.
		return (status == 1 || status == 33);
	}
	
	public String getContent() {
		return content;
	}
	
	public int getStatus() {
		return status;
	}
	
	private class ViewHolder implements ViewBinder {

		ImageView icon;
		ImageView rightIcon;
		TextView titleView;
		TextView contentView;

		@Override
		public void attach(AbstractViewBinder item) {
			// The cast assumes only BranchDetailsItem instances reach this holder, and bindViews
			// must have run first because bindItem uses the view fields that bindViews sets.
			bindItem((BranchDetailsItem) item);
		}

		@Override
		public void bindViews(View container) {

			icon = container.findViewById(R.id.image_item_icon);
			titleView = container.findViewById(R.id.text_title);
			contentView = container.findViewById(R.id.text_content);
			rightIcon = container.findViewById(R.id.image_right);
			
		}

		public void bindItem(BranchDetailsItem item) {
						
			icon.setImageResource(BranchDetailsItem.getIconOf(item));
			titleView.setText(BranchDetailsItem.getTitleOf(item));
			contentView.setText(BranchDetailsItem.getContentOf(item));

			if (BranchDetailsItem.getStatusOf(item) == 1 || BranchDetailsItem.getStatusOf(item) == 33) {
				rightIcon.setVisibility(View.VISIBLE);
			} else {
				// GONE rather than INVISIBLE also frees the icon's space in the row.
				rightIcon.setVisibility(View.GONE);
			}
		}
	}
}
