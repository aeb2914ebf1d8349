/*
 * Holds a stock's money-flow totals as plain values, each read and written through a getter and
 * setter pair.
 */
package com.quaroza.kernel.data.quote.fundamental;

public class CashFlowStatBean {

    /**
     * inflow : 2.3692533E9
     * outflow : 1.671776E9
     * netflow : 6.974773E8
     * bigNetflow : 2.90285574E8
     * medianNetflow : -2.26717181E8
     * smallNetflow : -6.3568393E7
     */

    private double inflow;
    private double outflow;
    /**
     * netflow is its own field; nothing here derives it from inflow minus outflow.
     */
    private double netflow;
    /**
     * The three size-bucket flows are floats with about seven significant digits, so a bigNetflow
     * of 290285574 is stored as 290285568. The totals above are doubles.
     */
    private float  bigNetflow = 0;
    private float  medianNetflow = 0;
    private float  smallNetflow = 0;

    public double getInflow() {
        return inflow;
    }

    public void setInflow(double inflow) {
        this.inflow = inflow;
    }

    public double getOutflow() {
        return outflow;
    }

    public void setOutflow(double outflow) {
        this.outflow = outflow;
    }

    public double getNetflow() {
        return netflow;
    }

    public void setNetflow(double netflow) {
        this.netflow = netflow;
    }

    public float getBigNetflow() {
        return bigNetflow;
    }

    public void setBigNetflow(float bigNetflow) {
        this.bigNetflow = bigNetflow;
    }

    public float getMedianNetflow() {
        return medianNetflow;
    }

    public void setMedianNetflow(float medianNetflow) {
        this.medianNetflow = medianNetflow;
    }

    public float getSmallNetflow() {
        return smallNetflow;
    }

    public void setSmallNetflow(float smallNetflow) {
        this.smallNetflow = smallNetflow;
    }
}
