/*
 * Contract for a view placed on the guide mask: each implementation supplies its view plus x and y
 * offsets, an anchor relative to the target (the ANCHOR_ constants) and a fit position (the FIT_
 * constants), which Common copies into the view's layout params.
 */
package uk.co.deanwild.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    public static final int ANCHOR_LEFT = 1;
    public static final int ANCHOR_TOP = 2;
    public static final int ANCHOR_RIGHT = 3;
    public static final int ANCHOR_BOTTOM = 4;
    public static final int ANCHOR_OVER = 5;

    public static final int FIT_CENTER = 0x0000020;
    public static final int FIT_START = 0x0000010;
    public static final int FIT_END = 0x0000030;

    public static final int CIRCLE = 1;
    public static final int ROUNDRECT = 0;

    int getXOffset();

    int getYOffset();

    int getAnchor();

    int getFitPosition();

    View getView(LayoutInflater inflater);
}
