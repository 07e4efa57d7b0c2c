/*
 * Shows how a mod declares packets and one configuration task on a channel. RulesTask sends each
 * joining player a Rules packet, and the client handler answers with RulesAccepted. The server
 * handler for RulesAccepted then finishes the task, which releases the play packets that main sent
 * while the task was open. main sets up Host, lets two players join, sends play packets both ways
 * and ticks twice, so the MAIN-thread handlers run.
 */
package uwu.serenity.kittynetwork.example

import net.minecraft.resources.ResourceLocation
import uwu.serenity.kittynetwork.Host
import uwu.serenity.kittynetwork.api.HandlerThread
import uwu.serenity.kittynetwork.api.NetworkChannel
import uwu.serenity.kittynetwork.api.Packet
import uwu.serenity.kittynetwork.api.configuration.ConfigurationContext
import uwu.serenity.kittynetwork.api.configuration.ConfigurationTask
import uwu.serenity.kittynetwork.api.type.DatalessPacketType

@Packet
data class Greeting(val text: String, val hearts: Int, val tags: List<String>)

@Packet
data class Position(val x: Double, val y: Double, val z: Double, val label: String?)

@Packet
data class Rules(val maxHearts: Int, val motd: String)

@Packet
object RulesAccepted

/** Sends the server's rules and waits for the client to accept them. */
class RulesTask(private val rules: Rules) : ConfigurationTask {
    override val key: ConfigurationTask.Key get() = Key

    override fun ConfigurationContext.Server.run() {
        // Sends through ExampleMod.channel; the task is only built after a player joins, once the
        // channel exists.
        with(ExampleMod.channel) { sendPacket(rules) }
    }

    companion object Key : ConfigurationTask.Key()
}

/** What a mod using the library writes. */
object ExampleMod {
    /**
     * The handlers refer to channel inside its own initializer, which works because they run only
     * after it is assigned.
     */
    val channel: NetworkChannel = NetworkChannel(ResourceLocation("example", "main"), 1) {
        registerPlayS2C<Greeting> { println("client received $it") }
        registerPlayC2S<Position>(HandlerThread.NETWORK) { packet, _, player ->
            println("server received $packet from ${player.gameProfile.name}")
        }
        registerConfigurationS2C<Rules>(HandlerThread.MAIN) { rules ->
            println("client received $rules")
            with(channel) { sendPacket(RulesAccepted) }
        }
        // RulesAccepted carries no data, so it uses DatalessPacketType instead of the @Packet
        // class registration.
        registerConfigurationC2S(DatalessPacketType(RulesAccepted)) { _, _ ->
            println("server received RulesAccepted: ${RulesTask.Key} finished")
            finishTask(RulesTask)
        }
        // Runs for each joining player; the message of the day includes the player's name.
        registerConfigurationTask { _, profile -> RulesTask(Rules(3, "Welcome, ${profile.name}")) }
    }
}

fun main() {
    Host
    val channel = ExampleMod.channel
    // Alex is the local player, so the Position sent below goes to the server as coming from Alex.
    val alex = Host.join("Alex", local = true)
    val steve = Host.join("Steve")
    channel.sendToPlayer(alex, Greeting("hello Alex", 3, listOf("friend")))
    channel.broadcast(listOf(alex, steve), Greeting("hello everyone", 1, listOf("all", "ünïcode")))
    channel.sendToServer(Position(1.5, 64.0, -2.25, "home"))
    println("configuration running; the play packets above are held")
    Host.tick()
    Host.tick()
}
