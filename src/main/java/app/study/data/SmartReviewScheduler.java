/*
 * Records, per deck and under a caller-chosen key, the date a smart review was saved. The date is
 * encoded as a number by buildDateKey, and commit writes it before the save returns.
 */
package app.study.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import app.ui.attr.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class SmartReviewScheduler {

    public static final SmartReviewScheduler INSTANCE = new SmartReviewScheduler();

    /**
     * Stored in the deck's own file. commit makes the date durable before this returns.
     */
    public final void saveSmartReviewKey(Context context, String smartReviewKey, long deckId) {
        if (smartReviewKey == null) {
            Intrinsics.checkNotNullParameter(smartReviewKey, "key");
            throw null;
        }

        SharedPreferences prefs = null;
        if (context != null) {
            prefs = AppUtils.getSharedPreferences(
                    "com.example.dictionary.keepestsmartReviewProgram",
                    deckId,
                    context,
                    Context.MODE_PRIVATE
            );
        }

        SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
        if (editor != null) {
            editor.putLong(smartReviewKey, buildDateKey()).commit();
        }
    }

    // Today's date as the year followed by the zero-padded day of the year
    public final long buildDateKey() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);

        // The day is padded to three digits, so day 7 becomes "007" and day 123 stays "123". The
        // key is then year × 1000 + day, which grows with each later day, across year boundaries
        // too.
        String day = String.format("%03d", now.get(Calendar.DAY_OF_YEAR));

        return Long.parseLong(year + day);
    }

}
