/*
 * Base for lists whose update operations return a PersistentList rather than void. Its read-only
 * List methods are built on the subclass's indexOf and listIterator(int).
 */
package collections.persistent;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class PersistentList extends U3.e_2 implements List, Collection, j4.a {
    @Override
    public final boolean contains(Object obj) {
        // Membership follows whatever equality indexOf uses.
        return indexOf(obj) != -1;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        // An empty argument returns true at once; otherwise the first element that is not found
        // returns false.
        if ((collection instanceof Collection) && collection.isEmpty()) {
            return true;
        }
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    public PersistentList withAll(Collection collection) {
        // Every element goes through a fresh builder, and the result is whatever build produces
        // from it.
        PersistentListBuilder builder = builder();
        builder.addAll(collection);
        return builder.build();
    }

    @Override
    public final Iterator iterator() {
        // Both no-argument iterators start at position 0 of the subclass's listIterator(int).
        return listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        return new c0.a(this, fromIndex, toIndex);
    }

    public abstract PersistentList updateAt(int index, Object element);

    public PersistentList() {
        super(0);
    }

    public abstract PersistentList append(Object element);

    public abstract PersistentListBuilder builder();

    public abstract PersistentList filterBy(PersistentCollectionPredicate predicate);

    public abstract PersistentList removeAt(int index);

    public abstract PersistentList insertAt(int index, Object element);
}
