/*
 * Names the three check styles the multi-check holder can apply.
 */
package com.quaroza.stock.ui.widget

enum class MultiCheckRectangleType {
    NoCheck, InnerCheck, OuterCheck
}
