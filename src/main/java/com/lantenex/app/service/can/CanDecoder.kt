package com.lantenex.app.service.can

import com.lantenex.app.service.dbc.DbcDatabase
import com.lantenex.app.util.BitUtil

/**
 * Decodes raw CAN frames into named signal values using a DBC database.
 *
 * Pipeline: RawCanFrame → lookup message by ID → for each signal:
 *   extract raw bits → convert to physical value → DecodedSignal
 */
class CanDecoder(private val dbc: DbcDatabase) {

    /**
     * Decode a single CAN frame into a [DecodedFrame].
     * Returns null if the CAN ID is not in the DBC database.
     */
    fun decode(frame: RawCanFrame): DecodedFrame? {
        // IDs absent from the DBC yield null, so callers skip frames they cannot interpret.
        val message = dbc.getMessage(frame.arbitrationId) ?: return null

        // Every signal in the message is decoded, in the order of message.signals.
        val decodedSignals = message.signals.map { signal ->
            val rawValue = BitUtil.extractValue(
                data = frame.data,
                startBit = signal.startBit,
                bitLength = signal.bitLength,
                isBigEndian = signal.isBigEndian,
                isSigned = signal.isSigned,
            )
            // rawValue is kept alongside the scaled value so the exact integer from the frame
            // stays available.
            val physicalValue = BitUtil.toPhysicalValue(rawValue, signal.factor, signal.offset)
            DecodedSignal(
                name = signal.name,
                value = physicalValue,
                unit = signal.unit,
                rawValue = rawValue,
            )
        }

        // Keeps the capture timestamp from the raw frame, not the decode time.
        return DecodedFrame(
            messageId = frame.arbitrationId,
            messageName = message.name,
            timestamp = frame.timestamp,
            signals = decodedSignals,
        )
    }

    /**
     * Decode only a single named signal from a frame.
     * Returns null if message or signal not found.
     */
    fun decodeSignal(frame: RawCanFrame, signalName: String): DecodedSignal? {
        // An unknown ID and an unknown signal name both return null and cannot be told apart.
        val message = dbc.getMessage(frame.arbitrationId) ?: return null
        val signal = message.signalMap[signalName] ?: return null

        val rawValue = BitUtil.extractValue(
            data = frame.data,
            startBit = signal.startBit,
            bitLength = signal.bitLength,
            isBigEndian = signal.isBigEndian,
            isSigned = signal.isSigned,
        )
        val physicalValue = BitUtil.toPhysicalValue(rawValue, signal.factor, signal.offset)

        return DecodedSignal(
            name = signal.name,
            value = physicalValue,
            unit = signal.unit,
            rawValue = rawValue,
        )
    }

    /**
     * Check if a CAN ID is known in the DBC database.
     */
    fun canDecode(arbitrationId: Int): Boolean = dbc.getMessage(arbitrationId) != null

    /**
     * Decode a batch of frames. Returns decoded frames only for known IDs.
     */
    fun decodeBatch(frames: List<RawCanFrame>): List<DecodedFrame> {
        // Unknown IDs are dropped, so the result may be shorter than the input. Order is kept.
        return frames.mapNotNull { decode(it) }
    }
}
