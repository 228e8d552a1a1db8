// Stand-in for an ELM327 OBD-II adapter (a device, not rebuilt here). It sits on the far end of the
// Bluetooth SPP socket that the app connected (under Robolectric, the shadow socket's two pipes),
// answers the AT commands it reads as an ELM327 v1.5 does, and on ATMA streams the CAN frames it
// was given until a CR stops it.
package elm327

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.LinkedBlockingQueue

class Elm327StandIn(
    private val fromApp: InputStream,
    private val toApp: OutputStream,
) {
    companion object {
        const val IDENTITY = "ELM327 v1.5"
        private const val POLL_MS = 2L
    }

    private class Frame(val id: Int, val data: ByteArray)

    private val pending = LinkedBlockingQueue<Frame>()
    /** Every command line received, in order, as sent (spaces kept). */
    val received: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    private var echo = true
    private var headers = false
    private var spaces = true
    private var linefeeds = false
    private var filter = 0
    private var mask = 0

    @Volatile
    private var running = true
    /** True while ATMA streams, until the app's next character stops it. */
    @Volatile
    var monitoring = false
        private set
    private val thread = Thread(::serve, "elm327-stand-in").apply { isDaemon = true }

    fun start(): Elm327StandIn = apply { thread.start() }

    fun stop() {
        running = false
        thread.join(1000)
    }

    /** Queues a frame; ATMA streams it (now, if monitoring is on). */
    fun addFrame(id: Int, data: ByteArray) {
        pending.add(Frame(id, data))
    }

    private fun serve() {
        try {
            while (running) {
                val line = readLine() ?: return
                if (line.isBlank()) continue
                received.add(line)
                if (echo) write(line + "\r")
                answer(line.replace(" ", "").uppercase())
            }
        } catch (e: IOException) {
            // The app closed its end.
        }
    }

    /** Reads up to a CR, polling so that a pipe whose writer thread has gone does not break. */
    private fun readLine(): String? {
        val sb = StringBuilder()
        while (running) {
            if (fromApp.available() <= 0) {
                Thread.sleep(POLL_MS)
                continue
            }
            val c = fromApp.read()
            if (c < 0) return null
            if (c == '\r'.code) return sb.toString()
            if (c != '\n'.code) sb.append(c.toChar())
        }
        return null
    }

    private fun answer(cmd: String) {
        when {
            cmd == "ATZ" -> {
                echo = true; headers = false; spaces = true; linefeeds = false; filter = 0; mask = 0
                reply("\r$IDENTITY")
            }
            cmd == "ATI" -> reply(IDENTITY)
            cmd == "ATMA" -> monitor()
            cmd.startsWith("ATE") -> echo = setFlag(cmd, 3).also { reply("OK") }
            cmd.startsWith("ATH") -> headers = setFlag(cmd, 3).also { reply("OK") }
            cmd.startsWith("ATS") && cmd.length == 4 && cmd[3] in "01" -> spaces = setFlag(cmd, 3).also { reply("OK") }
            cmd.startsWith("ATL") -> linefeeds = setFlag(cmd, 3).also { reply("OK") }
            cmd.startsWith("ATCF") -> filter = cmd.substring(4).toInt(16).also { reply("OK") }
            cmd.startsWith("ATCM") -> mask = cmd.substring(4).toInt(16).also { reply("OK") }
            cmd.startsWith("ATSP") || cmd.startsWith("ATCAF") -> reply("OK")
            else -> reply("?")
        }
    }

    private fun setFlag(cmd: String, at: Int): Boolean = cmd.getOrNull(at) == '1'

    private fun eol() = if (linefeeds) "\r\n" else "\r"

    private fun reply(text: String) = write(text + eol() + eol() + ">")

    /** Streams queued frames that pass the filter and mask until the app sends a character. */
    private fun monitor() {
        monitoring = true
        while (running && fromApp.available() <= 0) {
            val frame = pending.poll() ?: run { Thread.sleep(POLL_MS); null } ?: continue
            if ((frame.id and mask) != (filter and mask)) continue
            write(format(frame) + eol())
        }
        // Any character ends monitoring; the ELM327 drops it and prompts again.
        while (fromApp.available() > 0) fromApp.read()
        monitoring = false
        write(eol() + ">")
    }

    private fun format(frame: Frame): String {
        val sep = if (spaces) " " else ""
        val bytes = frame.data.joinToString(sep) { "%02X".format(it) }
        return if (headers) "%03X".format(frame.id) + sep + bytes else bytes
    }

    private fun write(text: String) {
        toApp.write(text.toByteArray(Charsets.US_ASCII))
        toApp.flush()
    }
}
