@file:JvmName("UtilsKt")

package uwu.serenity.kittynetwork.api.type

import net.minecraft.network.FriendlyByteBuf
import uwu.serenity.kittynetwork.api.NetworkChannel

/**
 * Gets the [PacketType] for a given packet.
 */
context(channel: NetworkChannel)
fun <Packet : Any> Packet.getPacketType(): PacketType<Packet> {
    // The lookup uses the runtime class, so a subclass instance is looked up by its own class.
    return channel.getType(javaClass)
}

/**
 * Encodes a packet.
 */
fun <P> PacketType<P>.encode(packet: P, buf: FriendlyByteBuf) = packet.encode(buf)
