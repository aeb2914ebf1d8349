/*
 * Copies one provider's matrix onto a list of consumers. Each bind call swaps in its provider and
 * appends its consumer, so update hands every consumer bound so far the latest provider's matrix.
 */
package com.quaroza.chart.utils;

import com.quaroza.chart.interfaces.IMatrixConsumer;
import com.quaroza.chart.interfaces.IMatrixProvider;

import java.util.ArrayList;
import java.util.List;

public class RendererAlign {
    IMatrixProvider iMatrixProvider;
    List<IMatrixConsumer> iMatrixConsumer = new ArrayList<IMatrixConsumer>();

    public RendererAlign bind(IMatrixProvider iMatrixProvider, IMatrixConsumer iMatrixConsumer) {
        this.iMatrixProvider = iMatrixProvider;
        this.iMatrixConsumer.add(iMatrixConsumer);
        return this;
    }

    public void update() {
        for (IMatrixConsumer i : iMatrixConsumer) {
            i.setMatrix(iMatrixProvider.getMatrix());
        }
    }
}
