/*
 * Declares a concrete response type that adds nothing to ActivityResponseBase.
 */
package com.quaroza.kernel.data

class ActivityResponse : ActivityResponseBase()
