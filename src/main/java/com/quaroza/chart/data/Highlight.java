package com.quaroza.chart.data;

/**
 * The touched position in pixels that the renderers highlight. One instance is moved with
 * setPosition while the finger moves.
 */
public class Highlight {

    private float x;
    private float y;

    public Highlight(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "Highlight{x=" + x + ", y=" + y + '}';
    }
}
