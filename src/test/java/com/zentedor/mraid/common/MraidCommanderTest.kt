package com.zentedor.mraid.common

import com.zentedor.mraid.models.MraidOrientation
import com.zentedor.mraid.models.MraidOrientationProperties
import com.zentedor.mraid.models.MraidResizeProperties
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MraidCommanderTest {
    private val calls = mutableListOf<String>()
    private val commander = MraidCommander(object : MraidListener {
        override fun close() { calls.add("close") }
        override fun open(url: String) { calls.add("open $url") }
        override fun expand(url: String?) { calls.add("expand $url") }
        override fun playVideo(url: String) { calls.add("playVideo $url") }
        override fun setOrientationProperties(orientationProperties: MraidOrientationProperties) {
            calls.add("orientation ${orientationProperties.allowOrientationChange} ${orientationProperties.forceOrientation}")
        }
        override fun setResizeProperties(resizeProperties: MraidResizeProperties) { calls.add("resize $resizeProperties") }
    })

    @Test
    fun parsesDecodedAndRepeatedParameters() {
        // The url value is percent-decoded after the query is split on &, so the encoded %26 and
        // %3F stay inside the one url.
        commander.handleEvent("mraid://open?url=https%3A%2F%2Fexample.org%2Fa%20b%3Fid%3D5%26ref%3Dbars")
        // A repeated key keeps its last value, and a key without a value is ignored.
        commander.handleEvent("mraid://playVideo?url=first&url=second&flag")
        commander.handleEvent("mraid://expand")
        commander.handleEvent("mraid://setOrientationProperties?allowOrientationChange=TRUE&forceOrientation=landscape")
        // Booleans are read without regard to case, so TRUE reads as true and no reads as false.
        // An unknown orientation name becomes None instead of dropping the command.
        commander.handleEvent("mraid://setOrientationProperties?allowOrientationChange=no&forceOrientation=sideways")
        // Negative offsets parse. The expected line relies on MraidResizeProperties rendering
        // equal values as equal text.
        commander.handleEvent("mraid://setResizeProperties?width=300&height=250&offsetX=-10&offsetY=5&allowOffscreen=false")
        assertEquals(
            listOf(
                "open https://example.org/a b?id=5&ref=bars",
                "playVideo second",
                "expand null",
                "orientation true ${MraidOrientation.Landscape}",
                "orientation false ${MraidOrientation.None}",
                "resize ${MraidResizeProperties(300, 250, -10, 5, false)}"
            ),
            calls
        )
    }

    @Test
    fun dropsCommandsWithMissingOrBadParametersAndUnknownCommands() {
        commander.handleEvent("mraid://open")
        commander.handleEvent("mraid://setResizeProperties?width=300&height=tall&offsetX=0&offsetY=0&allowOffscreen=true")
        commander.handleEvent("mraid://setOrientationProperties?forceOrientation=portrait")
        commander.handleEvent("mraid://Close")
        commander.handleEvent("mraid://unknown?url=x")
        commander.handleEvent("mraid://close?bad=%zz")
        // A missing url, a non-numeric height, a missing allowOrientationChange and an unknown
        // command name each drop their command. Of the two close forms, only one call gets
        // through.
        assertEquals(listOf("close"), calls)
    }
}
