/*
 * Pairs a computed group key with its group type; with no equals override, two keys are equal only
 * if they are the same object.
 */
package com.quaroza.kernel.data

class StreamPopupLocalGroupKey(val key:String, val groupType :String)
