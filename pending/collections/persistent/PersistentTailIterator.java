/*
 * Iterates a vector whose elements are split between a trie of 32-element leaves and a trailing
 * tail array. Positions below the trie's size go to a TrieNodeIterator, and the rest are read from
 * the tail.
 */
package collections.persistent;

import java.util.NoSuchElementException;

public final class PersistentTailIterator extends BaseListIterator {
    public final Object[] tail;
    public final TrieNodeIterator trie;

    public PersistentTailIterator(int index, int size, int height, Object[] root, Object[] tail) {
        super(index, size);
        this.tail = tail;
        // Elements before this index sit in the trie, the rest in the tail.
        int lastLeafStart = (size - 1) & (-32);
        // An index past the trie is clamped so the trie iterator starts exhausted. For example,
        // size 70 gives lastLeafStart 64, and index 66 reads tail[2] on the first next.
        int trieIndex = index > lastLeafStart ? lastLeafStart : index;
        this.trie = new TrieNodeIterator(root, trieIndex, lastLeafStart, height);
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        TrieNodeIterator trieNodeIterator = this.trie;
        if (trieNodeIterator.hasNext()) {
            this.index++;
            return trieNodeIterator.next();
        }
        Object[] tail = this.tail;
        int position = this.index;
        this.index = position + 1;
        // The trie iterator is not advanced here, so its size stays the offset of the tail's first
        // element.
        return tail[position - trieNodeIterator.size];
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        int position = this.index - 1;
        this.index = position;
        TrieNodeIterator trieNodeIterator = this.trie;
        int trieSize = trieNodeIterator.size;
        return position >= trieSize ? this.tail[position - trieSize] : trieNodeIterator.previous();
    }
}
