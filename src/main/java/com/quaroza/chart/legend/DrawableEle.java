/*
 * Legend element that draws a bitmap decoded from a resource. Because the constructor is private,
 * only the two factories make instances. Each factory scales the bitmap to a fixed pixel size,
 * 20x5 for a line sample or 20x20 for a bar sample, and leaves a 10 px gap after it.
 */
package com.quaroza.chart.legend;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DrawableEle extends LegendElement {

    private Bitmap bitmap;

    private DrawableEle() {}

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static DrawableEle createLineLegend(Resources res, int srcId){
        DrawableEle ele = new DrawableEle();
        ele.bitmap =BitmapFactory.decodeResource(res,srcId);
        // Scaling runs after decoding, so the legend width does not depend on the resource's own
        // size; for example, 20 px plus the 10 px offset takes 30 px of legend width.
        ele.bitmap= Bitmap.createScaledBitmap(ele.bitmap,20,5,false);
        ele.offset=10;
        ele.type=LegendElement.DRAWABLE;
        return ele;
    }

    public static DrawableEle createBarLegend(Resources res, int srcId){
        DrawableEle ele = new DrawableEle();
        ele.bitmap =BitmapFactory.decodeResource(res,srcId);
        ele.bitmap= Bitmap.createScaledBitmap(ele.bitmap,20,20,false);
        ele.offset=10;
        ele.type=LegendElement.DRAWABLE;
        return ele;
    }
}
