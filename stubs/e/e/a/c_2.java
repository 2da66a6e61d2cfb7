// Stand-in for the rating-dialog library's "later" listener (known here only as e.e.a.c_2): restarts the count and stores the ask-later date.
package e.e.a;

import android.content.Context;
import android.content.DialogInterface;

public class c_2 implements DialogInterface.OnClickListener {

    private final Context context;

    public c_2(Context context) {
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
}
