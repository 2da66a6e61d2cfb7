// Stand-in for the rating-dialog library's dismiss listener (known here only as e.e.a.f_2): forgets the shown dialog.
package e.e.a;

import android.content.DialogInterface;

public class f_2 implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        g_2.f.clear();
    }
}
