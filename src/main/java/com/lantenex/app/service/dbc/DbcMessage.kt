/*
 * Describes a message's id, length and transmitter, with its signals as a list and a string-keyed
 * map.
 */
package com.lantenex.app.service.dbc

data class DbcMessage(
    val id: Int,
    val name: String,
    val dlc: Int,
    val transmitterNode: String,
    val signals: List<DbcSignal>,
    val signalMap: Map<String, DbcSignal>
)
