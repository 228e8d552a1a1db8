package com.lantenex.app.util

/**
 * Bit manipulation utilities for DBC signal extraction.
 */
object BitUtil {

    /** Precomputed bitmask lookup for `bitLength` values 0..64. */
    private val maskForLength: LongArray = LongArray(65).also { m ->
        m[0] = 0L
        // Bit i of the mask is set for each i below the length. For example, length 3 gives 0b111,
        // which is 7.
        for (i in 1 until 64) {
            m[i] = (1L shl i) - 1L
        }
        // Filled in separately because the JVM masks Long shift counts to 6 bits. 1L shl 64 would
        // act as 1L shl 0, and (1L shl 64) - 1 would give 0, not all ones.
        m[64] = -1L
    }

    /**
     * Compute a bitmask for the given bit length.
     *
     * @param bitLength Number of bits (1-64)
     * @return Bitmask with `bitLength` bits set
     */
    fun computeMask(bitLength: Int): Long {
        require(bitLength in 1..64) { "bitLength must be 1..64, got $bitLength" }
        return maskForLength[bitLength]
    }

    /**
     * Extract a signal value from raw CAN frame bytes.
     *
     * @param data CAN payload bytes; bits beyond its end read as 0
     * @param startBit Start bit position
     * @param bitLength Number of bits (1-64)
     * @param isBigEndian true=Motorola (big-endian), false=Intel (little-endian)
     * @param isSigned Whether to sign-extend the result
     * @return Raw extracted value (as Long, may be negative if signed)
     */
    fun extractValue(
        data: ByteArray,
        startBit: Int,
        bitLength: Int,
        isBigEndian: Boolean,
        isSigned: Boolean
    ): Long {
        require(bitLength in 1..64) { "bitLength must be 1..64, got $bitLength" }

        val rawValue = if (isBigEndian) {
            extractBigEndian(data, startBit, bitLength)
        } else {
            extractLittleEndian(data, startBit, bitLength)
        }

        return if (isSigned) {
            signExtend(rawValue, bitLength)
        } else {
            rawValue
        }
    }

    /**
     * Extract bits from a byte array in Intel (little-endian) byte order.
     */
    private fun extractLittleEndian(data: ByteArray, startBit: Int, bitLength: Int): Long {
        var result: Long = 0

        for (i in 0 until bitLength) {
            val bitPos = startBit + i
            // Intel bit n is bit n % 8 of byte n / 8. Bits are read from least significant upward,
            // so startBit 12 begins at bit 4 of byte 1.
            val byteIndex = bitPos / 8
            val bitIndex = bitPos % 8

            if (byteIndex < data.size) {
                // The byte's sign-extension from toInt() does not matter, because bitIndex is
                // below 8 and only one bit is kept.
                val bit = (data[byteIndex].toInt() ushr bitIndex) and 0x01
                result = result or (bit.toLong() shl i)
            }
        }

        return result
    }

    /**
     * Extract bits from a byte array in Motorola (big-endian) byte order.
     */
    private fun extractBigEndian(data: ByteArray, startBit: Int, bitLength: Int): Long {
        var result: Long = 0
        var currentBit = startBit

        for (i in 0 until bitLength) {
            val byteIndex = currentBit / 8
            val bitInByte = currentBit % 8

            if (byteIndex < data.size) {
                val bit = (data[byteIndex].toInt() ushr bitInByte) and 0x01
                // The first bit read becomes the most significant bit, so startBit names the
                // value's MSB.
                result = result or (bit.toLong() shl (bitLength - 1 - i))
            }

            // Bits within a byte run from 7 down to 0, then continue at bit 7 of the next byte.
            // For example, start 3 reads 3, 2, 1, 0, 15, 14, and so on.
            currentBit = nextMotorolaBit(currentBit)
        }

        return result
    }

    /** Return the next bit position in a Motorola MSB-first stream. */
    private fun nextMotorolaBit(bitPos: Int): Int {
        val bitInByte = bitPos % 8
        return if (bitInByte == 0) {
            ((bitPos / 8) + 1) * 8 + 7
        } else {
            bitPos - 1
        }
    }

    /**
     * Sign-extend a value from the given bit length to a full Long.
     */
    private fun signExtend(value: Long, bitLength: Int): Long {
        // A 64-bit value already fills the Long, so no higher bits remain to extend.
        if (bitLength >= 64) return value
        val signBit = 1L shl (bitLength - 1)
        if (value and signBit != 0L) {
            // This sets every bit above bitLength. With length 4, a raw 0b1010 (10) becomes -6.
            val mask = maskForLength[64] xor maskForLength[bitLength]
            return value or mask
        }
        return value
    }

    /**
     * Convert a raw extracted value to a physical value using factor and offset.
     *
     * @param rawValue The extracted integer value
     * @param factor DBC scale factor
     * @param offset DBC offset
     * @return Physical value = (rawValue * factor) + offset
     */
    fun toPhysicalValue(rawValue: Long, factor: Double, offset: Double): Double {
        return (rawValue.toDouble() * factor) + offset
    }
}
