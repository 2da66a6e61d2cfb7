// Stand-in for androidx.core.app.NotificationCompatJellybean (min. d.h.d.e_2): a notification action as a Bundle.
package d.h.d;

import android.os.Bundle;

public class e_2 {

    public static Bundle a(d_2 action) {
        Bundle bundle = new Bundle();
        bundle.putInt("icon", action.f);
        bundle.putCharSequence("title", action.g);
        bundle.putParcelable("actionIntent", action.h);
        bundle.putBundle("extras", action.a != null ? new Bundle(action.a) : new Bundle());
        bundle.putBoolean("showsUserInterface", action.d);
        bundle.putInt("semanticAction", action.e);
        return bundle;
    }
}
