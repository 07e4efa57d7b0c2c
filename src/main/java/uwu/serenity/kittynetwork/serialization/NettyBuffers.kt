/*
 * Exposes the ByteBuf encoding as a kotlinx BinaryFormat that works on byte arrays. Decoding
 * copies the array into a new unpooled buffer and reads from it. Encoding writes into a growable
 * unpooled buffer and copies out its readable bytes. The Default companion uses an empty module,
 * while Impl carries one supplied by the caller.
 */
package uwu.serenity.kittynetwork.serialization

import io.netty.buffer.ByteBufUtil
import io.netty.buffer.Unpooled
import kotlinx.serialization.BinaryFormat
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

public sealed class NettyBuffers private constructor(override val serializersModule: SerializersModule): BinaryFormat {
    public companion object Default : NettyBuffers(EmptySerializersModule())
    public class Impl(serializersModule: SerializersModule): NettyBuffers(serializersModule)

    override fun <T : Any?> decodeFromByteArray(deserializer: DeserializationStrategy<T>, bytes: ByteArray): T {
        val buf = Unpooled.copiedBuffer(bytes)
        /**
         * Bytes left after the value are not read and are not reported.
         */
        return buf.readSerializable(deserializer, serializersModule)
    }

    override fun <T : Any?> encodeToByteArray(serializer: SerializationStrategy<T>, value: T): ByteArray {
        val buf = Unpooled.buffer()
        buf.writeSerializable(serializer, value, serializersModule)
        return ByteBufUtil.getBytes(buf)
    }
}
