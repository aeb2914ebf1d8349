/*
 * Pie slice holding its colour, its value and whether its value label is drawn, which defaults to
 * true. getX always returns 0.
 */
package com.quaroza.chart.data;

import com.quaroza.chart.interfaces.IEntry;

public class PieEntry implements IEntry {

    private double value;
    private int color;
    private boolean drawValue = true;

    /**
     * Takes a boxed Double, so passing null throws NullPointerException when it is unboxed.
     */
    public PieEntry(int color, Double value){
        this.color = color;
        this.value = value;
    }

    public PieEntry(int color, float value,boolean drawValue){
        this.color = color;
        this.value = value;
        this.drawValue = drawValue;
    }

    public boolean isDrawValue(){
        return drawValue;
    }

    public int getColor() {
        return color;
    }

    @Override
    public double getY() {
        return value;
    }

    @Override
    public float getX() {
        return 0;
    }
}
