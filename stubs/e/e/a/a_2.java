// Stand-in for the rating-dialog library's R.string (known here only as e.e.a.a_2): the app defines the five texts.
package e.e.a;

import is.jacek.markowski.dictionary.keepest.R;

public final class a_2 {

    public static int rta_dialog_title = R.string.rta_dialog_title;
    public static int rta_dialog_message = R.string.rta_dialog_message;
    public static int rta_dialog_cancel = R.string.rta_dialog_cancel;
    public static int rta_dialog_no = R.string.rta_dialog_no;
    public static int rta_dialog_ok = R.string.rta_dialog_ok;
}
