// Stand-in for androidx.appcompat.view.menu.MenuPopupHelper: shows a framework android.widget.PopupMenu.
package androidx.appcompat.view.menu;

import android.widget.PopupMenu;

public class MenuPopupHelper {

    private final PopupMenu popup;

    public MenuPopupHelper(PopupMenu popup) {
        this.popup = popup;
    }

    /** The framework popup throws when it has no anchor, so a return means it is shown. */
    public boolean tryShow() {
        popup.show();
        return true;
    }
}
