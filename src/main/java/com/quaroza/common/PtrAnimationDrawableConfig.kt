/*
 * Holds animation config lists. newConfig is lateinit and throws if read before assignment.
 */
package com.quaroza.common

class PtrAnimationDrawableConfig {
    lateinit var newConfig: PtrAnimationConfSet

    var conf: ArrayList<PtrAnimationConf> = arrayListOf()

    var market: ArrayList<String> = arrayListOf()

    var fileMd5: ArrayList<String> = arrayListOf()
}
