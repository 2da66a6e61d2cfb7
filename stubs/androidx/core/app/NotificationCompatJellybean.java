// Stand-in for androidx.core.app.NotificationCompatJellybean: a notification action as a Bundle.
package androidx.core.app;

import android.os.Bundle;

public class NotificationCompatJellybean {

    /**
     * Leaves out the remote inputs and the generated-replies flag, which the library also writes.
     */
    public static Bundle getBundleForAction(NotificationCompat.Action action) {
        Bundle bundle = new Bundle();
        bundle.putInt("icon", action.icon);
        bundle.putCharSequence("title", action.title);
        bundle.putParcelable("actionIntent", action.actionIntent);
        bundle.putBundle("extras", action.mExtras != null ? new Bundle(action.mExtras) : new Bundle());
        bundle.putBoolean("showsUserInterface", action.mShowsUserInterface);
        bundle.putInt("semanticAction", action.mSemanticAction);
        return bundle;
    }
}
