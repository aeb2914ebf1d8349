/*
 * Enumerates A/B test keys, each pairing a test name with a default value.
 */
package com.quaroza.kernel.model

enum class LazyABTestKey(
    val testName: String,
    val defaultValue: String) {

    Experiment("experiment_name", "default_experiment_branch"),

}
