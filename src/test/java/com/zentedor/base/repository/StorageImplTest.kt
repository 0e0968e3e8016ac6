package com.zentedor.base.repository

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageImplTest {
    @Test
    fun aStoredSessionKeepsItsIdsAfterARestart() {
        val context = RuntimeEnvironment.getApplication()
        StorageImpl(context).session = Session("s-restart", "u-restart")

        // A fresh instance reads the file, as the SDK does when the app starts again.
        val restored = StorageImpl(context).session
        assertEquals(listOf("s-restart", "u-restart"), listOf(restored?.sessionId, restored?.userId))
    }
}
