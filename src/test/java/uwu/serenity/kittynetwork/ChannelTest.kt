/*
 * Exercises network channels end to end against the shared Host server and client. Each test
 * builds a channel through channel(), which gives it its own id and a module that can serialize
 * UUID. The test then registers handlers, lets players join and sends packets, and calls
 * host.tick() to run the server's main-thread queue and then the client's. The tests expect
 * handlers on HandlerThread.NETWORK to run inside the send call and the others only after a tick,
 * and they expect configuration tasks to hold play packets back until every task is finished.
 */
package uwu.serenity.kittynetwork

import com.teamresourceful.bytecodecs.base.ByteCodec
import io.netty.buffer.ByteBuf
import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import kotlinx.serialization.modules.SerializersModule
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.entity.player.PlayerEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import uwu.serenity.kittynetwork.api.HandlerThread
import uwu.serenity.kittynetwork.api.NetworkChannel
import uwu.serenity.kittynetwork.api.Packet
import uwu.serenity.kittynetwork.api.configuration.ConfigurationContext
import uwu.serenity.kittynetwork.api.configuration.ConfigurationTask
import uwu.serenity.kittynetwork.api.configuration.canSend
import uwu.serenity.kittynetwork.api.type.DatalessPacketType
import uwu.serenity.kittynetwork.api.type.bytecodecs.ByteCodecPacketType
import uwu.serenity.kittynetwork.api.type.encode
import uwu.serenity.kittynetwork.api.type.getPacketType
import uwu.serenity.kittynetwork.injection.IServerGamePacketListenerImpl

@Packet
data class Ping(val count: Int)

@Packet
data class Question(val text: String)

@Packet
data class Answer(val text: String)

@Serializable
enum class Mood { HAPPY, SLEEPY }

@Serializable
data class Paw(val id: Long, val soft: Boolean)

/**
 * Covers a nested serializable class, a nullable field that holds a value and one that holds null,
 * a list, an enum, a string and a contextual UUID, which only serializes because channel() puts
 * UuidSerializer in the module.
 */
@Packet
data class Rich(val paw: Paw, val maybe: String?, val none: Int?, val paws: List<Paw>, val mood: Mood, val text: String, @Contextual val owner: UUID)

/**
 * Carries no data, so it is registered through DatalessPacketType, and encoding it writes zero
 * bytes (checked in the packet types test).
 */
@Packet
object Poke

data class Coords(val x: Int, val y: Int)

/**
 * Writes x and then y as two 4-byte ints, 8 bytes per Coords, and decode reads them back in the
 * same order; swapping either side would swap the coordinates.
 */
object CoordsCodec : ByteCodec<Coords> {
    override fun encode(value: Coords, buffer: ByteBuf) {
        buffer.writeInt(value.x).writeInt(value.y)
    }

    override fun decode(buffer: ByteBuf) = Coords(buffer.readInt(), buffer.readInt())
}

/** Records that it started and with which context; finished by the test. */
class WaitingTask(override val key: ConfigurationTask.Key, private val started: MutableList<Pair<ConfigurationTask.Key, ConfigurationContext.Server>>) : ConfigurationTask {
    /**
     * Only records the start; nothing here calls finishTask, so the task stays open until a test
     * finishes it through the recorded context.
     */
    override fun ConfigurationContext.Server.run() {
        started += key to this
    }
}

object FirstKey : ConfigurationTask.Key()
object SecondKey : ConfigurationTask.Key()

/**
 * Sends a Question carrying the name it was built with; the key is the companion object, so
 * finishTask(AskTask) in a handler names this task.
 */
class AskTask(private val channel: NetworkChannel, private val name: String) : ConfigurationTask {
    override val key: ConfigurationTask.Key get() = Key

    override fun ConfigurationContext.Server.run() = with(channel) { sendPacket(Question(name)) }

    companion object Key : ConfigurationTask.Key()
}

/**
 * Shared by every test, so each channel() call gets a new path such as channel0, then channel1,
 * even for the channels built inside the thread loops.
 */
private var channels = 0

