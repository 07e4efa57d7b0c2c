/*
 * Wraps a bytecodecs ByteCodec as a PacketType, so reading and writing the FriendlyByteBuf both go
 * through that one codec.
 */
package uwu.serenity.kittynetwork.api.type.bytecodecs

import com.teamresourceful.bytecodecs.base.ByteCodec
import net.minecraft.network.FriendlyByteBuf
import uwu.serenity.kittynetwork.api.type.PacketType

/**
 * A [PacketType] for bytecodecs
 */
data class ByteCodecPacketType<Packet>(
    override val clazz: Class<Packet>, // java
    val codec: ByteCodec<Packet>,
) : PacketType<Packet> {
    override fun decode(buf: FriendlyByteBuf): Packet = codec.decode(buf)


    /**
     * The receiver packet is the value the codec writes into buf.
     */
    override fun Packet.encode(buf: FriendlyByteBuf) = codec.encode(this, buf)
}
