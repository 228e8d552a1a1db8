/*
 * Holds messages keyed by CAN id, with lookup by id and a signal total.
 */
package com.lantenex.app.service.dbc

data class DbcDatabase(
    val messages: Map<Int, DbcMessage>,
    val version: String,
    val description: String
) {
    fun getMessage(canId: Int): DbcMessage? = messages[canId]
    /**
     * Recomputed on each read by summing every message's signal list.
     */
    val signalCount: Int get() = messages.values.sumOf { it.signals.size }
}
