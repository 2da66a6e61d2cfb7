// Stand-in for the rating-dialog library's RateThisApp: its shared state, Config and the dialog's listeners.
package com.kobakei.ratethisapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.Date;

public class RateThisApp {

    public static Date mInstallDate = new Date();
    public static int mLaunchTimes;
    public static boolean mOptOut;
    public static Date mAskLaterDate = new Date();
    public static Config sConfig = new Config(7, 10);
    /** The dialog being shown. */
    public static WeakReference<androidx.appcompat.app.AlertDialog> sDialogRef = new WeakReference<>(null);

    /** Text ids of 0 select the library's own strings (R.string). */
    public static class Config {

        /** Days after install (or "later") before the dialog is due. */
        public int mCriteriaInstallDays;
        /** Launches after which the dialog is due. */
        public int mCriteriaLaunchTimes;
        public boolean mCancelable = true;
        public int mTitleId;
        public int mMessageId;
        /** "Later" button text id. */
        public int mCancelButton;
        /** "No thanks" button text id. */
        public int mNoButtonId;
        /** "Rate now" button text id. */
        public int mYesButtonId;

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            mCriteriaInstallDays = criteriaInstallDays;
            mCriteriaLaunchTimes = criteriaLaunchTimes;
        }
    }

    private static void optOut(Context context) {
        context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit().putBoolean("rta_opt_out", true).apply();
        mOptOut = true;
    }

    /** "Rate now": opens the store page and opts out. */
    public static class RateNowListener implements DialogInterface.OnClickListener {

        private final Context context;

        public RateNowListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String packageName = context.getPackageName();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            optOut(context);
        }
    }

    /** "Later", and cancel: restarts the count and stores the ask-later date. */
    public static class LaterListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

        private final Context context;

        public LaterListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                    .remove("rta_install_date")
                    .remove("rta_launch_times")
                    .putLong("rta_ask_later_date", System.currentTimeMillis())
                    .apply();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
        }
    }

    /** "No thanks": opts out. */
    public static class NoThanksListener implements DialogInterface.OnClickListener {

        private final Context context;

        public NoThanksListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            optOut(context);
        }
    }

    /** Forgets the shown dialog. */
    public static class DismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            sDialogRef.clear();
        }
    }
}
