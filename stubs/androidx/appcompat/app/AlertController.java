// Stand-in for androidx.appcompat.app.AlertController: only its AlertParams, the values an AlertDialog.Builder collects.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertController {

    /** Fields keep the shrunk names the callers set. */
    public static class AlertParams {

        public final Context a;
        /** Title. */
        public CharSequence f;
        /** Message. */
        public CharSequence h;
        /** Positive button text and listener. */
        public CharSequence i;
        public DialogInterface.OnClickListener k;
        /** Negative button text and listener. */
        public CharSequence l;
        public DialogInterface.OnClickListener n;
        /** Neutral button text and listener. */
        public CharSequence o;
        public DialogInterface.OnClickListener q;
        /** Cancelable. */
        public boolean r = true;
        public DialogInterface.OnCancelListener s;
        public DialogInterface.OnDismissListener t;

        public AlertParams(Context context) {
            a = context;
        }
    }
}
