// Stand-in for androidx.fragment.app.FragmentManager: wraps the activity's framework android.app.FragmentManager.
package androidx.fragment.app;

/**
 * Transactions commit the way the library's do: on the main looper, after the current message.
 */
public class FragmentManager {

    final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    /** The added fragment with this tag, or null. */
    public Fragment findFragmentByTag(String tag) {
        return Fragment.ownerOf(fm.findFragmentByTag(tag));
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

}
