// Stand-in for the rating-dialog library's R: the app defines the five texts.
package com.kobakei.ratethisapp;

public final class R {

    public static final class string {
        public static final int rta_dialog_title = is.jacek.markowski.dictionary.keepest.R.string.rta_dialog_title;
        public static final int rta_dialog_message = is.jacek.markowski.dictionary.keepest.R.string.rta_dialog_message;
        public static final int rta_dialog_cancel = is.jacek.markowski.dictionary.keepest.R.string.rta_dialog_cancel;
        public static final int rta_dialog_no = is.jacek.markowski.dictionary.keepest.R.string.rta_dialog_no;
        public static final int rta_dialog_ok = is.jacek.markowski.dictionary.keepest.R.string.rta_dialog_ok;
    }
}
