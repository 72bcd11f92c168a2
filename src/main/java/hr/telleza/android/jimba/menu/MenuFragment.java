/*
 * Builds and drives a three-level sliding menu: a group list, a parallel list of category icons,
 * and a list of sub-items for one group, each backed by a TypedListAdapter. The SlidingMenuModel
 * comes from a hosting MenuProvider when one is found, otherwise from an empty builder.
 * setupAdapters fills the group and category adapters in the same order, so index i names the same
 * MenuGroup in both, and every method relies on that alignment. All three lists share onItemClick,
 * which branches on the tapped row's type. Screens open by having ClassMapper create a fragment
 * that replaces the navigator's container with a back stack entry. The selected group, category
 * and sub-item indexes persist between taps so reopening a group can restore its highlight.
 */
package hr.telleza.android.jimba.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.jimba.menu.SlidingMenuModel.MenuGroup;
import hr.telleza.android.jimba.menu.SlidingMenuModel.MenuItem2;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.FragmentLookup;

import java.util.List;

public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Loaded only while null, so a view recreated for the same fragment instance keeps the
     * existing model and its menu structure.
     */
    protected SlidingMenuModel menuModel;
    protected SlidingMenuModel.MenuProvider menuConfig;
    protected BaseSlidingMenuActivity navigator;
    protected FragmentManager fragmentManager;
    private TypedListAdapter groupAdapter;
    private TypedListAdapter categoryAdapter;
    private TypedListAdapter itemAdapter;
    /**
     * These three indexes default to -1, meaning nothing is selected. selectedItemIndex indexes
     * the items of the group named by selectedCategoryIndex, and the two are compared when a group
     * is reopened.
     */
    private int selectedGroupIndex = -1;
    private int selectedCategoryIndex = -1;
    private int selectedItemIndex = -1;

    protected ListView groupList;
    protected ListView itemList;
    protected ListView categoryList;
    protected View overlayView;
    protected TextView titleView;

    private int selectedColor;
    private int normalColor;
    /**
     * Static because the static nested CategoryViewHolder reads it. It holds the value from the
     * most recent onCreateView of any instance.
     */
    private static int selectedBackgroundColor;
    private int itemSelectedColor;
    private int itemNormalColor;

    /**
     * Shared by all instances and reset at the start of every onItemClick. It is set only for a
     * group without sub-items at the last group position, and subclasses read it after calling
     * super.onItemClick.
     */
    public static boolean isLastItem = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId is overridable so subclasses inflate their own layout. That layout must
        // still contain the list, overlay and title ids looked up below.
        View layout = inflater.inflate(getLayoutId(), container, false);
        // Try to find and store configuration
        if (menuModel == null) {
            // If no host implements MenuProvider, menuConfig stays null and loadMenuConfig returns
            // an empty model.
            menuConfig = FragmentLookup.findHostOfType(this, null, SlidingMenuModel.MenuProvider.class);
            menuModel = loadMenuConfig();
        }
        // Store main navigator fragment manager
        navigator = FragmentLookup.findHostOfType(this, null, BaseSlidingMenuActivity.class);
        // The fragment manager this fragment belongs to. Every fragment switch replaces the
        // navigator's layout container through it.
        fragmentManager = getFragmentManager();

        groupList = layout.findViewById(R.id.menu_groups_list);
        categoryList = layout.findViewById(R.id.menu_category_list);
        itemList = layout.findViewById(R.id.menu_items_list);

        // Both group title colours read the same resource. Sub-items use the background highlight
        // colour as normal and text_color_menu as selected.
        normalColor = getResources().getColor(R.color.text_color_menu_highlight);
        selectedColor = getResources().getColor(R.color.text_color_menu_highlight);
        itemNormalColor = getResources().getColor(R.color.background_color_menu_highlight);
        itemSelectedColor = getResources().getColor(R.color.text_color_menu);
        selectedBackgroundColor = getResources().getColor(R.color.background_color_menu_highlight);

        // Must follow the findViewById calls and the model load, since setupAdapters reads
        // menuModel and assigns adapters to groupList and categoryList.
        setupAdapters();
        if (groupList != null) {
            groupList.setOnItemClickListener(this);
            // Equalises row heights once after the first layout pass. Example: visible rows
            // measuring 120, 96 and 110 give a maximum of 120, and every non-null row is then set
            // to 120. getChildAt only returns attached rows, so rows not laid out come back null
            // and are skipped.
            groupList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                int maxChildHeight = 0;

                // Give all visible group rows the height of the tallest one
                public void onGlobalLayout() {
                    // The listener is removed before resizing, because changing layout params
                    // triggers another layout pass that would otherwise call it again.
                    groupList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for (int i = 0; i < groupList.getCount(); i++) {
                        View childView = groupList.getChildAt(i);
                        if (childView != null) {
                            if (childView.getHeight() > 0) {
                                if (childView.getHeight() > maxChildHeight) {
                                    maxChildHeight = childView.getHeight();
                                }
                            }
                        }
                    }
                    // If no row has a positive height yet, nothing is resized.
                    if (maxChildHeight > 0) {
                        for (int i = 0; i < groupList.getCount(); i++) {
                            View childView = groupList.getChildAt(i);
                            if (childView != null) {
                                ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
                                layoutParams.height = maxChildHeight;
                                childView.setLayoutParams(layoutParams);
                            }

                        }
                    }
                }
            });
        }

        if (itemList != null) {
            itemList.setOnItemClickListener(this);

        }

        if (categoryList != null) {
            categoryList.setOnItemClickListener(this);
        }

        overlayView = layout.findViewById(R.id.overlay);
        titleView = layout.findViewById(R.id.overlay_title);

        return layout;
    }

    protected int getLayoutId() {
        return R.layout.fragment_menu;
    }

    /**
     * At the start of the hide animation the group list becomes visible behind the category list.
     * At the end the category list and overlay are set to GONE and the animation is cleared from
     * the overlay.
     */
    protected void hideSubMenu() {
        Animation hide = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_submenu_animation);
        hide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                categoryList.setVisibility(View.INVISIBLE);
                groupList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                categoryList.setVisibility(View.GONE);
                overlayView.setVisibility(View.GONE);
                overlayView.clearAnimation();
            }
        });

        overlayView.startAnimation(hide);
    }

    /**
     * Called only when menuModel is null. The empty builder keeps the adapters valid, but with no
     * rows.
     */
    protected SlidingMenuModel loadMenuConfig() {
        if (menuConfig != null) {
            return menuConfig.build();
        }
        return new SlidingMenuModel.MenuBuilder().build();
    }

    /**
     * Selects the group at position without animation. If subPosition is not -1 and the group has
     * items, it shows the overlay with those items and opens the sub-item's class. Otherwise it
     * closes the overlay and opens the group's own class. Unlike openFragment, it does not toggle
     * the sliding menu. selectedCategoryIndex becomes the group position.
     */
    protected void selectPosition(int position, int subPosition) {
        selectedGroupIndex = position;
        selectedCategoryIndex = position;
        selectedItemIndex = subPosition;
        GroupItem tappedItem = (GroupItem) groupAdapter.getItem(position);

        // The loop bound is the group count, which equals the category count because both adapters
        // are filled together. Every icon goes back to its group's getLayoutId value before the
        // chosen one gets the minus drawable.
        for (int i = 0; i < groupAdapter.getCount(); i++) {
            ((CategoryItem) categoryAdapter.getItem(i)).selected = false;
            ((CategoryItem) categoryAdapter.getItem(i)).iconRes = menuModel.getItems().get(i).getLayoutId();
        }
        ((CategoryItem) categoryAdapter.getItem(position)).selected = true;
        ((CategoryItem) categoryAdapter.getItem(position)).iconRes = R.drawable.ic_highlight_minus;

        List<MenuItem2> items = tappedItem.category.getItems();
        // subPosition -1 means the class matched the group itself. In that case the else branch
        // runs even when the group has items.
        if (items.size() > 0 && subPosition != -1) {
            itemAdapter.clear();
            for (MenuItem2 item : items) {
                itemAdapter.addItem(new SubItem(item, itemSelectedColor, itemNormalColor));
            }
            itemList.setAdapter(itemAdapter);
            titleView.setText(getString(((GroupItem) groupAdapter.getItem(position)).category.getGroupId()));
            categoryList.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);
            groupList.setVisibility(View.INVISIBLE);
            categoryAdapter.notifyDataSetChanged();
            // Load appropriate fragment
            Class clazz = ((SubItem) itemAdapter.getItem(subPosition)).item.getItemClass();
            if (navigator != null && clazz != null) {
                Fragment fragment = ClassMapper.getInstance().createFragment(clazz, null);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The fragment's canonical class name serves as both the tag and the back stack
                // name, and each selection pushes a new back stack entry.
                transaction.replace(navigator.getLayoutId(), fragment, fragment.getClass().getCanonicalName())
                        .addToBackStack(fragment.getClass().getCanonicalName())
                        .commit();
            }
            // Reset sub selection
            for (int i = 0; i < itemAdapter.getCount(); i++) {
                ((SubItem) itemAdapter.getItem(i)).selected = false;
            }
            ((SubItem) itemAdapter.getItem(subPosition)).selected = true;
            itemAdapter.notifyDataSetChanged();
        } else {
            categoryList.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
            groupList.setVisibility(View.VISIBLE);
            // The group branch clears every group highlight and then marks only this one.
            Class clazz = tappedItem.category.getGroupClass();
            if (navigator != null && clazz != null) {
                Fragment fragment = ClassMapper.getInstance().createFragment(clazz, null);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(navigator.getLayoutId(), fragment, fragment.getClass().getCanonicalName())
                        .addToBackStack(fragment.getClass().getCanonicalName())
                        .commit();
            }
            // Reset sub selection
            for (int i = 0; i < groupAdapter.getCount(); i++) {
                ((GroupItem) groupAdapter.getItem(i)).selected = false;
            }
            ((GroupItem) groupAdapter.getItem(position)).selected = true;
            groupAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Does nothing if no BaseSlidingMenuActivity host was found or clazz is null. Otherwise it
     * replaces the container, records a back stack entry, and toggles the sliding menu, because a
     * menu tap happens while the menu is open.
     */
    protected void openFragment(Class clazz) {
        if (navigator != null && clazz != null) {
            Fragment fragment = ClassMapper.getInstance().createFragment(clazz, null);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(navigator.getLayoutId(), fragment, fragment.getClass().getCanonicalName())
                    .addToBackStack(fragment.getClass().getCanonicalName())
                    .commit();

            // Close sliding menu
            navigator.toggleSlidingMenu();
        }
    }

    /**
     * Compares group classes by identity and simulates a tap on the first match, passing the
     * position as the id too. onItemClick then does all the selection work. If nothing matches,
     * the menu is unchanged.
     */
    protected void highlightGroupByClass(Class clazz) {
        // Get the number of adapter items
        int count = groupAdapter.getCount();
        // Check if adapter element matches class, if yes then performs click
        for (int i = 0; i < count; i++) {
            if (((GroupItem) groupAdapter.getItem(i)).category.getGroupClass() == clazz) {
                // Perform click
                groupList.performItemClick(groupList, i, i);
                break;
            }
        }
    }

    /**
     * Adds one group row and one category row per MenuGroup, in model order. Each group's depth is
     * its item count, so a zero count hides the arrow. The item adapter starts empty and is
     * refilled whenever a group with items is shown.
     */
    protected void setupAdapters() {
        groupAdapter = new TypedListAdapter(getActivity());
        categoryAdapter = new TypedListAdapter(getActivity());
        itemAdapter = new TypedListAdapter(getActivity());
        for (MenuGroup group : menuModel.getItems()) {
            groupAdapter.addItem(new GroupItem(group, group.getItems().size(), normalColor, selectedColor));
            categoryAdapter.addItem(new CategoryItem(group));
        }
        groupList.setAdapter(groupAdapter);
        categoryList.setAdapter(categoryAdapter);
    }

    /**
     * A group whose own class is the same object wins immediately. Otherwise each group's items
     * are scanned, and the inner break only ends that group's scan, so a later group can still
     * replace the match.
     */
    protected void selectClass(Class clazz) {
        int groupPosition = -1;
        int subGroupPosition = -1;
        int count = groupAdapter.getCount();
        for (int i = 0; i < count; i++) {
            GroupItem item = (GroupItem) groupAdapter.getItem(i);
            if (item.category.getGroupClass() == clazz) {
                groupPosition = i;
                break;
            } else {
                List<MenuItem2> items = item.category.getItems();
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j).getItemClass() == clazz) {
                        groupPosition = i;
                        subGroupPosition = j;
                        break;
                    }
                }
            }
        }
        // No group or item uses clazz, so selection, highlights and the current screen stay as
        // they are.
        if (groupPosition == -1) {
            return;
        }
        selectPosition(groupPosition, subGroupPosition);
    }

    /**
     * Only the first group whose class is clazz gets the subtitle. A null subtitle hides the
     * subtitle view when the row is next bound.
     */
    protected void setItemSubtitle(Class clazz, String subtitle) {
        for (int i = 0, count = groupAdapter.getCount(); i < count; i++) {
            if (((GroupItem) groupAdapter.getItem(i)).category.getGroupClass() == clazz) {
                ((GroupItem) groupAdapter.getItem(i)).setSubtitle(subtitle);
                groupAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * groupList, categoryList and itemList all use this listener. The row object's type
     * (GroupItem, CategoryItem or SubItem) tells which list was tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Cleared on every tap, so the flag only describes the tap being handled.
        isLastItem = false;

        Object groupItem = parent.getItemAtPosition(position);
        if (groupItem instanceof GroupItem) {
            GroupItem tappedItem = (GroupItem) groupItem;
            final int count = groupAdapter.getCount();

            // The category at the tapped group's position is marked so the icon strip matches when
            // the overlay opens. All other icons are reset first.
            for (int i = 0; i < count; i++) {
                ((CategoryItem) categoryAdapter.getItem(i)).selected = false;
                ((CategoryItem) categoryAdapter.getItem(i)).iconRes = menuModel.getItems().get(i).getLayoutId();
            }
            ((CategoryItem) categoryAdapter.getItem(position)).selected = true;
            ((CategoryItem) categoryAdapter.getItem(position)).iconRes = R.drawable.ic_highlight_minus;

            List<MenuItem2> items = tappedItem.category.getItems();
            // A group with items opens the submenu. A group without items opens its own screen
            // instead.
            if (items.size() > 0) {
                itemAdapter.clear();
                for (MenuItem2 item : items) {
                    itemAdapter.addItem(new SubItem(item, itemSelectedColor, itemNormalColor));
                }

                // Restores the sub-item check only when reopening the group whose sub-item was
                // last chosen. Otherwise every item starts unchecked.
                if (selectedItemIndex != -1 && selectedCategoryIndex == position)
                    ((SubItem) itemAdapter.getItem(selectedItemIndex)).selected = true;

                itemList.setAdapter(itemAdapter);

                titleView.setText(getString(((GroupItem) groupAdapter.getItem(position)).category.getGroupId()));
                // Show sub-submenu
                MenuGroup tappedCategory = ((GroupItem) groupAdapter.getItem(position)).category;
                // During the slide the overlay is visible but the category list stays invisible.
                // Only at the end does the icon strip appear and the group list hide.
                Animation show = AnimationUtils.loadAnimation(getActivity(), R.anim.show_submenu_animation);
                show.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        overlayView.setVisibility(View.VISIBLE);
                        categoryList.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        categoryList.setVisibility(View.VISIBLE);
                        groupList.setVisibility(View.INVISIBLE);
                        categoryAdapter.notifyDataSetChanged();
                        overlayView.clearAnimation();
                    }
                });

                overlayView.startAnimation(show);
            } else {
                // Example: with 5 groups total_count is 4, so tapping the fifth group, which has
                // no items, sets isLastItem.
                int total_count = count - 1;
                Log.e("test_pos", position+"--"+total_count);

                if (position == total_count)
                    isLastItem = true;
                else
                    isLastItem = false;

                // Records the group whose screen is now open, so closing a submenu later
                // re-highlights it.
                selectedCategoryIndex = position;
                // Load appropriate fragment
                openFragment(tappedItem.category.getGroupClass());

                for (int i = 0; i < groupAdapter.getCount(); i++) {
                    ((GroupItem) groupAdapter.getItem(i)).selected = false;
                }
                ((GroupItem) groupAdapter.getItem(position)).selected = true;
                groupAdapter.notifyDataSetChanged();
            }
            // Set in both branches so a following SubItem tap knows which group owns itemAdapter's
            // rows.
            selectedGroupIndex = position;
        } else if (groupItem instanceof CategoryItem) {
            CategoryItem tappedItem = (CategoryItem) groupItem;

            // The previous selected state is read before the loop below clears every category.
            boolean selected = ((CategoryItem) categoryAdapter.getItem(position)).selected;

            int count = groupAdapter.getCount();

            for (int i = 0; i < count; i++) {
                ((CategoryItem) categoryAdapter.getItem(i)).selected = false;
                ((CategoryItem) categoryAdapter.getItem(i)).iconRes = menuModel.getItems().get(i).getLayoutId();
            }

            // Closing restores the group highlight to the group whose screen is open
            // (selectedCategoryIndex), not to the icon just tapped.
            if (selected) {
                for (int i = 0; i < groupAdapter.getCount(); i++) {
                    ((GroupItem) groupAdapter.getItem(i)).selected = false;
                }

                if (selectedCategoryIndex != -1)
                    ((GroupItem) groupAdapter.getItem(selectedCategoryIndex)).selected = true;

                groupAdapter.notifyDataSetChanged();
                categoryAdapter.notifyDataSetChanged();
                // Hide submenu
                Animation hide = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_submenu_animation);
                hide.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        categoryList.setVisibility(View.INVISIBLE);
                        groupList.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        categoryList.setVisibility(View.GONE);
                        overlayView.setVisibility(View.GONE);
                        overlayView.clearAnimation();
                    }
                });

                overlayView.startAnimation(hide);
            } else {
                ((CategoryItem) categoryAdapter.getItem(position)).selected = true;
                ((CategoryItem) categoryAdapter.getItem(position)).iconRes = R.drawable.ic_highlight_plus;

                // The tapped icon shows the plus drawable here, while group taps and
                // selectPosition use the minus one.
                categoryAdapter.notifyDataSetChanged();

                List<MenuItem2> items = tappedItem.category.getItems();
                if (items.size() > 0) {
                    itemAdapter.clear();
                    for (MenuItem2 item : items) {
                        itemAdapter.addItem(new SubItem(item, itemSelectedColor, itemNormalColor));
                    }

                    if (selectedItemIndex != -1 && selectedCategoryIndex == position)
                        ((SubItem) itemAdapter.getItem(selectedItemIndex)).selected = true;

                    itemList.setAdapter(itemAdapter);

                    // The group adapter row at the same position holds the same MenuGroup, so it
                    // supplies the title. The items are swapped in without animation.
                    MenuGroup tappedCategory = ((GroupItem) groupAdapter.getItem(position)).category;
                    titleView.setText(getString(tappedCategory.getGroupId()));
                } else {
                    // An icon for a group without items behaves like a direct group tap, except
                    // the overlay is hidden at once rather than animated.
                    selectedCategoryIndex = position;
                    // Load a appropriate fragment
                    openFragment(tappedItem.category.getGroupClass());

                    groupList.setVisibility(View.VISIBLE);
                    categoryList.setVisibility(View.GONE);
                    overlayView.setVisibility(View.GONE);

                    for (int i = 0; i < groupAdapter.getCount(); i++) {
                        ((GroupItem) groupAdapter.getItem(i)).selected = false;
                    }
                    ((GroupItem) groupAdapter.getItem(position)).selected = true;
                    groupAdapter.notifyDataSetChanged();
                }
                // Not updated when the submenu is being closed, so it keeps the group whose items
                // are still in itemAdapter.
                selectedGroupIndex = position;
            }
        } else if (groupItem instanceof SubItem) {
            SubItem tappedItem = (SubItem) groupItem;
            // selectedGroupIndex still names the group that filled itemAdapter, so it becomes the
            // owner of the chosen sub-item, and the position indexes that group's items.
            selectedCategoryIndex = selectedGroupIndex;
            selectedItemIndex = position;

            // Load a appropriate fragment
            openFragment(tappedItem.item.getItemClass());
            // Highlight tapped category
            for (int i = 0; i < itemAdapter.getCount(); i++) {
                ((SubItem) itemAdapter.getItem(i)).selected = false;
            }
            ((SubItem) itemAdapter.getItem(position)).selected = true;
            itemAdapter.notifyDataSetChanged();

            // Every group highlight is cleared, leaving the sub-item check as the only selection
            // mark.
            for (int i = 0; i < groupAdapter.getCount(); i++) {
                ((GroupItem) groupAdapter.getItem(i)).selected = false;
            }

            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row model for the group list. The view holder redraws entirely from these fields on each
     * bind, so callers change a field and then notify the adapter.
     */
    private static class GroupItem extends AbstractViewBinder {

        MenuGroup category;
        int depth;
        int selectedColor;
        int normalColor;
        boolean selected = false;
        String subtitle = null;

        /**
         * depth receives the group's item count from setupAdapters.
         */
        GroupItem(MenuGroup category, int depth, int selectedColor, int normalColor) {
            this.category = category;
            this.depth = depth;
            this.selectedColor = selectedColor;
            this.normalColor = normalColor;
        }

        @Override
        protected ViewBinder createBinder() {
            return new GroupViewHolder();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_menu_group;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        static class GroupViewHolder implements ViewBinder {

            ImageView icon;
            ImageView arrow;
            TextView title;
            TextView subtitleView;
            // Bind generic item to concrete item view
            @Override
            public void attach(AbstractViewBinder binder) {
                bindGroup(((GroupItem) binder));
            }

            // Cache views inside class
            @Override
            public void bindViews(View view) {
                icon = view.findViewById(R.id.icon_left);
                arrow = view.findViewById(R.id.icon_right);
                title = view.findViewById(R.id.title);
                subtitleView = view.findViewById(R.id.subtitle);
            }

            public void bindGroup(GroupItem item) {
                icon.setImageResource(item.category.getLayoutId());
                title.setText(item.category.getGroupId());
                // selected picks between the two stored colours. Because setupAdapters passes the
                // same resource for both, the title colour is the same either way.
                title.setTextColor(item.selected ? item.selectedColor : item.normalColor);

                // No arrow for groups without sub-items
                if (item.depth == 0) {
                    arrow.setVisibility(View.INVISIBLE);
                } else {
                    arrow.setVisibility(View.VISIBLE);
                }

                if (item.subtitle != null) {
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(item.subtitle);
                } else {
                    subtitleView.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Row model for the icon strip. iconRes starts as the group's getLayoutId value and is swapped
     * to the plus or minus drawable when the row is chosen.
     */
    private static class CategoryItem extends AbstractViewBinder {

        MenuGroup category;
        int iconRes;
        boolean selected = false;

        CategoryItem(MenuGroup category) {
            this.category = category;
            this.iconRes = category.getLayoutId();
        }

        @Override
        protected ViewBinder createBinder() {
            return new CategoryViewHolder();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_menu_icon;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        static class CategoryViewHolder implements ViewBinder {

            ImageView icon;
            LinearLayout background;
            // Bind generic item to concrete item view
            @Override
            public void attach(AbstractViewBinder binder) {
                bindCategory(((CategoryItem) binder));
            }

            // Cache views inside class
            @Override
            public void bindViews(View view) {
                icon = view.findViewById(R.id.icon_left);
                background = view.findViewById(R.id.background);
            }

            public void bindCategory(CategoryItem item) {
                if (item.selected) {
                    // Reads the static colour captured in onCreateView. Unselected rows use the
                    // drawable background instead.
                    background.setBackgroundColor(selectedBackgroundColor);
                } else {
                    background.setBackgroundResource(R.drawable.ic_menu_item_background);
                }
                icon.setImageResource(item.iconRes);
            }
        }
    }

    /**
     * Row model for one menu item of the open group. selected is toggled by onItemClick and
     * selectPosition, and it decides whether the check icon shows.
     */
    private static class SubItem extends AbstractViewBinder {

        MenuItem2 item;
        int selectedColor;
        int normalColor;
        boolean selected = false;

        SubItem(MenuItem2 item, int selectedColor, int normalColor) {
            this.item = item;
            this.selectedColor = selectedColor;
            this.normalColor = normalColor;
        }

        @Override
        protected ViewBinder createBinder() {
            return new SubItemViewHolder();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_subgroup_menu;
        }


        @Override
        public boolean isEnabled() {
            return true;
        }

        static class SubItemViewHolder implements ViewBinder {

            TextView title;
            ImageView check;

            @Override
            public void attach(AbstractViewBinder binder) {
                bindItem(((SubItem) binder));
            }

            @Override
            public void bindViews(View view) {
                title = view.findViewById(R.id.item_title);
                check = view.findViewById(R.id.icon_check);
            }

            public void bindItem(SubItem item) {
                title.setText(item.item.getItemId());
                // INVISIBLE keeps the icon's space, so titles stay aligned whether or not a row is
                // checked.
                check.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
