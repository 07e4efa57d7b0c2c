/*
 * Writes and reads variable-length ints at seven bits per byte, lowest group first, with the high
 * bit set when more bytes follow; for example, 300 is written as AC 02.
 */
package uwu.serenity.kittynetwork.serialization

import io.netty.buffer.ByteBuf

public fun ByteBuf.writeVarInt(input: Int) {
    var value = input
    while (value and 0x7F.inv() != 0) {
        writeByte((value and 0x7F) or 0x80)
        value = value ushr 7
    }
    writeByte(value)
}

public fun ByteBuf.readVarInt(): Int {
    var value = 0
    var i = 0
    var b: Byte
    do {
        b = readByte()
        value = value or ((b.toInt() and 0x7F) shl (i++ * 7))
        // The sixth byte throws, since five bytes already cover 32 bits.
        if (i > 5) {
            throw RuntimeException("VarInt too big")
        }
    } while (b.toInt() and 0x80 == 0x80)
    return value
}
