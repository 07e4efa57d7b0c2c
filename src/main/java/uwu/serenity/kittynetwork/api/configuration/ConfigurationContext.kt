package uwu.serenity.kittynetwork.api.configuration

import net.minecraft.network.chat.Component
import uwu.serenity.kittynetwork.api.NetworkChannel
import uwu.serenity.kittynetwork.api.type.PacketType

/**
 * The configuration context.
 */
sealed interface ConfigurationContext {
    /**
     * Sends a packet to the other side.
     */
    fun <Packet> NetworkChannel.sendPacket(packet: Packet)

    /**
     * If the packet can be sent to the other side.
     */
    fun <Packet> NetworkChannel.canSend(packetType: PacketType<Packet>): Boolean

    /**
     * Disconnects the connection.
     */
    fun disconnect(message: Component)

    /**
     * Being sealed, these are the only two kinds of context.
     */
    interface Client : ConfigurationContext

    /**
     * Only the server side runs configuration tasks, so only it can finish them.
     */
    interface Server : ConfigurationContext {
        /**
         * Marks a task as finished.
         */
        fun finishTask(key: ConfigurationTask.Key)
    }
}
