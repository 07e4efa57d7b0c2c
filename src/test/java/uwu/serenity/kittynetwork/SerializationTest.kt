/*
 * Checks the library's serialization helpers. NettyBuffers and newByteBufStuff round-trip whole
 * objects, and a format built with a SerializersModule gains that module's contextual serializers.
 * writeSerializable and readSerializable use a ByteBuf directly. The VarInt reader and the
 * collection reader refuse input that runs past its bounds. UuidSerializer, defined here, is also
 * used by ChannelTest.
 */
package uwu.serenity.kittynetwork

import io.netty.buffer.Unpooled
import io.netty.buffer.UnpooledByteBufAllocator
import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.decodeFromByteArray
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encodeToByteArray
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.modules.SerializersModule
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import uwu.serenity.kittynetwork.serialization.NettyBuffers
import uwu.serenity.kittynetwork.serialization.newByteBufStuff
import uwu.serenity.kittynetwork.serialization.readSerializable
import uwu.serenity.kittynetwork.serialization.readVarInt
import uwu.serenity.kittynetwork.serialization.writeSerializable
import uwu.serenity.kittynetwork.serialization.writeVarInt

object UuidSerializer : KSerializer<UUID> {
    override val descriptor = PrimitiveSerialDescriptor("UUID", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: UUID) = encoder.encodeString(value.toString())

    override fun deserialize(decoder: Decoder): UUID = UUID.fromString(decoder.decodeString())
}

@Serializable
data class Collar(val name: String, val bells: List<Int>, val tag: String?)

@Serializable
data class Owned(@Contextual val owner: UUID)

class SerializationTest {
    @Test
    fun `netty buffers round trip, with a module where one is given`() {
        // Covers non-ASCII text, a negative list element and a null field.
        val collar = Collar("Mochi ♥", listOf(1, -2), null)
        assertEquals(collar, NettyBuffers.decodeFromByteArray<Collar>(NettyBuffers.encodeToByteArray(collar)))

        val owned = Owned(UUID.randomUUID())
        val format = newByteBufStuff(SerializersModule { contextual(UUID::class, UuidSerializer) })
        assertEquals(owned, format.decodeFromByteArray<Owned>(format.encodeToByteArray(owned)))
        // The default NettyBuffers format has no contextual serializer for UUID, so encoding Owned
        // fails.
        assertThrows<SerializationException> { NettyBuffers.encodeToByteArray(owned) }
    }

    @Test
    fun `byte bufs read what was written`() {
        val allocator = UnpooledByteBufAllocator(false)
        val buf = allocator.heapBuffer()
        buf.writeSerializable(Collar("a", emptyList(), "b"))
        assertEquals(Collar("a", emptyList(), "b"), buf.readSerializable<Collar>())
        buf.release()
        // The unpooled allocator tracks heap usage, so 0 after release shows that buf was the only
        // heap memory taken from it.
        assertEquals(0, allocator.metric().usedHeapMemory())
    }

    @Test
    fun `var ints round trip and refuse more than five bytes`() {
        val buf = Unpooled.buffer()
        // Covers one small value, one that needs more than a byte, the largest Int, and -1, which
        // as an unsigned 32-bit pattern also needs the full five bytes.
        for (value in listOf(0, 300, Int.MAX_VALUE, -1)) {
            buf.writeVarInt(value)
            assertEquals(value, buf.readVarInt())
        }
        // The previous reads emptied buf, so it now holds only six bytes with the high bit set; no
        // terminating byte appears within five, so the read fails.
        buf.writeBytes(ByteArray(6) { 0xFF.toByte() })
        assertEquals("VarInt too big", assertThrows<RuntimeException> { buf.readVarInt() }.message)
    }

    @Test
    fun `a collection size beyond the bytes is refused`() {
        // The list is read from a size of 1000 followed by just one Int, 8 bytes in all, far too
        // few for a thousand elements.
        val buf = Unpooled.buffer().writeInt(1000).writeInt(1)
        assertThrows<SerializationException> { buf.readSerializable(ListSerializer(Int.serializer())) }
    }
}
