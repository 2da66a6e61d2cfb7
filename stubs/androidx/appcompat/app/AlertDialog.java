// Stand-in for androidx.appcompat.app.AlertDialog: a framework android.app.AlertDialog made from the Builder's params.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        public final AlertController.AlertParams a;

        private View view;
        private int viewLayoutResId;

        public Builder(Context context) {
            a = new AlertController.AlertParams(context);
        }

        public Builder setView(View view) {
            this.view = view;
            viewLayoutResId = 0;
            return this;
        }

        public Builder b(View view) {
            return setView(view);
        }

        /** The layout is inflated in create(). */
        public Builder setView(int layoutResId) {
            view = null;
            viewLayoutResId = layoutResId;
            return this;
        }

        public Builder a(int layoutResId) {
            return setView(layoutResId);
        }

        /** Leaves the window untouched, so callers may still request window features. */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(a.a);
            if (a.f != null) {
                dialog.setTitle(a.f);
            }
            if (a.h != null) {
                dialog.setMessage(a.h);
            }
            if (a.i != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, a.i, a.k);
            }
            if (a.l != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, a.l, a.n);
            }
            if (a.o != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, a.o, a.q);
            }
            View content = view;
            if (content == null && viewLayoutResId != 0) {
                content = LayoutInflater.from(dialog.getContext()).inflate(viewLayoutResId, null);
            }
            if (content != null) {
                dialog.setView(content);
            }
            dialog.setCancelable(a.r);
            if (a.r) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(a.s);
            dialog.setOnDismissListener(a.t);
            return dialog;
        }

        public AlertDialog a() {
            return create();
        }
    }
}
