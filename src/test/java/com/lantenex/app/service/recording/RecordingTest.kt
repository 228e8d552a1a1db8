/*
 * Checks that frames reach a SessionRecorder only while recording is active. The first test sends
 * frames through CanFrameRouter with a buffer of two; the second uses the recorder directly.
 */
package com.lantenex.app.service.recording

import com.lantenex.app.data.repository.LiveDataRepository
import com.lantenex.app.service.can.CanDecoder
import com.lantenex.app.service.can.CanFrameRouter
import com.lantenex.app.service.can.RawCanFrame
import com.lantenex.app.service.dbc.DbcDatabase
import org.junit.Assert.assertEquals
import org.junit.Test

class RecordingTest {

    private fun frame(id: Int) = RawCanFrame(0, id, byteArrayOf(1), 1)

    @Test
    fun routerRecordsWhileRecordingAndFlushesAtBufferSizeAndOnStop() {
        // An empty database is enough, since recording does not depend on decoding.
        val router = CanFrameRouter(CanDecoder(DbcDatabase(emptyMap(), "", "")), LiveDataRepository())
        val recorder = SessionRecorder("s", bufferSize = 2).apply { start() }
        // Frame 1 is processed before startRecording, so it must not appear.
        router.processFrame(frame(1))
        router.startRecording(recorder)
        (2..4).forEach { router.processFrame(frame(it)) }
        // After three frames the count is 2, the frames flushed when the two-frame buffer filled;
        // frame 4 is still buffered.
        assertEquals(2, recorder.frameCount)

        router.stopRecording()
        router.processFrame(frame(5))
        // Frame 4 shows up after stopRecording, while frame 5, sent afterwards, does not.
        assertEquals(listOf(2, 3, 4), recorder.getRecordedFrames().map { it.arbitrationId })
    }

    @Test
    fun recorderKeepsOnlyFramesBetweenStartAndStop() {
        val recorder = SessionRecorder("s")
        recorder.recordFrame(frame(1))
        recorder.start()
        recorder.recordFrame(frame(2))
        recorder.stop()
        recorder.recordFrame(frame(3))
        // Frames 1 and 3 fall outside the start and stop calls and are dropped.
        assertEquals(listOf(2), recorder.getRecordedFrames().map { it.arbitrationId })
    }
}
