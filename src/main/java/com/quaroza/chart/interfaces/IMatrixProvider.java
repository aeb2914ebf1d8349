/*
 * Hands out an android.graphics.Matrix to callers through getMatrix.
 */
package com.quaroza.chart.interfaces;

import android.graphics.Matrix;

public interface IMatrixProvider {
    Matrix getMatrix();
}
