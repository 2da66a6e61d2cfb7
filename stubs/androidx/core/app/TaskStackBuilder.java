// Stand-in for androidx.core.app.TaskStackBuilder: parent activities come from the framework TaskStackBuilder.
package androidx.core.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public final class TaskStackBuilder {

    public final ArrayList<Intent> mIntents = new ArrayList<>();
    public final Context mSourceContext;

    public TaskStackBuilder(Context context) {
        mSourceContext = context;
    }

    /** Adds the declared parents of the activity, outermost first, after the intents already added. */
    public TaskStackBuilder addParentStack(ComponentName sourceActivityName) {
        android.app.TaskStackBuilder parents = android.app.TaskStackBuilder.create(mSourceContext).addParentStack(sourceActivityName);
        for (int i = 0; i < parents.getIntentCount(); i++) {
            mIntents.add(parents.editIntentAt(i));
        }
        return this;
    }
}
