/*
 * Wraps a root view and casts findViewById results to the caller's expected View type, unchecked.
 */
package base.stock.tools.view;

import android.view.View;

public class ViewFinder {
    public View rootview;

    public ViewFinder(View rootview) {
        this.rootview = rootview;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(final int id) {
        return (T) rootview.findViewById(id);
    }
}