class ChannelTest {
    /**
     * Touching Host runs its init once: mixins applied, server about to start, mod class
     * constructed.
     */
    private val host = Host

    /**
     * Protocol version 1 for all; the contextual UUID serializer is what lets Rich's owner field
     * encode.
     */
    private fun channel(builder: NetworkChannel.Registrar.() -> Unit) =
        NetworkChannel(ResourceLocation("test", "channel${channels++}"), 1, SerializersModule { contextual(UUID::class, UuidSerializer) }, builder)

    @Test
    fun `play packets reach the client, at once or on its main thread`() {
        // A channel per thread value; a NETWORK handler must have run before the tick, and every
        // handler must have run after it.
        for (thread in HandlerThread.entries) {
            val received = mutableListOf<Rich>()
            val channel = channel { registerPlayS2C<Rich>(thread) { received += it } }
            val sent = Rich(Paw(1, true), "ß", null, listOf(Paw(2, false)), Mood.SLEEPY, "", UUID.randomUUID())
            channel.sendToPlayer(host.join("s2c"), sent)
            assertEquals(thread == HandlerThread.NETWORK, received.isNotEmpty())
            host.tick()
            assertEquals(listOf(sent), received)
            // The received packet equals the sent one but is another object, so it went through
            // encoding and decoding rather than being handed over.
            assertNotSame(sent, received[0])
        }
    }

    @Test
    fun `play packets reach the server with the sending player`() {
        for (thread in HandlerThread.entries) {
            val received = mutableListOf<Triple<Ping, MinecraftServer, ServerPlayer>>()
            val channel = channel { registerPlayC2S<Ping>(thread) { p, server, player -> received += Triple(p, server, player) } }
            // local = true makes this player's client the one that sendToServer sends from, so the
            // handler sees this exact player.
            val player = host.join("c2s", local = true)
            channel.sendToServer(Ping(3))
            assertEquals(thread == HandlerThread.NETWORK, received.isNotEmpty())
            host.tick()
            assertEquals(listOf(Triple(Ping(3), host.server, player)), received)
        }
    }

    @Test
    fun `broadcast reaches every listed player`() {
        var received = 0
        val channel = channel { registerPlayS2C<Ping>(HandlerThread.NETWORK) { received++ } }
        val players = List(3) { host.join("broadcast$it") }
        // Joins but is not in the list; received ends at 3, not 4.
        host.join("left out")
        channel.broadcast(players, Ping(1))
        assertEquals(3, received)
    }

    @Test
    fun `packet types carry classes, objects and bytecodecs`() {
        val received = mutableListOf<Any>()
        val channel = channel {
            registerPlayS2C(DatalessPacketType(Poke), HandlerThread.NETWORK) { received += it }
            registerPlayS2C(ByteCodecPacketType(CoordsCodec), HandlerThread.NETWORK) { received += it }
        }
        val player = host.join("types")
        channel.sendToPlayer(player, Poke)
        channel.sendToPlayer(player, Coords(4, -5))
        assertEquals(listOf(Poke, Coords(4, -5)), received)

        // with(channel) puts the channel in scope as receiver, which getPacketType and encode are
        // called with.
        with(channel) {
            val buf = FriendlyByteBuf()
            Poke.getPacketType().encode(Poke, buf)
            assertEquals(0, buf.readableBytes())
            val type = Coords(1, 2).getPacketType()
            type.encode(Coords(1, 2), buf)
            // Reads back the 8 bytes written by CoordsCodec just above.
            assertEquals(Coords(1, 2), type.decode(buf))
        }
    }

