/*
 * Builds a ByteCodecPacketType from a codec alone, taking the packet class from the reified type
 * argument.
 */
@file:JvmName("ByteCodecPacketTypeKt")

package uwu.serenity.kittynetwork.api.type.bytecodecs

import com.teamresourceful.bytecodecs.base.ByteCodec

inline fun <reified Packet : Any> ByteCodecPacketType(codec: ByteCodec<Packet>) =
    ByteCodecPacketType(Packet::class.java, codec)
