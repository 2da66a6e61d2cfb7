// Stand-in for androidx.core.app.NotificationCompat.Action (min. d.h.d.d_2): the fields of a notification action.
package d.h.d;

import android.app.PendingIntent;
import android.os.Bundle;

public class d_2 {

    /** Extras. */
    public Bundle a;
    /** Remote inputs. */
    public g_2[] b;
    /** Allows generated replies. */
    public boolean c;
    /** Shows user interface. */
    public boolean d;
    /** Semantic action. */
    public int e;
    /** Icon. */
    public int f;
    /** Title. */
    public CharSequence g;
    /** Action intent. */
    public PendingIntent h;
}