    @Test
    fun `configuration tasks run in order and hold play packets until done`() {
        val started = mutableListOf<Pair<ConfigurationTask.Key, ConfigurationContext.Server>>()
        val received = mutableListOf<Any>()
        val channel = channel {
            registerPlayS2C<Ping>(HandlerThread.NETWORK) { received += it }
            registerPlayC2S<Question>(HandlerThread.NETWORK) { p, _, _ -> received += p }
            registerPlayC2S<Answer>(HandlerThread.MAIN) { p, _, _ -> received += p }
            registerConfigurationTask { _, _ -> WaitingTask(FirstKey, started) }
            registerConfigurationTask { _, _ -> null }
            registerConfigurationTask { _, _ -> WaitingTask(SecondKey, started) }
        }
        val player = host.join("tasks", local = true)
        channel.sendToPlayer(player, Ping(1))
        channel.sendToServer(Question("q"))
        channel.sendToServer(Answer("a"))
        host.tick()
        assertEquals(listOf(FirstKey), started.map { it.first })
        val context = started[0].second
        // SecondKey has not started yet, so finishing it is refused with IllegalStateException.
        assertThrows<IllegalStateException> { context.finishTask(SecondKey) }
        context.finishTask(FirstKey)
        // SecondKey starts as soon as FirstKey is finished, with no tick in between.
        assertEquals(listOf(FirstKey, SecondKey), started.map { it.first })
        // Held so far: the S2C Ping and both C2S packets, even those registered on NETWORK.
        assertEquals(emptyList<Any>(), received)

        context.finishTask(SecondKey)
        host.tick()
        // Compared as a set, since the three reach received by different threads and the order is
        // not fixed.
        assertEquals(setOf(Ping(1), Question("q"), Answer("a")), received.toSet())
        // A plain PlayerEvent for the same player does not start the tasks again, so started stays
        // at 2.
        MinecraftForge.EVENT_BUS.post(PlayerEvent(player))
        assertEquals(2, started.size)
    }

    @Test
    fun `too many held actions disconnect the player`() {
        val channel = channel {
            registerPlayS2C<Ping> {}
            registerConfigurationTask { _, _ -> WaitingTask(FirstKey, mutableListOf()) }
        }
        val player = host.join("flood")
        repeat(300) { channel.sendToPlayer(player, Ping(it)) }
        assertTrue(player.connection.isAcceptingMessages)
        channel.sendToPlayer(player, Ping(300))
        assertFalse(player.connection.isAcceptingMessages)
        assertTrue(player.connection.disconnectReason.string.startsWith("Too many deferred actions"))
    }

    @Test
    fun `configuration packets go between a task and the player's client`() {
        // Two tasks run at once, one per player, and each finishes only when the server receives
        // its client's answer.
        for (thread in HandlerThread.entries) {
            val answers = mutableListOf<Pair<ConfigurationContext.Server, Answer>>()
            var client: ConfigurationContext.Client? = null
            lateinit var channel: NetworkChannel
            channel = channel {
                registerConfigurationS2C<Question>(thread) { question ->
                    client = this
                    with(channel) { sendPacket(Answer(question.text.reversed())) }
                }
                registerConfigurationC2S<Answer>(thread) { answer, _ ->
                    answers += this to answer
                    finishTask(AskTask)
                }
                registerConfigurationTask { _, profile -> AskTask(channel, profile.name) }
            }
            val players = listOf(host.join("Alice", local = true), host.join("Bob"))
            // Two ticks, because with MAIN handlers the exchange passes through both the server's
            // and the client's main-thread queues.
            host.tick()
            host.tick()
            // Alice's answer comes first, and each text is the player's name reversed, as the
            // client handler writes it.
            assertEquals(listOf(Answer("ecilA"), Answer("boB")), answers.map { it.second })
            players.zip(answers).forEach { (player, answer) ->
                assertSame((player.connection as IServerGamePacketListenerImpl).`kittynetwork$configurationTaskManager`(channel), answer.first)
            }

            val bob = answers[1].first
            with(channel) { assertTrue(bob.canSend<Answer>()) }
            // After disconnecting, bob can no longer send, and the reason shows on his server
            // connection.
            bob.disconnect(Component.literal("bye"))
            with(channel) { assertFalse(bob.canSend<Answer>()) }
            assertEquals("bye", players[1].connection.disconnectReason.string)

            with(client!!) { assertTrue(channel.canSend(channel.getType(Answer::class.java))) }
            client!!.disconnect(Component.literal("quit"))
            with(client!!) { assertFalse(channel.canSend(channel.getType(Answer::class.java))) }
            assertFalse(players[0].connection.isAcceptingMessages)
        }
    }
}
