/*
 * Builds a KPacketType that uses the registrar's serializers module; the cast requires the
 * registrar to be a BaseNetworkRegistrar.
 */
@file:JvmName("KPacketTypeKt")

package uwu.serenity.kittynetwork.impl

import kotlin.reflect.KClass

import uwu.serenity.kittynetwork.api.NetworkChannel
import uwu.serenity.kittynetwork.api.type.PacketType

@PublishedApi
internal fun <P : Any> NetworkChannel.Registrar.createPacketType(klass: KClass<P>): PacketType<P> = KPacketType(
    klass=klass,
    module=(this as BaseNetworkRegistrar).serializersModule
)
