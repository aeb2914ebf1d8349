// Stand-in for the Ping An face liveness SDK (not served here; its detector is a native model).
// The colour backdrop the detector flashes during the aurora (colour) liveness phase.
package com.pingan.ai.face.view;

import android.content.Context;
import android.view.View;

public class AuroraView extends View {
    private AuroraColorChangeListener listener;

    public AuroraView(Context context) {
        super(context);
    }

    public void setAuroraColorChangeListener(AuroraColorChangeListener listener) {
        this.listener = listener;
    }

    /** Shows a colour and tells the listener. */
    public void setAuroraColor(int color) {
        setBackgroundColor(color);
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    public interface AuroraColorChangeListener {
        void onColorChanged(int color);
    }
}
