/*
 * Runs a foreground service that reads CAN frames over Bluetooth, decodes them and stores the
 * results. ACTION_START shows an ongoing, silent notification with a Stop action. A bound client
 * then calls startPipeline, which builds a CanDecoder and CanFrameRouter. On an IO coroutine it
 * wraps the Bluetooth socket in ElmProtocol, initializes it and passes each streamed frame to the
 * router. stopPipeline undoes this and runs before every new pipeline, on ACTION_STOP and in
 * onDestroy.
 */
package com.lantenex.app.service.can

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.lantenex.app.R
import com.lantenex.app.data.repository.LiveDataRepository
import com.lantenex.app.service.bluetooth.BluetoothManager
import com.lantenex.app.service.bluetooth.ElmProtocol
import com.lantenex.app.service.dbc.DbcDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch

/**
 * Foreground service that manages the complete data pipeline:
 * Bluetooth socket → ELM327 protocol → CAN frame parsing → DBC decoding → state update.
 *
 * Uses a foreground notification to stay alive in the background.
 * Exposes decoded data via [LiveDataRepository].
 */
class CanBusService : Service() {

    companion object {
        private const val TAG = "CanBusService"
        const val CHANNEL_ID = "lantenex_can"
        const val NOTIFICATION_ID = 1
        const val ACTION_START = "com.lantenex.app.START"
        const val ACTION_STOP = "com.lantenex.app.STOP"
    }

    /**
     * getService returns the service instance itself, so only clients in the same process can use
     * what onBind hands out.
     */
    inner class LocalBinder : Binder() {
        fun getService(): CanBusService = this@CanBusService
    }

    private val binder = LocalBinder()
    /**
     * With a SupervisorJob, a failed pipeline coroutine does not cancel the scope, so later
     * launches still run. The IO dispatcher suits blocking socket reads.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Sub-components
    val bluetoothManager: BluetoothManager by lazy { BluetoothManager(this) }
    val repository: LiveDataRepository = LiveDataRepository.instance
    /**
     * canDecoder and router are replaced on each startPipeline and set to null by stopPipeline, so
     * null means no pipeline is set up.
     */
    var canDecoder: CanDecoder? = null
        private set
    private var elmProtocol: ElmProtocol? = null
    private var pipelineJob: Job? = null
    var router: CanFrameRouter? = null
        private set

    override fun onBind(intent: Intent): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        Log.d(TAG, "Service created")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system passes a null intent when it restarts a sticky service. A null intent or an
        // unknown action falls through to START_STICKY without going foreground.
        when (intent?.action) {
            ACTION_START -> startForegroundWithNotification()
            ACTION_STOP -> {
                stopPipeline()
                bluetoothManager.disconnect()
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
                // Not sticky, so the system does not recreate the service after an explicit stop.
                return START_NOT_STICKY
            }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        stopPipeline()
        bluetoothManager.disconnect()
        serviceScope.cancel()
        Log.d(TAG, "Service destroyed")
        super.onDestroy()
    }

    /**
     * Start the data pipeline: ELM327 init → frame stream → decode → state updates.
     * Call this after a Bluetooth connection is established.
     */
    fun startPipeline(dbcDatabase: DbcDatabase) {
        // Stopping first keeps at most one stream feeding a router and closes the previous
        // protocol.
        stopPipeline()

        canDecoder = CanDecoder(dbcDatabase)
        router = CanFrameRouter(canDecoder!!, repository)

        // If the socket is missing or initialization fails, the job returns early but leaves
        // canDecoder and router set.
        pipelineJob = serviceScope.launch {
            val socket = bluetoothManager.getSocket()
            if (socket == null) {
                Log.e(TAG, "No Bluetooth socket available, cannot start pipeline")
                return@launch
            }

            val protocol = ElmProtocol(socket)
            // The protocol is stored before initialize runs, so a stopPipeline call made during
            // initialization can still close it.
            elmProtocol = protocol

            val initialized = protocol.initialize()
            if (!initialized) {
                Log.e(TAG, "ELM protocol initialization failed")
                return@launch
            }

            Log.d(TAG, "Pipeline started, streaming CAN frames")

            // The catch operator logs an upstream error and completes the flow normally, so a
            // stream failure also reaches the "Frame stream ended" log.
            protocol.streamFrames()
                .catch { e ->
                    Log.e(TAG, "Frame stream error: ${e.message}", e)
                }
                .collect { frame ->
                    router?.processFrame(frame)
                }

            Log.d(TAG, "Frame stream ended")
        }
    }

    /**
     * Stop the data capture pipeline.
     */
    fun stopPipeline() {
        pipelineJob?.cancel()
        pipelineJob = null

        // Runs on IO so a main-thread caller does not block on the socket close. elmProtocol is
        // taken now, so a pipeline started next keeps its own; NonCancellable lets onDestroy's
        // scope cancel leave this cleanup running.
        val protocol = elmProtocol
        elmProtocol = null
        serviceScope.launch(NonCancellable) {
            protocol?.stopMonitoring()
            protocol?.close()
        }

        // The recorder is flushed before the router reference is dropped, so frames recorded so
        // far are not lost.
        router?.stopRecording()
        router = null
        canDecoder = null

        Log.d(TAG, "Pipeline stopped")
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "LanteNex CAN Bus",
            NotificationManager.IMPORTANCE_LOW,
        ).apply {
            description = "Shows when LanteNex is reading vehicle data"
            setShowBadge(false)
        }
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }

    private fun startForegroundWithNotification() {
        val notification = buildNotification("Connecting to vehicle...")
        startForeground(NOTIFICATION_ID, notification)
        Log.d(TAG, "Foreground service started")
    }

    /**
     * Update the foreground notification text.
     */
    fun updateNotification(text: String) {
        // Reusing NOTIFICATION_ID replaces the foreground notification's text instead of posting a
        // second notification.
        val notification = buildNotification(text)
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(NOTIFICATION_ID, notification)
    }

    private fun buildNotification(contentText: String): Notification {
        val stopIntent = Intent(this, CanBusService::class.java).apply {
            action = ACTION_STOP
        }
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single Stop PendingIntent across
        // rebuilds. Newer Android versions require a mutability flag such as FLAG_IMMUTABLE.
        val stopPendingIntent = PendingIntent.getService(
            this, 0, stopIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("LanteNex")
            .setContentText(contentText)
            .setSmallIcon(R.drawable.ic_bolt)
            .setOngoing(true)
            .setSilent(true)
            .addAction(android.R.drawable.ic_media_pause, "Stop", stopPendingIntent)
            .build()
    }
}
