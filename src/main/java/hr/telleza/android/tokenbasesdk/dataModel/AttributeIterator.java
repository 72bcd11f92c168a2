/*
 * Steps through an AttributeList's attributes list in index order and never changes it.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import java.util.Iterator;

final class AttributeIterator implements Iterator {
    AttributeIterator(AttributeList list){
        this.list = list;
        this.listIndex = 0;
    }

    @Override
    public boolean hasNext() {

        // Iteration ends at the end of the list or at the first null entry, so entries after a
        // null are never returned.
        return  listIndex < list.attributes.size() && list.attributes.get(listIndex) != null;
    }

    @Override
    public Object next() {
        return list.attributes.get(listIndex++);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private AttributeList list;
    private int listIndex;
}
