/*
 * Checks that an observer registered while its page is created but not yet started receives
 * nothing. That covers both the already held "old" value and a value set on a different
 * DistinctLiveData instance. Once started, it gets only the value set afterwards, exactly once.
 */
package com.quaroza.kernel.livedata

import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DistinctLiveDataTest {

    @Test
    fun anotherLiveDatasValueReplaysNoHeldValueToAnObserverThatIsNotYetActive() {
        val held = DistinctLiveData<String>()
        held.value = "old"
        val page = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val seen = mutableListOf<String>()
        held.observe(page.get()) { seen += it }
        // A value set on a separate instance must not reach this observer when it becomes active.
        DistinctLiveData<String>().value = "other"
        page.start()
        assertEquals(emptyList<String>(), seen)
        held.value = "new"
        assertEquals(listOf("new"), seen)
    }
}
