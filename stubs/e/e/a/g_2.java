// Stand-in for the rating-dialog library's RateThisApp (Android-RateThisApp, inferred; known here only as e.e.a.g_2): its shared state and Config.
package e.e.a;

import java.lang.ref.WeakReference;
import java.util.Date;

public class g_2 {

    /** Install date. */
    public static Date a = new Date();
    /** Launch count. */
    public static int b;
    /** Opt-out. */
    public static boolean c;
    /** Ask-later date. */
    public static Date d = new Date();
    /** Config. */
    public static a_2 e = new a_2(7, 10);
    /** The dialog being shown. */
    public static WeakReference<androidx.appcompat.app.AlertDialog> f = new WeakReference<>(null);

    /** Config. Text ids of 0 select the library's own strings (e.e.a.a_2). */
    public static class a_2 {

        /** Days after install (or "later") before the dialog is due. */
        public int b;
        /** Launches after which the dialog is due. */
        public int c;
        /** Cancelable. */
        public boolean i;
        private int titleId;
        private int messageId;
        private int cancelButtonId;
        private int noButtonId;
        private int yesButtonId;

        public a_2(int installDays, int launchTimes) {
            this.b = installDays;
            this.c = launchTimes;
        }

        /** Title text id. */
        public static int a(a_2 config) {
            return config.titleId;
        }

        /** Message text id. */
        public static int b(a_2 config) {
            return config.messageId;
        }

        /** "Later" button text id. */
        public static int c(a_2 config) {
            return config.cancelButtonId;
        }

        /** "No thanks" button text id. */
        public static int d(a_2 config) {
            return config.noButtonId;
        }

        /** "Rate now" button text id. */
        public static int e(a_2 config) {
            return config.yesButtonId;
        }
    }
}
