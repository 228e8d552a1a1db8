package com.lantenex.app.service.dbc

import android.util.Log
import com.lantenex.app.util.BitUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Parser for Vector DBC CAN database files.
 *
 * Supports the subset of DBC syntax needed here:
 * - BO_ (message definitions)
 * - SG_ (signal definitions)
 * - VERSION
 * - CM_ (comments - only the database-level comment is kept)
 */
class DbcParser {

    /**
     * Patterns are used with find, so each can match anywhere inside a trimmed line, not only at
     * its start.
     */
    companion object {
        private const val TAG = "DbcParser"

        // BO_ <id> <name>: <dlc> <transmitter>
        private val MESSAGE_REGEX = Regex(
            """BO_\s+(\d+)\s+(\w+)\s*:\s*(\d+)\s+(\w+)"""
        )

        // SG_ <name> : <start>|<length>@<byteOrder><valueType> (<factor>,<offset>) [<min>|<max>] "<unit>" <receivers>
        private val SIGNAL_REGEX = Regex(
            """SG_\s+(\w+)\s*:\s*(\d+)\|(\d+)@([01])([+-])\s*\(([^,]+),([^)]+)\)\s*\[([^|]+)\|([^\]]+)\]\s*"([^"]*)"\s*(.*)"""
        )

        // VERSION "<version>"
        private val VERSION_REGEX = Regex("""VERSION\s+"([^"]*)"""")

        // CM_ BO_ <id> "<comment>";
        private val COMMENT_MESSAGE_REGEX = Regex("""CM_\s+BO_\s+(\d+)\s+"([^"]*)"\s*;""")

        // CM_ SG_ <id> <signal> "<comment>";
        private val COMMENT_SIGNAL_REGEX = Regex("""CM_\s+SG_\s+(\d+)\s+(\w+)\s+"([^"]*)"\s*;""")

        // CM_ "<database comment>";  (no message ID = database-level)
        private val COMMENT_DB_REGEX = Regex("""CM_\s+"([^"]*)"\s*;""")

    }

    /**
     * Parse a DBC file from an input stream.
     */
    @Throws(IOException::class)
    fun parse(input: InputStream): DbcDatabase {
        // The whole file is read up front so the multi-line comment skip can advance the same
        // index. Closing the reader also closes the given stream.
        val reader = BufferedReader(InputStreamReader(input, Charsets.UTF_8))
        val lines = reader.readLines()
        reader.close()

        var version = ""
        var description = ""
        // Insertion-ordered map, so the built database lists messages in file order.
        val messages = mutableMapOf<Int, MutableMessageBuilder>()
        var currentMessage: MutableMessageBuilder? = null

        var i = 0
        while (i < lines.size) {
            val line = lines[i].trim()
            i++

            if (line.isEmpty()) {
                // A blank line ends the current message, so later SG_ lines need a new BO_ line to
                // be attached.
                currentMessage = null
                continue
            }

            // VERSION
            val versionMatch = VERSION_REGEX.find(line)
            if (versionMatch != null) {
                version = versionMatch.groupValues[1]
                continue
            }

            // BO_ (message definition)
            val messageMatch = MESSAGE_REGEX.find(line)
            if (messageMatch != null) {
                // Bit 31 marks an extended (29-bit) ID; the mask keeps the CAN ID itself.
                val id = (messageMatch.groupValues[1].toLong() and 0x1FFFFFFF).toInt()
                val name = messageMatch.groupValues[2]
                val dlc = messageMatch.groupValues[3].toInt()
                val transmitter = messageMatch.groupValues[4]
                val builder = MutableMessageBuilder(id, name, dlc, transmitter)
                // A repeated ID replaces the earlier message together with its signals.
                messages[id] = builder
                currentMessage = builder
                continue
            }

            // SG_ (signal definition)
            val signalMatch = SIGNAL_REGEX.find(line)
            if (signalMatch != null) {
                val signal = parseSignalMatch(signalMatch)
                // Signals with no open message are logged and dropped.
                currentMessage?.signals?.add(signal) ?: run {
                    Log.w(TAG, "Signal '${signal.name}' found outside message block")
                }
                continue
            }

            // CM_ (database comment)
            val commentDbMatch = COMMENT_DB_REGEX.find(line)
            if (commentDbMatch != null) {
                // If several database comments exist, the last one wins.
                description = commentDbMatch.groupValues[1]
                continue
            }

            // Skip single-line comments CM_ BO_ and CM_ SG_ (not used at runtime)
            if (COMMENT_MESSAGE_REGEX.containsMatchIn(line) || COMMENT_SIGNAL_REGEX.containsMatchIn(line)) {
                continue
            }

            // Handle multi-line CM_ comments
            if (line.startsWith("CM_") && '"' in line && !line.endsWith("\";")) {
                // Skip until line ending with ";
                while (i < lines.size) {
                    val next = lines[i]
                    i++
                    if (next.trimEnd().endsWith("\";")) break
                }
                continue
            }
        }

        // Build immutable maps
        val dbcMessages = messages.map { (id, builder) ->
            val signals = builder.signals.toList()
            // Duplicate signal names stay in the list, but the map keeps only the last one.
            val signalMap = signals.associateBy { it.name }
            id to DbcMessage(id, builder.name, builder.dlc, builder.transmitter, signals, signalMap)
        }.toMap()

        Log.i(TAG, "Parsed DBC: version='$version', ${dbcMessages.size} messages, ${dbcMessages.values.sumOf { it.signals.size }} signals")
        return DbcDatabase(dbcMessages, version, description)
    }

    private fun parseSignalMatch(match: MatchResult): DbcSignal {
        val name = match.groupValues[1]
        val startBit = match.groupValues[2].toInt()
        val bitLength = match.groupValues[3].toInt()
        val byteOrder = match.groupValues[4]
        val valueType = match.groupValues[5]
        // Malformed numbers throw NumberFormatException rather than IOException.
        val factor = match.groupValues[6].trim().toDouble()
        val offset = match.groupValues[7].trim().toDouble()
        val minimum = match.groupValues[8].trim().toDouble()
        val maximum = match.groupValues[9].trim().toDouble()
        val unit = match.groupValues[10]
        val receiversRaw = match.groupValues[11].trim()
        // Receivers are split on commas with blanks dropped, so " A, B ," gives [A, B] and empty
        // text gives an empty list.
        val receivers = receiversRaw.split(",").map { it.trim() }.filter { it.isNotEmpty() }

        return DbcSignal(
            name = name,
            startBit = startBit,
            bitLength = bitLength,
            isBigEndian = byteOrder == "0",
            isSigned = valueType == "-",
            factor = factor,
            offset = offset,
            minimum = minimum,
            maximum = maximum,
            unit = unit,
            receiverNodes = receivers,
            bitMask = BitUtil.computeMask(bitLength)
        )
    }

    // Mutable builders used during parsing
    private data class MutableMessageBuilder(
        val id: Int,
        val name: String,
        val dlc: Int,
        val transmitter: String,
        val signals: MutableList<DbcSignal> = mutableListOf()
    )
}
