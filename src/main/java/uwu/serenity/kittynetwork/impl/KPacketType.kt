/*
 * Implements PacketType for a Kotlin class by resolving its kotlinx serializer once, at
 * construction, from the given module. decode and encode pass that serializer, together with the
 * module, to the buffer read and write helpers.
 */
package uwu.serenity.kittynetwork.impl

import kotlin.reflect.KClass

import kotlinx.serialization.KSerializer
import kotlinx.serialization.serializer
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

import net.minecraft.network.FriendlyByteBuf

import uwu.serenity.kittynetwork.api.type.PacketType
import uwu.serenity.kittynetwork.serialization.readSerializable
import uwu.serenity.kittynetwork.serialization.writeSerializable

internal class KPacketType<P : Any>(
    klass: KClass<P>,
    private val module: SerializersModule = EmptySerializersModule(),
) : PacketType<P> {
    /**
     * Looks up a non-nullable serializer with no type arguments; a class without one fails here,
     * when the type is created.
     */
    @Suppress("UNCHECKED_CAST")
    private val serializer = module.serializer(klass, emptyList(), false) as KSerializer<P>

    override val clazz: Class<P> = klass.java

    override fun decode(buf: FriendlyByteBuf): P =
        buf.readSerializable(serializer, module)

    override fun P.encode(buf: FriendlyByteBuf) {
        buf.writeSerializable(serializer, this, module)
    }
}
