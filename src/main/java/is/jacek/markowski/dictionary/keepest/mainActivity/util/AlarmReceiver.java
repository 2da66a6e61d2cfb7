/*
 * Each time this receiver gets a broadcast, it may post one reminder notification that opens
 * MainActivity. It first builds a one-shot pending intent that starts MainActivity, with its
 * declared parent activities, in a fresh task. The title comes from a string resource and the text
 * from NotificationPrefs. The "Notifications" SharedPreferences file supplies both the time the
 * reminder was last shown and an enabled flag. The notification is built and posted with id 1 only
 * when it is enabled and more than 23 hours have passed since "LastTime". "LastTime" is then set
 * to now.
 */
package is.jacek.markowski.dictionary.keepest.mainActivity.util;

import app.study.data.NotificationPrefs;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompatJellybean;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import is.jacek.markowski.dictionary.keepest.R;
import is.jacek.markowski.dictionary.keepest.mainActivity.MainActivity;

import java.util.ArrayList;

/**
 * Shows a reminder notification, at most once every 23 hours, while notifications are enabled.
 */
public final class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        // With a null context nothing is built or shown, and "LastTime" stays unchanged.
        if (context != null) {
            Intent mainIntent = new Intent(context, MainActivity.class);
            TaskStackBuilder stackBuilder = new TaskStackBuilder(context);
            ComponentName componentName = mainIntent.getComponent();
            // The intent was created with an explicit class, so it normally has a component
            // already. The package manager lookup only covers an intent without one.
            if (componentName == null) {
                componentName = mainIntent.resolveActivity(stackBuilder.mSourceContext.getPackageManager());
            }
            if (componentName != null) {
                // Adds the parent activities declared for MainActivity ahead of it, so Back from
                // the opened screen walks through them instead of leaving the app.
                stackBuilder.addParentStack(componentName);
            }
            stackBuilder.mIntents.add(mainIntent);
            if (stackBuilder.mIntents.isEmpty()) {
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
            }
            ArrayList<Intent> intents = stackBuilder.mIntents;
            Intent[] stackIntents = intents.toArray(new Intent[intents.size()]);
            // Only the root intent gets these flags. The stack starts as a new task, any existing
            // task of the app is cleared, and leaving the root returns to the home screen. The
            // copy keeps the intent stored in the builder unchanged.
            stackIntents[0] = new Intent(stackIntents[0]).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            // FLAG_ONE_SHOT lets the pending intent fire once. Request code 0 is fixed.
            PendingIntent contentIntent = PendingIntent.getActivities(stackBuilder.mSourceContext, 0, stackIntents, PendingIntent.FLAG_ONE_SHOT, null);
            ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
            ArrayList<NotificationCompat.Action> wearActions = new ArrayList<>();
            // Create Notification object
            Notification template = new Notification();
            // This timestamp becomes the notification's time, which is displayed because
            // setShowWhen(true) is set later.
            template.when = System.currentTimeMillis();
            template.audioStreamType = Notification.STREAM_DEFAULT;
            ArrayList<String> people = new ArrayList<>();
            template.icon = R.drawable.ic_dictionary;

            CharSequence contentTitle = context.getString(R.string.notification_display_title);
            if (contentTitle != null) {
                // Titles longer than 5 * 1024 = 5120 characters are cut to their first 5120. For
                // example, a 6000-character title keeps characters 0 to 5119.
                if (contentTitle.length() > 5 * 1024) {
                    contentTitle = contentTitle.subSequence(0, 5 * 1024);
                }
            }
            // The text may be null. Null is passed straight to setContentText, while overlong text
            // is cut to 5120 characters like the title.
            CharSequence contentText = NotificationPrefs.getNotificationText(context);
            if (contentText != null) {
                if (contentText.length() > 5 * 1024) {
                    contentText = contentText.subSequence(0, 5 * 1024);
                }
            }
            template.flags |= Notification.FLAG_AUTO_CANCEL;
            boolean showNotification = false;
            long lastShownTime = 0;
            // 23 * 60 * 60 * 1000 = 82,800,000 ms, which fits in int arithmetic before widening to
            // long.
            final long t23hours = 23 * 60 * 60 * 1_000;
            final SharedPreferences timePrefs = context.getSharedPreferences("Notifications",
                    Context.MODE_PRIVATE);
            if (timePrefs != null) {
                // With no saved value the default is 0, so on the first broadcast now - 0 exceeds
                // the window and the reminder shows.
                lastShownTime = timePrefs.getLong("LastTime", 0);
            }
            // The comparison is strict, so exactly 23 hours later still does not show. If the
            // clock is set back before "LastTime", the difference is negative and nothing shows.
            if ((System.currentTimeMillis() - lastShownTime) > t23hours) {
                showNotification = true;
            }
            boolean enabled = true;
            // This reads the same preferences file as the time check. "Enabled" counts as true
            // until something stores false.
            final SharedPreferences enabledPrefs = context.getSharedPreferences("Notifications", Context.MODE_PRIVATE);
            if (enabledPrefs != null) {
                enabled = enabledPrefs.getBoolean("Enabled", true);
            }
            if (enabled && showNotification) {
                NotificationManagerCompat notificationManagerCompat = new NotificationManagerCompat(context);
// Create a compatible version to handle actions, extras, groups and channels.
                int notificationId = 1;
                final Bundle extras = new Bundle(); // Create the extras to handle the notification.
                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and above, the system displays the notification only if a channel
                    // with this id exists. Older versions use the plain constructor.
                    builder = new Notification.Builder(context, "KeepestApp");
                } else {
                    builder = new Notification.Builder(context);
                }
                // The template fields never assigned here (content view, ticker, vibrate, lights,
                // defaults, delete intent, sound) carry their default null or zero values. Only
                // the time, icon, auto-cancel, title, text and content intent take effect.
                builder.setWhen(template.when)
                        .setSmallIcon(template.icon, template.iconLevel)
                        .setContent(template.contentView)
                        .setTicker(template.tickerText, null)
                        .setVibrate(template.vibrate)
                        .setLights(template.ledARGB, template.ledOnMS, template.ledOffMS)
                        .setOngoing((template.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                        .setOnlyAlertOnce((template.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                        .setAutoCancel((template.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                        .setDefaults(template.defaults)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentInfo(null)
                        .setContentIntent(contentIntent)
                        .setDeleteIntent(template.deleteIntent)
                        .setFullScreenIntent(
                                null, (template.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                        .setLargeIcon((Bitmap) null).setNumber(0)
                        .setProgress(0, 0, false);
                // From API 26 the channel's importance decides instead.
                builder.setSubText(null).setUsesChronometer(false).setPriority(Notification.PRIORITY_HIGH);
                for (NotificationCompat.Action action : actions) {
                    Notification.Action.Builder actionBuilder = new Notification.Action.Builder(action.icon, action.title, action.actionIntent);
                    androidx.core.app.RemoteInput[] compatInputs = action.mRemoteInputs;
                    if (compatInputs != null) {
                        RemoteInput[] remoteInputs = new RemoteInput[compatInputs.length];
                        if (compatInputs.length > 0) {
                            throw null;
                        }
                        for (RemoteInput remoteInput : remoteInputs) {
                            actionBuilder.addRemoteInput(remoteInput);
                        }
                    }
                    Bundle actionExtras;
                    if (action.mExtras != null) {
                        actionExtras = new Bundle(action.mExtras);
                    } else {
                        actionExtras = new Bundle();
                    }
                    actionExtras.putBoolean("android.support.allowGeneratedReplies", action.mAllowGeneratedReplies);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        actionBuilder.setAllowGeneratedReplies(action.mAllowGeneratedReplies);
                    }
                    actionExtras.putInt("android.support.action.semanticAction", action.mSemanticAction);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        actionBuilder.setSemanticAction(action.mSemanticAction);
                    }
                    actionExtras.putBoolean("android.support.action.showsUserInterface", action.mShowsUserInterface);
                    actionBuilder.addExtras(actionExtras);
                    builder.addAction(actionBuilder.build());
                }
                // The shown time is the template's "when", captured before the 23-hour check.
                builder.setShowWhen(true);
                builder.setLocalOnly(false).setGroup(null).setGroupSummary(false).setSortKey(null);
                // Private visibility hides the content on a secure lock screen.
                builder.setCategory(null).setColor(Color.GREEN).setVisibility(Notification.VISIBILITY_PRIVATE).setPublicVersion(null).setSound(template.sound, template.audioAttributes);
                for (String person : people) {
                    builder.addPerson(person);
                }
                Bundle builderExtras;
                if (wearActions.size() > 0) {
                    builderExtras = new Bundle();
                    Bundle wearExtras = builderExtras.getBundle("android.car.EXTENSIONS");
                    if (wearExtras == null) {
                        wearExtras = new Bundle();
                    }
                    Bundle actionExtrasMap = new Bundle();
                    for (int i = 0; i < wearActions.size(); i++) {
                        actionExtrasMap.putBundle(Integer.toString(i), NotificationCompatJellybean.getBundleForAction(wearActions.get(i)));
                    }
                    wearExtras.putBundle("invisible_actions", actionExtrasMap);
                    builderExtras.putBundle("android.car.EXTENSIONS", wearExtras);
                    extras.putBundle("android.car.EXTENSIONS", wearExtras);
                } else {
                    builderExtras = null;
                }
                // On API 24 and above, builderExtras becomes the notification's extras. It is null
                // unless wear actions were added.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setExtras(builderExtras).setRemoteInputHistory((CharSequence[]) null);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
                    builder.setShortcutId(null);
                    builder.setTimeoutAfter(0);
                    builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
                    // The literal channel id is never empty, so on API 26 and above this always
                    // runs. Sound, defaults, lights and vibration are cleared, and the channel's
                    // settings govern how the reminder alerts.
                    if (!TextUtils.isEmpty("KeepestApp")) {
                        builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
                    }
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        // Below API 24, the separately filled extras bundle is attached instead.
                        builder.setExtras(extras);
                    }
                }
                {
                    Notification notification = builder.build();
                    final Bundle notificationExtras = notification.extras;
                    // The key is read from the extras of the built notification. If it is absent
                    // or the extras are null, the notification goes straight to the system
                    // manager.
                    boolean sideChannelRequired = notificationExtras != null &&
                            notificationExtras.getBoolean("android.support.useSideChannel");
                    // Side-channel notifications are queued and removed from the regular manager.
                    if (sideChannelRequired) {
                        String packageName = notificationManagerCompat.mContext.getPackageName();
                        NotificationManagerCompat.NotifyTask task = new NotificationManagerCompat.NotifyTask(packageName, notificationId, null, notification);
                        // A queued notification is delivered through the compat side channel.
                        // Cancelling id 1 in the system manager ensures no duplicate copy remains
                        // there.
                        notificationManagerCompat.pushSideChannelQueue(task);
                        notificationManagerCompat.mNotificationManager.cancel(null, notificationId);
                    } else {
                        // Posted with a null tag and id 1. Any earlier notification with the same
                        // tag and id is updated in place.
                        notificationManagerCompat.mNotificationManager.notify(null, notificationId, notification);
                    }
                }
                // Save the last time.
                final long lastTime = System.currentTimeMillis();
                final SharedPreferences prefs = context.getSharedPreferences("Notifications", Context.MODE_PRIVATE);
                if (prefs != null) {
                    final SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                        final SharedPreferences.Editor timeEditor = editor.putLong("LastTime", lastTime);
                        if (timeEditor != null) {
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background. The next broadcast's getLong therefore already
                            // sees the new time.
                            timeEditor.apply();
                        }
                    }
                }
            }
        }
    }
}
