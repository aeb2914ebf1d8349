package com.quaroza.kernel.data.chart;

@SuppressWarnings("unused")
public class Entry {

    /**
     * the y value
     */
    private double mVal = 0.0f;

    /**
     * optional spot for additional data this Entry represents
     */
    private float[] mVals;

    /**
     * the index on the x-axis
     */
    private int mXIndex;

    private String mValFlag;

    public Entry(float val, String valFlag, int xIndex){
        this.mVal = val;
        this.mXIndex = xIndex;
        this.mValFlag = valFlag;
    }

    public Entry(float[] vals, int xIndex) {
        this.mVals = vals;
        this.mXIndex = xIndex;
    }
    public Entry(double val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public String getValFlag(){
        return mValFlag;
    }

    public void setValFlag(String valFlag){
        this.mValFlag = valFlag;
    }

    /**
     * returns the x-index of the entry (in the corresponding DataSet)
     */
    public int getXIndex() {
        return mXIndex;
    }

    /**
     * sets the x-index of the entry (in the corresponding DataSet)
     */
    public void setXIndex(int xIndex) {
        this.mXIndex = xIndex;
    }

    /**
     * returns the value this Entry represents
     */
    public double getVal() {
        return mVal;
    }

    /**
     * sets the value this Entry represents
     */
    public void setVal(double mVal) {
        this.mVal = mVal;
    }

    /**
     * Returns the value(s) this Entry represents, may be null.
     */
    public float[] getVals() {
        return mVals;
    }

    /**
     * sets the value(s) this Entry represents
     */
    public void setVals(float[] vals) {
        this.mVals = vals;
    }

    /**
     * returns the sum of all values that this Entry represents
     */
    public double getSum() {
        // With no stacked values this returns the single value. Otherwise it sums mVals in float
        // precision and ignores mVal. For example, {1.5f, 2.5f} gives 4.0.
        if (mVals == null) {
            return mVal;
        } else {
            float sum = 0.0f;
            for (float f : mVals) {
                sum += f;
            }
            return sum;
        }
    }

    /**
     * Returns a copy of the entry.
     */
    public Entry copy() {
        // The copy shares the same mVals array with this entry and carries mValFlag over.
        Entry e = new Entry(mVal, mXIndex);
        e.setVals(mVals);
        e.setValFlag(mValFlag);
        return e;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + mXIndex + " val (sum): " + getSum();
    }

    /**
     * returns the index of the y-value that is closest to the given value.
     */
    public int getClosestIndexAbove(float value) {

        // An entry without stacked values always reports index 0.
        if(mVals == null) {
            return 0;
        }

        int setIndex = 0;
        double d = Double.MAX_VALUE;

        for(int i = 0; i < mVals.length; i++) {

            // Distance is measured from the sum minus the element, and only elements strictly
            // greater than value qualify. If none qualify, 0 is returned. For example, with {2, 3}
            // (sum 5) and value 1, the distances are 2 and 1, so the result is 1.
            double distance = Math.abs((getSum() - mVals[i]) - value);

            if(distance < d && mVals[i] > value) {
                d = distance;
                setIndex = i;
            }
        }

        return setIndex;
    }
}
