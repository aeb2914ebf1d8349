/*
 * Callbacks that chart parts make on their host view: point and rect mapping, inversion, path
 * transforms, redraw and data-change notice.
 */
package com.quaroza.chart.interfaces;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

public interface IParentView {
    void mapRectOffset(RectF rectF);

    void invert(float[] xy);

    void postInvalidate();

    void notifyDataChanged();

    Context getContext();

    void transformPath(Path path);

    void mapPointsOffset(float[] xy);
}
