/*
 * Notified with the file of a screenshot once it has been made.
 */
package com.quaroza.common;

import java.io.File;

public interface OnScreenshotMadeListener {

    void onScreenshotMade(File file);
}
