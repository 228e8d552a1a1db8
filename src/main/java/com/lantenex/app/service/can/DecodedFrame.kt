package com.lantenex.app.service.can

/**
 * All decoded signals extracted from a single CAN frame.
 */
data class DecodedFrame(
    val messageId: Int,
    val messageName: String,
    val timestamp: Long,
    val signals: List<DecodedSignal>,
) {
    /**
     * Find a specific signal by name in this decoded frame.
     */
    fun getSignal(name: String): DecodedSignal? = signals.find { it.name == name }
}
