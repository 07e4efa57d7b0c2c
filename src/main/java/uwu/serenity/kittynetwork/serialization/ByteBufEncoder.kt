/*
 * Writes kotlinx.serialization values into a Netty ByteBuf without field names or indices.
 * Primitives use ByteBuf's fixed widths, enums are written as their int index, nullable values
 * follow a boolean mark, collections follow an int size, and strings are UTF-8 followed by a zero
 * byte. ByteBufDecoder reads this exact layout, so the two classes must change together.
 */
package uwu.serenity.kittynetwork.serialization

import io.netty.buffer.ByteBuf
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.modules.SerializersModule

@OptIn(ExperimentalSerializationApi::class)
public class ByteBufEncoder(
    override val serializersModule: SerializersModule,
    private val buf: ByteBuf
) : AbstractEncoder() {

    override fun encodeBoolean(value: Boolean) {
        buf.writeBoolean(value)
    }

    override fun encodeByte(value: Byte) {
        buf.writeByte(value.toInt())
    }

    override fun encodeShort(value: Short) {
        buf.writeShort(value.toInt())
    }

    override fun encodeInt(value: Int) {
        buf.writeInt(value)
    }

    override fun encodeLong(value: Long) {
        buf.writeLong(value)
    }

    override fun encodeFloat(value: Float) {
        buf.writeFloat(value)
    }

    override fun encodeDouble(value: Double) {
        buf.writeDouble(value)
    }

    override fun encodeChar(value: Char) {
        // Writes the UTF-16 code as two bytes, which readChar reads back.
        buf.writeChar(value.code)
    }

    override fun encodeString(value: String) {
        // Written null-terminated, so embedded NUL chars are dropped
        buf.writeBytes((value.filter { it != '\u0000' }.toByteArray(Charsets.UTF_8)) + NULL)
    }

    override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) {
        buf.writeInt(index)
    }

    /**
     * A false mark alone stands for null, and no value follows it.
     */
    override fun encodeNull() {
        buf.writeBoolean(false)
    }

    /**
     * A true mark precedes every non-null value of a nullable type.
     */
    override fun encodeNotNullMark() {
        buf.writeBoolean(true)
    }

    override fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder {
        buf.writeInt(collectionSize)
        // Elements are written into the same buffer right after the size, with no separators
        // between them.
        return this
    }
}
