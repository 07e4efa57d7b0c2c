package uwu.serenity.kittynetwork.api.type

import net.minecraft.network.FriendlyByteBuf

/**
 * Dataless packet type
 *
 * @property instance instance of the packet
 */
data class DatalessPacketType<T: Any>(val instance: T) : PacketType<T> {
    override val clazz: Class<T> = instance.javaClass

    /**
     * Nothing is read; every decode returns the same shared instance.
     */
    override fun decode(buf: FriendlyByteBuf) = instance

    override fun T.encode(buf: FriendlyByteBuf) {}
}
