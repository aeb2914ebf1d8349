package com.quaroza.stock.ui.widget;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The tick a picker wheel makes as it passes a value.
 */
public class Sound {

    private ToneGenerator toneGenerator;

    public void playSoundEffect() {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 30);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 20);
    }
}
