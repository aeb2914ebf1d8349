/*
 * A comment variant whose id is a String that defaults to empty.
 */
package com.quaroza.kernel.data.community

class Comment3 : BaseComment2<String>() {
    override var id: String = ""
}
