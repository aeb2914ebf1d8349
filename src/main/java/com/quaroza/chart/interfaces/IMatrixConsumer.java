/*
 * Receives an android.graphics.Matrix handed to it through setMatrix.
 */
package com.quaroza.chart.interfaces;

import android.graphics.Matrix;

public interface IMatrixConsumer {
    void setMatrix(Matrix matrix);
}
