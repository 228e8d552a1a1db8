/*
 * Carries one CAN frame's identifier, payload bytes, length and timestamp, with equality based on
 * content and a readable hex dump.
 */
package com.lantenex.app.service.can

data class RawCanFrame(
    val timestamp: Long,
    val arbitrationId: Int,
    val data: ByteArray,
    val dlc: Int
) {
    /**
     * Compares the payload with contentEquals, because array equality alone would only match the
     * same instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RawCanFrame) return false
        return timestamp == other.timestamp &&
                arbitrationId == other.arbitrationId &&
                data.contentEquals(other.data) &&
                dlc == other.dlc
    }

    /**
     * Hashes the payload contents so that hashing agrees with equals.
     */
    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + arbitrationId
        result = 31 * result + data.contentHashCode()
        result = 31 * result + dlc
        return result
    }

    override fun toString(): String {
        val hexData = data.joinToString(" ") { "%02X".format(it) }
        // The id prints as at least three uppercase hex digits, so 26 becomes 0x01A.
        return "RawCanFrame(id=0x%03X, dlc=$dlc, data=[$hexData], t=$timestamp)".format(arbitrationId)
    }
}
