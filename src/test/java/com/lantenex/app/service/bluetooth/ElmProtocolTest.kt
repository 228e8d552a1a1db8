package com.lantenex.app.service.bluetooth

import com.lantenex.app.TestHost
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ElmProtocolTest {
    private val device = TestHost.pairAdapter()
    private val adapter = TestHost.standInFor(device)
    /**
     * Properties initialize in declaration order, so the socket is already connected when
     * ElmProtocol receives it; JUnit builds a new instance for each test.
     */
    private val socket = device.createRfcommSocketToServiceRecord(BluetoothManager.SPP_UUID).apply { connect() }
    private val elm = ElmProtocol(socket)

    @After
    fun stopAdapter() = adapter.stop()

    @Test
    fun initializesIdentifiesAndFilters() = runBlocking {
        assertTrue(elm.initialize())
        assertEquals(ElmProtocol.ProtocolState.Ready, elm.state.value)
        assertEquals(listOf("ATZ", "ATE0", "ATH1", "ATSP6", "ATCAF0", "ATL0", "ATS0"), adapter.received.toList())

        assertEquals(BluetoothManager.AdapterType.ELM327, elm.detectAdapterType())
        elm.setFilter(listOf(0x286, 0x29D))
        // The expected pair keeps only the id bits both ids share: 0x286 xor 0x29D is 0x01B,
        // clearing those bits from 0x7FF gives mask 0x7E4, and 0x286 and 0x7E4 gives filter 0x284.
        assertEquals(listOf("ATCF 284", "ATCM 7E4"), adapter.received.takeLast(2))
    }

    @Test
    fun streamsFramesAndDropsErrorAndMalformedLines() = runBlocking {
        elm.initialize()
        // Lines already waiting when ATMA starts: an error, an even-length line, a non-hex one.
        shadowOf(socket).inputStreamFeeder.write("CAN ERROR\r28601020\r2860G\r".toByteArray())
        adapter.addFrame(0x286, byteArrayOf(1, 2))
        adapter.addFrame(0x3D2, byteArrayOf(0x10, 0x20, 0x30))
        // After ATH1 and ATS0 a good line is three hex id digits followed by two digits per byte,
        // such as "2860102", so the two taken frames match only if none of the three bad lines
        // yields a frame.
        val frames = elm.streamFrames().take(2).toList()
        val shown = frames.map { f -> "%03X:".format(f.arbitrationId) + f.data.joinToString("") { "%02X".format(it) } }
        assertEquals(listOf("286:0102", "3D2:102030"), shown)
    }
}
