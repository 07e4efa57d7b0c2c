/*
 * Reads kotlinx.serialization values back from a Netty ByteBuf in the layout ByteBufEncoder
 * writes. Primitives use ByteBuf's big-endian fixed widths, strings are UTF-8 ended by a zero
 * byte, and enums are int indices. Nullable values follow a boolean mark, and collections follow
 * an int size. Because decoding is sequential, no field indices are stored, so every element must
 * be present and in declaration order.
 */
package uwu.serenity.kittynetwork.serialization

import io.netty.buffer.ByteBuf
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.modules.SerializersModule

@OptIn(ExperimentalSerializationApi::class)
public class ByteBufDecoder(
    override val serializersModule: SerializersModule,
    private val buf: ByteBuf
) : AbstractDecoder() {

    override fun decodeBoolean(): Boolean {
        return buf.readBoolean()
    }

    override fun decodeByte(): Byte {
        return buf.readByte()
    }

    override fun decodeShort(): Short {
        return buf.readShort()
    }

    override fun decodeInt(): Int {
        return buf.readInt()
    }

    override fun decodeLong(): Long {
        return buf.readLong()
    }

    override fun decodeFloat(): Float {
        return buf.readFloat()
    }

    override fun decodeDouble(): Double {
        return buf.readDouble()
    }

    override fun decodeChar(): Char {
        return buf.readChar()
    }

    override fun decodeString(): String {
        // Strings are null-terminated; consume the terminator after the text
        val value = buf.readCharSequence(buf.bytesBefore(NULL), Charsets.UTF_8).toString()
        buf.skipBytes(1)
        return value
    }

    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int {
        return buf.readInt()
    }

    /**
     * Nothing is read here because decodeNotNullMark has already consumed the false mark that
     * stands for null.
     */
    override fun decodeNull(): Nothing? {
        return null
    }

    override fun decodeNotNullMark(): Boolean {
        return buf.readBoolean()
    }

    /**
     * Returning true lets serializers read elements in order and take collection sizes from
     * decodeCollectionSize instead of looping over decodeElementIndex.
     */
    override fun decodeSequentially(): Boolean {
        return true
    }

    override fun decodeCollectionSize(descriptor: SerialDescriptor): Int {
        val size = buf.readInt()
        // A size that is negative or larger than the remaining bytes is rejected before any
        // elements are read. For example, a size of 10 with 4 readable bytes throws.
        if (size < 0 || size > buf.readableBytes()) {
            throw SerializationException("Invalid collection size $size for ${descriptor.serialName}")
        }
        return size
    }

    private var currentIndex = 0

    /**
     * Used only when a serializer ignores sequential decoding. For a descriptor with 2 elements,
     * it returns 0, then 1, then DECODE_DONE.
     */
    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        return if (currentIndex < descriptor.elementsCount) currentIndex++ else CompositeDecoder.DECODE_DONE
    }
}
