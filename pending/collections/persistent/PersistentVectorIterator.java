/*
 * Read-write list iterator over a PersistentListBuilder that reads the trie part through a
 * TrieNodeIterator and the rest straight from the builder's tail. Every operation first compares
 * the builder's modification count with the one last recorded and throws
 * ConcurrentModificationException on a mismatch. After add, remove and set write through the
 * builder, they re-record the count, the size and the trie path, so the iterator survives its own
 * changes.
 */
package collections.persistent;

import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

public final class PersistentVectorIterator extends BaseListIterator {
    public int expectedModCount;
    /**
     * Position of the element last returned by next or previous, or -1 when remove and set have
     * nothing to act on.
     */
    public int lastReturned;
    public final PersistentListBuilder vector;
    /**
     * Null when the builder has no root, meaning every element is in the tail.
     */
    public TrieNodeIterator trieIterator;

    public PersistentVectorIterator(PersistentListBuilder persistentListBuilder, int index) {
        super(index, persistentListBuilder.size);
        this.vector = persistentListBuilder;
        this.expectedModCount = persistentListBuilder.modificationCount();
        this.lastReturned = -1;
        updateLeaf();
    }

    public final void checkForComodification() {
        if (this.expectedModCount != this.vector.modificationCount()) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final void add(Object obj) {
        checkForComodification();
        PersistentListBuilder persistentListBuilder = this.vector;
        persistentListBuilder.add(this.index, obj);
        // The cursor steps past the inserted element, so next returns the element that followed
        // the insertion point; clearing lastReturned makes remove or set right after add throw
        // IllegalStateException.
        this.index++;
        this.size = persistentListBuilder.getSize();
        this.expectedModCount = persistentListBuilder.modificationCount();
        this.lastReturned = -1;
        updateLeaf();
    }

    // Points the trie iterator at the current position, reusing it when one exists.
    public final void updateLeaf() {
        PersistentListBuilder persistentListBuilder = this.vector;
        Object[] root = persistentListBuilder.root;
        if (root == null) {
            this.trieIterator = null;
            return;
        }
        int builderSize = persistentListBuilder.size;
        int lastLeafStart = (builderSize - 1) & (-32);
        int leafIndex = this.index;
        if (leafIndex > lastLeafStart) {
            leafIndex = lastLeafStart;
        }
        // Each trie level takes five bits of index, so rootShift 5 gives height 2 and rootShift 10
        // gives height 3.
        int height = (persistentListBuilder.rootShift / 5) + 1;
        TrieNodeIterator trieNodeIterator = this.trieIterator;
        if (trieNodeIterator == null) {
            this.trieIterator = new TrieNodeIterator(root, leafIndex, lastLeafStart, height);
            return;
        }
        trieNodeIterator.index = leafIndex;
        trieNodeIterator.size = lastLeafStart;
        trieNodeIterator.height = height;
        // The path array is only replaced when it is too short for the new height; otherwise it is
        // reused.
        if (trieNodeIterator.path.length < height) {
            trieNodeIterator.path = new Object[height];
        }
        trieNodeIterator.path[0] = root;
        trieNodeIterator.atLastLeaf = leafIndex == lastLeafStart;
        // At the trie's end, the path is filled for lastLeafStart - 1, the last index inside the
        // trie, since lastLeafStart itself lies in the tail.
        trieNodeIterator.fillPath(leafIndex - (leafIndex == lastLeafStart ? 1 : 0), 1);
    }

    @Override
    public final Object next() {
        checkForComodification();
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int position = this.index;
        this.lastReturned = position;
        TrieNodeIterator trieNodeIterator = this.trieIterator;
        PersistentListBuilder persistentListBuilder = this.vector;
        // With no trie, the tail starts at position 0 and the index is used unchanged; with a trie
        // of size 64, index 65 reads tail[1].
        if (trieNodeIterator == null) {
            Object[] tail = persistentListBuilder.tail;
            this.index = position + 1;
            return tail[position];
        }
        if (trieNodeIterator.hasNext()) {
            this.index++;
            return trieNodeIterator.next();
        }
        Object[] tail2 = persistentListBuilder.tail;
        int current = this.index;
        this.index = current + 1;
        return tail2[current - trieNodeIterator.size];
    }

    @Override
    public final Object previous() {
        checkForComodification();
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // lastReturned becomes the new cursor position, so a remove after previous leaves the
        // index where it is.
        int position = this.index - 1;
        this.lastReturned = position;
        TrieNodeIterator trieNodeIterator = this.trieIterator;
        PersistentListBuilder persistentListBuilder = this.vector;
        if (trieNodeIterator == null) {
            Object[] tail = persistentListBuilder.tail;
            this.index = position;
            return tail[position];
        }
        int trieSize = trieNodeIterator.size;
        if (position >= trieSize) {
            Object[] tail2 = persistentListBuilder.tail;
            this.index = position;
            return tail2[position - trieSize];
        }
        this.index = position;
        return trieNodeIterator.previous();
    }

    @Override
    public final void remove() {
        checkForComodification();
        int removedIndex = this.lastReturned;
        if (removedIndex == -1) {
            throw new IllegalStateException();
        }
        PersistentListBuilder persistentListBuilder = this.vector;
        persistentListBuilder.removeAt(removedIndex);
        int last = this.lastReturned;
        // After next, lastReturned is one below index and the cursor moves back onto it, so index
        // 5 becomes 4; after previous the two are equal and nothing changes.
        if (last < this.index) {
            this.index = last;
        }
        this.size = persistentListBuilder.getSize();
        this.expectedModCount = persistentListBuilder.modificationCount();
        this.lastReturned = -1;
        updateLeaf();
    }

    @Override
    public final void set(Object obj) {
        checkForComodification();
        int last = this.lastReturned;
        if (last == -1) {
            throw new IllegalStateException();
        }
        PersistentListBuilder persistentListBuilder = this.vector;
        persistentListBuilder.set(last, obj);
        // lastReturned is kept, so set may be called again. The trie path is rebuilt because it
        // holds arrays read from the builder before the write.
        this.expectedModCount = persistentListBuilder.modificationCount();
        updateLeaf();
    }
}
