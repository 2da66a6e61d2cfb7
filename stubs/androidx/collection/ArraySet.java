// Stand-in for androidx.collection.ArraySet: a java.util.Set kept in a framework android.util.ArraySet.
package androidx.collection;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * contains and remove scan linearly here, unlike the library's hashed lookup.
 */
public class ArraySet<E> extends AbstractSet<E> {

    private final android.util.ArraySet<E> set = new android.util.ArraySet<>();

    public ArraySet() {
    }

    @Override
    public boolean add(E element) {
        return set.add(element);
    }

    @Override
    public Iterator<E> iterator() {
        return set.iterator();
    }

    @Override
    public int size() {
        return set.size();
    }
}
