package uwu.serenity.kittynetwork.injection

import uwu.serenity.kittynetwork.api.NetworkChannel
import uwu.serenity.kittynetwork.configuration.PseudoConfigurationNetworkManager

/**
 * Interface injected into the server game packet listener.
 */
internal interface IServerGamePacketListenerImpl {
    /**
     * The prefixed name keeps this injected method apart from the listener's own members.
     */
    fun `kittynetwork$configurationTaskManager`(channel: NetworkChannel): PseudoConfigurationNetworkManager
}
