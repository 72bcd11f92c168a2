/*
 * Describes a menu as an ordered list of groups, each with a layout id, a group id, an optional
 * class and its own items. MenuBuilder appends groups in call order, and addItem attaches each
 * item to the group added most recently, so a group must be added before its items. build copies
 * the group list into a new model and clears the current group. The builder keeps its groups, so a
 * later build also contains the earlier ones.
 */
package hr.telleza.android.jimba.menu;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class SlidingMenuModel {
    private List items;

    private SlidingMenuModel(List items) {
        this.items = items;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in the model.
     */
    public List<MenuGroup> getItems() {
        return this.items;
    }

    public static interface MenuProvider {
        SlidingMenuModel build();
    }

    public static class MenuBuilder {
        private SlidingMenuModel.MenuGroup currentGroup;
        private List groups = new ArrayList(16);

        public MenuBuilder() {
        }

        public SlidingMenuModel build() {
            this.currentGroup = null;
            // A fresh list, so groups added after this call do not appear in this model, though
            // the group objects themselves are shared.
            return new SlidingMenuModel(new ArrayList(this.groups));
        }

        public SlidingMenuModel.MenuBuilder addGroup(int groupLayoutId, int groupId) {
            return this.addTypedGroup(groupLayoutId, groupId, (Class)null);
        }

        /**
         * Only this path sets span; addGroup and addTypedGroup leave it at 0.
         */
        public SlidingMenuModel.MenuBuilder addGroupWithSpan(int groupLayoutId, int groupId, int groupSpan, Class groupClass) {
            SlidingMenuModel.MenuGroup group = new SlidingMenuModel.MenuGroup(groupLayoutId, groupId, groupSpan, groupClass);
            this.currentGroup = group;
            this.groups.add(group);
            return this;
        }

        public SlidingMenuModel.MenuBuilder addTypedGroup(int groupLayoutId, int groupId, Class groupClass) {
            SlidingMenuModel.MenuGroup group = new SlidingMenuModel.MenuGroup(groupLayoutId, groupId, groupClass);
            this.currentGroup = group;
            this.groups.add(group);
            return this;
        }

        public SlidingMenuModel.MenuBuilder addItem(int itemId, Class itemClass) {
            // currentGroup is null before the first group and again after build, so an item added
            // at either point throws.
            if(this.currentGroup == null) {
                throw new IllegalArgumentException("No group defined for this item: " + itemClass);
            } else {
                SlidingMenuModel.MenuItem2 item = new SlidingMenuModel.MenuItem2(itemId, itemClass);
                this.currentGroup.addItem(item);
                return this;
            }
        }
    }

    public static class MenuGroup {
        private int groupId;
        private int layoutId;
        private int span;
        private Class groupClass;
        private List items;

        private MenuGroup(int layoutId, int groupId, Class groupClass) {
            this.groupId = groupId;
            this.layoutId = layoutId;
            this.groupClass = groupClass;
            this.items = new ArrayList(16);
        }

        private MenuGroup(int layoutId, int groupId, int groupSpan, Class groupClass) {
            this.groupId = groupId;
            this.layoutId = layoutId;
            this.span = groupSpan;
            this.groupClass = groupClass;
            this.items = new ArrayList(16);
        }

        /**
         * Private; MenuBuilder.addItem is its caller.
         */
        private void addItem(SlidingMenuModel.MenuItem2 item) {
            this.items.add(item);
        }

        public int getGroupId() {
            return this.groupId;
        }

        public int getLayoutId() {
            return this.layoutId;
        }

        /**
         * The live list, not a copy.
         */
        public List<MenuItem2> getItems() {
            return this.items;
        }

        public Class getGroupClass() {
            return this.groupClass;
        }
    }

    public static class MenuItem2 {
        private int itemId;
        private Class itemClass;

        private MenuItem2(int itemId, Class itemClass) {
            this.itemId = itemId;
            this.itemClass = itemClass;
        }

        public int getItemId() {
            return this.itemId;
        }

        public Class getItemClass() {
            return this.itemClass;
        }
    }
}
