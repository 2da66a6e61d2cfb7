// Stand-in for androidx.core.app.NotificationManagerCompat: posts through the framework NotificationManager.
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat {

    public final Context mContext;
    public final NotificationManager mNotificationManager;

    public NotificationManagerCompat(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** There is no side channel here; the notification is posted directly. */
    public void pushSideChannelQueue(NotifyTask task) {
        // task.packageName is not used here, whereas the library's task passes it to the
        // side-channel service along with the id, tag and notification.
        mNotificationManager.notify(task.tag, task.id, task.notif);
    }

    public static class NotifyTask {

        final String packageName;
        final int id;
        final String tag;
        final Notification notif;

        public NotifyTask(String packageName, int id, String tag, Notification notif) {
            this.packageName = packageName;
            this.id = id;
            this.tag = tag;
            this.notif = notif;
        }
    }
}
