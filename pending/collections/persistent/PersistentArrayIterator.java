/*
 * List iterator over either an array prefix or a single element. The cursor index and the bound
 * come from BaseListIterator, and kind selects which source next and previous read.
 */
package collections.persistent;

import java.util.NoSuchElementException;

public final class PersistentArrayIterator extends BaseListIterator {
    public final int kind;
    // The backing array for kind 0, the single element for kind 1.
    public final Object value;

    /**
     * Reads positions 0 to size - 1 of the array, so size must not exceed its length.
     */
    public PersistentArrayIterator(Object[] objArr, int index, int size) {
        super(index, size);
        this.kind = 0;
        this.value = objArr;
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // Post-increment: with index 2 and size 3 this returns objArr[2] and leaves index
                // at 3.
                int position = this.index;
                this.index = position + 1;
                return ((Object[]) this.value)[position];
            default:
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                this.index++;
                return this.value;
        }
    }

    @Override
    public final Object previous() {
        switch (this.kind) {
            case 0:
                if (!hasPrevious()) {
                    throw new NoSuchElementException();
                }
                // Decrements first, so it returns the element that a following next would return
                // again.
                int position = this.index - 1;
                this.index = position;
                return ((Object[]) this.value)[position];
            default:
                if (!hasPrevious()) {
                    throw new NoSuchElementException();
                }
                this.index--;
                return this.value;
        }
    }

    /**
     * Size 1 keeps index at 0 or 1: next from 0 returns the element and moves to 1, and previous
     * from 1 returns it and moves back.
     */
    public PersistentArrayIterator(int index, Object obj) {
        super(index, 1);
        this.kind = 1;
        this.value = obj;
    }
}
