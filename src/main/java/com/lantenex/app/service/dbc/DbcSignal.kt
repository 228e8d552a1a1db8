package com.lantenex.app.service.dbc

/**
 * A single signal within a CAN message definition.
 */
data class DbcSignal(
    val name: String,
    val startBit: Int,
    val bitLength: Int,
    val isBigEndian: Boolean,
    val isSigned: Boolean,
    val factor: Double,
    val offset: Double,
    val minimum: Double,
    val maximum: Double,
    val unit: String,
    val receiverNodes: List<String>,
    val bitMask: Long
)
