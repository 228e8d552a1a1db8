package com.lantenex.app.service.can

import com.lantenex.app.data.repository.LiveDataRepository
import com.lantenex.app.service.recording.SessionRecorder

/**
 * Routes decoded CAN frames to the appropriate handlers:
 * state cache update + optional session recording.
 */
class CanFrameRouter(
    private val decoder: CanDecoder,
    private val repository: LiveDataRepository,
) {
    /**
     * Volatile because the recorder is set or cleared from other threads while processFrame runs
     * on the IO pipeline.
     */
    @Volatile
    private var sessionRecorder: SessionRecorder? = null

    /**
     * Process a raw CAN frame end-to-end:
     * 1. Record to session recorder (if recording active)
     * 2. Decode using DBC
     * 3. Update live state cache
     */
    fun processFrame(frame: RawCanFrame) {
        // Record raw frame if active (before decode, captures all frames)
        sessionRecorder?.recordFrame(frame)

        // Decode
        val decoded = decoder.decode(frame) ?: return

        // Update state cache
        repository.updateFromDecodedFrame(decoded)
    }

    /**
     * Start recording raw CAN frames with the given recorder.
     */
    fun startRecording(recorder: SessionRecorder) {
        sessionRecorder = recorder
    }

    /**
     * Stop recording and flush any buffered data.
     */
    fun stopRecording() {
        // Flush happens before detaching so frames still buffered in the recorder are written out.
        sessionRecorder?.flush()
        sessionRecorder = null
    }
}
