/*
 * Callback that reads or acts on an Intent passed to process.
 */
package com.quaroza.stock.interfaces;

import android.content.Intent;

public interface IntentExtraProcessor {
    void process(Intent intent);
}
