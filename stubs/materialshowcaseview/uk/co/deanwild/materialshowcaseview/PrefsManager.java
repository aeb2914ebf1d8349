// Stand-in for the MaterialShowcaseView library (not served by the Maven registry here): only the members GuideUtil calls.
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, per usage id, whether a single-use showcase has been shown.
 */
public class PrefsManager {

    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private static final String STATUS = "status_";

    private Context context;
    private final String showcaseId;

    public PrefsManager(Context context, String showcaseId) {
        this.context = context;
        this.showcaseId = showcaseId;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean hasFired() {
        return prefs(context).getBoolean(STATUS + showcaseId, false);
    }

    public void setFired() {
        prefs(context).edit().putBoolean(STATUS + showcaseId, true).apply();
    }

    public void resetShowcase() {
        prefs(context).edit().remove(STATUS + showcaseId).apply();
    }

    public static void resetAll(Context context) {
        prefs(context).edit().clear().apply();
    }

    public void close() {
        context = null;
    }
}
