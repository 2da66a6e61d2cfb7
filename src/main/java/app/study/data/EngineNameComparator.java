/*
 * Sorts engine names by whether they contain "google", matched case-sensitively, and treats two
 * names in the same group as equal. Each argument is cast to String. Boolean.compareTo puts false
 * before true, so comparing "x.google.tts" with "x.other" gives false against true and returns -1.
 */
package app.study.data;

import java.util.Comparator;

// Orders engine names that contain "google" before all others
public final class EngineNameComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T o1, T o2) {
        Boolean firstNotGoogle = !kotlin.text.StringsKt.contains((String) o1, "google", false);
        Boolean secondNotGoogle = !kotlin.text.StringsKt.contains((String) o2, "google", false);
        int result;
        if (firstNotGoogle != secondNotGoogle) {
            if (firstNotGoogle == null) {
                result = -1;
            } else {
                result = 1;
                if (!(secondNotGoogle == null)) {
                    result = firstNotGoogle.compareTo(secondNotGoogle);
                }
            }
        } else {
            result = 0;
        }
        return result;
    }
}
