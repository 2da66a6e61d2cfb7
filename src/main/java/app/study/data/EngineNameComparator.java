package app.study.data;

import java.util.Comparator;

// Orders engine names that contain "google" before all others
public final class EngineNameComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T o1, T o2) {
        // Boolean.compareTo orders false before true, so names with a false flag sort first.
        // Collections.sort is stable, so ties keep their order.
        Boolean bo1 = !kotlin.text.StringsKt.contains((String) o1, "google", false);
        Boolean bo2 = !kotlin.text.StringsKt.contains((String) o2, "google", false);
        int n;
        if (bo1 != bo2) {
            if (bo1 == null) {
                n = -1;
            } else {
                n = 1;
                if (!(bo2 == null)) {
                    n = bo1.compareTo(bo2);
                }
            }
        } else {
            n = 0;
        }
        return n;
    }
}
