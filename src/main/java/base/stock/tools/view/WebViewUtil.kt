/*
 * Runs the given JavaScript in the WebView's page and ignores the result.
 */
package base.stock.tools.view

import android.webkit.WebView

fun WebView.triggerJs(trigger: String) {
    evaluateJavascript(trigger, null)
}
