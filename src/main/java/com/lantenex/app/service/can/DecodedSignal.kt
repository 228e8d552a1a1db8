/*
 * Pairs a named signal's numeric value and unit with its raw integer reading.
 */
package com.lantenex.app.service.can

data class DecodedSignal(
    val name: String,
    val value: Double,
    val unit: String,
    val rawValue: Long
)
