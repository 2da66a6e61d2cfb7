// Stand-in for androidx.appcompat.widget.PopupMenu (min. d.b.p.o0): wraps a framework android.widget.PopupMenu.
package d.b.p;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;

public class o0 {

    /** The menu to inflate into. */
    public final Menu b;

    /** Shows the popup (e()). */
    public final MenuPopupHelper c;

    /** Gets the item clicks. */
    public b d_4;

    private final android.widget.PopupMenu popup;

    public o0(Context context, View anchor) {
        popup = new android.widget.PopupMenu(context, anchor);
        b = popup.getMenu();
        popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return d_4 != null && d_4.onMenuItemClick(item);
            }
        });
        c = new MenuPopupHelper(popup);
    }

    public MenuInflater getMenuInflater() {
        return popup.getMenuInflater();
    }

    public MenuInflater a() {
        return getMenuInflater();
    }

    /** OnMenuItemClickListener. */
    public interface b {
        boolean onMenuItemClick(MenuItem item);
    }
}
