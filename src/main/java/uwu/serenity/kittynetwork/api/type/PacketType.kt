package uwu.serenity.kittynetwork.api.type

import net.minecraft.network.FriendlyByteBuf

/**
 * The type for a packet.
 */
interface PacketType<Packet> {
    /**
     * The class for this packet
     */
    val clazz: Class<Packet>

    /**
     * Decodes the packet
     */
    fun decode(buf: FriendlyByteBuf): Packet

    /**
     * Encodes the packet
     */
    fun Packet.encode(buf: FriendlyByteBuf)
}
