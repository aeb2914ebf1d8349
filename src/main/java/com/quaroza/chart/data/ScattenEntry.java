/*
 * Scatter point that adds a shape, a hollow flag and a pixel size to Entry. The constructors chain
 * down to the full one: the (x, y) form means a solid circle of radius 13.
 */
package com.quaroza.chart.data;

public class ScattenEntry extends Entry{
    private ScattenShape shape;
    private boolean isHole;
    private int width, height;


    public ScattenEntry(float x, float y) {
        this(x,y,false,13);
    }

    /**
     * Always a CIRCLE; width and height are both radius*2 in int, so radius 13 gives a 26 by 26
     * point.
     */
    public ScattenEntry(float x, float y,boolean isHole,int radius){
        this(x, y, ScattenShape.CIRCLE,isHole,radius*2,radius*2);
    }

    public ScattenEntry(float x, float y,ScattenShape shape,boolean isHole,int width,int height) {
        super(x, y);
        this.shape = shape;
        this.isHole = isHole;
        this.width = width;
        this.height = height;
    }

    public ScattenShape getShape() {
        return shape;
    }

    public boolean isHole() {
        return isHole;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }


    public enum ScattenShape {
        CIRCLE, RECT
    }
}
