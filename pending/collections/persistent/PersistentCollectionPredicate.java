/*
 * Predicate over a captured collection, in which kinds 0 and 1 both test membership and give the
 * same answer.
 */
package collections.persistent;

import java.util.Collection;
import java.util.List;
import kotlin.jvm.functions.Function1;

public final class PersistentCollectionPredicate implements Function1 {
    public final int kind;
    public final Collection collection;

    public PersistentCollectionPredicate(int kind, Collection collection) {
        this.kind = kind;
        this.collection = collection;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(this.collection.contains(obj));
            case 1:
                return Boolean.valueOf(this.collection.contains(obj));
            // Any other kind treats the argument as a List and calls retainAll on it, which
            // changes that list and returns true only if elements were removed.
            default:
                return Boolean.valueOf(((List) obj).retainAll(this.collection));
        }
    }
}
