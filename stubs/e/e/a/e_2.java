// Stand-in for the rating-dialog library's cancel listener (known here only as e.e.a.e_2): same as "later".
package e.e.a;

import android.content.Context;
import android.content.DialogInterface;

public class e_2 implements DialogInterface.OnCancelListener {

    private final Context context;

    public e_2(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        new c_2(context).onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
    }
}
