/*
 * Collects frames only while recording is on. Each frame is appended to a buffer under the
 * buffer's lock, and the whole buffer moves into allFrames once it reaches bufferSize, or when
 * flush or stop runs. The same lock guards both lists, so readers get consistent snapshots.
 */
package com.lantenex.app.service.recording

import com.lantenex.app.service.can.RawCanFrame

/**
 * Records raw CAN frames in memory for replay analysis.
 * Frames are buffered and moved to the full frame list in batches.
 */
class SessionRecorder(
    private val sessionId: String,
    private val bufferSize: Int = 1000
) {
    @Volatile
    var isRecording = false
        private set

    /**
     * Counts only frames already moved. With bufferSize 1000, after 999 recorded frames this is
     * still 0 until a flush.
     */
    val frameCount: Int get() = synchronized(buffer) { allFrames.size }

    private val buffer = ArrayList<RawCanFrame>(bufferSize)
    private val allFrames = ArrayList<RawCanFrame>()

    fun start() {
        isRecording = true
        synchronized(buffer) {
            buffer.clear()
            allFrames.clear()
        }
    }

    fun stop() {
        isRecording = false
        flush()
    }

    fun recordFrame(frame: RawCanFrame) {
        if (!isRecording) return

        synchronized(buffer) {
            buffer.add(frame)
            if (buffer.size >= bufferSize) {
                flushBuffer()
            }
        }
    }

    fun flush() {
        synchronized(buffer) {
            flushBuffer()
        }
    }

    fun getRecordedFrames(): List<RawCanFrame> {
        return synchronized(buffer) { allFrames.toList() }
    }

    /**
     * Callers must already hold the buffer lock.
     */
    private fun flushBuffer() {
        if (buffer.isNotEmpty()) {
            allFrames.addAll(buffer)
            buffer.clear()
        }
    }
}
