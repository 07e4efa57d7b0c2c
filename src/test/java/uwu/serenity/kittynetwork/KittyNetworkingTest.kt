/*
 * Checks the glue around the channels: constructing the mod class prints its announcement to
 * stderr, modLoc and createResourceLocation build locations, NetworkChannel builds through the
 * network provider, task keys get their names, and PlayerLookup selects players by level and chunk
 * distance. The init block touches Host so its one-time setup runs before any test.
 */
package uwu.serenity.kittynetwork

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import net.minecraft.core.BlockPos
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.entity.BlockEntity
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import uwu.serenity.kittynetwork.api.NetworkChannel
import uwu.serenity.kittynetwork.api.Packet
import uwu.serenity.kittynetwork.api.PlayerLookup
import uwu.serenity.kittynetwork.api.configuration.ConfigurationTask
import uwu.serenity.kittynetwork.forge.KittyNetworkForge
import uwu.serenity.kittynetwork.platform.createResourceLocation

@Packet
data class Note(val text: String)

object PlainKey : ConfigurationTask.Key()

class CompanionKeyed {
    companion object Key : ConfigurationTask.Key()
}

class KittyNetworkingTest {
    init {
        Host
    }

    @Test
    fun `constructing the mod class announces it`() {
        val err = System.err
        val captured = ByteArrayOutputStream()
        // A PrintStream with autoflush, so the text is in captured before it is read; the finally
        // block restores stderr even if construction throws.
        System.setErr(PrintStream(captured, true))
        try {
            KittyNetworkForge()
        } finally {
            System.setErr(err)
        }
        assertTrue("Kitty the network" in captured.toString())
    }

    @Test
    fun `modLoc goes through the loaded platform`() {
        assertEquals("kittynetworking:test", modLoc("test").toString())
        assertEquals(ResourceLocation("a", "b"), createResourceLocation("a", "b"))
    }

    @Test
    fun `a channel is built through the network provider`() {
        val channel = NetworkChannel(ResourceLocation("test", "built"), 7) { registerPlayS2C<Note> {} }
        assertEquals(ResourceLocation("test", "built"), channel.id)
        assertEquals(7, channel.protocolVersion)
        assertEquals(Note::class.java, channel.getType(Note::class.java).clazz)
    }

    @Test
    fun `a key is named by its class, or a companion by its enclosing class`() {
        assertEquals(PlainKey::class.java.name, PlainKey.toString())
        // A companion key is named after its enclosing class, not after the nested Key class.
        assertEquals(CompanionKeyed::class.java.name, CompanionKeyed.Key.name)
    }

    @Test
    fun `player lookup finds the players in view`() {
        val near = Host.join("near", pos = BlockPos(20, 64, -20))
        // Block x 640 is chunk 40, beyond the view distance of 10 around chunk (0, 0); near sits
        // in chunk (1, -2), since -20 >> 4 is -2.
        val far = Host.join("far", pos = BlockPos(16 * 40, 64, 0))
        assertTrue(PlayerLookup.all(Host.server).containsAll(listOf(near, far)))
        val origin = BlockPos(0, 64, 0)
        for (tracking in listOf(PlayerLookup.tracking(Host.level, ChunkPos(origin)), PlayerLookup.tracking(Host.level, origin))) {
            assertTrue(near in tracking && far !in tracking)
        }

        val blockEntity = BlockEntity(origin)
        // Without a level the lookup gives an empty list rather than failing.
        assertTrue(PlayerLookup.tracking(blockEntity).isEmpty())
        blockEntity.setLevel(Level(true))
        // A client-side level is refused with IllegalStateException.
        assertThrows<IllegalStateException> { PlayerLookup.tracking(blockEntity) }
        blockEntity.setLevel(Host.level)
        assertTrue(near in PlayerLookup.tracking(blockEntity))
        assertFalse(far in PlayerLookup.tracking(blockEntity))
    }
}
