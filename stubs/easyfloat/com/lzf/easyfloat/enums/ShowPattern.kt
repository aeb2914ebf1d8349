// Stand-in for EasyFloat (com.lzf.easyfloat, not served by the registries here): where a float shows.
package com.lzf.easyfloat.enums

enum class ShowPattern {
    /** Only inside the activity that created it. */
    CURRENT_ACTIVITY
}
