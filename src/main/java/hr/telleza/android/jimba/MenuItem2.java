/*
 * Defines one menu entry that AbstractViewBinder renders with the item_menu layout, holding a
 * title resource, an icon resource and a sort order. The inner MenuItemViewHolder finds the title
 * TextView in bindViews and fills it in attach, so bindViews must run before attach.
 */
package hr.telleza.android.jimba;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.jimba.cecro.R;

public class MenuItem2 extends AbstractViewBinder {
   private int order;
   private String text;
   private int iconResId;
   private int titleResId;

   private Class targetClass = null;
   private Intent intent = null;

   /**
    * A titleResId of 0 makes the holder show the text field instead, and an iconResId of 0 shows
    * no icon.
    */
   public MenuItem2(int titleResId, int iconResId, int order) {
      this.titleResId = titleResId;
      this.iconResId = iconResId;
      this.order = order;
   }

   @Override
   public boolean isEnabled() {
      return true;
   }

   @Override
   protected int getLayoutId() {
      return R.layout.item_menu;
   }

   @Override
   protected MenuItemViewHolder createBinder() {
      return new MenuItemViewHolder();
   }

   /**
    * Returns the order passed to the constructor; nothing in this class sorts by it.
    */
   public int getOrder() {
      return order;
   }

   private class MenuItemViewHolder implements ViewBinder {
      TextView titleView;

      @Override
      public void attach(AbstractViewBinder value) {
         // The cast requires that only MenuItem2 instances are attached to this holder.
         bind((MenuItem2) value);
      }

      @Override
      public void bindViews(View root) {
         this.titleView = root.findViewById(R.id.text_menu_item);
      }

      public void bind(MenuItem2 menuItem) {
         if (menuItem.titleResId != 0) {
            titleView.setText(menuItem.titleResId);
         } else {
            titleView.setText(menuItem.text);
         }
         // With iconResId 0 no call is made, so any drawable already on the view is left as it is.
         if (menuItem.iconResId != 0) {
            // The icon goes in the left slot at its intrinsic size, and the top, right and bottom
            // slots are cleared.
            titleView.setCompoundDrawablesWithIntrinsicBounds(menuItem.iconResId, 0, 0, 0);
         }
      }
   }
}
