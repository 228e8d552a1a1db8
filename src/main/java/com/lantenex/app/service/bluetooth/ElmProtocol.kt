package com.lantenex.app.service.bluetooth

import android.bluetooth.BluetoothSocket
import android.util.Log
import com.lantenex.app.service.bluetooth.BluetoothManager.AdapterType
import com.lantenex.app.service.can.RawCanFrame
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Low-level ELM327 / STN1170 AT command protocol handler.
 * Manages the terminal-style command/response over Bluetooth SPP.
 *
 * Startup sequence: ATZ → ATE0 → ATH1 → ATSP6 → ATCAF0 → ATL0 → ATS0
 * Monitor mode: ATMA streams raw CAN frames as ASCII lines
 */
class ElmProtocol(
    private val socket: BluetoothSocket
) {
    companion object {
        private const val TAG = "ElmProtocol"
        private const val CR = '\r'
        private const val PROMPT = '>'
        /**
         * Upper bound for readUntilPrompt. A command that never prompts costs the full 3 s.
         */
        private const val READ_TIMEOUT_MS = 3_000L
        private const val INIT_DELAY_MS = 500L
        private const val COMMAND_DELAY_MS = 100L

        /** Known ELM327 error responses */
        private val ERROR_RESPONSES = setOf(
            "BUFFER FULL", "CAN ERROR", "NO DATA",
            "ERR", "BUS INIT", "BUS ERROR",
            "DATA ERROR", "?", "UNABLE TO CONNECT",
            "NO ACTIVITY", "ACT ALERT", "LP ALERT",
            "LV RESET", "STOPPED"
        )
    }

    /**
     * Each access asks the socket for its stream again.
     */
    private val inputStream: InputStream get() = socket.inputStream
    private val outputStream: OutputStream get() = socket.outputStream

    private val _state = MutableStateFlow<ProtocolState>(ProtocolState.Uninitialized)
    val state: StateFlow<ProtocolState> = _state

    /**
     * Written by stopMonitoring/close on other threads and read by the streaming loop on an IO
     * thread.
     */
    @Volatile
    private var monitoring = false

    sealed class ProtocolState {
        object Uninitialized : ProtocolState()
        object Initializing : ProtocolState()
        object Ready : ProtocolState()
        data class Error(val message: String) : ProtocolState()
    }

    /**
     * Initialize the OBD adapter with standard AT commands.
     * @return true if all commands completed successfully
     */
    suspend fun initialize(): Boolean = withContext(Dispatchers.IO) {
        _state.value = ProtocolState.Initializing

        try {
            // 1) Reset the adapter
            sendCommandRaw("ATZ")
            // ATZ restarts the adapter. The wait plus drain discard its startup output so it is
            // not read as the ATE0 response.
            delay(INIT_DELAY_MS)
            drainInput()

            // 2) Configure adapter
            val initCommands = listOf(
                "ATE0",    // Echo off — saves bandwidth
                "ATH1",    // Headers on — you NEED CAN IDs
                "ATSP6",   // CAN 500kbit/s 11-bit (Tesla standard)
                "ATCAF0",  // CAN automatic formatting off
                "ATL0",    // Linefeeds off — reduces parse overhead
                "ATS0"     // Spaces off — more compact hex
            )

            for (cmd in initCommands) {
                val response = sendCommand(cmd)
                // A rejected command is only logged; initialization still ends in Ready and
                // returns true.
                if (response.contains("ERROR") || response.contains("?")) {
                    Log.w(TAG, "Init command '$cmd' returned: $response")
                }
                delay(COMMAND_DELAY_MS)
            }

            _state.value = ProtocolState.Ready
            Log.d(TAG, "Adapter initialized successfully")
            true
        } catch (e: IOException) {
            val msg = "Initialization failed: ${e.message}"
            Log.e(TAG, msg, e)
            _state.value = ProtocolState.Error(msg)
            false
        }
    }

    /**
     * Detect whether the adapter is an ELM327 or STN processor.
     * ELM327 responds to ATI but not STI.
     * STN1170/OBDLink respond to STI.
     */
    suspend fun detectAdapterType(): AdapterType = withContext(Dispatchers.IO) {
        try {
            // Stale bytes would otherwise be read as part of the STI response.
            drainInput()
            // Try STN-specific command
            val stnResponse = sendCommand("STI")
            // STI is tried first, and any STN or OBDLink answer decides the type without ATI.
            if (stnResponse.contains("STN", ignoreCase = true)) {
                return@withContext AdapterType.STN
            }
            if (stnResponse.contains("OBDLink", ignoreCase = true)) {
                return@withContext AdapterType.OBDLINK
            }

            // Try generic ATI
            val elmResponse = sendCommand("ATI")
            if (elmResponse.contains("ELM327", ignoreCase = true)) {
                return@withContext AdapterType.ELM327
            }
            if (elmResponse.contains("OBDLink", ignoreCase = true)) {
                return@withContext AdapterType.OBDLINK
            }

            Log.w(TAG, "Unknown adapter. ATI='$elmResponse', STI='$stnResponse'")
            AdapterType.UNKNOWN
        } catch (e: IOException) {
            Log.e(TAG, "Adapter detection failed: ${e.message}")
            AdapterType.UNKNOWN
        }
    }

    /**
     * Stream CAN frames using ATMA (monitor all).
     * This is the core data pipeline.
     *
     * IMPORTANT: After ATMA is sent, the adapter streams lines continuously.
     * Monitoring is stopped by sending a CR character (0x0D). A normal
     * command (sendCommand) would only return after the read timeout in
     * readUntilPrompt(), because there's no '>' prompt during monitoring.
     */
    fun streamFrames(): Flow<RawCanFrame> = flow {
        monitoring = true

        // Send monitor command (raw — we're not going to wait for '>')
        sendCommandRaw("ATMA")

        // The buffer outlives each read, so a line split across two reads is joined before
        // parsing.
        val lineBuffer = StringBuilder(32)

        while (currentCoroutineContext().isActive && monitoring) {
            // Polling available() keeps the loop from blocking inside read(), so the monitoring
            // flag and cancellation are rechecked between reads.
            val available = inputStream.available()
            if (available <= 0) {
                // delay is a suspension point, so cancelling the collector ends the loop here even
                // when the bus is silent.
                delay(1) // Brief yield when no data available
                continue
            }

            val buf = ByteArray(minOf(available, 1024))
            val bytesRead = inputStream.read(buf, 0, buf.size)
            if (bytesRead <= 0) continue

            for (i in 0 until bytesRead) {
                // Bytes are treated as ASCII. Anything else lands in the line and is rejected by
                // parseLine's hex check.
                val char = buf[i].toInt().toChar()

                when {
                    // Empty buffers are skipped, so CR/LF pairs and blank lines never reach
                    // parseLine.
                    char == CR || char == '\n' -> {
                        if (lineBuffer.isNotEmpty()) {
                            val line = lineBuffer.toString().trim()
                            lineBuffer.clear()
                            val frame = parseLine(line)
                            if (frame != null) {
                                emit(frame)
                            }
                        }
                    }
                    char == PROMPT -> {
                        // Prompt ends any pending line
                        if (lineBuffer.isNotEmpty()) {
                            val line = lineBuffer.toString().trim()
                            lineBuffer.clear()
                            val frame = parseLine(line)
                            if (frame != null) {
                                emit(frame)
                            }
                        }
                    }
                    else -> lineBuffer.append(char)
                }
            }
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Set CAN filters/masks to only receive specific message IDs.
     * Uses ELM327 filter+mask mechanism for wide device compatibility.
     * Pass an empty list to clear all filters (pass-through).
     *
     * ELM327 filter semantics: a frame passes when (frameID & mask) == (filter & mask).
     * To allow IDs 0x286-0x29D + 0x3D2, we compute the narrowest filter+mask that
     * covers all requested IDs. For non-contiguous sets, we use the common bits.
     */
    suspend fun setFilter(messageIds: List<Int>): Unit = withContext(Dispatchers.IO) {
        if (messageIds.isEmpty()) {
            clearFilters()
            return@withContext
        }

        // Try STN extended filtering first (fast path)
        // STN supports: STFAP<filter>,<mask> — pass-only filter+mask
        val stnResponse = sendCommand("STFAC") // Test if STN commands work
        // STFAC is both the probe and a clear. On an STN adapter, pass filters are rebuilt from
        // empty rather than added to old ones. An ELM327 answers "?".
        if (!stnResponse.contains("?") && !stnResponse.contains("ERROR")) {
            // STN adapter — use pass filters for each ID
            // STFAP pass filters: STFAP<id>,<mask> adds an exact-match filter
            for (id in messageIds) {
                val hexId = "%03X".format(id)
                // Mask 7FF requires all 11 ID bits to match. "%03X" gives three digits only for
                // IDs up to 0x7FF.
                sendCommand("STFAP $hexId,7FF")
                delay(COMMAND_DELAY_MS)
            }
            Log.d(TAG, "STN filters set for ${messageIds.size} message IDs")
            return@withContext
        }

        // ELM327 fallback — use ATCF (CAN filter) and ATCM (CAN mask)
        // ATCF sets the expected bit pattern, ATCM sets which bits matter.
        // Compute the narrowest common filter+mask covering all IDs.
        if (messageIds.size == 1) {
            // Single ID — exact match
            val hexId = "%03X".format(messageIds[0])
            sendCommand("ATCF $hexId")
            sendCommand("ATCM 7FF")
        } else {
            // Multiple IDs — find common bits that are the same across all IDs
            // Start with all bits set in the mask, then clear bits that differ
            var mask = 0x7FF
            val reference = messageIds[0]
            for (id in messageIds) {
                // The first iteration compares the reference with itself, so the diff is 0 and the
                // mask is unchanged.
                val diff = reference xor id
                // Example: IDs 0x286 and 0x29D differ by 0x01B, so the mask becomes 0x7E4 and the
                // filter becomes 0x284. Every other ID sharing those bits passes too, so the
                // adapter can deliver more IDs than requested.
                mask = mask and diff.inv() // Keep only bits that are the same
            }
            val filterBase = reference and mask
            // Set the filter register: ATCF sets base pattern
            val hexFilter = "%03X".format(filterBase and 0x7FF)
            val hexMask = "%03X".format(mask and 0x7FF)
            sendCommand("ATCF $hexFilter")
            sendCommand("ATCM $hexMask")
        }
        Log.d(TAG, "ELM327 filter/mask set for ${messageIds.size} message IDs")
    }

    /**
     * Clear any CAN filters set by [setFilter].
     * Re-enables pass-through mode for broad monitoring.
     */
    suspend fun clearFilters(): Unit = withContext(Dispatchers.IO) {
        // Try STN command to clear all pass filters
        val stnResponse = sendCommand("STFAC")
        if (!stnResponse.contains("?") && !stnResponse.contains("ERROR")) {
            Log.d(TAG, "Filters cleared")
            return@withContext
        }

        // ELM327 fallback — clear filters by setting mask to 0 (pass all)
        sendCommand("ATCF 000")
        sendCommand("ATCM 000")
        Log.d(TAG, "Filters cleared")
    }

    /**
     * Send a command and read the response until the '>' prompt.
     * NOT usable during monitor mode (ATMA) — use sendCommandRaw() instead.
     */
    suspend fun sendCommand(command: String): String = withContext(Dispatchers.IO) {
        sendCommandRaw(command)
        readUntilPrompt()
    }

    /**
     * Stop the monitor stream by sending a single CR (0x0D) to abort ATMA,
     * then discard whatever the adapter sends back.
     *
     * IMPORTANT: This must NOT use sendCommand() because during ATMA
     * the adapter is in streaming mode — it doesn't send a '>' prompt,
     * so readUntilPrompt() would only return on timeout.
     */
    suspend fun stopMonitoring() = withContext(Dispatchers.IO) {
        // Cleared first so the streaming loop stops at its next check and does not keep parsing
        // the adapter's reply to the stop.
        monitoring = false
        try {
            // Send bare CR to abort monitor mode
            outputStream.write(CR.code)
            outputStream.flush()

            // Brief wait for adapter to process the stop
            delay(COMMAND_DELAY_MS)

            // Drain whatever the adapter sends back
            drainInput()
        } catch (e: IOException) {
            Log.w(TAG, "Error stopping monitor: ${e.message}")
        }
    }

    /**
     * Close the protocol handler. Does NOT close the socket.
     */
    fun close() {
        // Only ends the streaming loop; the socket stays with the caller.
        monitoring = false
    }

    // ---- Private helpers ----

    /** Send raw AT command bytes (doesn't wait for response) */
    private fun sendCommandRaw(command: String) {
        val data = "$command$CR".toByteArray(Charsets.US_ASCII)
        outputStream.write(data)
        outputStream.flush()
        Log.v(TAG, "TX: $command")
    }

    /** Read bytes until we hit the '>' prompt or timeout */
    private fun readUntilPrompt(): String {
        val response = StringBuilder(64)
        val deadline = System.currentTimeMillis() + READ_TIMEOUT_MS

        while (System.currentTimeMillis() < deadline) {
            if (inputStream.available() > 0) {
                val byte = inputStream.read()
                if (byte == -1) break
                val char = byte.toChar()
                // The prompt is consumed but not included. If the time runs out or the stream
                // ends, partial text is returned without an exception.
                if (char == PROMPT) break // End of response
                response.append(char)
            } else {
                // Callers run this on Dispatchers.IO, so the blocking sleep holds an IO thread,
                // not the main thread.
                Thread.sleep(5) // Brief pause before next read — accuracy is not critical here
            }
        }

        val result = response.toString().trim()
        Log.v(TAG, "RX: $result")
        return result
    }

    /** Discard any pending bytes in the input buffer */
    private fun drainInput() {
        // Only bytes already buffered are discarded; anything arriving afterwards stays for the
        // next read.
        while (inputStream.available() > 0) {
            inputStream.read()
        }
    }

    /**
     * Parse a raw ASCII line from ATMA output into a CAN frame.
     * Format from header-on mode: "7DF 02 01 0C 1A F8" (no spaces if ATS0)
     * With headers on, first 3 hex chars = ID, rest = data.
     */
    private fun parseLine(line: String): RawCanFrame? {
        if (line.isEmpty()) return null

        // Check for error responses
        for (err in ERROR_RESPONSES) {
            // Every entry contains a character that is not a hex digit, so a well-formed frame
            // line never matches. "ERR" also catches any line containing "ERROR".
            if (line.contains(err, ignoreCase = true)) {
                return null
            }
        }

        // Remove any spaces (some adapters still add them)
        val hex = line.replace(" ", "")

        // Must have at least 3 hex chars (ID) + 2 hex chars (1 byte data)
        if (hex.length < 5 || hex.length > 19) return null

        // Validate all chars are hex
        if (!hex.all { it in '0'..'9' || it in 'A'..'F' || it in 'a'..'f' }) return null

        // 3-char ID plus byte pairs gives an odd length
        if (hex.length % 2 == 0) return null

        return try {
            val id = hex.substring(0, 3).toInt(16)
            val dataHex = hex.substring(3)

            val data = ByteArray(dataHex.length / 2)
            for (i in data.indices) {
                data[i] = dataHex.substring(i * 2, i * 2 + 2).toInt(16).toByte()
            }

            // Each line is stamped when it is parsed, not when its bytes arrived; nanoTime is
            // monotonic, so only differences between stamps are meaningful.
            RawCanFrame(System.nanoTime(), id, data, data.size)
        } catch (e: NumberFormatException) {
            Log.w(TAG, "Failed to parse CAN line: '$line'")
            null
        }
    }
}
