package transition;

import android.app.Activity;

public final class ActivityTransitions {
    private ActivityTransitions() {
    }

    /** Finishes the activity with the framework's fade animations. */
    public static void finishWithTransition(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
