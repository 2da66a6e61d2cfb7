// Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity that applies the night mode set through AppCompatDelegate.
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /** The uiMode night bits for a mode of AppCompatDelegate; any mode but day or night follows the system (0). */
    private static int nightBits(int mode) {
        if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
            return Configuration.UI_MODE_NIGHT_YES;
        }
        if (mode == AppCompatDelegate.MODE_NIGHT_NO) {
            return Configuration.UI_MODE_NIGHT_NO;
        }
        return Configuration.UI_MODE_NIGHT_UNDEFINED;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        int night = nightBits(AppCompatDelegate.getDefaultNightMode());
        if (night != Configuration.UI_MODE_NIGHT_UNDEFINED) {
            Configuration override = new Configuration();
            override.uiMode = night;
            applyOverrideConfiguration(override);
        }
    }

    /** A mode set after this activity was made (e.g. in its onCreate) recreates it, as the library does on start. */
    @Override
    protected void onStart() {
        super.onStart();
        int night = nightBits(AppCompatDelegate.getDefaultNightMode());
        if (night != Configuration.UI_MODE_NIGHT_UNDEFINED
                && night != (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            recreate();
        }
    }
}
