// Stand-in for EasyFloat (com.lzf.easyfloat, not served by the registries here): where a dragged float settles.
package com.lzf.easyfloat.enums

enum class SidePattern {
    /** After a drag it moves to the nearer of the left and right edges. */
    RESULT_HORIZONTAL
}
