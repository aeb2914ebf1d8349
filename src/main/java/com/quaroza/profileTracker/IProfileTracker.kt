package com.quaroza.profileTracker

import com.quaroza.kernel.data.profileTracker.CommonProfile

/**
 * Records app performance profiles (cost, CPU, FPS, memory); KernelService hands out the
 * registered implementation.
 */
interface IProfileTracker {
    fun track(profile: CommonProfile)
}
