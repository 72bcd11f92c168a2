package hr.telleza.android.tokenbasesdk.dataModel;

import java.util.Iterator;

/**
 * Iterates over the root attribute list first and then over the slots of the list.<br>
 * Iteration stops at the first null slot. Removal is not supported.
 */
final class SlotIterator implements Iterator<AttributeList> {

    /**
     * Slot list being managed.
     */
    private SlotList owner;

    /**
     * Index at start is minus one.
     */
    private int index;

    /**
     * Initializes the iterator.
     *
     * @param owner slot list
     */
    SlotIterator(SlotList owner) {

        // Set scope
        this.owner = owner;

        // Negative index means the root attributes come next
        this.index = -1;
    }

    @Override
    public final boolean hasNext() {
        if (this.index < 0) {
            return this.owner.attributes != null;
        } else {
            return this.index < this.owner.slots.length && this.owner.slots[this.index] != null;
        }
    }

    @Override
    public final AttributeList next() {
        if (this.index < 0) {
            this.index++;
            return this.owner.attributes;
        } else {
            return this.owner.slots[this.index++];
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
