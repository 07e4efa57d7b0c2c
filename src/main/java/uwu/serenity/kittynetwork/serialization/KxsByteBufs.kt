/*
 * Runs a serializer against a ByteBuf by wrapping the buffer in ByteBufEncoder or ByteBufDecoder,
 * which move its writer or reader index directly. The reified overloads look up the serializer
 * from the type and always use an empty module, so contextual serializers need the overloads that
 * take a module.
 */
package uwu.serenity.kittynetwork.serialization

import io.netty.buffer.ByteBuf
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer

/**
 * The terminator byte is appended after every encoded string, and decoding searches for it to find
 * where the string ends.
 */
internal const val NULL: Byte = 0

public fun <T> ByteBuf.writeSerializable(
    serializer: SerializationStrategy<T>, value: T, module: SerializersModule = EmptySerializersModule()
) {
    val encoder = ByteBufEncoder(module, this)
    serializer.serialize(encoder, value)
}

public fun <T> ByteBuf.readSerializable(
    deserializer: DeserializationStrategy<T>, module: SerializersModule = EmptySerializersModule()
): T {
    val decoder = ByteBufDecoder(module, this)
    return deserializer.deserialize(decoder)
}

public inline fun <reified T> ByteBuf.writeSerializable(value: T) {
    writeSerializable(serializer<T>(), value)
}

public inline fun <reified T> ByteBuf.readSerializable(): T {
    return readSerializable(serializer<T>())
}

public fun newByteBufStuff(serializersModule: SerializersModule): NettyBuffers = NettyBuffers.Impl(serializersModule)
