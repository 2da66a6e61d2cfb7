// Stand-in for androidx.core.app.NotificationCompat: only its Action, the fields of a notification action.
package androidx.core.app;

import android.app.PendingIntent;
import android.os.Bundle;

public class NotificationCompat {

    public static class Action {

        public Bundle mExtras;
        public RemoteInput[] mRemoteInputs;
        public boolean mAllowGeneratedReplies;
        public boolean mShowsUserInterface;
        public int mSemanticAction;
        public int icon;
        public CharSequence title;
        public PendingIntent actionIntent;
    }
}
