/*
 * Activity that finishes itself as soon as it is created.
 */
package com.quaroza.stock.ui;

import android.app.Activity;
import android.os.Bundle;

public class FinishAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
