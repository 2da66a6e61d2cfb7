// Stand-in for androidx.fragment.app.FragmentActivity: a framework Activity whose fragments live in its framework FragmentManager.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {

    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }

    /**
     * Fragment hosts cannot be rebuilt from saved state (their owners hold constructor values), so
     * the framework's saved fragments are dropped; a recreated activity starts without them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.remove("android:fragments");
    }
}
