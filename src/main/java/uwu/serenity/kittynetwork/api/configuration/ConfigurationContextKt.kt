@file:JvmName("ConfigurationContextKt")

package uwu.serenity.kittynetwork.api.configuration

import uwu.serenity.kittynetwork.api.NetworkChannel

/**
 * Checks whether a packet of type [P] can be sent.
 */
context(networkChannel: NetworkChannel)
inline fun <reified P : Any> ConfigurationContext.Server.canSend(): Boolean {
    // The reified P supplies the class, so callers name just the packet type.
    return networkChannel.canSend(networkChannel.getType(P::class.java))
}
