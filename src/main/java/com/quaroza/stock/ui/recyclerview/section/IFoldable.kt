/*
 * Folding state of a section: label text and whether it is expanded.
 */
package com.quaroza.stock.ui.recyclerview.section

interface IFoldable {
    var text: String?

    var expand: Boolean
}
