/*
 * Decodes one fixed eight-byte frame against a small in-memory database. The test checks Intel and
 * Motorola signals, both signed and unsigned, that cross byte borders. It also checks batch
 * ordering, unknown ids and single-signal lookup.
 */
package com.lantenex.app.service.can

import com.lantenex.app.service.dbc.DbcDatabase
import com.lantenex.app.service.dbc.DbcMessage
import com.lantenex.app.service.dbc.DbcSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CanDecoderTest {

    /**
     * The trailing constructor arguments are the same for every signal; only position, length,
     * byte order, sign, factor and offset vary.
     */
    private fun signal(name: String, start: Int, length: Int, bigEndian: Boolean, signed: Boolean, factor: Double = 1.0, offset: Double = 0.0) =
        DbcSignal(name, start, length, bigEndian, signed, factor, offset, 0.0, 0.0, "", emptyList(), 0)

    private fun message(id: Int, vararg signals: DbcSignal) =
        id to DbcMessage(id, "M$id", 8, "BMS", signals.toList(), signals.associateBy { it.name })

    private val decoder = CanDecoder(DbcDatabase(mapOf(
        message(0x100,
            signal("IntelSigned", 4, 8, false, true, 0.5, -10.0),
            signal("Intel", 12, 12, false, false),
            signal("MotorolaSigned", 23, 16, true, true),
            signal("Motorola", 35, 8, true, false)),
        message(0x200, signal("First", 0, 8, false, false)),
    ), "", ""))

    /**
     * Every id gets the same bytes F0 0F 80 01 05 A0 00 00; only the id and the timestamp, 7 by
     * default, change.
     */
    private fun frame(id: Int, t: Long = 7) =
        RawCanFrame(t, id, byteArrayOf(0xF0.toByte(), 0x0F, 0x80.toByte(), 0x01, 0x05, 0xA0.toByte(), 0, 0), 8)

    @Test
    fun decodesIntelAndMotorolaSignalsAcrossByteBorders() {
        val decoded = decoder.decode(frame(0x100))!!
        assertEquals("M256", decoded.messageName)
        assertEquals(7L, decoded.timestamp)
        // Traced values: bits 4 to 11 give 0xFF, which is -1 as a signed value. Bits 12 to 23 give
        // 0x800, which is 2048. Motorola from bit 23 reads 0x8001, which is -32767 as a signed
        // value. Motorola from bit 35 takes the low nibble 5 and the high nibble A, giving 0x5A,
        // which is 90.
        assertEquals(listOf(-1L, 2048L, -32767L, 90L), decoded.signals.map { it.rawValue })
        // Only the first signal has a scale: -1 times 0.5, minus 10, gives -10.5.
        assertEquals(listOf(-10.5, 2048.0, -32767.0, 90.0), decoded.signals.map { it.value })
        assertNull(decoder.decode(frame(0x300)))
        assertTrue(decoder.canDecode(0x200))
        assertFalse(decoder.canDecode(0x300))
    }

    @Test
    fun batchKeepsOrderDropsUnknownIdsAndSingleSignalsDecode() {
        val batch = decoder.decodeBatch(listOf(frame(0x200, 1), frame(0x300, 2), frame(0x100, 3)))
        assertEquals(listOf(0x200 to 1L, 0x100 to 3L), batch.map { it.messageId to it.timestamp })

        assertEquals(90.0, decoder.decodeSignal(frame(0x100), "Motorola")!!.value, 0.0)
        // "First" belongs to message 0x200, so looking it up in a 0x100 frame gives null.
        assertNull(decoder.decodeSignal(frame(0x100), "First"))
        assertNull(decoder.decodeSignal(frame(0x300), "Motorola"))
    }
}
