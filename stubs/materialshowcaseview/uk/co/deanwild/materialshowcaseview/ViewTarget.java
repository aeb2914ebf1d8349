// Stand-in for the MaterialShowcaseView library (not served by the Maven registry here): only the members GuideUtil calls.
package uk.co.deanwild.materialshowcaseview;

import android.graphics.Rect;
import android.view.View;

/**
 * The view a showcase points at; its bounds are read in window coordinates when drawn.
 */
public class ViewTarget {

    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public Rect getBounds() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
