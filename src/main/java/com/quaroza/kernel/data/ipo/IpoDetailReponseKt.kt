/*
 * Valid means ret isn't 30001, listing date is set, price not NaN.
 */
package com.quaroza.kernel.data.ipo

val IpoDetailResponse?.isValid get() = this?.ret.run { this == null || this != 30001 } && this?.item?.listingDate != null && this.item?.listedPrice?.isNaN()?.not() ?: false
