/*
 * Response wrapper exposing one non-null OptionLearning payload as data.
 */
package com.quaroza.kernel.data.community

class OptionLearningResponse(val data: OptionLearning)
